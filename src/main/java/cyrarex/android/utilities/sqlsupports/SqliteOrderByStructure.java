/*
 * Builds the text of an SQLite ORDER BY clause from column and direction pairs. toString joins
 * them as "column DIRECTION" segments separated by commas, or returns null when none are set.
 */
package cyrarex.android.utilities.sqlsupports;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.StringUtil;

public class SqliteOrderByStructure {
    private static final String SQL_ORDERBY_STRING_COLUMNS_CONNECTOR = ", ";
    private static final String SQL_ORDERBY_STRING_FORMAT_SINGLE_COLUMN = "%s %s";
    public static final SqliteOrderByKind DEFAULT_ORDER = SqliteOrderByKind.ASC;

    /**
     * Keyed by column, so each column appears once. Re-putting a column keeps its original
     * position in a LinkedHashMap, so first-insertion order sets sort priority.
     */
    private Map<String, SqliteOrderByKind> orderbys = new LinkedHashMap<String, SqliteOrderByKind>();

    public SqliteOrderByStructure() {
    }

    public SqliteOrderByStructure(String column, SqliteOrderByKind order) {
        this();
        
        addOrderBy(column, order);
    }

    /**
     * Returns the direction previously set for the column, or null if the column is new; a null
     * order becomes ASC.
     */
    public SqliteOrderByKind addOrderBy(String column, SqliteOrderByKind order) {
        ExceptionUtil.assertArgumentNotNull(column, "column", true);

        if (order == null)
            order = DEFAULT_ORDER;

        SqliteOrderByKind ret = orderbys.put(column, order);

        return ret;
    }

    /**
     * A null column is ignored and returns null without touching the map.
     */
    public SqliteOrderByKind removeOrderBy(String column) {
        SqliteOrderByKind ret = null;

        if (column != null)
            ret = orderbys.remove(column);

        return ret;
    }

    @Override
    public String toString() {
        String ret = null;

        if (orderbys.size() > 0) {
            ArrayList<String> segments = new ArrayList<String>();

            for (Map.Entry<String, SqliteOrderByKind> entry : orderbys.entrySet())
                segments.add(StringUtil.formatInvariant(SQL_ORDERBY_STRING_FORMAT_SINGLE_COLUMN, entry.getKey(), entry.getValue()));

            ret = TextUtils.join(SQL_ORDERBY_STRING_COLUMNS_CONNECTOR, segments);
        }

        return ret;
    }
}
