/*
 * Drives a square-cell grid for picking pictures and videos. Positions start with zero to two
 * shooting entries, counted by getHeaderCount, and the rest index into mDataList, which grows a
 * page at a time. Checked state lives in mCheckedPath, whose order numbers the cells, and
 * mCheckedPathMap, which maps each path to its item and is filled later for paths checked before
 * their item loaded. Taps on a cell go to OnItemClickListener. Taps on its number box toggle the
 * check within mMax and notify OnImageCheckChangeListener. Edited copies replace originals only in
 * the thumbnail shown.
 */
package android.alibaba.support.base.activity.toolbox.adapter;

import android.alibaba.image.sdk.pojo.ImageVideoItem;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.imaging.view.ImagePickerImageLoadView;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of the image picker. It starts with the shooting entries (taking a photo, and recording a
 * video when videos are picked too; only recording when only videos are picked) and goes on with
 * the pictures and videos of the album, loaded a page at a time. A tap on the number box of an
 * item checks or unchecks it, up to the maximum; a tap elsewhere opens it.
 */
public class MultiImagePickerAdapter extends RecyclerView.Adapter<MultiImagePickerAdapter.ViewHolder> {

    /** View types, as reported to {@link OnItemClickListener}. */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_VIDEO_RECORD = 2;
    public static final int TYPE_ITEM = 3;

    public interface OnItemClickListener {
        /**
         * The item is null for shooting entries. Position is the adapter position at tap time,
         * shooting entries included.
         */
        void onItemClicked(int position, ImageVideoItem item, int itemViewType);
    }

    public interface OnImageCheckChangeListener {
        /** isFromBlackBox: the change came from the number box of the item. */
        void onImageCheckChanged(boolean isFromBlackBox, ImageVideoItem item);
    }

    private final Context mContext;
    private final List<ImageVideoItem> mDataList = new ArrayList<ImageVideoItem>();
    /** Checked items by path, in the order they were checked. */
    private final LinkedHashMap<String, ImageVideoItem> mCheckedPathMap = new LinkedHashMap<String, ImageVideoItem>();
    /**
     * The order of this list is the checking order and gives each cell its number. The map above
     * may hold null for a path whose item has not been loaded yet.
     */
    private final ArrayList<String> mCheckedPath = new ArrayList<String>();
    /**
     * Maps an original path to its edited copy and is used only to choose which image a cell
     * shows.
     */
    private final Map<String, String> mEditedImagePathMap = new HashMap<String, String>();

    /**
     * Once this many paths are checked, toggle refuses any further check.
     */
    private int mMax = 1;
    private boolean mNeedVideo;
    private boolean mOnlyVideo;
    private boolean mEnableCamera = true;
    private boolean mEnableAlbum = true;
    private boolean mEnableCropImage = true;
    private boolean mIsFromImageSearch;
    private String mSourcePage;
    private PageTrackInfo mPageInfo;
    /**
     * Stays 0 until set; with 0, thumbnails load without a size bound.
     */
    private int mImageWidth;

    private OnItemClickListener mOnItemClickListener;
    private OnImageCheckChangeListener mOnImageCheckChangeListener;

    public MultiImagePickerAdapter(Context context) {
        mContext = context;
    }

    public void setMax(int max) {
        mMax = max;
    }

    public void setNeedVideo(boolean needVideo) {
        mNeedVideo = needVideo;
    }

    public void setOnlyVideo(boolean onlyVideo) {
        mOnlyVideo = onlyVideo;
    }

    public void setSourcePage(String sourcePage) {
        mSourcePage = sourcePage;
    }

    public void setEnableCamera(boolean enableCamera) {
        mEnableCamera = enableCamera;
    }

    public void setEnableAlbum(boolean enableAlbum) {
        mEnableAlbum = enableAlbum;
    }

    public void setEnableCropImage(boolean enableCropImage) {
        mEnableCropImage = enableCropImage;
    }

    public void setIsFromImageSearch(boolean isFromImageSearch) {
        mIsFromImageSearch = isFromImageSearch;
    }

    public void setPageInfo(PageTrackInfo pageInfo) {
        mPageInfo = pageInfo;
    }

    /** Width in pixels of one cell; the thumbnails are loaded at this width. */
    public void setImageWidth(int imageWidth) {
        mImageWidth = imageWidth;
    }

    /**
     * Returns the same cell width given to setImageWidth.
     */
    public int getImageCropWidth() {
        return mImageWidth;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnImageCheckChangeListener(OnImageCheckChangeListener listener) {
        mOnImageCheckChangeListener = listener;
    }

    /** Appends a page of items. */
    public void setDataList(List<ImageVideoItem> items) {
        if (items != null) {
            for (ImageVideoItem item : items) {
                mDataList.add(item);
                String path = item.getItemTargetPath();
                // A path checked through setCheckedPath before its item was loaded has a null
                // value in the map and gets its item here when the page holding it arrives.
                if (path != null && mCheckedPath.contains(path) && mCheckedPathMap.get(path) == null) {
                    mCheckedPathMap.put(path, item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<ImageVideoItem> getDataList() {
        return mDataList;
    }

    public int getDataCount() {
        return mDataList.size();
    }

    /** Drops the loaded items, before another album is loaded; the checked items stay. */
    public void tryRecycleCache() {
        // Only the loaded items are dropped; both checked collections stay, so the checks survive
        // loading another album.
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void destroy() {
        // Unlike tryRecycleCache, this does not notify the view.
        mDataList.clear();
        mOnItemClickListener = null;
        mOnImageCheckChangeListener = null;
    }

    /** Replaces the checked paths, keeping the items already known for them. */
    public void setCheckedPath(List<String> paths) {
        // The known items are copied before the clear so that items already found are reused
        // instead of searched again.
        LinkedHashMap<String, ImageVideoItem> known = new LinkedHashMap<String, ImageVideoItem>(mCheckedPathMap);
        mCheckedPath.clear();
        mCheckedPathMap.clear();
        if (paths != null) {
            for (String path : paths) {
                // Empty and repeated paths are skipped and order is kept; for example, ["a", "a",
                // ""] leaves only "a".
                if (TextUtils.isEmpty(path) || mCheckedPath.contains(path)) {
                    continue;
                }
                mCheckedPath.add(path);
                ImageVideoItem item = known.get(path);
                if (item == null) {
                    // Falls back to the loaded items, and the value can stay null until
                    // setDataList brings the item.
                    item = findItem(path);
                }
                mCheckedPathMap.put(path, item);
            }
        }
    }

    public ArrayList<String> getCheckedPath() {
        // Returns the adapter's own list, so a caller's changes alter the checks;
        // getPickedImagePath returns a copy instead.
        return mCheckedPath;
    }

    public Map<String, ImageVideoItem> getCheckedPathMap() {
        return mCheckedPathMap;
    }

    /** The checked paths, in the order they were checked. */
    public ArrayList<String> getPickedImagePath() {
        return new ArrayList<String>(mCheckedPath);
    }

    /**
     * Total size in bytes of the checked items: the size the item knows, else the one given for
     * the hash of its path.
     */
    public long getPickedImageTotalSize(HashMap<Integer, Long> sizeByPathHash) {
        // For example, with paths a and b checked, a's item knows 2000 bytes, and b is unknown but
        // the map holds 500 for b's hash: the total is 2500. A path with neither size adds
        // nothing.
        long total = 0;
        for (String path : mCheckedPath) {
            ImageVideoItem item = mCheckedPathMap.get(path);
            if (item != null && item.getDataSize() > 0) {
                total += item.getDataSize();
            } else if (sizeByPathHash != null && sizeByPathHash.get(path.hashCode()) != null) {
                total += sizeByPathHash.get(path.hashCode());
            }
        }
        return total;
    }

    /** Edited images: original path to the path of the edited copy. */
    public Map<String, String> getEditedImagePathMap() {
        return mEditedImagePathMap;
    }

    public void setEditedImagePathMap(Map<String, String> editedImagePathMap) {
        // Copies into the adapter's own map, so later changes to the given map are not seen.
        mEditedImagePathMap.clear();
        if (editedImagePathMap != null) {
            mEditedImagePathMap.putAll(editedImagePathMap);
        }
    }

    public void updateEditedImagePathMap(String originalPath, String editedPath) {
        if (TextUtils.isEmpty(originalPath)) {
            return;
        }
        // An empty edited path removes the entry, so the cell shows the original again.
        if (TextUtils.isEmpty(editedPath)) {
            mEditedImagePathMap.remove(originalPath);
        } else {
            mEditedImagePathMap.put(originalPath, editedPath);
        }
    }

    /**
     * Linear scan of the loaded items that returns the first item with this path, or null.
     */
    private ImageVideoItem findItem(String path) {
        for (ImageVideoItem item : mDataList) {
            if (path.equals(item.getItemTargetPath())) {
                return item;
            }
        }
        return null;
    }

    /** Number of shooting entries before the items. */
    private int getHeaderCount() {
        // Only-video takes precedence over need-video, and need-video gives two entries even when
        // the camera is disabled. Otherwise the camera flag alone decides between one and none.
        if (mOnlyVideo) {
            return 1;
        }
        if (mNeedVideo) {
            return 2;
        }
        return mEnableCamera ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderCount();
        if (position < headers) {
            if (mOnlyVideo) {
                return TYPE_VIDEO_RECORD;
            }
            // For example, with videos needed, position 0 is the camera, 1 is video recording and
            // 2 is the first data item.
            return position == 0 ? TYPE_CAMERA : TYPE_VIDEO_RECORD;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mDataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(), viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != TYPE_ITEM) {
            // A shooting entry only reports its tap, with a null item and its own type.
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(holder.getAdapterPosition(), null, viewType);
                }
            });
            return;
        }
        // Subtracting the shooting entries turns the adapter position into the data index.
        final ImageVideoItem item = mDataList.get(position - getHeaderCount());
        String path = item.getItemTargetPath();
        // The thumbnail shows the edited copy when one exists, while the check state is still
        // keyed by the original path.
        String shownPath = mEditedImagePathMap.containsKey(path) ? mEditedImagePathMap.get(path) : path;
        // Cells are square, so the cell width bounds both sides of the loaded image.
        if (mImageWidth > 0) {
            holder.image.setMaxRequiredWidth(mImageWidth);
            holder.image.setMaxRequiredHeight(mImageWidth);
        }
        holder.image.load(shownPath);
        holder.duration.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        // The text is cleared for pictures so a recycled cell shows no stale duration.
        holder.duration.setText(item.isVideo() ? item.getDurationFormat() : null);
        bindCheck(holder, path);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClicked(holder.getAdapterPosition(), item, TYPE_ITEM);
            }
        });
        holder.check.setOnClickListener(v -> toggle(holder, item));
    }

    private void bindCheck(ViewHolder holder, String path) {
        // The number shown is the 1-based checking order; for example, the third path checked
        // shows "3". The cast relies on the oval GradientDrawable set up in ViewHolder, and the
        // fill color differs between checked and unchecked.
        int index = mCheckedPath.indexOf(path);
        GradientDrawable box = (GradientDrawable) holder.check.getBackground();
        if (index >= 0) {
            holder.check.setText(String.valueOf(index + 1));
            box.setColor(0xFF1E72FF);
        } else {
            holder.check.setText(null);
            box.setColor(0x66000000);
        }
    }

    private void toggle(ViewHolder holder, ImageVideoItem item) {
        String path = item.getItemTargetPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (mCheckedPath.contains(path)) {
            // Unchecking renumbers every cell checked after this one, so the whole grid is
            // refreshed. Checking appends at the end, so only this cell is rebound.
            mCheckedPath.remove(path);
            mCheckedPathMap.remove(path);
            notifyDataSetChanged();
        } else {
            // For example, with mMax 3 and three paths checked, a toast shows with each "5" in the
            // message text replaced by 3, nothing changes and the listener is not called.
            if (mCheckedPath.size() >= mMax) {
                Toast.makeText(mContext, mContext.getString(R.string.common_selectfiveimages)
                        .replace("5", String.valueOf(mMax)), Toast.LENGTH_SHORT).show();
                return;
            }
            mCheckedPath.add(path);
            mCheckedPathMap.put(path, item);
            bindCheck(holder, path);
        }
        // Reported with isFromBlackBox true for both a check and an uncheck, but not for a refused
        // check.
        if (mOnImageCheckChangeListener != null) {
            mOnImageCheckChangeListener.onImageCheckChanged(true, item);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImagePickerImageLoadView image;
        TextView check;
        TextView duration;

        ViewHolder(Context context, int viewType) {
            super(new SquareFrameLayout(context));
            FrameLayout root = (FrameLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            float density = context.getResources().getDisplayMetrics().density;
            // Shooting cells get only a background and an icon. Their image, check and duration
            // stay null, which onBindViewHolder allows by returning before using them for these
            // types.
            if (viewType != TYPE_ITEM) {
                root.setBackgroundColor(0xFF333333);
                ImageView icon = new ImageView(context);
                icon.setImageResource(viewType == TYPE_CAMERA
                        ? android.R.drawable.ic_menu_camera : android.R.drawable.ic_media_play);
                root.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                return;
            }
            image = new ImagePickerImageLoadView(context);
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            check = new TextView(context);
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            GradientDrawable box = new GradientDrawable();
            box.setShape(GradientDrawable.OVAL);
            // The ring is one density unit wide, that is 1dp in pixels.
            box.setStroke((int) density, Color.WHITE);
            check.setBackground(box);
            // The box is 24dp with 4dp margins; for example, at density 2 it is 48 pixels with
            // 8-pixel margins.
            int size = (int) (24 * density);
            FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            checkParams.setMargins(0, (int) (4 * density), (int) (4 * density), 0);
            root.addView(check, checkParams);

            duration = new TextView(context);
            duration.setTextColor(Color.WHITE);
            duration.setShadowLayer(2f, 0f, 0f, Color.BLACK);
            FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            durationParams.setMargins(0, 0, (int) (4 * density), (int) (4 * density));
            root.addView(duration, durationParams);
        }
    }

    /** A cell as high as it is wide. */
    static class SquareFrameLayout extends FrameLayout {

        SquareFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measuring the height with the width spec is what squares the cell, so row height
            // follows the column width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
