/*
 * Receives an IActivityExtender so an implementation can register its processes on it.
 */
package cyrarex.android.activities.extenders;

public abstract interface IActivityPredefinedProcessRegister {
    abstract void registerPredefinedProcess(IActivityExtender exta);
}
