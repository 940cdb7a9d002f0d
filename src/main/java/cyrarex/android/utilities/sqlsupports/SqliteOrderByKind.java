/*
 * Sort directions for an ORDER BY term; each name prints as its SQL keyword.
 */
package cyrarex.android.utilities.sqlsupports;

public enum SqliteOrderByKind {
    ASC,
    DESC
}
