/*
 * Keeps a LinkedHashMap's iteration order sorted by key, using a comparator or the keys' natural
 * order. put removes the old key and inserts the new one. It then removes and re-adds every entry
 * that sorts after the new key, which moves those entries behind it. remove can also drop every
 * key that the optional identity comparator treats as equal to the given one.
 */
package cyrarex.android.utilities.misc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cyrarex.android.utilities.ExceptionUtil;

public class OrderedLinkedHashMap<TKey,TValue> extends LinkedHashMap<TKey, TValue> {

	private static final long serialVersionUID = 6099224563663783203L;
	private Comparator<TKey> sortComparator;
	private Comparator<TKey> keyIdentifier;
	
	public OrderedLinkedHashMap(){
		this(null,null);
	}
	
	public OrderedLinkedHashMap(Comparator<TKey> sortComparator){
		this(sortComparator,null);
	}
	
	public OrderedLinkedHashMap(Comparator<TKey> sortComparator,Comparator<TKey> keyIdentifier){
		this.sortComparator=sortComparator;
		this.keyIdentifier=keyIdentifier;
	}
	
	/**
	 * With no comparator, the keys must be Comparable, or the cast throws ClassCastException.
	 */
	private int  compare(TKey v1,TKey v2){
		return sortComparator==null?((Comparable<TKey>)v1).compareTo(v2):sortComparator.compare(v1, v2);
	}
	
	@Override
	public TValue put(TKey key, TValue value){
		ExceptionUtil.assertArgumentNotNull(key, "key");
		
		synchronized (this) {
			this.remove(key);
			
			ArrayList<Map.Entry<TKey,TValue>> stash=new ArrayList<Map.Entry<TKey,TValue>>();
			boolean stashing=false;

			Iterator<Map.Entry<TKey,TValue>> iter=entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<TKey,TValue> e=iter.next();
				// Once one existing key sorts after the new key, all later entries are stashed
				// too, since the map is already in order. For keys 1, 3, 5 and a new key 4, 5 is
				// stashed, 4 is added, and then 5 is re-added behind it.
				stashing|=compare(e.getKey(),key)>0;
				
				if(stashing){
					stash.add(e);
				}
			}
			
			// The key was removed just before, so this returns null, and put returns null even
			// when it replaced a value.
			TValue ret=super.put(key, value);
			
			for(Map.Entry<TKey,TValue> e : stash){
				super.remove(e.getKey());
				super.put(e.getKey(), e.getValue());
			}
			
			return ret;
		}
		
	}
	
	@Override
	public TValue remove(Object key){
		synchronized (this) {
			TValue ret=super.remove(key);
			if(keyIdentifier!=null){
				
				// Matches are collected first and removed after the loop, because removing during
				// the for-each iteration would throw ConcurrentModificationException.
				List<TKey> toRemove=new ArrayList<TKey>();
				for(Map.Entry<TKey,TValue> entry:this.entrySet()){
					if(keyIdentifier.compare(entry.getKey(),(TKey)key)==0){
						toRemove.add(entry.getKey());
					}
				}
				for(TKey k : toRemove){
					TValue v=remove(k);
					// When the exact key had no value, the first value removed through a matching
					// key is returned.
					if(ret==null){
						ret=v;
					}
				}
				
				return ret;
			}
			return ret;
		}

	}
	
}
