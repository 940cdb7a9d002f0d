/*
 * On initialize, installs a process-wide default uncaught-exception handler. That handler first
 * gives the exception to the crash-log handler, then hands it to whatever default handler was
 * installed before. All three handler getters return one shared do-nothing handler unless a
 * subclass overrides them.
 */
package cyrarex.android.app;

import cyrarex.android.utilities.misc.IExceptionHandler;

public class ExceptionCenter extends ApplicationCenterBase {
    
    public ExceptionCenter(ApplicationCenterManager manager) {
        super(manager);
    }
    
    /**
     * Captured in registerGlobalExceptionHandler; null when no default handler was set before.
     */
    private Thread.UncaughtExceptionHandler originDefaultUncaughtExceptionHandler;
    
    private final Thread.UncaughtExceptionHandler globalUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            IExceptionHandler handler = getCrashLogExceptionHandler();
            if (handler != null) {
                // The last two arguments are passed as null for uncaught exceptions.
                handler.handleException(getApplication(), thread, ex, null, null);
            }
            // Pass the exception on to the handler that was installed before this one.
            if (originDefaultUncaughtExceptionHandler != null) {
                originDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
            }
        }
    };
    
    private final IExceptionHandler emptyExceptionHandler = new IExceptionHandler.EmptyExceptionHandler();
    
    @Override
    public void initialize() {
        super.initialize();
        
        registerGlobalExceptionHandler();
    }
    
    public IExceptionHandler getCrashLogExceptionHandler() {
        return this.emptyExceptionHandler;
    }
    
    public IExceptionHandler getWizardExceptionHandler() {
        return this.emptyExceptionHandler;
    }
    
    public IExceptionHandler getTaskExceptionHandler() {
        return this.emptyExceptionHandler;
    }
    
    /**
     * Whatever this returns when initialize runs becomes the process-wide default handler.
     */
    protected Thread.UncaughtExceptionHandler getGlobalUncaughtExceptionHandler() {
        return this.globalUncaughtExceptionHandler;
    }
    
    private void registerGlobalExceptionHandler() {
        // The previous handler is read before the new one is set, so the chain to it is kept.
        this.originDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(getGlobalUncaughtExceptionHandler());
    }
}
