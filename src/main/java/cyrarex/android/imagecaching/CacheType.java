/*
 * Kinds of cache entry, each mapped to the short code stored in the image cache table's type
 * column.
 */
package cyrarex.android.imagecaching;

import java.util.HashMap;
import java.util.Map;

public enum CacheType
{
	CACHE((short)0),
	TEMP((short)1),
	STATIC((short)2);
	
	
	/**
	 * Filled by each constant's constructor; having no initializer, it keeps those entries after
	 * class initialization, and convert returns null for a code it does not know.
	 */
	private static Map<Short, CacheType> enumMap;
	
	private static void ensureMapCreated()
	{
		if (CacheType.enumMap == null)
		{
			CacheType.enumMap = new HashMap<Short, CacheType>(3);
		}
	}
	
	private static void registerEnum(Short key, CacheType value)
	{
		CacheType.ensureMapCreated();
		
		CacheType.enumMap.put(key, value);
	}
	
	public static CacheType convert(short value)
	{
		return CacheType.enumMap.get(value);
	}
    
    short value;
    CacheType(short value)
    {
    	this.value = value;
    	CacheType.registerEnum(value, this);
    }
    
	public short getValue()
	{
		return value;
	}
}
