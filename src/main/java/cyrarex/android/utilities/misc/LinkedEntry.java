/*
 * Builds a doubly linked chain out of standalone nodes that each hold one item. insertBefore and
 * insertAfter create a neighbour that shares this node's change callback and splice it in. remove
 * unlinks this node from its neighbours. Each of these reports its change to the callback while
 * holding the node's lock. Each node locks only its own lock object while it rewrites its
 * neighbours' links.
 */
package cyrarex.android.utilities.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * Bidirectional linked list entry.
 * 
 *
 * @param <TItem> Runtime type.
 * 
 * @see java.util.LinkedList
 */
public class LinkedEntry<TItem> {
	/**
	 * Kinds of change passed to the callback.
	 */
	public enum EntryChangeTypeKind{
		INSERT_BEFORE,
		INSERT_AFTER,
		REMOVE,
	}
	
	public interface  ILinkChangedCallback<TItem>{
		void onLinkChanged(EntryChangeTypeKind type,LinkedEntry<TItem> entry);
	}
	
	/**
	 * Per-node lock guarding this node's link updates.
	 */
	private final Object lock=new Object();
	private final TItem item;
	private LinkedEntry<TItem> previous;
	private LinkedEntry<TItem> next;
	
	/**
	 * Optional; when it is null, changes are not reported to anyone.
	 */
	private final ILinkChangedCallback<TItem> linkChangedCallback;
	
	public LinkedEntry(TItem item,ILinkChangedCallback<TItem> linkChangedCallback){
		this.item=item;
		this.linkChangedCallback=linkChangedCallback;
	}
	
	public LinkedEntry(TItem item){
		this(item,null);
	}
	
	final public TItem getItem(){
		return item;
	}
	
	final public LinkedEntry<TItem> getPrevious(){
		return previous;
	}
	
	final public LinkedEntry<TItem> getNext(){
		return next;
	}
	
	/**
	 * The new node takes this node's place after the old previous node. For A-C, calling
	 * C.insertBefore(B) gives A-B-C and returns B.
	 */
	final public LinkedEntry<TItem> insertBefore(TItem item){
		LinkedEntry<TItem> ret=new LinkedEntry<TItem>(item,linkChangedCallback);
		synchronized (lock) {
			if(previous!=null){
				previous.next=ret;
				ret.previous=previous;
			}
			ret.next=this;
			previous=ret;
			
			onLinkChanged(EntryChangeTypeKind.INSERT_BEFORE, ret);
			
			return ret;
		}
	}
	
	final public LinkedEntry<TItem> insertAfter(TItem item){
		LinkedEntry<TItem> ret=new LinkedEntry<TItem>(item,linkChangedCallback);
		synchronized (lock) {
			if(next!=null){
				next.previous=ret;
				ret.next=next;
			}
			ret.previous=this;
			next=ret;
			
			onLinkChanged(EntryChangeTypeKind.INSERT_AFTER, ret);
			
			return ret;
		}
	}
	
	/**
	 * Returns the neighbour to continue from: the previous node if there is one, otherwise this
	 * node or the next node depending on the flag. It returns null when there were no neighbours.
	 * For A-B-C, B.remove returns A. A.remove(false) returns B. This node keeps its own previous
	 * and next fields.
	 */
	final public LinkedEntry<TItem> remove(boolean returnSelfIfNoPrevious){
		LinkedEntry<TItem> ret=null;
		synchronized (lock) {
			if(previous!=null){
				previous.next=next;
				ret=previous;
			}
			if(next!=null){
				next.previous=previous;
				if(ret==null){
					if(returnSelfIfNoPrevious){
						ret=this;
					}else{
						ret=next;
					}
				}
			}
			
			// The callback receives the removed node itself, while the insert callbacks receive
			// the newly created node.
			onLinkChanged(EntryChangeTypeKind.REMOVE, this);
			
			return ret;
		}
	}
	
	private void onLinkChanged(EntryChangeTypeKind type,LinkedEntry<TItem> entry){
		if(linkChangedCallback!=null)
			linkChangedCallback.onLinkChanged(type, entry);
	}
	
	/**
	 * Appends the items of the nodes after this one, but not this node's own item, to lst or to a
	 * new list. On A in A-B-C this gives [B, C].
	 */
	final public List<TItem> convertToList(List<TItem> lst){
		List<TItem> ret=lst;
		if(ret==null){
			ret=new ArrayList<TItem>();
		}
		for(LinkedEntry<TItem> head=getNext();head!=null;head=head.getNext()){
			ret.add(head.getItem());
		}
		return ret;
	}
}
