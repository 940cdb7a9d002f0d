/*
 * Content provider for the image cache table. It takes its database helper from the application's
 * storage center, and its table name, schema info, URI and MIME type from the shared settings and
 * column definitions. When the file behind a row cannot be opened, it removes that row and
 * rethrows the exception.
 */
package cyrarex.android.imagecaching;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

import cyrarex.android.FeatureSettings;
import cyrarex.android.app.extend.ExtendedApplicationWithCenters;
import cyrarex.android.databases.SingleTableContentProviderBase;
import cyrarex.android.databases.StoreOpenHelper;
import cyrarex.android.databases.TableSchemaAutomationInfo;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

public class ImageCacheProvider extends SingleTableContentProviderBase implements IImageCacheColumns
{
	/**
	 * Static, so one opener applies to every provider instance; it stays null until set.
	 */
	static final void setFileOpener(ICustomFileOpener fileOpener)
	{
		customFileOpener = fileOpener;
	}
	
	@Override
	protected StoreOpenHelper getStoreOpenHelper()
	{
		return ExtendedApplicationWithCenters.getInstance().getCenters().getStorageCenter().getDatabaseOpenHelper();
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}
	
	@Override
	protected TableSchemaAutomationInfo getTableSchemaAutomationInfo()
	{
		return TABLE_INFO;
	}

	@Override
	public Uri getBaseContentUri()
	{
		return FeatureSettings.value().ImageCache_ProviderContentUri;
	}
	
	private static ICustomFileOpener customFileOpener;
	
	@Override
	protected ICustomFileOpener getCustomFileOpener()
	{
		return customFileOpener;
	}

	@Override
	public String getType(Uri uri)
	{
		return FeatureSettings.value().ImageCache_MimeType;
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		try
		{
			return super.openFile(uri, mode);
		}
		catch (FileNotFoundException ex)
		{
			// Deleting the row keeps later lookups from returning a path that no longer opens; the
			// original exception still reaches the caller.
			LogStub.log(new LogEntry(300, this, "Removing image cache item for \"%s\"", uri));
			
			/*
			 * If fail, delete the item.
			 */
			delete(uri, null, null);
			
			throw ex;
		}
	}
    
}
