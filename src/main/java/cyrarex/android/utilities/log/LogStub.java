package cyrarex.android.utilities.log;

/**
 * Entry point of the framework's log: every entry goes to one shared processor, created on first
 * use. It never throws, since error paths (ExceptionUtil) log through it.
 */
public final class LogStub {
	private static volatile ILogProcessor processor;

	public static void log(LogEntry entry) {
		try {
			getProcessor().log(entry);
		} catch (RuntimeException ex) {
			// Logging must not break its caller.
		}
	}

	private static ILogProcessor getProcessor() {
		if (processor == null) {
			synchronized (LogStub.class) {
				if (processor == null) {
					processor = new SingleLooperLogProcessor();
				}
			}
		}
		return processor;
	}

	private LogStub() {
	}
}
