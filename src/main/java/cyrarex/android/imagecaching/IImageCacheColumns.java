/*
 * Defines the image cache table: its name from feature settings, its column names, the create
 * script for the current schema, and one upgrade step. TABLE_INFO bundles the create script and
 * the upgrade for the schema automation that the content provider uses.
 */
package cyrarex.android.imagecaching;

import cyrarex.android.FeatureSettings;
import cyrarex.android.databases.IBaseColumnsWithData;
import cyrarex.android.databases.TableSchemaAutomationInfo;
import cyrarex.android.utilities.StringUtil;

public interface IImageCacheColumns extends IBaseColumnsWithData
{
	String TABLE_NAME = FeatureSettings.value().ImageCache_Tablename;
	String URL = "url";
	String CACHE_TIME = "cache_time";
	String LAST_HIT_TIME = "last_hit_time";
	String HIT_COUNT = "hit_count";
	String SIZE = "size";
	String TYPE = "type";
	
	/**
	 * Column list from before the type column existed; ALL_COLUMNS points at the newer list, which
	 * ends with type.
	 */
	String[] ALL_COLUMNS_0 = new String[]{"_id", URL, CACHE_TIME, LAST_HIT_TIME, HIT_COUNT, SIZE, "_data"};
	String[] ALL_COLUMNS_1 = new String[]{"_id", URL, CACHE_TIME, LAST_HIT_TIME, HIT_COUNT, SIZE, "_data", TYPE};
	String[] ALL_COLUMNS = ALL_COLUMNS_1;
    
    /**
     * _data, the file path, is required, while url may be null for temporary images.
     */
    String TABLE_IMAGE_CACHE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    "_id" + " integer not null primary key autoincrement, " +
                    URL + " text null, " +
                    CACHE_TIME + " integer not null, " +
                    LAST_HIT_TIME + " integer null, " +
                    HIT_COUNT + " integer not null, " +
                    SIZE + " integer not null, " +
                    "_data" + " text not null, " +
                    TYPE + " smallint null)";
    
    /*
	 * Adds the type column and fills it for existing rows.
	 */
    TableSchemaAutomationInfo.IUpgradeInfo TABLE_MESSAGE_UPGRADE_1 =
        	new TableSchemaAutomationInfo.UpgradeInfoBase()
        	{

				@Override
				protected String[] getUpgradeScripts()
				{
					// Order matters: the column must exist before the updates run. The updates
					// then mark old rows CACHE when they have a URL and TEMP when they do not, the
					// same rule ImageCacheStore applies to new rows without an explicit type.
					return new String[]
					{
						StringUtil.formatInvariant("ALTER TABLE %s ADD COLUMN %s smallint null", TABLE_NAME, TYPE),
						StringUtil.formatInvariant("UPDATE %s SET %s = %s WHERE %s IS NOT NULL", TABLE_NAME, TYPE, CacheType.CACHE.getValue(), URL),
						StringUtil.formatInvariant("UPDATE %s SET %s = %s WHERE %s IS NULL", TABLE_NAME, TYPE, CacheType.TEMP.getValue(), URL)
					};
				}
        	};
    public static final TableSchemaAutomationInfo TABLE_INFO =
    		new TableSchemaAutomationInfo(new String[] { TABLE_IMAGE_CACHE_CREATE }, new TableSchemaAutomationInfo.IUpgradeInfo[] { TABLE_MESSAGE_UPGRADE_1 });
}
