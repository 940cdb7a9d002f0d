/*
 * Saves and deletes files under the external storage root. saveBinaryToStorage relies on
 * ensureFileCreate, which builds the directory tree through ensureDirCreate and then creates a
 * fresh file, switching to a numbered name when the requested one exists, so existing files are
 * not overwritten. deleteFile resolves a path against the storage root unless it already starts
 * with it. extractFileFromUri reads a content URI fully into memory through
 * ArrayUtil.readWholeStream, logging failures and returning null.
 */
package cyrarex.android.utilities;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;
import cyrarex.android.utilities.misc.Action1;

public final class FileSystemUtil
{
    public static final String PATH_EXTENSION_SEPERATOR = ".";
    /**
     * Doubled percent signs survive this first formatting as placeholders, leaving a pattern for
     * base name, separator, retry number and extension that createFileWithOptionalNameSuffix fills
     * in later.
     */
    private static final String CREATE_FILE_RETYR_NAME_PATTERN = StringUtil.formatInvariant("%%s%s%%d%%s", PATH_EXTENSION_SEPERATOR);
    public static final String FILE_NAME_NO_MEDIA = ".nomedia";

    public static File getStorageRoot()
    {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * The returned File may carry a numbered name rather than filename. The stream is closed in
     * finally even when the write fails, and IOException propagates to the caller.
     */
    public static final File saveBinaryToStorage(byte[] bs, String relativePath, String filename)
        throws IOException
    {
        ExceptionUtil.assertArgumentNotNull(bs, "bs");
        File ret = ensureFileCreate(relativePath, filename);
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(ret);
            out.write(bs);
            out.flush();
        }
        finally
        {
            if(out != null)
                out.close();
        }
        return ret;
    }

    /**
     * A null relativePath means the storage root itself. afterCreated runs whether or not mkdirs
     * created anything, for example when the directory already existed.
     */
    public static final File ensureDirCreate(String relativePath, Action1<File> afterCreated)
    {
        File dir = getStorageRoot();
        if(relativePath != null)
            dir = new File(dir, relativePath);
        dir.mkdirs();
        if(afterCreated != null)
            afterCreated.run(dir);
        return dir;
    }

    public static final File ensureFileCreate(String relativePath, String filename)
        throws IOException
    {
        ExceptionUtil.assertArgumentNotNull(filename, "filename", true);
        File ret = createFileWithOptionalNameSuffix(ensureDirCreate(relativePath, null), filename);
        return ret;
    }

    /**
     * The first attempt uses filename as given, and createNewFile only succeeds when no such file
     * exists. Each retry inserts ".N" before the last extension: "photo.jpg" becomes
     * "photo.1.jpg", then "photo.2.jpg". A name without "." gets no extension, so "data" becomes
     * "data.1".
     */
    private static final File createFileWithOptionalNameSuffix(File dir, String filename)
        throws IOException
    {
        int retry = 0;
        String name = filename;
        String namePart = null;
        String extPart = null;
        File ret;
        do
        {
            if(retry > 0)
            {
                // if no extension name part or base name part, just build them.
                if(namePart == null || extPart == null)
                {
                    int pos = filename.lastIndexOf(PATH_EXTENSION_SEPERATOR);
                    if(pos < 0)
                        namePart = filename;
                    else
                        namePart = filename.substring(0, pos);
                    if(pos < 0)
                        extPart = "";
                    else
                        extPart = filename.substring(pos);
                }
                name = StringUtil.formatInvariant(CREATE_FILE_RETYR_NAME_PATTERN, namePart, retry, extPart);
                LogEntry entry = new LogEntry(300, null, "File to save already exists, trying to save as \"%s\""
                    , name);
                LogStub.log(entry);
            }
            ret = new File(dir, name);
            ++retry;
        }
        while(!ret.createNewFile());
        LogEntry entry = new LogEntry(300, null, "File \"%s\" got created.", ret);
        LogStub.log(entry);
        return ret;
    }

    public static final boolean deleteFile(String path, boolean isRecursive)
    {
        ExceptionUtil.assertArgumentNotNull(path, "path");
        boolean ret;
        File f;
        // The prefix test ignores case. Any other path counts as relative to the root, so
        // "tmp/a.txt" becomes <root>/tmp/a.txt.
        if(path.toLowerCase().startsWith(getStorageRoot().getPath().toLowerCase()))
            f = new File(path);
        else
            f = new File(getStorageRoot(), path);
        if(isRecursive)
            ret = deleteFileRecursive(f);
        else
            ret = f.delete();
        return ret;
    }

    /**
     * Deletes depth-first and stops at the first failure, so children deleted before it stay
     * deleted. Returns false when a directory cannot be listed.
     */
    public static final boolean deleteFileRecursive(File f)
    {
        boolean ret = true;
        if(f.isDirectory())
        {
            File[] files = f.listFiles();
            if(files == null)
                return false;
            for(File ff : files)
            {
                ret = deleteFileRecursive(ff);
                if(!ret)
                    break;
            }
            if(ret)
                ret = f.delete();
        }
        else
            ret = f.delete();
        return ret;
    }

    private FileSystemUtil() {}

    /**
     * Returns null when u is null, the content is not found, memory runs out, or reading fails.
     * The input stream is closed in finally, and close errors are only logged.
     */
    public static final byte[] extractFileFromUri(Context ctx, Uri u)
    {
        byte[] ret = null;
        ExceptionUtil.assertArgumentNotNull(ctx, "ctx");
        if(u != null)
        {
            InputStream input = null;
            try
            {
                input = ctx.getContentResolver().openInputStream(u);
                ret = ArrayUtil.readWholeStream(input, null);
            }
            catch(FileNotFoundException ex)
            {
                LogEntry entry = new LogEntry(300, ctx, "Failed to extract file at \"%s\" due to FileNotFoundException:\n%s"
                    , u, ExceptionUtil.dumpThrowable(ex));
                LogStub.log(entry);
            }
            catch(OutOfMemoryError ex)
            {
                LogEntry entry = new LogEntry(300, ctx, "Failed to extract file at \"%s\" due to OutOfMemoryError:\n%s"
                    , u, ExceptionUtil.dumpThrowable(ex));
                LogStub.log(entry);
            }
            finally
            {
                if(input != null)
                {
                    try { input.close(); } catch(IOException ex) { ExceptionUtil.swallowThrowable(ex); }
                }
            }
        }
        return ret;
    }
}
