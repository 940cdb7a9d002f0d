/*
 * Renders the text of an SQLite LIMIT clause from an optional row count and an optional offset.
 * toString picks the form: with an offset it writes "offset, limit", since SQLite's comma form
 * puts the offset first; with only a limit it writes the count; with neither it returns null.
 */
package cyrarex.android.utilities.sqlsupports;

import cyrarex.android.utilities.StringUtil;

public class SqliteLimitStructure {
    /**
     * SQLite treats a negative limit as no upper bound, so this stands in when only an offset is
     * given.
     */
    private static final int LIMIT_FOR_NO_LIMITATION = -1;
    private static final String SQL_LIMIT_STRING_FORMAT_HAS_OFFSET = "%d, %d";
    private static final String SQL_LIMIT_STRING_FORMAT_NO_OFFSET = "%d";

    private Integer limit;
    private Integer offset;

    public SqliteLimitStructure(Integer limit, Integer offset) {
        this.limit = limit;
        this.offset = offset;
    }

    public SqliteLimitStructure(Integer limit) {
        this(limit, null);
    }

    @Override
    public String toString() {
        String ret = null;
        if (offset != null) {
            ret = toStringWithOffset();
        }
        else if (limit != null) {
            ret = toStringWithoutOffset();
        }
        return ret;
    }

    private String toStringWithOffset() {
        // With limit null and offset 5, this renders "5, -1".
        return StringUtil.formatInvariant(SQL_LIMIT_STRING_FORMAT_HAS_OFFSET,
                        offset, limit == null ? LIMIT_FOR_NO_LIMITATION : limit);
    }

    private String toStringWithoutOffset() {
        return StringUtil.formatInvariant(SQL_LIMIT_STRING_FORMAT_NO_OFFSET, limit);
    }
}
