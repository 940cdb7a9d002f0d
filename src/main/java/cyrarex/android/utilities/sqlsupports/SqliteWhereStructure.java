/*
 * Holds an SQL WHERE clause with its positional arguments and turns the arguments into the
 * String[] form that selection arguments take. concat merges several structures: it wraps each
 * non-null clause in parentheses, joins them with " and ", and appends arguments in the same order
 * so each ? still lines up with its value. in builds a "col in(?,?,...)" clause with one
 * placeholder per value.
 */
package cyrarex.android.utilities.sqlsupports;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.StringUtil;

public class SqliteWhereStructure {
    private static final String SQL_WHERE_CONJUNCTION_FORMAT = "(%s)";
    private static final String SQL_WHERE_CONNECTOR = " and ";

    private String mClause;
    private Object[] mArgs;

    public SqliteWhereStructure(String whereClause, Object... whereArgs) {
        mClause = whereClause;
        mArgs = whereArgs;
    }

    public String getClause() {
        return mClause;
    }

    /**
     * Each argument becomes its toString; null entries stay null in their slot, and a null
     * argument array returns null.
     */
    public String[] getArgs() {
        String[] ret = null;

        if (mArgs != null) {
            int l = mArgs.length;
            ret = new String[l];

            for (int i = 0; i < l; i++) {
                Object o = mArgs[i];
                if (o == null)
                    continue;

                ret[i] = o.toString();
            }
        }

        return ret;
    }
    
    /**
     * Null structures are skipped. ("a = ?", 1) and ("b > ?", 2) give "(a = ?) and (b > ?)" with
     * args [1, 2]; with no clauses the result has an empty clause string.
     */
    public static SqliteWhereStructure concat(SqliteWhereStructure... wheres) {
        ArrayList<String> clauses = new ArrayList<>();
        ArrayList<Object> args = new ArrayList<>();
        
        for (SqliteWhereStructure where : wheres) {
            if (where == null)
                continue;
        
            if (where.mClause != null)
                clauses.add(StringUtil.formatInvariant(SQL_WHERE_CONJUNCTION_FORMAT, where.mClause));

            if (where.mArgs != null)
                args.addAll(Arrays.asList(where.mArgs));
        }
            
        String clause = TextUtils.join(SQL_WHERE_CONNECTOR, clauses.toArray());
        Object[] arg = args.toArray();
        return new SqliteWhereStructure(clause, arg);
    }
    
    /**
     * args must be non-null. Three values give "col in(?,?,?)", and the same array becomes the
     * arguments.
     */
    public static SqliteWhereStructure in(String colName, Object[] args) {
        ExceptionUtil.assertArgumentNotNull(args, "where args");

        StringBuilder sb = new StringBuilder();
        sb.append(colName).append(" in(");

        int N = args.length;
        for (int i = 0; i < N; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        
        sb.append(")");
        
        return new SqliteWhereStructure(sb.toString(), args);
    }
}
