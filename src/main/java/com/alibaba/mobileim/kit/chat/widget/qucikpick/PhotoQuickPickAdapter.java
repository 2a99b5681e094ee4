/*
 * Shows local images and videos as thumbnails and tracks which ones the user has checked, by
 * storing each item's path in a list the caller passes in. Binding sizes each thumbnail to a fixed
 * 160dp height, with a width taken from its EXIF-corrected aspect ratio. It marks each checked
 * item with its 1-based order in that list. A click removes a checked path, or adds an unchecked
 * one unless a video check or the max-count limit blocks it. Except when the limit blocks, it then
 * notifies the OnCheckChangedListener and rebinds all rows.
 */
package com.alibaba.mobileim.kit.chat.widget.qucikpick;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.LongImageFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.ui.multi.common.ImageItem;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.alibaba.mobileim.ui.multi.common.VideoItem;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.wxlib.util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhotoQuickPickAdapter extends RecyclerView.Adapter<PhotoQuickPickAdapter.ViewHolder> {
    /**
     * Upper bound on checked items; a value of zero or below disables the limit in onClick.
     */
    private int mMaxCount = 9;
    /**
     * Thumbnail height in pixels, set to 160dp in the constructor; caculateImageSize skips sizing
     * while it is 0.
     */
    private int defaultheight = 0;
    private boolean canChooseVideo = true;

    private RecyclerView mRecyclerView;
    private Context mContext;
    private List<ImageItem> imageItemList;
    /**
     * Caller's list of checked paths, changed in place by clicks; list order gives the number
     * shown on each item. onBindViewHolder treats null as nothing checked.
     */
    private ArrayList<String> mPhotoQuickChooseCheckedList = null;
    private OnCheckChangedListener mOnCheckChangedListener;
    /**
     * Screen width in pixels, compared in onClick with the clicked view's right edge.
     */
    private int windowWidth;
    /**
     * Format string for the max-count toast; the limit is passed in as a string argument.
     */
    private String mMaxToast;

    public PhotoQuickPickAdapter(RecyclerView recyclerView, Context context, List<ImageItem> ImageItemList, ArrayList<String> photoQuickChooseCheckedList) {
        mContext = context;
        mRecyclerView = recyclerView;
        imageItemList = ImageItemList;
        mPhotoQuickChooseCheckedList = photoQuickChooseCheckedList;
        windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        defaultheight = DensityUtil.dip2px(context, 160.0F);
        mMaxToast = mContext.getString(R.string.aliwx_max_length_img);
    }

    @Override
    public PhotoQuickPickAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params from the item root are not applied here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.aliwx_chatting_quick_pick_listview_item, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoQuickPickAdapter.ViewHolder viewHolder, final int position) {

        final ImageItem imageItem = imageItemList.get(position);

        final InnerOnClickListener innerOnClickListener;
        final WXNetworkImageView img = viewHolder.contentImageView;
        final String imagePath = imageItem.getImagePath();
        // Items with an empty image path skip sizing and loading and show only the default image.
        if (!TextUtils.isEmpty(imagePath)) {
            caculateImageSize(imagePath, img);

            IMImageViewConfig config = new IMImageViewConfig(imageItem.getImagePath()).setAnimated(true);
            img.setImageUrl(config);
        }
        img.setDefaultImageResId(R.drawable.aliwx_default_image);

        // The number shown is the item's 1-based index in the checked list, e.g. the third path
        // checked shows 3.
        if (null != mPhotoQuickChooseCheckedList && mPhotoQuickChooseCheckedList.contains(getItemPath(imageItem))) {
            viewHolder.selectStateBtn.setBackgroundResource(R.drawable.aliwx_chatting_quick_pick_blue_circle_bg);
            viewHolder.selectStateBtn.setText(mPhotoQuickChooseCheckedList.indexOf(getItemPath(imageItem)) + 1 + "");
        } else {
            // Clears the badge so a recycled view does not keep another item's check state.
            viewHolder.selectStateBtn.setBackgroundDrawable(null);
            viewHolder.selectStateBtn.setText("");
        }
        // A new listener on each bind captures this position and item, so clicks on a recycled
        // view act on its current item.
        innerOnClickListener = new InnerOnClickListener(position, imageItem, viewHolder.selectStateBtn);
        viewHolder.contentImageView.setOnClickListener(innerOnClickListener);

        viewHolder.selectStateBtn.setOnClickListener(innerOnClickListener);

        if (imageItem instanceof VideoItem) {
            viewHolder.videoTipLayout.setVisibility(View.VISIBLE);
            viewHolder.videoDurationTextView.setText(TimeUtils.strToFormatTime(((VideoItem) imageItem).getDuration(), TimeUnit.MILLISECONDS));
            // Runs after caculateImageSize, so the overlay copies the thumbnail width just
            // computed.
            caculateVideoTipLayoutSize(viewHolder.contentImageView, viewHolder.videoTipLayout);
            // A bitmap already held by the video item replaces whatever the URL load shows.
            if (((VideoItem) imageItem).bitmap != null) {
                viewHolder.contentImageView.setImageBitmap(((VideoItem) imageItem).bitmap);
            }
        } else {
            // Hidden explicitly because a recycled view may have shown a video before.
            viewHolder.videoTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads only the image bounds (inJustDecodeBounds), then sets the height to defaultheight and
     * the width to defaultheight times the rotation-aware aspect ratio. Example: a 4000x3000 file
     * tagged 90° gives scale 0.75, so a 480px height yields a 360px width.
     */
    private void caculateImageSize(String imagePath, ImageView img) {
        if (defaultheight == 0) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float scale = caculateScaleDependOnRotateAngle(imagePath, options.outWidth, options.outHeight);
        int normalWidth = (int) (defaultheight * scale);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // A view with no layout params is left unsized and gets no long-image feature.
        if (layoutParams == null) {
            return;
        }
        layoutParams.height = defaultheight;
        layoutParams.width = normalWidth;
        img.setLayoutParams(layoutParams);
        //设置长图特性
        LongImageFeature.safeSetLongImageFeature(img, options.outWidth, options.outHeight, defaultheight, layoutParams.width);
    }

    /**
     * Matches the video overlay width to the width already set in the thumbnail's layout params.
     */
    private void caculateVideoTipLayoutSize(ImageView imageView, RelativeLayout videoTipLayout) {
        ViewGroup.LayoutParams params = videoTipLayout.getLayoutParams();
        params.width = imageView.getLayoutParams().width;
        videoTipLayout.requestLayout();
    }

    /**
     * 计算图片旋转角度后的宽高比
     *
     * @param imagePath 图片路径
     * @param width：   当前图片实际像素的宽
     * @param height：  当前图片实际像素的高
     * @return 返回通过旋转后得到的宽高比
     */
    private float caculateScaleDependOnRotateAngle(String imagePath, int width, int height) {
        // 取得图片旋转角度
        int mRotateAngle = 0;
        // Paths in a .thumbnails folder are mapped to their source image, so orientation is read
        // from the original file.
        imagePath = findViews(imagePath);
        // Any exception while reading EXIF leaves the angle at 0, so the plain width/height ratio
        // is used.
        try {

            ExifInterface exifInterface = new ExifInterface(imagePath);
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Orientation values other than the three plain rotations, such as mirrored ones,
            // count as 0°.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mRotateAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mRotateAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mRotateAngle = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 判断旋转角度 是否需要调整宽高
        boolean isInverse = ((mRotateAngle / 90) % 2 == 1 ? true : false);

        // At 90° or 270° the stored width and height swap on screen, so the ratio is inverted. For
        // example, a stored 3000x4000 image tagged 90° gives 4000/3000 ≈ 1.33.
        float scale = 1;
        if (isInverse) {
            scale = height * 1.0f / width;
        } else {
            scale = width * 1.0f / height;
        }
        return scale;
    }

    /**
     * Resolves a thumbnail path to its source image. It first finds the thumbnail row whose DATA
     * equals the path to get IMAGE_ID, then the media row with that _ID to get its DATA path. The
     * input is returned unchanged if it is empty, is not under .thumbnails, or either lookup finds
     * nothing.
     */
    private String findViews(String imagePath) {
        if (!TextUtils.isEmpty(imagePath) && imagePath.contains(".thumbnails")) {
            ContentResolver cr = mContext.getContentResolver();
            String[] thumbColumns = new String[]{MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
            // -1 means no thumbnail row matched; the second lookup is then skipped.
            String imageId = "-1";
            String selection = MediaStore.Images.Thumbnails.DATA + "=?";
            Cursor c = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, selection, new String[]{imagePath}, null);
            if (c != null && c.moveToFirst()) {
                imageId = c.getInt(c.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID)) + "";
            }
            if (c != null) {
                c.close();
            }
            if (imageId.equals("-1")) {
                return imagePath;
            }
            String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            // The id comes from an integer column, so the concatenated selection holds only a
            // number.
            String selection1 = MediaStore.Images.Media._ID + "=" + imageId;
            c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection1, null, null);
            if (c != null && c.moveToFirst()) {
                imagePath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            if (c != null) {
                c.close();
            }
        }
        return imagePath;
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return null == imageItemList ? 0 : imageItemList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Handles clicks on both the thumbnail and the badge of one row; it toggles that row's item in
     * the checked list.
     */
    private class InnerOnClickListener implements View.OnClickListener {

        int position = -1;
        ImageItem imageItem;
        TextView mSelectStateTextView;

        public InnerOnClickListener(int position, ImageItem imageItem, TextView textView) {
            this.position = position;
            this.imageItem = imageItem;
            this.mSelectStateTextView = textView;
        }

        @Override
        public void onClick(View v) {
            // Membership is decided by path, so items sharing a path toggle together.
            if (mPhotoQuickChooseCheckedList.contains(getItemPath(imageItem))) {
                //如果图片已选，将其从选择列表中移除
                mPhotoQuickChooseCheckedList.remove(getItemPath(imageItem));

            } else {

                //如果图片未选，将其加入到选择列表中
                if (checkIfVideoExist(imageItem)) {
                    // Checks run in order: missing file, then size, then whether videos are
                    // allowed; only the first failing check shows its toast. Since a missing file
                    // is caught here, the later checks in practice decide on size and
                    // canChooseVideo.
                    IMNotificationUtils.getInstance().showToast(R.string.video_not_exist, mContext);

                } else if (checkMaxSizeIfVideo(imageItem)) {
                    IMNotificationUtils.getInstance().showToast(R.string.video_size_limit, mContext);
                } else if (checkAmpVideo(imageItem)) {
                    IMNotificationUtils.getInstance().showToast(R.string.amp_video_limit, mContext);
                } else if (mMaxCount > 0 && mPhotoQuickChooseCheckedList.size() >= mMaxCount) {
                    //当选择的图片数量超过最大值时，提示不能选择更多图片
                    if (!TextUtils.isEmpty(mMaxToast)) {
                        // Example: with mMaxCount 9 and nine paths checked, this toast shows and
                        // the method returns without notifying or rebinding.
                        String toast = String.format(mMaxToast, String.valueOf(mMaxCount));
                        IMNotificationUtils.getInstance().showToast(mContext, toast);
                    }
                    return;
                } else {
                    // The new path is appended, so its badge number equals the new list size.
                    mPhotoQuickChooseCheckedList.add(getItemPath(imageItem));
                    mRecyclerView.smoothScrollToPosition(position);
                    //判断是否在屏幕外，如果在屏幕外则需要滚动到该View
                    if (v.getRight() > windowWidth) {
                        mRecyclerView.smoothScrollToPosition(position);
                    }
                }
            }
            // Reached after a removal, after an add, and after a blocked video, in which case the
            // list is unchanged.
            if (mOnCheckChangedListener != null) {
                mOnCheckChangedListener.onCheckChanged();
            }
            // Rebinds every row, because removing a path shifts the numbers of all items checked
            // after it.
            notifyDataSetChanged();
        }

    }

    /**
     * 检查视频是否不可选（文件不存在或不允许选择视频）
     */
    private boolean checkAmpVideo(ImageItem imageItem) {
        // The helper's video list is checked first, and instanceof guards the cast below. The
        // result is true for a listed video whose file is missing, or whose file exists while
        // canChooseVideo is false; any other item gives false.
        boolean result = PhotoChooseHelper.getHelper().getVideoItemList().contains(imageItem) && imageItem instanceof VideoItem;
        if (result) {
            File videoFile = new File(((VideoItem) imageItem).getVideoPath());
            if (!videoFile.exists()) {
                return true;
            } else {
                return !canChooseVideo;
            }
        }
        return false;
    }

    /**
     * 视频存在性检查
     */
    private boolean checkIfVideoExist(ImageItem imageItem) {
        // Returns true only for a VideoItem in the helper's video list whose file does not exist.
        boolean result = PhotoChooseHelper.getHelper().getVideoItemList().contains(imageItem) && imageItem instanceof VideoItem;
        if (result) {
            File videoFile = new File(((VideoItem) imageItem).getVideoPath());
            if (!videoFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 视频大小检查
     */
    private boolean checkMaxSizeIfVideo(ImageItem imageItem) {
        // True for a listed video whose file is missing or larger than 25 MB (26,214,400 bytes);
        // non-video and unlisted items give false.
        boolean result = PhotoChooseHelper.getHelper().getVideoItemList().contains(imageItem) && imageItem instanceof VideoItem;
        if (result) {
            File videoFile = new File(((VideoItem) imageItem).getVideoPath());
            if (!videoFile.exists())
                return true;
            else if (videoFile.length() > (25 * 1024 * 1024))
                return true;
        }
        return false;
    }

    /**
     * Read on the next click only; videos already checked stay checked.
     */
    public void setCanChooseVideo(boolean canChooseVideo) {
        this.canChooseVideo = canChooseVideo;
    }

    public static interface OnCheckChangedListener {
        /**
         * Invoked from onClick before the rows are rebound, but not when the max-count limit
         * blocks a selection.
         */
        public void onCheckChanged();
    }

    public void setmOnCheckChangedListener(OnCheckChangedListener mOnCheckChangedListener) {
        this.mOnCheckChangedListener = mOnCheckChangedListener;
    }

    /**
     * A value of 0 or less removes the limit; lowering it does not uncheck items already chosen.
     */
    public void setmMaxCount(int mMaxCount) {
        this.mMaxCount = mMaxCount;
    }


    /**
     * Key stored in the checked list: a video is identified by its video file path, and any other
     * item by its image path.
     */
    private String getItemPath(ImageItem mImageItem) {
        if (mImageItem instanceof VideoItem) {
            return ((VideoItem) mImageItem).getVideoPath();
        } else {
            return mImageItem.getImagePath();
        }

    }

    /**
     * Holds one row's views, each looked up by id once when the holder is created.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        WXNetworkImageView contentImageView;
        TextView selectStateBtn;
        RelativeLayout videoTipLayout;
        TextView videoDurationTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentImageView = (WXNetworkImageView) itemView.findViewById(R.id.image_content);
            selectStateBtn = (TextView) itemView.findViewById(R.id.select_state);
            videoTipLayout = (RelativeLayout) itemView.findViewById(R.id.video_tip_layout);
            videoDurationTextView = (TextView) itemView.findViewById(R.id.video_duration);
        }
    }
}
