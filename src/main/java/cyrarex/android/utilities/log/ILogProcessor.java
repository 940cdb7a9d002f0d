/*
 * Contract for log sinks that accept LogEntry records and can be disposed.
 */
package cyrarex.android.utilities.log;

import cyrarex.android.utilities.dispose.IDisposable;

public interface ILogProcessor extends IDisposable {
	void log(LogEntry entry);
}
