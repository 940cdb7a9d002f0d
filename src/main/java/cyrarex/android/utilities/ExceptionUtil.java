/*
 * Argument-checking helpers that throw IllegalArgumentException with a message naming the
 * argument. Also converts a Throwable into its stack trace text, and swallowThrowable logs that
 * text through LogStub instead of rethrowing.
 */
package cyrarex.android.utilities;

import java.io.PrintWriter;
import java.io.StringWriter;

import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

public final class ExceptionUtil
{
    private static final String MESSAGE_FORMAT_ARGUMENT_NULL = "Argument \"%s\" cannot be null.";
    private static final String EXCEPTION_MESSAGE_SWALLOW_EXCEPTION = "Exception happened but got swallowed:\n%s";

    /**
     * With includingEmpty true, "" is rejected too, using the same message as for null. Null is
     * checked first, so arg.equals never runs on null.
     */
    public static final void assertArgumentNotNull(String arg, String name, boolean includingEmpty)
    {
        assertArgumentNotNull(arg, name);
        if(includingEmpty && arg.equals(""))
        {
            throw new IllegalArgumentException
                (StringUtil.formatInvariant(ExceptionUtil.MESSAGE_FORMAT_ARGUMENT_NULL, name));
        }
    }

    public static final void assertArgumentNotNull(Object arg, String name)
    {
        if(arg == null)
            throw new IllegalArgumentException
                (StringUtil.formatInvariant(ExceptionUtil.MESSAGE_FORMAT_ARGUMENT_NULL, name));
    }

    // an empty array is rejected as well
    public static final void assertArgumentNotNull(Object[] arg, String name)
    {
        // Overload resolution picks this only for arrays of reference types. A byte[], such as the
        // one saveBinaryToStorage passes, goes to the Object overload, so an empty primitive array
        // passes.
        if(arg == null || arg.length == 0)
            throw new IllegalArgumentException
                (StringUtil.formatInvariant(ExceptionUtil.MESSAGE_FORMAT_ARGUMENT_NULL, name));
    }

    /**
     * Returns the printStackTrace output as a string; a null ex gives "".
     */
    public static final String dumpThrowable(Throwable ex)
    {
        StringWriter ret = new StringWriter();
        if(ex != null)
            ex.printStackTrace(new PrintWriter(ret));
        return ret.toString();
    }

    /**
     * The exception is only logged and goes no further, so callers continue as if it had not been
     * thrown.
     */
    public static final void swallowThrowable(Throwable ex)
    {
        LogEntry entry = new LogEntry(300, null, EXCEPTION_MESSAGE_SWALLOW_EXCEPTION, dumpThrowable(ex));
        LogStub.log(entry);
    }

    private ExceptionUtil() {}
}
