/*
 * Array, list and stream helpers. Arrays cannot change size, so insertions, merges and removals
 * allocate a new array through newArrayInstance and copy into it, while moveElementInArray
 * rearranges the given array in place. readWholeStream collects a stream into memory by delegating
 * to transferStream, which copies it in chunks and reports progress to an optional IStreamMonitor.
 * removeFromArray and moveElementInArray match elements by reference identity, whereas IndexOf
 * compares strings by content. Argument checks go through ExceptionUtil, which throws
 * IllegalArgumentException.
 */
package cyrarex.android.utilities;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class ArrayUtil
{
    /**
     * Floor for the copy buffer: transferStream sizes its buffer from available() but never below
     * 1024 bytes, so a stream that reports 0 available is still read in 1024-byte chunks.
     */
    private static final int READ_STREAM_WINDOW_MIN_SIZE = 1024;

    /**
     * Returns a new array one slot longer, with value at position. A null, negative or
     * past-the-end position appends instead. Example: position 1 in [a,b,c] copies a, writes value
     * at index 1, then shifts b and c to indexes 2 and 3. The input array itself is left
     * untouched.
     */
    @SuppressWarnings("unchecked")
    public static final <TElement>TElement[] insert(Integer position, TElement value, Class<TElement> cls
            , TElement[] array)
    {
        int len = array.length;
        TElement[] ret = (TElement[])newArrayInstance(cls, len + 1);
        if(position == null || position < 0 || position > len)
            position = len;
        // Both copies are guarded so that inserting at the front or the end skips an empty copy.
        if(position > 0)
            System.arraycopy(array, 0, ret, 0, position);
        ret[position] = value;
        if(position < len)
            System.arraycopy(array, position, ret, position + 1, len - position);
        return ret;
    }

    /**
     * Works in two passes. The first sums the lengths of the non-null inputs so the result has
     * exactly that size, and the second copies in argument order. Null entries are skipped, so
     * ([1,2], null, [3]) gives [1,2,3], and no arguments give an empty array.
     */
    public static final float[] mergeArrays(float[]... values)
    {
        int len = 0;
        int i;
        for(i = 0; i < values.length; ++i)
        {
            if(values[i] != null)
                len += values[i].length;
        }
        float[] ret = new float[len];
        int pos = 0;
        for(i = 0; i < values.length; ++i)
        {
            if(values[i] == null)
                continue;
            for(int j = 0; j < values[i].length; ++j)
            {
                ret[pos] = values[i][j];
                ++pos;
            }
        }
        return ret;
    }

    /**
     * Same two-pass merge for object arrays. cls is required because a generic array cannot be
     * created directly, so newArrayInstance builds one with cls as its component type.
     */
    @SuppressWarnings("unchecked")
    public static final <TElement>TElement[] mergeArrays(Class<TElement> cls, TElement[]... values)
    {
        ExceptionUtil.assertArgumentNotNull(cls, "cls");
        int len = 0;
        for(TElement[] array : values)
        {
            if(array != null)
                len += array.length;
        }
        TElement[] ret = newArrayInstance(cls, len);
        int pos = 0;
        for(TElement[] array : values)
        {
            if(array == null)
                continue;
            for(TElement ele : array)
            {
                ret[pos] = ele;
                ++pos;
            }
        }
        return ret;
    }

    /**
     * Removes only the first element identical (==, not equals) to item. If none matches, the same
     * input array is returned rather than a copy, and a null items gives null.
     */
    @SuppressWarnings("unchecked")
    public static <TElement>TElement[] removeFromArray(Class<TElement> cls, TElement[] items, TElement item)
    {
        ExceptionUtil.assertArgumentNotNull(cls, "cls");
        TElement[] ret = null;
        if(items != null)
        {
            boolean hit = false;
            int hitIndex = 0;
            if(!EmptyUtil.isEmpty(items))
            {
                for(int i = 0; i < items.length; ++i)
                {
                    if(!hit && items[i] == item)
                    {
                        hit = true;
                        hitIndex = i;
                        break;
                    }
                }
            }
            if(!hit)
                ret = items;
            else
            {
                ret = (TElement[])newArrayInstance(cls, items.length - 1);
                for(int i = 0; i < ret.length; ++i)
                {
                    // Index mapping: slots before hitIndex copy straight across, and later slots
                    // take the next element. Removing index 1 from [a,b,c] gives ret[0]=a and
                    // ret[1]=c.
                    ret[i] = items[hitIndex > i ? i : i + 1];
                }
            }
        }
        return ret;
    }

    /**
     * Uses reflection so the runtime component type is cls. A negative size makes
     * Array.newInstance throw NegativeArraySizeException.
     */
    @SuppressWarnings("unchecked")
    public static final <TElement>TElement[] newArrayInstance(Class<TElement> cls, int size)
    {
        ExceptionUtil.assertArgumentNotNull(cls, "cls");
        TElement[] ret = null;
        if(cls != null)
            ret = (TElement[])Array.newInstance(cls, size);
        return ret;
    }

    /**
     * Convert array from "source" type to "target" type.
     * So if original reference of array is like source[], after conversion it will become target[].
     * */
    @SuppressWarnings("unchecked")
    public static final <TSource, TTarget extends TSource>TTarget[] convertArray
        (TSource[] source, Class<TTarget> cls)
    {
        TTarget[] ret = null;
        if(source != null)
        {
            // cls is only checked when source is non-null, so a null source returns null even when
            // cls is null.
            ExceptionUtil.assertArgumentNotNull(cls, "cls");
            ret = (TTarget[])ArrayUtil.newArrayInstance(cls, source.length);
            for(int i = 0; i < ret.length; ++i)
                ret[i] = (TTarget)source[i];
        }
        return ret;
    }

    /**
     * Moves the first element identical to element to index to, shifting the elements in between.
     * Returns false for invalid arguments, when the element is absent, or when it already sits at
     * to.
     */
    public static final <TElement>boolean moveElementInArray(TElement[] array, TElement element, int to)
    {
        boolean ret = false;
        if(array == null || element == null || to < 0 || to >= array.length)
            return ret;
        int pos = -1;
        final int N = array.length;
        for(int i = 0; i < N; ++i)
        {
            if(array[i] == element)
            {
                pos = i;
                break;
            }
        }
        ret = moveInArray(array, pos, to);
        return ret;
    }

    /**
     * from is -1 when the element was not found. Moving back: from=3, to=1 on [a,b,c,d] shifts b
     * and c right, giving [a,d,b,c]. Moving forward: from=0, to=2 gives [b,c,a,d].
     */
    private static final <TElement>boolean moveInArray(TElement[] array, int from, int to)
    {
        boolean ret = false;
        if(from < 0 || from == to)
            return ret;
        ret = true;
        TElement temp = array[from];
        if(from > to)
        {
            for(int i = from; i > to; --i)
            {
                array[i] = array[i - 1];
            }
        }
        else
        {
            for(int i = from; i < to; ++i)
            {
                array[i] = array[i + 1];
            }
        }
        array[to] = temp;
        return ret;
    }

    /**
     * Returns everything read from is, or null if transferStream hit an IOException. The stream is
     * not closed here.
     */
    public static final byte[] readWholeStream(InputStream is, IStreamMonitor monitor)
    {
        ExceptionUtil.assertArgumentNotNull(is, "is");
        byte[] ret = null;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        if(ArrayUtil.transferStream(is, bo, monitor))
            ret = bo.toByteArray();
        return ret;
    }

    /**
     * Copies until read returns -1 and returns true only on reaching end of stream. An IOException
     * is logged, passed to monitor.onException and turned into false. Neither stream is closed.
     * Monitor order: onStart, then onTransfer per chunk, then onFinish only on success.
     */
    public static final boolean transferStream(InputStream is, OutputStream os, IStreamMonitor monitor)
    {
        ExceptionUtil.assertArgumentNotNull(is, "is");
        ExceptionUtil.assertArgumentNotNull(os, "os");
        boolean ret = false;
        try
        {
            // available() is only an estimate and serves purely as a buffer-size hint.
            int size = is.available();
            if(size < READ_STREAM_WINDOW_MIN_SIZE)
                size = READ_STREAM_WINDOW_MIN_SIZE;
            byte[] b = new byte[size];
            if(monitor != null)
                monitor.onStart();
            while(true)
            {
                int read = is.read(b, 0, size);
                if(read < 0)
                {
                    ret = true;
                    break;
                }
                // onTransfer is reported before the chunk is written, so a failing write still
                // counts as transferred.
                if(monitor != null)
                    monitor.onTransfer(read);
                os.write(b, 0, read);
            }
            if(ret && monitor != null)
                monitor.onFinish();
        }
        catch(IOException ex)
        {
            ExceptionUtil.swallowThrowable(ex);
            if(monitor != null)
                monitor.onException(ex);
        }
        return ret;
    }

    /**
     * Copies elements in order into a new list; a null array gives null.
     */
    public static final <TElement>ArrayList<TElement> convertToArrayList(TElement[] array)
    {
        ArrayList<TElement> ret = null;
        if(array != null)
        {
            ret = new ArrayList<TElement>();
            for(TElement ele : array)
                ret.add(ele);
        }
        return ret;
    }

    /**
     * Puts the delimiter between elements only, never trailing: [1,2,3] with "," gives "1,2,3". A
     * null or empty array gives "".
     */
    public static final String convertToString(int[] array, String delimiter)
    {
        StringBuilder sb = new StringBuilder();
        if(array != null && array.length > 0)
        {
            sb.append(array[0]);
            for(int i = 1; i < array.length; ++i)
            {
                sb.append(delimiter);
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Same joining as the int version; null elements appear as "null" through
     * StringBuilder.append.
     */
    public static final String convertToString(String[] array, String delimiter)
    {
        StringBuilder sb = new StringBuilder();
        if(array != null && array.length > 0)
        {
            sb.append(array[0]);
            for(int i = 1; i < array.length; ++i)
            {
                sb.append(delimiter);
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Each element is rendered through StringBuilder.append(Object), that is, its toString.
     */
    public static final String convertToString(ArrayList arraylist, String delimiter)
    {
        StringBuilder sb = new StringBuilder();
        if(arraylist.size() > 0)
        {
            sb.append(arraylist.get(0));
            for(int i = 1; i < arraylist.size(); ++i)
            {
                sb.append(delimiter);
                sb.append(arraylist.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null str matches the first null entry.
     * Returns -1 when nothing matches.
     */
    public static int IndexOf(List<String> list, String str)
    {
        ExceptionUtil.assertArgumentNotNull(list, "list");
        int ret = -1;
        for(int i = 0; i < list.size(); ++i)
        {
            if(TextUtils.equals(str, list.get(i)))
            {
                ret = i;
                break;
            }
        }
        return ret;
    }

    private ArrayUtil() {}

    /**
     * Callbacks fired by transferStream. onTransfer receives each chunk's byte count, not a
     * running total.
     */
    public static interface IStreamMonitor
    {
        void onStart();
        void onFinish();
        void onTransfer(int size);
        void onException(Exception ex);
    }
}
