/*
 * Backs a GridView of attached images that the user adds, deletes and uploads. Each ItemData in
 * the shared list is either a placeholder tile (showDefaultImage with no imagePath) or a local
 * image. For a local image that has no imageUrl yet, getView draws it, copies it into a temp
 * folder (shrinking it if large) and starts an Fs2 upload. Upload callbacks find the item's
 * current holder through mHolderMap and write the returned URL, storage name and size back onto
 * the item, so later getView calls don't upload it again. Add and delete taps go to
 * ImageGridViewListener, and taps on the failure overlay restart the item's stored task.
 */
package android.alibaba.onetouch.biz.flow.adapter;

import android.alibaba.onetouch.order.R;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.util.FileUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import com.alibaba.intl.android.picture.widget.LoadableSquareImageViewBaseWidth;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 上传图片的 GridView 适配器
 *
 */

public class ReplyImageGridViewAdapter extends BaseAdapter implements View.OnClickListener {
    public int mCount;

    public Context mContext;
 
    /**
     * Held by reference and never copied, so the upload results written into these ItemData
     * objects are visible through the caller's list.
     */
    public ArrayList<ItemData> mImagePathList;
 
    public LayoutInflater mLayoutInflater;
    public ReplyImageGridViewAdapter.ImageGridViewListener mImageGridViewListener;

    /**
     * Keyed by object identity, so each ItemData instance maps to the holder most recently passed
     * to uploadImage for it.
     */
    private final Map<ItemData, ViewHolder> mHolderMap = new IdentityHashMap<ItemData, ViewHolder>();
 
    public interface ImageGridViewListener {
        void clickAddView();

        void clickDeleteView(int postion);
    }

    public void setImageGridViewListener(ReplyImageGridViewAdapter.ImageGridViewListener imageGridViewListener) {
        this.mImageGridViewListener = imageGridViewListener;
    }

    /**
     * imagePath is the local file, imageUrl, fileUniqueName and fileSize are filled from the
     * upload result, and fileTask keeps the upload so a failed one can be restarted.
     */
    public static class ItemData {
        public String imagePath;
        public String imageUrl;
        public String fileName;
        public long fileSize;
        public Fs2UploadTask fileTask;
        public String fileUniqueName;
 
        public boolean showDefaultImage;
    }

    /**
     * 构造函数
     *
     * @param context
     * @param imagePathList 图片路径列表
     */
    public ReplyImageGridViewAdapter(Context context, ArrayList<ItemData> imagePathList) {

        // With a null context nothing is stored, which leaves mImagePathList and mLayoutInflater
        // null.
        if (context != null) {
            mContext = context;
            // 图片数据集合
            mImagePathList = imagePathList;
 
            mLayoutInflater = LayoutInflater.from(context);

        }
    }


    @Override
    public int getCount() {
 
        return mImagePathList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImagePathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id shifts when items before it are removed.
        return position;
    }

    /**
     * convertView is ignored: each call inflates a new item view and a new holder, so a single
     * item can be drawn by several holders over time, and uploads look up the latest one in
     * mHolderMap.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 初始化Gridview中的每一个item
        final View view = mLayoutInflater.inflate(R.layout.item_image_upload_view, null);

        // 创建holder
        ViewHolder viewHolder = new ViewHolder();
        // 初始化item的本地图片控件
        viewHolder.mLoadableImageView = (LoadableSquareImageViewBaseWidth) view.findViewById(R.id.id_image_item_interested_product_grid);
 
        viewHolder.mDeleteView = (ImageView) view.findViewById(R.id.image_products_overall_view_delete);
        // 监听消失控件
        viewHolder.mDeleteView.setOnClickListener(this);
        // 设置消失控件的tag，来标示position
        viewHolder.mDeleteView.setTag(position);
        // 初始不显示
        viewHolder.mDeleteView.setVisibility(View.GONE);


        viewHolder.mProgressBar = (ProgressBar) view.findViewById(R.id.id_item_attachment_progressbar);
 
        viewHolder.mAddView = (ImageView) view.findViewById(R.id.image_add_view);
 
        viewHolder.mAddView.setOnClickListener(this);
 
        viewHolder.mFailView = (RelativeLayout) view.findViewById(R.id.rl_upload_fail);
        viewHolder.mFailView.setOnClickListener(this);
        viewHolder.mFailView.setVisibility(View.GONE);
        // The failure overlay carries the ItemData itself rather than a position, so a retry tap
        // reaches that item's stored fileTask.
        viewHolder.mFailView.setTag(getItem(position));

        viewHolder.mIamgeCountTextView = (TextView) view.findViewById(R.id.image_count_tips_text_view);


        // 设置holder
        view.setTag(viewHolder);
 
        // Sets the placeholder or thumbnail state first. uploadImage below then hides the add
        // button, and the task callbacks take over progress and failure display.
        setLoadedImage(viewHolder, position);
 
        ItemData itemData = (ItemData) getItem(position);
        // An image that is already uploaded has imageUrl set and is only redrawn. Only a local
        // path without a URL starts an upload, e.g. a freshly picked photo.
        if (null != itemData && null != itemData.imagePath && null == itemData.imageUrl) {
            uploadImage(viewHolder, itemData.imagePath, position);
        }
        return view;
    }

    /**
     * 处理删除、添加和上传失败重试的点击
     */
    @Override
    public void onClick(View view) {

        // Views are told apart by id, and their tags hold different types: an Integer position on
        // the delete button, and the ItemData on the failure overlay.
        if (view.getId() == R.id.image_products_overall_view_delete) {
            // 获取要删除目前position值
            int position = (Integer) view.getTag();
 
            // 移除当前点击的item
            mImageGridViewListener.clickDeleteView(position);
        } else if (view.getId() == R.id.image_add_view) {
            mImageGridViewListener.clickAddView();
        } else if(view.getId() == R.id.rl_upload_fail){
            ItemData itemData = (ItemData)view.getTag();
            if(itemData != null && itemData.fileTask != null){
                // A retry reuses the same task, file and callback, so progress and results still
                // reach this item's current holder.
                itemData.fileTask.asyncStart();
            }
        }

    }

    class ViewHolder {
        public View mView;
        public LoadableSquareImageViewBaseWidth mLoadableImageView;
        public ImageView mDeleteView;
        public ProgressBar mProgressBar;
        public ImageView mAddView;
        public RelativeLayout mFailView;
        public TextView mIamgeCountTextView;
    }

    /**
     * Acts only on placeholder items. The image count tip appears only when the placeholder is the
     * first tile, e.g. a grid whose sole item is the add tile.
     */
    public void setDefaultImage(ViewHolder viewHolder, int position) {

        if (mImagePathList.get(position).showDefaultImage) {
            viewHolder.mLoadableImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.order_work_add_image_bg));
            viewHolder.mProgressBar.setVisibility(View.GONE);
            viewHolder.mDeleteView.setVisibility(View.GONE);
            viewHolder.mAddView.setVisibility(View.VISIBLE);
            if (position == 0) {
                viewHolder.mIamgeCountTextView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mIamgeCountTextView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 初始化holder中的图片
     *
     * @param viewHolder
     * @param position
     */
    public void setLoadedImage(final ViewHolder viewHolder, int position) {

        ItemData itemData = (ItemData) this.getItem(position);
        if (itemData != null) {
            // A placeholder has no path. An item with a path shows a thumbnail and the delete
            // button, and an item with neither keeps the defaults set in getView.
            if (itemData.imagePath == null && itemData.showDefaultImage) {
                setDefaultImage(viewHolder, position);
            } else if (itemData.imagePath != null) {
                // load image
                File imgFile = new File(itemData.imagePath);
                // The thumbnail is decoded from the original imagePath, not from the compressed
                // copy that uploadImage makes afterwards.
                Bitmap compressImage = ImageUtil.getPhotoThumb(itemData.imagePath, 150, 150);
                viewHolder.mLoadableImageView.setImageBitmap(compressImage);
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.mAddView.setVisibility(View.GONE);
                viewHolder.mDeleteView.setVisibility(View.VISIBLE);
                viewHolder.mIamgeCountTextView.setVisibility(View.GONE);

            }
        }
    }

    /**
     * 图片上传
     *
     * @param path
     * @param position
     */
    public void uploadImage(final ViewHolder viewHolder, String path, final int position) {
        // The latest holder shown for this item receives the upload callbacks.
        mHolderMap.put(mImagePathList.get(position), viewHolder);
        // If the copy fails, the exception is swallowed and path stays the original file, so the
        // upload sends the uncompressed image.
        try {
            path = compressImage(path, false);
        }catch (Exception e1){
            e1.printStackTrace();
        }


        //如果当前位置已经有上传的文件任务，则直接返回
        if (mImagePathList.get(position).fileTask != null &&
                mImagePathList.get(position).fileTask.isRunning()) {
            return;
        }
        viewHolder.mAddView.setVisibility(View.GONE);

        File file = new File(path);
        Fs2UploadTask task = FileTransportInterface.getInstance().createFs2UploadTask();
        task.setUploadFile(file);

        // When compression succeeded, fileName is the generated UUID name of the copy rather than
        // the picked file's name.
        mImagePathList.get(position).fileName = file.getName();

        // The callbacks update the latest holder shown for this item and write results into the
        // item at the captured index.
        final ItemData item = mImagePathList.get(position);
        task.setCallback(new FileCallback<File, Fs2UploadResult>() {
            @Override
            public void onStart(FileTask<File, Fs2UploadResult> task, File file) {
                // The holder is looked up when the callback runs, so a redrawn grid updates the
                // newest view for this item rather than a discarded one.
                final ViewHolder viewHolder = mHolderMap.get(item);
                viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                viewHolder.mDeleteView.setVisibility(View.VISIBLE);
                viewHolder.mAddView.setVisibility(View.GONE);
                viewHolder.mFailView.setVisibility(View.GONE);

            }

            @Override
            public void onUpdate(FileTask<File, Fs2UploadResult> task, File file, long total, long current) {
                final ViewHolder viewHolder = mHolderMap.get(item);
                viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                // Byte counts are cast to int for the ProgressBar; e.g. a total of 3,000,000 and
                // current of 1,500,000 show the bar half full.
                viewHolder.mProgressBar.setMax((int) total);
                viewHolder.mProgressBar.setProgress((int) current);
            }

            @Override
            public void onSuccess(FileTask<File, Fs2UploadResult> task, File file, Fs2UploadResult result) {
                final ViewHolder viewHolder = mHolderMap.get(item);
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.mAddView.setVisibility(View.GONE);
                mImagePathList.get(position).imageUrl = result.getUrl();
                mImagePathList.get(position).fileUniqueName = result.getFs_url();

                mImagePathList.get(position).fileSize = result.getSize();

            }

            @Override
            public void onFailure(FileTask<File, Fs2UploadResult> task, File file, Throwable exception) {
                final ViewHolder viewHolder = mHolderMap.get(item);
                viewHolder.mProgressBar.setVisibility(View.GONE);
                // The delete button stays visible from onStart, so a failed item can either be
                // retried through the overlay or removed.
                viewHolder.mFailView.setVisibility(View.VISIBLE);
            }
        });

        // The task is stored after asyncStart, and the running check above reads this field on
        // later getView calls for the same position.
        task.asyncStart();
        mImagePathList.get(position).fileTask = task;


    }

    /**
     * Returns the path of a new UUID-named .jpg copy, and throws when the copy step reports
     * failure; uploadImage catches that.
     */
    public String compressImage(String path, boolean deleteSource) throws Exception {

        String destPath = createAttachmentPath(true);
        boolean result = compressImage(path, destPath, deleteSource);
        if (!result) {
            throw new Exception("compress failed");
        }
        return destPath;
    }

    public boolean compressImage(String path, String destPath, boolean deleteSource) {
        boolean result = false;
        try {
            FileUtil.copyFile(path, destPath);
            File targetImageFile = new File(destPath);
            long length = targetImageFile.length();
            // Only files of 1,048,576 bytes or more are resized, with 1000*1000 passed as the
            // target; e.g. a 2,500,000-byte photo is zoomed, while an 800,000-byte one is kept as
            // copied.
            if (length >= 1024 * 1024) {
                int stand = 1000 * 1000;
                ImageUtil.zoomAndSaveImg(targetImageFile, stand);
            }

            // The source is deleted only after the copy and resize steps return, because an
            // exception in either jumps to the catch first.
            if (deleteSource) {
                FileUtil.deleteFile(path);
            }

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }


    /**
     * isChatPic true places the file under the data directory, e.g. <data dir>/data/<package
     * name>/OneTouchTemp/<uuid>.jpg.
     */
    public String createAttachmentPath(boolean isChatPic) {
        // Both candidate folders are created before the path is built, so the copy in
        // compressImage has a directory to write into.
        initBaseDir(mContext);
        StringBuilder path = new StringBuilder();
        path.append(getMediaFileAttachPath(mContext, isChatPic)).append(File.separator)
                .append(getFileName()).append(".jpg");
        return path.toString();
    }

    public String getFileName() {
        return UUID.randomUUID().toString();
    }

    private void initBaseDir(Context context) {
        String baseFilePath = getMediaFileAttachPath(context, false);
        String mediaBaseFilePath = getMediaFileAttachPath(context, true);
        File baseFile = new File(baseFilePath);
        try {
            if (!baseFile.isDirectory()) {
                baseFile.mkdirs();
            }

        } catch (Exception ignored) {
        }

        File mediaBaseFile = new File(mediaBaseFilePath);
        try {
            if (!mediaBaseFile.isDirectory()) {
                mediaBaseFile.mkdirs();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取附件文件存放的绝对路径
     *
     * @param context     上下文
     * @param isChatMedia 是否为聊天的多媒体文件
     * @return 路径
     */

    public String getMediaFileAttachPath(Context context, boolean isChatMedia) {
        String attachFilePath;
        StringBuilder sb = new StringBuilder();
        // External storage is used only when it is mounted and isChatMedia is false; otherwise the
        // folder sits under the data directory and package name. Both choices end in OneTouchTemp.
        if (isChatMedia || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sb.append(Environment.getDataDirectory().getAbsolutePath()).append(File.separator).append("data")
                    .append(File.separator).append(context.getPackageName());
        } else {
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                    .append(context.getString(R.string.app_name));
        }
        attachFilePath = sb.append(File.separator).append("OneTouchTemp").toString();
        return attachFilePath;
    }

}
