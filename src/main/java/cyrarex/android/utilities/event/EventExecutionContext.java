package cyrarex.android.utilities.event;

public class EventExecutionContext {
	private boolean requiredTerminateCurrentExecution;
	public EventHandler getExecutingEvent() {
		return executingEvent;
	}

	private EventHandler executingEvent;
	public Thread getRunningInThread() {
		return runningInThread;
	}

	private Thread runningInThread;

	public boolean isRequiredTerminateCurrentExecution() {
		return requiredTerminateCurrentExecution;
	}

	public boolean isWorkingInCurrentThread() {
		return Thread.currentThread().equals(runningInThread);
	}

	/**
	 * Captures the creating thread; only that thread can later request termination.
	 */
	EventExecutionContext(EventHandler executingEvent) {	//just for inner calling
		super();
		this.executingEvent = executingEvent;
		runningInThread = Thread.currentThread();
	}

	/**
	 * EventHandler checks this after each listener and skips the rest of that firing.
	 */
	public void TerminateCurrentExecution() {
		if(isWorkingInCurrentThread()) //this method can only be called in the execution thread, so the followed change is safe
			requiredTerminateCurrentExecution = true;
	}

	void ClearCurrentExecutionTermination() {		//just for inner calling
		requiredTerminateCurrentExecution = false;
	}
}
