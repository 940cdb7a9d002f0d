/*
 * Holds one table name and its version number on top of the base item's id.
 */
package cyrarex.android.databases.tableversion;

import cyrarex.android.databases.DataItemBase;

public class TableVersionItem extends DataItemBase
{
	private String name;
	private int version;
	
	public TableVersionItem(Long p_id, String p_name, int p_version)
	{
		super(p_id);
		
		this.name = p_name;
		this.version = p_version;
	}
	
	/**
	 * Leaves the id null, for an item that has no stored row yet.
	 */
	public TableVersionItem(String p_name, int p_version)
	{
		this(null,p_name,p_version);
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final int getVersion()
	{
		return version;
	}

	public final void setVersion(int version)
	{
		this.version = version;
	}
}
