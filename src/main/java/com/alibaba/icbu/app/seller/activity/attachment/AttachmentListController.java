/*
 * Keeps the attachment list behind an AttachmentListView in step with the pickers that fill it.
 * Methods launch an image explorer, file explorer, cloud file list, camera or image preview with a
 * request code, and handleActivityResult routes each result back by that code. Items picked from
 * the explorers or camera are appended to mItems and shown, and each starts an FS2FileUploadAsync
 * kept in mUpAsyncList under the item's name, whose callbacks update progress, store the URL or
 * drop the item. Cloud items arrive with URLs and skip the upload. A view-taking init overload
 * must run first, and deinit cancels open uploads and releases the image model and upload manager.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.imagepreview.ImagePreviewActivity;
import com.alibaba.icbu.app.seller.ui.PopupMenu;
import com.alibaba.icbu.app.seller.util.FileHelper;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.filetransfer.FS2FileUploadAsync;
import com.alibaba.icbu.app.seller.util.filetransfer.FS2FileUploadTask;
import com.alibaba.icbu.app.seller.util.filetransfer.FS2UploadListener;
import com.alibaba.icbu.app.seller.util.filetransfer.FS2UploadRes;
import com.alibaba.icbu.app.seller.util.filetransfer.InvokeException;
import com.alibaba.icbu.app.seller.util.fileupload.FileUploadListener;
import com.alibaba.intl.android.attach.base.AttachManagerInterface;
import com.alibaba.intl.android.attach.pojo.CloudFileInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AttachmentListController {
    private Context context;
    /**
     * Request codes passed to startActivityForResult; handleActivityResult chooses a handler by
     * matching the returned code against these.
     */
    public static final int ACTION_PICK_FROM_IMAGES = 101;
    public static final int ACTION_PICK_FROM_CAMERA = 102;
    public static final int ACTION_PICK_FROM_FILES = 103;
    public static final int ACTION_PREVIEW_IMAGE = 104;
    public static final int ACTION_PICK_FROM_CLOUD = 105;

    /**
     * 4 * 1024 * 1024 = 4194304 bytes, the limit used only by the no-argument init.
     */
    private static final int DEFAULT_MAX_SIZE = 4 * 1024 * 1024; // default 4M

    private AttachmentListView mAttachmentView;

    /**
     * Positions in this list match view positions, since deleteItem and the failure callback
     * remove the item and then call deleteView with the same index.
     */
    private final List<AttachmentItem> mItems = new LinkedList<AttachmentItem>();
    /**
     * Set by createImageFile when the camera is launched and read back by handleResultFromCamera,
     * which returns early while it is null.
     */
    private String mCurrentPhotoPath;

    /**
     * Set only by the five-argument init; the other overloads leave both at 0.
     */
    private int mMaxCount, mUploadType;

    private long mMaxSize;
    private AttachmentUploadManager mUploadMgr;
    private ImageExplorerModel mImageModel;
    /**
     * Extension filter handed to the cloud file list in pickFileFromCloudCenter.
     */
    private final String RFQ_ATTACHMENT_TYPE = "jpg,jpeg,png,gif,tif,bmp,doc,xls,txt,pdf,zip,rar,docx,xlsx";

    /**
     * Only builds the upload manager; context, view and image model stay null, so methods that
     * touch the view cannot run after this overload alone.
     */
    public void init() {
        mUploadMgr = new AttachmentUploadManager((long) DEFAULT_MAX_SIZE);
    }

    /**
     * Seeds the list from items and renders it at once; mMaxCount, mMaxSize and mUploadType keep
     * their previous values.
     */
    public void init(Context ctx, AttachmentListView attachmentView, List<AttachmentItem> items, int maxSize) {
        context = ctx;
        mAttachmentView = attachmentView;
        mImageModel = ImageExplorerModel.getStrongInstance(ctx);
        mAttachmentView.setImageModel(mImageModel);
        synchronized (mLock) {
            mItems.addAll(items);
        }
        mAttachmentView.updateViews(mItems);
        mUploadMgr = new AttachmentUploadManager(maxSize);
    }

    /**
     * Starts with an empty list and stores the count, size and type limits that the pickers and
     * camera handler check against.
     */
    public void init(Context ctx, AttachmentListView attachmentView, int maxCount, long maxSize, int uploadType) {
        context = ctx;
        mAttachmentView = attachmentView;
        mImageModel = ImageExplorerModel.getStrongInstance(ctx);
        mAttachmentView.setImageModel(mImageModel);
        mMaxCount = maxCount;
        mMaxSize = maxSize;
        mUploadMgr = new AttachmentUploadManager(mMaxSize);
        mUploadType = uploadType;
    }

    /**
     * Replaces the whole list, then clears and rebuilds every view so view positions match the new
     * list.
     */
    public void updateAttachments(List<? extends AttachmentItem> items) {
        mItems.clear();
        synchronized (mLock) {
            mItems.addAll(items);
        }
        mAttachmentView.deleteViews();
        mAttachmentView.updateViews(mItems);
    }

    /**
     * Cancels through a copy of the map values, so the loop does not iterate the map itself while
     * uploads are cancelled and the map is cleared.
     */
    public void deinit() {
        mItems.clear();
        for (FS2FileUploadAsync async : new ArrayList<FS2FileUploadAsync>(mUpAsyncList.values())) {
            async.cancelUpload();
        }
        mUpAsyncList.clear();
        if (mImageModel != null)
            mImageModel.release();

        mUploadMgr.stop();
    }

    /**
     * Out-of-range positions are ignored. The item's name is the key of its running upload, which
     * is cancelled and forgotten before the item and its view are removed at the same position.
     */
    public void deleteItem(int position) {
        if (position < 0 || position >= mItems.size())
            return;

        String key = mItems.get(position).getName();
        FS2FileUploadAsync async = mUpAsyncList.get(key);
        if (async != null) {
            async.cancelUpload();
        }
        mUpAsyncList.remove(key);
        mAttachmentView.updateProgressViews(mItems.get(position), -1);
        synchronized (mLock) {
            mItems.remove(position);
        }
        mAttachmentView.deleteView(position);
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and removals.
     */
    public List<AttachmentItem> getAttachmentItems() {
        return mItems;
    }

    public int getAttachmentCount() {
        return mItems.size();
    }

    public void pickImageFromImageExplorer(Activity activity) {

        // The explorer receives the current count and the count and size limits.
        activity.startActivityForResult(
                ImageExplorerActivity.getIntent(activity.getApplicationContext(), mItems.size(), mMaxCount, mMaxSize),
                ACTION_PICK_FROM_IMAGES);
    }

    public void pickFileFromFileExplorer(Activity activity) {
        activity.startActivityForResult(
                FileExplorerActivity.getIntent(activity.getApplicationContext(), mItems.size(), mMaxCount, mMaxSize, mUploadType),
                ACTION_PICK_FROM_FILES);
    }

    /**
     * Asks for only the free slots: with mMaxCount 5 and two items the count passed is 3.
     */
    public void pickFileFromCloudCenter(Activity activity) {
        AttachManagerInterface.getInstance().jumpToCloudFileListForResult(activity, 0x01, mMaxCount - mItems.size(), ACTION_PICK_FROM_CLOUD, RFQ_ATTACHMENT_TYPE);
    }

    /**
     * Only proceeds when some app handles ACTION_IMAGE_CAPTURE. If the temp file cannot be
     * created, a toast appears only when external storage is not mounted, and no camera is
     * launched. EXTRA_OUTPUT makes the camera write into the file whose path createImageFile
     * stored.
     */
    public void pickImageFromCamera(Activity activity) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    UIHelper.showToastAsCenterForLong(activity.getApplicationContext(), R.string.error_no_sdcard);
                }
            }
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                activity.startActivityForResult(takePictureIntent, ACTION_PICK_FROM_CAMERA);
            }
        } else {
            UIHelper.showToastAsCenterForLong(activity.getApplicationContext(), R.string.error_no_camera_app);
        }
    }

    /**
     * Builds a path list of image and camera items only and converts index from mItems to that
     * filtered list. With items [file, image, camera, image] and index 2, three paths are sent and
     * the start index is 1; an index pointing at a non-image item leaves the start at 0. drawBg
     * chooses the preview builder class.
     */
    public void previewImageAttachment(Activity activity, int index, boolean drawBg) {
        int len = mItems.size();
        List<String> items = new ArrayList<String>();
        int filterIndex = 0, currenFilterIndex = 0;
        for (int i = 0; i < len; i++) {
            AttachmentItem item = mItems.get(i);
            if (item instanceof ImageAttachmentItem || item instanceof CameraAttachmentItem) {
                items.add(item.getFile().getAbsolutePath());
                if (i == index)
                    currenFilterIndex = filterIndex;
                filterIndex++;
            }
        }
        activity.startActivityForResult(ImagePreviewActivity.getIntent(activity, items
                .toArray(new String[items.size()]), currenFilterIndex, drawBg ? AttachmentImageBuilder.class : PreviewBuilder.class), ACTION_PREVIEW_IMAGE);
    }

    /**
     * Returns false for codes not listed here so the caller can handle them itself.
     */
    public boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        boolean handled = true;
        if (requestCode == ACTION_PICK_FROM_CAMERA) {
            handleResultFromCamera(context, data, resultCode);
        } else if (requestCode == ACTION_PICK_FROM_IMAGES) {
            handleResultFromImageExplorer(context, data, resultCode);
        } else if (requestCode == ACTION_PICK_FROM_FILES) {
            handleResultFromFileExplorer(context, data, resultCode);
        } else if (requestCode == ACTION_PREVIEW_IMAGE) {
            handleResultFromImagePrevew(context, data, resultCode);
        } else if (requestCode == ACTION_PICK_FROM_CLOUD) {
            handleResultFromCloud(context, data, resultCode);
        } else {
            handled = false;
        }
        return handled;
    }

    private void handleResultFromImagePrevew(Context context, Intent data, int resultCode) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The preview returns the paths of images removed there; each is deleted from this
            // list.
            String[] deletes = data.getStringArrayExtra("extra_data");
            if (deletes != null) {
                for (String p : deletes) {
                    deleteImageItem(p);
                }
            }
        }
    }

    /**
     * Removes only the first image or camera item whose absolute path equals path; the break is
     * needed because deleteItem shrinks the list and len would go stale.
     */
    private void deleteImageItem(String path) {
        int len = mItems.size();
        for (int i = 0; i < len; i++) {
            AttachmentItem item = mItems.get(i);
            if ((item instanceof ImageAttachmentItem || item instanceof CameraAttachmentItem) && item.getFile().getAbsolutePath().equals(path)) {
                deleteItem(i);
                break;
            }
        }
    }

    private void handleResultFromImageExplorer(Context context, Intent data, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // Image explorer results come back under "extra_attachment" and go through the same
            // add-and-upload path as files.
            ArrayList<ImageAttachmentItem> items = data.getParcelableArrayListExtra("extra_attachment");
            for(int i = 0; i < items.size(); i++){
                Log.v("items", items.get(i).mData);
                Log.v("items", items.get(i).mData);
                Log.v("items", items.get(i).mData);
                Log.v("items", items.get(i).mData);
                Log.v("items", items.get(i).mData);
            }
            addItems(items);
        }
    }

    /**
     * Cloud items are appended and shown without starting any upload, since handleResultFromCloud
     * has already given them a URL.
     */
    private void addCloudItems(List<? extends AttachmentItem> items) {
        // add and refresh view
        synchronized (mLock) {
            mItems.addAll(items);
        }
        mAttachmentView.updateViews(items);
    }

    /**
     * New items are appended and only they are passed to updateViews. Each then gets its own
     * upload keyed by name, so two items with the same name share one map entry and callbacks
     * match the first list item with that name.
     */
    private void addItems(List<? extends AttachmentItem> items) {
        // add and refresh view
        synchronized (mLock) {
            mItems.addAll(items);
        }
        mAttachmentView.updateViews(items);

        for (final AttachmentItem attach : items) {
            // start an upload for each attachment
            FS2FileUploadAsync async = new FS2FileUploadAsync(new FS2UploadListener<FS2UploadRes>() {
                @Override
                public void onStart(FS2FileUploadTask task) {

                }

                // Converts bytes to a percentage for the first item with this name: current 512 of
                // total 2048 gives 25. A total of 0 is turned into 1 to avoid dividing by zero.
                @Override
                public void onUpload(FS2FileUploadTask task, long current, long total) {
                    // update progress
                    if (null == mItems || mItems.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < mItems.size(); i++) {
                        AttachmentItem item = mItems.get(i);

                        if (total == 0) {
                            total = 1;
                        }

                        if (item.getName().equals(attach.getName())) {
                            item.setProgress((int) (current * 100 / total));
                            mAttachmentView.updateProgressViews(item, 0);
                            return;
                        }
                    }
                }

                @Override
                public void onSuccess(FS2FileUploadTask task, FS2UploadRes res, int code) {
                    for (int i = 0; i < mItems.size(); i++) {
                        AttachmentItem item = mItems.get(i);
                        if (item.getName().equals(attach.getName())) {
                            mItems.get(i).setUrl(res.getUrl());
                            mItems.get(i).setFileName(attach.getName());
                            mItems.get(i).setFileSize(FileHelper.getLengthFloatString(res.getSize()));
                            mAttachmentView.updateProgressViews(mItems.get(i), 1);
                            break;
                        }
                    }
                    mUpAsyncList.remove(attach.getName());
                }

                @Override
                public void onFailure(FS2FileUploadTask task, InvokeException e) {
                    for (int i = 0; i < mItems.size(); i++) {
                        AttachmentItem item = mItems.get(i);
                        if (item.getName().equals(attach.getName())) {

                            synchronized (mLock) {
                                mItems.remove(i);
                            }
                            mAttachmentView.deleteView(i);
                            break;
                        }
                    }
                    UIHelper.showToastAsCenter(context, R.string.rfq_upload_error);
                    mUpAsyncList.remove(attach.getName());
                }
            });
            // The upload is registered under the item's name right after it starts, which lets
            // deleteItem and deinit cancel it.
            async.startUpload(attach.mData);
            mUpAsyncList.put(attach.getName(), async);
        }
    }

    /**
     * File explorer results reuse addItems, so each picked file is uploaded too.
     */
    private void handleResultFromFileExplorer(Context context, Intent data, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<AttachmentItem> items = data.getParcelableArrayListExtra("extra_attachment");
            addItems(items);
        }
    }

    /**
     * Turns each CloudFileInfo into an AttachmentItem built with an empty string, copying the
     * display name, size text, icon path and file path, with flag 0 and progress 1. A missing or
     * empty result adds nothing.
     */
    private void handleResultFromCloud(Context context, Intent intent, int resultCode){
        if(resultCode == Activity.RESULT_OK){
            ArrayList<CloudFileInfo> fileInfos = intent.getParcelableArrayListExtra("REQUEST_NAME_CLOUD_FILE_CARD");
            if(fileInfos != null && fileInfos.size()>0){
                List<AttachmentItem> mCloudItems = new ArrayList<AttachmentItem>();
                AttachmentItem CloudItem;
                for(CloudFileInfo fileInfo:fileInfos){
                    CloudItem = new AttachmentItem("");
                    CloudItem.setFileName(fileInfo.getDisplayName());
                    CloudItem.setFileSize(fileInfo.getFileSizeDisplay());
                    CloudItem.setFs_url(fileInfo.getIconPath());
                    CloudItem.setUrl(fileInfo.getFilePath());
                    CloudItem.setFlag(0);
                    CloudItem.setProgress(1);
                    mCloudItems.add(CloudItem);
                }
                addCloudItems(mCloudItems);
            }
        }
    }

    /**
     * On success the photo is first announced to the media scanner, then rejected with a toast if
     * it is larger than mMaxSize or if the list already holds mMaxCount items (three items against
     * a limit of 3 is refused); otherwise it is added and uploaded. A cancelled capture deletes
     * the empty file.
     */
    private void handleResultFromCamera(Context context, Intent data, int resultCode) {
        if (mCurrentPhotoPath == null)
            return;
        File file = new File(mCurrentPhotoPath);
        if (resultCode == Activity.RESULT_OK) {
            if (file.exists()) {
                addImageToGallery(context, file);
                if (file.length() > mMaxSize)
                    UIHelper.showToastAsCenter(context, R.string.error_camera_photo_too_large);
                else if(mItems.size() >= mMaxCount)
                    UIHelper.showToastAsCenter(context, context.getResources().getString(R.string.error_too_many_files, mMaxCount));
                else {
                    CameraAttachmentItem item = new CameraAttachmentItem(mCurrentPhotoPath);
                    List<AttachmentItem> items = new ArrayList<AttachmentItem>();
                    items.add(item);
                    addItems(items);
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * Asks the media scanner to index the new photo so it appears in the gallery.
     */
    private void addImageToGallery(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        // Sent as a system broadcast so the media scanner receives it.
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Creates the public Pictures directory if needed and a uniquely named "Ali_...jpg" file in
     * it, recording its path before returning so the camera result can find it.
     */
    private File createImageFile() throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists())
            storageDir.mkdirs();
        File image = File.createTempFile("Ali_", /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Plain preview builder: no menu, with images loaded from local files.
     */
    public static class PreviewBuilder implements ImagePreviewActivity.Builder {

        @Override
        public void setBuilderContext(ImagePreviewActivity.BuilderContext builderContext) {
        }

        @Override
        public boolean hasMenu() {
            return false;
        }

        @Override
        public PopupMenu.MenuOnClickListener getMenuClickListener() {
            return null;
        }

        @Override
        public List<PopupMenu.MenuItem> getMenuItems() {
            return null;
        }

        @Override
        public ImagePreviewActivity.ImageLoader getImageLoader() {
            return new ImagePreviewActivity.FileImageLoader();
        }

        @Override
        public void onActivityFinish() {
        }
    }

    /**
     * The upload manager fills the two lists with items over the limits; each flag is true when
     * its list is non-empty. Those items are removed from mItems, and views are rebuilt only when
     * something was removed.
     */
    public void checkUploadValid(List<AttachmentItem> imageOverLimits,
                                 List<AttachmentItem> fileOverLimits) {
        mUploadMgr.checkItemsValid(mItems, imageOverLimits, fileOverLimits);
        boolean imageValid = imageOverLimits.size() > 0;
        boolean fileValid = fileOverLimits.size() > 0;
        if (imageValid) {
            synchronized (mLock) {
                mItems.removeAll(imageOverLimits);
            }
        }
        if (fileValid) {
            synchronized (mLock) {
                mItems.removeAll(fileOverLimits);
            }
        }
        if (imageValid || fileValid) {
            mAttachmentView.deleteViews();
            mAttachmentView.updateViews(mItems);
        }
    }

    public void upload(AttachmentUploadManager.UploadListener listener) {
    }

    public void cancel() {
        // Delegates to the upload manager; uploads held in mUpAsyncList are not affected.
        mUploadMgr.cancel();
    }

    /**
     * Collects upload URL info for the items currently in the list through the upload manager.
     */
    public List<AttachmentUploadManager.AttachmentInfo> getFileUrls() {
        return mUploadMgr.getUploadUrls(mItems);
    }

    /**
     * Zero-length array used only as a monitor for the synchronized blocks that change mItems.
     */
    private byte[] mLock = new byte[0];
    // upload file async hashmap
    private final HashMap<String, FS2FileUploadAsync> mUpAsyncList = new HashMap<String, FS2FileUploadAsync>();

    public void uploadFile(File file, FileUploadListener fileUploadListener) {
        // The manager is started before the file is queued on it.
        mUploadMgr.start();
        mUploadMgr.uploadFile(file, fileUploadListener);
    }
}
