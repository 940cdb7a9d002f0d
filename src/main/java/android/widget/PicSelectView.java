/*
 * Shows a grid of images picked by the user, one cell per entry of mPhotoPaths plus, while needAdd
 * is true, a trailing add cell. Entries may be String or Integer and are loaded into their cell
 * with Glide; other types leave the recycled cell's image as it was. Every method that changes the
 * list or needAdd calls notifyDataSetChanged so the grid rebinds. Clicks on the add cell call
 * onAddClick, and clicks or long clicks on a photo report its position to the
 * OnPhotoClickListener.
 */
package android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.pelretor.ShangOA.R;

import java.util.ArrayList;
import java.util.List;

public class PicSelectView extends LinearLayout {

    private static final int DEFAULT_MAX_PIC_COUNT = 100;
    private static final int DEFAULT_NUM_COLUMNS = 5;

    private int mMaxPicCount = DEFAULT_MAX_PIC_COUNT;
    private Context mContext;
    private GridViewForScrollView mGridView;
    private OnPhotoClickListener mClickListener;
    private PhotoAdapter mPhotoAdapter;
    private boolean needAdd = true;
    private int mAddDrawableId = R.drawable.add;
    private List<Object> mPhotoPaths = new ArrayList<>();

    public PicSelectView(Context context) {
        this(context,null);
    }

    public PicSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both shorter constructors chain here, so the grid is always created, set to 5 columns
        // and added as the only child.
        mContext = context;
        mPhotoAdapter = new PhotoAdapter();
        mGridView = new GridViewForScrollView(context);
        mGridView.setNumColumns(DEFAULT_NUM_COLUMNS);
        mGridView.setAdapter(mPhotoAdapter);
        addView(mGridView);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener){
        mClickListener = listener;
    }

    public List<Object> getPhotoPaths() {
        // Returns the list itself; changes made through it show only after a later call that
        // notifies the adapter.
        return mPhotoPaths;
    }

    public void setPhotoPaths(List<Object> photoPaths) {

        // A null list is ignored; otherwise the caller's list becomes the backing list without
        // copying.
        if (photoPaths != null){
            this.mPhotoPaths = photoPaths;
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    public void addPhotoPath(Object object){

        // Once the list holds exactly mMaxPicCount entries, further adds are dropped.
        if (mPhotoPaths != null && mPhotoPaths.size() == mMaxPicCount){
            return;
        }
        this.mPhotoPaths.add(object);
        mPhotoAdapter.notifyDataSetChanged();
    }

    public void removePhotoPath(String path){
        if (mPhotoPaths != null && mPhotoPaths.size() > 0){
            // Removes the first element equal to path via List.remove(Object); an int argument
            // picks the overload below, which removes by position and throws on an index out of
            // range.
            mPhotoPaths.remove(path);
        }
        mPhotoAdapter.notifyDataSetChanged();
    }

    public void removePhotoPath(int position){
        if (mPhotoPaths != null && mPhotoPaths.size() > 0){
            mPhotoPaths.remove(position);
        }
        mPhotoAdapter.notifyDataSetChanged();
    }

    public void setNumColumns(int numColumns){

        mGridView.setNumColumns(numColumns);
    }

    /**
     * The drawable is applied after the next layout pass to the grid's last child, and again
     * whenever the add cell is rebound. That child is the add cell while needAdd is true.
     */
    public void setAddButtonDrawable(int drawableId) {

        mAddDrawableId = drawableId;
        final Drawable drawable = mContext.getResources().getDrawable(drawableId);
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ImageView image = (ImageView) mGridView.getChildAt(mGridView.getChildCount() - 1);
                image.setImageDrawable(drawable);
                // Removes itself so the drawable is applied on one layout pass per call.
                mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setHorizontalSpacing(int spacing){
        mGridView.setHorizontalSpacing(spacing);
    }

    public void setVerticalSpacing(int spacing){
        mGridView.setVerticalSpacing(spacing);
    }

    public void setSpacing(int spacing){
        mGridView.setVerticalSpacing(spacing);
        mGridView.setHorizontalSpacing(spacing);
    }

    public void needAdd(boolean isNeed){
        this.needAdd = isNeed;
        // Toggling needAdd changes getCount by one, so the grid is refreshed at once.
        mPhotoAdapter.notifyDataSetChanged();
    }

    public void setMaxPicCount(int maxPompt){
        // A cap at or below the current count is ignored; e.g. with 3 photos, 3 is rejected and 4
        // accepted.
        if(maxPompt > 0 && mPhotoPaths.size() < maxPompt){
            this.mMaxPicCount = maxPompt;
        }
    }
    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // The extra position holds the add cell, always the last one.
            return needAdd ? mPhotoPaths.size() + 1 : mPhotoPaths.size() ;
        }

        @Override
        public Object getItem(int position) {
            return mPhotoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null){
                convertView =  View.inflate(mContext, R.layout.gridview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_gridview_item);
                // The holder is stored under a keyed tag and fetched from recycled cells, so
                // findViewById runs once per inflated cell.
                convertView.setTag(R.string.app_name,viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag(R.string.app_name);
            }
            // The add cell sits at index size, which exists only while needAdd is true.
            if (position == mPhotoPaths.size() && needAdd){
                Glide.with(mContext).load(mAddDrawableId).into(viewHolder.photo);
                // Listeners are set on every bind because a recycled cell may switch between add
                // cell and photo; clearing the long click keeps a photo's handler from firing on
                // the add cell.
                viewHolder.photo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null){
                            mClickListener.onAddClick();
                        }
                    }
                });
                viewHolder.photo.setOnLongClickListener(null);
            }else {
                if (mPhotoPaths.get(position) instanceof String){
                    Glide.with(mContext).load((String) mPhotoPaths.get(position)).into(viewHolder.photo);

                }else if (mPhotoPaths.get(position) instanceof Integer){
                    Glide.with(mContext).load((Integer) mPhotoPaths.get(position)).into(viewHolder.photo);
                }
                viewHolder.photo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mClickListener != null){
                            mClickListener.onPhotoClick(position);
                            Log.d("MapActivity",position+"");
                        }
                    }
                });
                viewHolder.photo.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(mClickListener != null){
                            mClickListener.onPhotoLongClick(position);
                        }
                        return true;
                        // 返回值代表事件是否是响应后不再继续响应
                    }
                });
            }
            return convertView;
        }

        class ViewHolder{
            ImageView photo;
        }
    }

    public interface OnPhotoClickListener {

        void onAddClick();
        void onPhotoClick(int position);
        void onPhotoLongClick(int position);
    }
}
