/*
 * Base class for view groups whose children come from an AdapterBase; the addView overloads it
 * overrides reject children, and setOnClickListener is rejected too. setAdapter runs under a lock:
 * it lets a subclass wrap the adapter, swaps it in, and registers a dataset-changed listener
 * through a fresh auto-dispose host, disposing the previous host. Each dataset change, and each
 * swap the subclass accepts, runs rebuildContent. That method updates an invalidated flag, calls a
 * subclass hook and requests layout. Click, selection and long-click listeners are stored here,
 * and subclasses call performItemClick to raise item clicks.
 */
package android.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.event.EventListenerBase;
import cyrarex.android.utilities.event.StateEventArgs;
import cyrarex.android.utilities.misc.Locker;
import cyrarex.android.widget.AdapterBase;

public abstract class ViewWithAdapter<T extends AdapterBase> extends ViewGroup {

	/**
	 * In this class it only guards setAdapter, so detach and attach from concurrent callers do not
	 * interleave.
	 */
	protected final Locker locker = new Locker();

	public ViewWithAdapter(Context context) {
		super(context);
	}

	public ViewWithAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewWithAdapter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// //////////////////////////
	// UNSUPPORTED BASE VIEW METHOD
	//

	@Override
	public final void addView(View child) {
		throw new UnsupportedOperationException("addView(View) is not supported in ViewWithAdapter");
	}

	@Override
	public final void addView(View child, int index) {
		throw new UnsupportedOperationException("addView(View, int) is not supported in ViewWithAdapter");
	}

	@Override
	public final void addView(View child, android.view.ViewGroup.LayoutParams params) {
		throw new UnsupportedOperationException("addView(View, LayoutParams) is not supported in ViewWithAdapter");
	}

	@Override
	public final void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		throw new UnsupportedOperationException("addView(View, int, LayoutParams) is not supported in ViewWithAdapter");
	}

	/**
	 * 设置单击事件监听器的方法,验证{@link ViewWithAdapter}视图不支持此方法以解绑此行为与{@link OnItemClickListener}接口绑定;
	 *
	 * @param l
	 *            实现{@link OnClickListener}接口的实例对象,当尝试以此参数调用该方法时则触发抛出异常,因为操作视图的单击事件监听器须使用{@link OnItemClickListener}事件接口进行注册;
	 * 
	 * @see #setOnItemClickListener(ViewWithAdapter.OnItemClickListener)
	 */
	@Override
	public final void setOnClickListener(OnClickListener l) {
		throw new RuntimeException(
				"Don't call setOnClickListener for an ViewWithAdapter. You probably want setOnItemClickListener instead");
	}

	// //////////////////////////
	// OVERRIDDEN METHOD
	//

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Saves only this view's own state, not that of its adapter-made children, matching the
		// restore below.
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}

	// //////////////////////////
	// ADAPTER
	//

	public static final int ITEM_VIEW_TYPE_IGNORE = -1;

	private T adapter;
	/**
	 * Holds the dataset listener registered on the current adapter. It is replaced on each attach
	 * and disposed on detach.
	 */
	private IAutoDisposeHost adapterChangedListenerHost;

	protected IAutoDisposeHost getAdapterChangedListenerHost() {
		return this.adapterChangedListenerHost;
	}

	/**
	 * 当前关联的视图适配器已被标记废弃时返回null;
	 */
	public final T getAdapter() {
		// Returns null once a dataset change reports invalidated as true. It stays null until a
		// later change reports false or a different adapter is set.
		return this.adapterInvalidated ? null : this.adapter;
	}

	public final void setAdapter(T adapter) {
		synchronized (this.locker) {

			// The hook runs before the comparison, so a subclass that wraps each adapter in a new
			// object always counts as a change.
			T adp = decorateAdapter(adapter);

			// The comparison uses the stored field rather than getAdapter. Setting the same
			// invalidated adapter again is therefore a no-op, and it stays invalidated.
			if (this.adapter != adp) {
				T origin = detachAdapter();
				attachAdapter(adp);
				// The previous adapter, possibly null, goes to the hook, which can veto the
				// rebuild by returning false.
				if (onAdapterChanged(origin))
					rebuildContent(null);
			}
		}
	}

	/**
	 * Set from dataset-change info and cleared whenever an adapter is attached. While it is true,
	 * getAdapter reports null.
	 */
	private boolean adapterInvalidated;

	protected T decorateAdapter(T adapter) {
		return adapter;
	}

	protected boolean onAdapterChanged(T origin) {
		return true;
	}

	protected void appendAdapterObserver(T adapter) {
		adapter.forDatasetChanged().add(this.adapterChangedListenerHost,
				new EventListenerBase<AdapterBase, StateEventArgs<AdapterBase.DataSetChangedInfo>>() {

					@Override
					public void onEvent(AdapterBase sender, StateEventArgs<AdapterBase.DataSetChangedInfo> args) {

						// A null event or state still rebuilds the content but leaves the
						// invalidated flag unchanged.
						rebuildContent(args == null ? null : args.getState());
					}
				});
	}

	private void attachAdapter(T adapter) {
		if (adapter != null) {
			// The host must exist before appendAdapterObserver runs, because the listener is
			// registered against this field. A null adapter gets no host and no listener.
			this.adapterChangedListenerHost = new IAutoDisposeHost.SimpleImplementation();
			appendAdapterObserver(adapter);
		}
		this.adapter = adapter;
		// A newly attached adapter always starts valid, even one that was earlier marked
		// invalidated.
		this.adapterInvalidated = false;
	}

	private T detachAdapter() {
		T ret = this.adapter;
		this.adapter = null;
		if (this.adapterChangedListenerHost != null) {
			// The host is disposed and cleared before the caller attaches a new one, so at most
			// one host is held at a time.
			this.adapterChangedListenerHost.disposeHost(false);
			this.adapterChangedListenerHost = null;
		}
		return ret;
	}

	protected final void rebuildContent(AdapterBase.DataSetChangedInfo info) {

		// invalidated is applied only when the info carries a value, so an info with it unset
		// keeps the previous flag.
		if (info != null && info.invalidated != null)
			this.adapterInvalidated = info.invalidated;
		onRebuildingContent(info);
		// Layout is requested after the hook so that measuring sees the rebuilt content.
		requestLayout();
	}

	protected void onRebuildingContent(AdapterBase.DataSetChangedInfo info) {
	}

	// //////////////////////////
	// ITEM CLICK SUPPORT
	//

	public int getTotalItemCount() {
		T adapter = getAdapter();
		// Goes through getAdapter, so an invalidated adapter counts as zero items.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected boolean canAnimate() {
		// Animation is refused while there are no items to show.
		return super.canAnimate() && getTotalItemCount() > 0;
	}

	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(ViewWithAdapter<?> parent, View view, int position, long id);
	}

	/**
	 * 设置项目单击事件的监听器;
	 * 
	 * @param listener
	 *            监听器实例对象;
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * 获取项目单击事件的监听器;
	 * 
	 * <p>
	 * 此实例对象可于{@link #setOnItemClickListener(OnItemClickListener)}方法中被设置;
	 * </p>
	 *
	 * @return 注册在当前视图上的监听器,如果尚未注册监听器则返回null;
	 */

	public final OnItemClickListener getOnItemClickListener() {
		return this.onItemClickListener;
	}

	/**
	 * 触发项目单击事件;
	 * 
	 * <p>
	 * 如果已注册{@link OnItemClickListener}接口,则播放单击音效并触发该接口;
	 * </p>
	 * 
	 * @param view
	 *            被单击的项目视图对象;
	 * @param position
	 *            被单击项目的位置;
	 * @param id
	 *            项目的行ID;
	 * 
	 * @return true如果事件被处理;
	 * 
	 * @see #getOnItemClickListener()
	 */
	protected boolean performItemClick(View view, int position, long id) {
		boolean ret = false;
		if (this.onItemClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
			this.onItemClickListener.onItemClick(this, view, position, id);
			ret = true;
		}
		return ret;
	}

	// //////////////////////////
	// ITEM SELECTED SUPPORT
	//

	public interface OnItemSelectedListener {

		void onItemSelected(ViewWithAdapter<?> parent, View view, int position, long id);

		void onNothingSelected(ViewWithAdapter<?> parent);
	}

	private OnItemSelectedListener onItemSelectedListener;

	/**
	 * 设置项目选中事件的监听器;
	 * 
	 * @param listener
	 *            监听器实例对象;
	 */

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}

	/**
	 * 获取项目选中事件的监听器;
	 * 
	 * <p>
	 * 此实例对象可于{@link #setOnItemSelectedListener(OnItemSelectedListener)}方法中被设置;
	 * </p>
	 *
	 * @return 注册在当前视图上的监听器,如果尚未注册监听器则返回null;
	 */

	public final OnItemSelectedListener getOnItemSelectedListener() {
		return this.onItemSelectedListener;
	}

	// //////////////////////////
	// ITEM LONG CLICK SUPPORT
	//

	/**
	 * 用于响应项目长按事件处理程序的接口;
	 */
	public interface OnItemLongClickListener {
		/**
		 * 当一个项目被长按时此方法被调用;
		 *
		 * @param view
		 *            此项目的视图;
		 * @param position
		 *            长按的项目位置;
		 * @param id
		 *            项目在适配器中的行ID;
		 *
		 * @return 是否消耗掉事件;
		 */
		boolean onItemLongClick(ViewWithAdapter<?> parent, View view, int position, long id);
	}

	private OnItemLongClickListener onItemLongClickListener;

	/**
	 * 设置项目长按事件的监听器;
	 * 
	 * @param listener
	 *            监听器实例对象;
	 */

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		// Long-clicking is enabled even for a null listener. It is not turned off here when the
		// listener is removed.
		if (!isLongClickable()) {
			setLongClickable(true);
		}
		this.onItemLongClickListener = listener;
	}

	/**
	 * 获取项目长按事件的监听器;
	 * 
	 * <p>
	 * 此实例对象可于{@link #setOnItemLongClickListener(OnItemLongClickListener)}方法中被设置;
	 * </p>
	 *
	 * @return 注册在当前视图上的监听器,如果尚未注册监听器则返回null;
	 */

	public final OnItemLongClickListener getOnItemLongClickListener() {
		return this.onItemLongClickListener;
	}
}
