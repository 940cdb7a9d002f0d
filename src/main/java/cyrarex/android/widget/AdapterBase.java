/*
 * Base for list adapters that report data changes through an event rather than observers. Every
 * notifyDataSetChanged overload ends in the one that fires the dataset_changed event, carrying an
 * optional DataSetChangedInfo in StateEventArgs; listeners subscribe through forDatasetChanged.
 * Subclasses supply getCount and getView. By default there is one view type and every item is
 * enabled.
 */
package cyrarex.android.widget;

import android.view.View;
import android.view.ViewGroup;

import cyrarex.android.utilities.event.EventHandler;
import cyrarex.android.utilities.event.EventListenerBase;
import cyrarex.android.utilities.event.EventListenerRegister;
import cyrarex.android.utilities.event.StateEventArgs;

public abstract class AdapterBase {
    private final EventHandler<AdapterBase, StateEventArgs<DataSetChangedInfo>, EventListenerBase<AdapterBase, StateEventArgs<DataSetChangedInfo>>> evDatasetChanged = new EventHandler<>(
            this, "dataset_changed", null);

    public EventListenerRegister<AdapterBase, StateEventArgs<DataSetChangedInfo>, EventListenerBase<AdapterBase, StateEventArgs<DataSetChangedInfo>>> forDatasetChanged() {
        return evDatasetChanged.getListenerRegister();
    }

    public void notifyDataSetChanged(DataSetChangedInfo info) {
        evDatasetChanged.fireEvent(this, new StateEventArgs<DataSetChangedInfo>(info), null);
    }
    
    /**
     * Fires with null info, so listeners must handle a missing payload.
     */
    public void notifyDataSetChanged() {
        notifyDataSetChanged(null);
    }

    public void notifyDataSetChanged(Boolean invalidated, boolean reset) {
        DataSetChangedInfo info = new DataSetChangedInfo();
        info.invalidated = invalidated;
        info.reset = reset;
        
        notifyDataSetChanged(info);
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public boolean areAllItemsEnabled() {
        return true;
    }

    public boolean isEnabled(int position) {
        return true;
    }

    public abstract int getCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * Payload of a change notification. invalidated is a nullable Boolean, so null is a third
     * state apart from true and false.
     */
    public static class DataSetChangedInfo {
        public boolean reset;
        public Boolean invalidated;
    }
}
