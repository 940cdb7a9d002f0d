/*
 * Row model for the image cache table, holding the source URL, timing and hit statistics, the file
 * size, the file path and the cache type. Every public constructor goes through the private one.
 * They differ only in whether an id is set and whether the time and hit fields start as null, for
 * the store to fill on insert.
 */
package cyrarex.android.imagecaching;

import cyrarex.android.databases.DataItemBase;

public class ImageCacheItem extends DataItemBase
{
	private String url;
	private Long cacheTime;
	private Long lastHitTime;
	private Integer hitCount;
    /**
     * size is the byte length of the stored file, and data holds its absolute path.
     */
    private int size;
    private String data;
    private CacheType type;
	
	private ImageCacheItem(Long id, String url, Long cacheTime, Long lastHitTime, Integer hitCount, int size, String data, CacheType type)
	{
		super(id);
		
		this.url = url;
		this.cacheTime = cacheTime;
        this.lastHitTime = lastHitTime;
        this.hitCount = hitCount;
    	this.size = size;
    	this.data = data;
    	this.type = type;
	}

	public ImageCacheItem(String url, Long cacheTime, Long lastHitTime, Integer hitCount, int size, String data, CacheType type)
	{
		this(null, url, cacheTime, lastHitTime, hitCount, size, data, type);
	}
	
	public ImageCacheItem(long id, String url, Long cacheTime, Long lastHitTime, Integer hitCount, int size, String data, CacheType type)
	{
		this(Long.valueOf(id), url, cacheTime, lastHitTime, hitCount, size, data, type);
	}
	
	/**
	 * Used when saving a new image; cacheTime and hitCount start null and ImageCacheStore fills
	 * them before insert.
	 */
	public ImageCacheItem(String url, int size, String data, CacheType type)
	{
		this(null, url, null, null, null, size, data, type);
	}
	
	public String getUrl()
	{
		return this.url;
	}
	
	public Long getCacheTime()
	{
		return this.cacheTime;
	}
	
	public void setCacheTime(Long value)
	{
		this.cacheTime = value;
	}

	public Long getLastHitTime()
	{
		return this.lastHitTime;
	}
	
	public void setLastHitTime(Long value)
	{
		this.lastHitTime = value;
	}
	
	public Integer getHitCount()
	{
		return this.hitCount;
	}
	
	public void setHitCount(Integer value)
	{
		this.hitCount = value;
	}
	
	public int getSize()
	{
		return this.size;
	}
	
	public final void setData(String data)
	{
		this.data = data;
	}
	
	public String getData()
	{
		return this.data;
	}
	
	public final void setType(CacheType type)
	{
		this.type = type;
	}
	
	public CacheType getType()
	{
		return this.type;
	}
}
