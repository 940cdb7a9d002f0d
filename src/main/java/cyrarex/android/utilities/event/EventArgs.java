/*
 * Keeps a stack of execution contexts for each thread, so a listener can find the firing that is
 * running on its own thread and ask it to stop. EventHandler pushes a context before it runs
 * listeners and pops it afterwards, and nested firings of the same args stack up. Every access to
 * the map synchronizes on this instance.
 */
package cyrarex.android.utilities.event;

import java.util.HashMap;
import java.util.Stack;

public class EventArgs {
	private final HashMap<Thread, Stack<EventExecutionContext>> contexts = new HashMap<Thread, Stack<EventExecutionContext>>();

	public EventExecutionContext getCurrentExecutionContext() {
		return obtainCurrentExecutionContext(false);
	}
	
	public boolean isWorkingInCurrentThread() {
		EventExecutionContext ctx = getCurrentExecutionContext();
			return ctx != null && ctx.isWorkingInCurrentThread();
	}
	
	/**
	 * Looks only at the calling thread's stack and returns null when that thread has none. A stack
	 * left empty has its map entry dropped, so a thread that has finished firing keeps nothing in
	 * the map.
	 */
	private EventExecutionContext obtainCurrentExecutionContext(boolean withRemoval) {
		EventExecutionContext ret = null;
		synchronized (this) {
			Stack<EventExecutionContext> s = contexts.get(Thread.currentThread());
			if(s != null) {
				if(s.size() > 0) {
					if(withRemoval)
						ret = s.pop();
					else
						ret = s.peek();
				}
				if(s.size() <= 0)
					contexts.remove(Thread.currentThread());
			}
		}
		return ret;
	}

	void removeCurrentExecutionContext() { //just for inner calling
		obtainCurrentExecutionContext(true);
	}

	/**
	 * Does nothing when the calling thread has no context for these args.
	 */
	public void terminateCurrentExecution() {
		EventExecutionContext ctx = getCurrentExecutionContext();
		if(ctx != null)
			ctx.TerminateCurrentExecution();
	}

	void pushExecutionContext(EventExecutionContext context) { //just for inner calling
		synchronized (this) {
			// The key is the context's own thread, the one that created it, so a later peek on
			// that same thread finds it.
			Stack<EventExecutionContext> s = contexts.get(context.getRunningInThread());
			if(s == null) {
				s = new Stack<EventExecutionContext>();
				contexts.put(context.getRunningInThread(), s);
			}
			s.push(context);
		}
		
	}
}
