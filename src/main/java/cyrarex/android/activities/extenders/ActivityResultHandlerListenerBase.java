/*
 * Filters activity results by request code and result code and forwards the matching ones to
 * subclasses. hits accepts arguments only when each configured code equals the incoming one, and a
 * null code acts as a wildcard. onEvent unpacks the request code, result code and data Intent into
 * handleActivityResult.
 */
package cyrarex.android.activities.extenders;

import android.content.Intent;

import cyrarex.android.utilities.event.EventListenerBase;

public abstract class ActivityResultHandlerListenerBase
        extends EventListenerBase<IActivityExtender , ActivityResultHandlerArgs> {

    /**
     * Backing field
     */
    private Integer requestCode;
    /**
     * Backing field
     */
    private Integer resultCode;

    /**
     * Default constructor
     *
     * @param requestCode
     * @param resultCode
     */
    protected ActivityResultHandlerListenerBase(Integer requestCode, Integer resultCode) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    /**
     * @return the requestCode
     */
    public final Integer getRequestCode() {
        return requestCode;
    }

    /**
     * @return the resultCode
     */
    public final Integer getResultCode() {
        return resultCode;
    }

    @Override
    public boolean hits(ActivityResultHandlerArgs args) {
        // Example: requestCode 5 with resultCode null matches request 5 under any result code, but
        // never request 6; null args never match.
        return args != null && (requestCode == null || requestCode.intValue() == args.getRequestCode()) &&
               (resultCode == null || resultCode.intValue() == args.getResultCode());
    }

    @Override
    public void onEvent(IActivityExtender sender , ActivityResultHandlerArgs args) {
        if(args != null) {
            // Null arguments are ignored here as well, so handleActivityResult never receives
            // unpacked values from a null event.
            handleActivityResult(sender, args.getRequestCode(), args.getResultCode(), args.getData());
        }
    }

    protected abstract void handleActivityResult(IActivityExtender sender, int requestCode, int resultCode, Intent data);
}
