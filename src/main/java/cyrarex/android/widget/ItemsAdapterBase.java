/*
 * Adapter base that reads items from a pluggable provider and builds item views from an optional
 * layout resource. The list and array constructors wrap the given collection in a provider that
 * returns the same reference on every call, so changes to the list's contents show through.
 * getCount and getItem treat a null provider or a null collection as empty. getView reuses
 * convertView when allowed, otherwise inflates a new view, then passes it to fillItemView.
 */
package cyrarex.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cyrarex.android.app.ApplicationWithCenters;
import cyrarex.android.utilities.ExceptionUtil;

public abstract class ItemsAdapterBase<TItem> extends AdapterBase {
    private Context context;
    /**
     * Nullable; without it createNewView returns null, so getView yields a view only when one is
     * reused.
     */
    private Integer itemLayoutResId;

    private IItemsProvider<TItem> itemsProvider;

    protected ItemsAdapterBase(Context context, Integer itemLayoutResId, final List<TItem> items) {
        this(context, itemLayoutResId, new ItemsProviderListBase<TItem>() {
            @Override
            protected List<TItem> obtainItems() {
                return items;
            }
        });
    }

    protected ItemsAdapterBase(Context context, Integer itemLayoutResId, final TItem[] items) {
        this(context, itemLayoutResId, new ItemsProviderArrayBase<TItem>() {
            @Override
            protected TItem[] obtainItems() {
                return items;
            }
        });
    }

    protected ItemsAdapterBase(Context context, Integer itemLayoutResId, IItemsProvider<TItem> itemsProvider) {
        // Only context is checked; a null provider is allowed and reads as empty.
        ExceptionUtil.assertArgumentNotNull(context, "context");

        this.context = context;
        this.itemLayoutResId = itemLayoutResId;

        this.itemsProvider = itemsProvider;
    }
    
    public final Context getContext() {
        return context;
    }

    public final IItemsProvider<TItem> getItemsProvider() {
        return itemsProvider;
    }

    /**
     * Does not fire the dataset-changed event by itself; call notifyDataSetChanged when views
     * should refresh.
     */
    public void setItemsProvider(IItemsProvider<TItem> itemsProvider) {
        this.itemsProvider = itemsProvider;
    }

    public int getCount() {
        return itemsProvider == null ? 0 : itemsProvider.getCount();
    }

    public TItem getItem(int position) {
        return itemsProvider == null ? null : itemsProvider.getItem(position);
    }

    /**
     * Returning false forces a fresh view for every position and ignores convertView.
     */
    protected boolean allowReuseItemView() {
        return true;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View ret = convertView;

        if (ret == null || !allowReuseItemView())
            ret = createNewView(position, parent);

        // A null view, when there is no layout and nothing to reuse, is returned unfilled.
        if (ret != null)
            fillItemView(position, ret, parent);

        return ret;
    }

    protected View createNewView(int position, ViewGroup parent) {
        View ret = null;

        if (itemLayoutResId != null)
            ret = getLayoutInflater().inflate(itemLayoutResId, parent, false);

        return ret;
    }

    private LayoutInflater layoutInflater;

    /**
     * Looked up through the application's system service center on first use and cached for the
     * adapter's lifetime.
     */
    protected final LayoutInflater getLayoutInflater() {
        if (layoutInflater == null)
            synchronized (this) {
                if (layoutInflater == null)
                    layoutInflater = ApplicationWithCenters.getInstance().getCenters().getSystemServiceCenter().getLayoutInflater(context);
            }

        return layoutInflater;
    }

    protected abstract void fillItemView(int position, View v, ViewGroup parent);
    
    /**
     * Lets items come from any source that can report a count and fetch by position.
     */
    public static interface IItemsProvider<TItem> {
        int getCount();
        TItem getItem(int position);
    }
    
    public static abstract class ItemsProviderListBase<TItem> implements IItemsProvider<TItem> {
        @Override
        public TItem getItem(int position) {
            List<TItem> items = obtainItems();
            // A null list counts as empty; positions out of range throw from List.get.
            return items == null ? null : items.get(position);
        }

        @Override
        public int getCount() {
            List<TItem> items = obtainItems();
            return items == null ? 0 : items.size();
        }
        
        protected abstract List<TItem> obtainItems();
    }

    public static abstract class ItemsProviderArrayBase<TItem> implements IItemsProvider<TItem> {
        @Override
        public TItem getItem(int position) {
            TItem[] items = obtainItems();
            // A null array counts as empty; positions out of range throw
            // ArrayIndexOutOfBoundsException.
            return items == null ? null : items[position];
        }

        @Override
        public int getCount() {
            TItem[] items = obtainItems();
            return items == null ? 0 : items.length;
        }
        
        protected abstract TItem[] obtainItems();
    }
}
