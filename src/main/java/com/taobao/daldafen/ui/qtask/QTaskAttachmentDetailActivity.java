/*
 * Shows a full-screen pager of attachments built from local image paths, web image URLs and
 * RemoteFile entries. Pager positions run through the local items first, then the web items, then
 * the remote files. Callers launch it with the static helpers, which put the three lists, an
 * editable flag and a starting index into the Intent; onCreate reads them back into
 * FilePagerAdapter. In editable mode the title bar offers delete, and finish returns the lists
 * that remain as a result. Otherwise a more button offers saving the current image to the picture
 * folder or moving a remote file to the user's cloud, and each outcome comes back as a MsgBus
 * event that is shown as a toast.
 */
package com.taobao.daldafen.ui.qtask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.download.ECloundFileDownloadController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageDownload;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.BasePagerAdapter;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.GalleryViewPager;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.UrlTouchImageView;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.MultiBtnsDialog;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class QTaskAttachmentDetailActivity extends BaseFragmentActivity {
    /**
     * Intent extra keys. The REQ keys carry the input lists into this screen, and the public RSP
     * keys let the caller read the trimmed lists back in its result.
     */
    private final static String KEY_INT_SELECTED = "k_i_s";//默认选中的第一个
    private final static String KEY_BOOLEAN_EDITABLE = "k_b_e";
    private final static String REQ_DATA_LOCAL_DATA = "r_d_l";
    private final static String REQ_DATA_WEB_DATA = "r_w_l";
    public final static String RSP_DATA_LOCAL_DATA = "s_d_l";
    public final static String RSP_DATA_WEB_DATA = "s_w_l";
    private final static String REQ_DATA_REMOTE_DATA = "r_r_l";
    public final static String RSP_DATA_REMOTE_DATA = "s_r_l";
    /**
     * These views are bound by findViewById in onCreate, before initView uses them.
     */
    ActionBar mActionBar;
    GalleryViewPager mViewPager;
    Button mSaveBtn;
    private FilePagerAdapter mAdapter;
    /**
     * Created only in read-only mode and null when editable; refresh touches it only when
     * mEditable is false.
     */
    private ActionBar.AbstractDrawableAction rightAction;
    private boolean mEditable;

    /**
     * One controller per activity, shared with the adapter and used by uploadFileToCloud.
     */
    ECloundFileDownloadController eCloundFileDownloadController = new ECloundFileDownloadController();

    /**
     * Opens the screen in editable mode and expects a result: the caller gets back under the RSP
     * keys whatever is left after deletions. No web list is passed here, so the web list starts
     * out null.
     */
    public static void startActivityForResult(Activity activity, long userId, ArrayList<String> localImgs, ArrayList<RemoteFile> remoteFiles,int requestCode, int index) {
        Intent intent = new Intent();
        intent.putExtra("key_user_id", userId);
        intent.putStringArrayListExtra(REQ_DATA_LOCAL_DATA, localImgs);
        intent.putParcelableArrayListExtra(REQ_DATA_REMOTE_DATA, remoteFiles);
        intent.putExtra(KEY_BOOLEAN_EDITABLE, true);
        intent.putExtra(KEY_INT_SELECTED, index);
        intent.setClass(activity, QTaskAttachmentDetailActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen read-only with local images and remote files, and expects no result.
     */
    public static void start(Activity activity, long userId, ArrayList<String> localImgs, ArrayList<RemoteFile> remoteFiles,int index) {
        Intent intent = new Intent();
        intent.putExtra("key_user_id", userId);
        intent.putStringArrayListExtra(REQ_DATA_LOCAL_DATA, localImgs);
        intent.putParcelableArrayListExtra(REQ_DATA_REMOTE_DATA, remoteFiles);
        intent.putExtra(KEY_BOOLEAN_EDITABLE, false);
        intent.putExtra(KEY_INT_SELECTED, index);
        intent.setClass(activity, QTaskAttachmentDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen read-only and also passes web image URLs, which are paged between the local
     * and remote items.
     */
    public static void start(Activity activity, long userId, ArrayList<String> localImgs, ArrayList<String> webImgs, ArrayList<RemoteFile> remoteFiles, int index) {
        Intent intent = new Intent();
        intent.putExtra("key_user_id", userId);
        intent.putStringArrayListExtra(REQ_DATA_LOCAL_DATA, localImgs);
        intent.putStringArrayListExtra(REQ_DATA_WEB_DATA, webImgs);
        intent.putParcelableArrayListExtra(REQ_DATA_REMOTE_DATA, remoteFiles);
        intent.putExtra(KEY_BOOLEAN_EDITABLE, false);
        intent.putExtra(KEY_INT_SELECTED, index);
        intent.setClass(activity, QTaskAttachmentDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_ecloud_file_preview_layout);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mViewPager = (GalleryViewPager) findViewById(R.id.gallery_view_pager);
        mSaveBtn = (Button) findViewById(R.id.btn_save);
        // The flag has to be read before initView, because initView picks the title bar actions
        // from it.
        mEditable = getIntent().getBooleanExtra(KEY_BOOLEAN_EDITABLE, false);
        initView();

        //拿到传递的图片列表
        ArrayList<String> localUrls = getIntent().getStringArrayListExtra(REQ_DATA_LOCAL_DATA);
        ArrayList<String> webUrls = getIntent().getStringArrayListExtra(REQ_DATA_WEB_DATA);
        ArrayList<RemoteFile> remoteFiles = getIntent().getParcelableArrayListExtra(REQ_DATA_REMOTE_DATA);
        // This runs after initView because mAdapter is only created there.
        mAdapter.setData(localUrls, webUrls, remoteFiles);
        int selected = getIntent().getIntExtra(KEY_INT_SELECTED, 0);
        // A starting index past the end falls back to the first page; for example, index 5 with 3
        // items shows page 0.
        if (selected >= mAdapter.getCount()) {
            selected = 0;
        }
        mViewPager.setCurrentItem(selected);
    }

    private void initView() {
        //标题栏
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        if (mEditable) {
            mActionBar.addAction(new ActionBar.TextAction(this, R.string.delete) {
                @Override
                public void performAction(View view) {
                    deleteItem();
                }
            });
        } else {
            // In read-only mode the more button picks a dialog from the current item: an image
            // gets the save dialog, with the cloud option added when it is a remote item, and any
            // other item gets the upload-only dialog.
            rightAction = new ActionBar.AbstractDrawableAction(getResources().getDrawable(R.drawable.ic_app_title_bar_more)) {
                @Override
                public void performAction(View view) {
                    int currentItem = mAdapter.getCurrentPosition();
                    if (mAdapter.isImg(currentItem)) {
                        showImgMoreDialog(mAdapter.isRemoteItem(currentItem));
                    } else {
                        showFileMoreDialog();
                    }
                }
            };
            mActionBar.addAction(rightAction);
        }

        // The save button is always hidden on this screen.
        mSaveBtn.setVisibility(View.GONE);

        // The adapter gets the inherited userId and the shared download controller, which it uses
        // to build CDN thumbnail URLs.
        mAdapter = new FilePagerAdapter(this, userId, eCloundFileDownloadController);
        mAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                // Each page change rewrites the "n/total" title and, in read-only mode, the
                // visibility of the more button.
                refresh();
            }
        });
        mViewPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Tapping a page shows or hides the action bar.
                toggleView();
            }
        });
        mViewPager.setAdapter(mAdapter);
    }

    private void showImgMoreDialog(boolean isEcloudFile) {
        MultiBtnsDialog dialog = new MultiBtnsDialog(this);
        // Button positions follow the array order: 0 saves the image, 1 moves the file to the
        // cloud (remote items only), and the last entry, cancel, falls to default and does
        // nothing.
        if (!isEcloudFile) {
            dialog.addBtns(new int[]{R.string.attachment_detail_save_img, R.string.cancel}, new MultiBtnsDialog.OnClickListener() {
                @Override
                public void onClick(View view, int position) {
                    switch (position) {
                        case 0:
                            saveImage();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            dialog.addBtns(new int[]{R.string.attachment_detail_save_img, R.string.attachment_detail_upload_to_cloud, R.string.cancel}, new MultiBtnsDialog.OnClickListener() {
                @Override
                public void onClick(View view, int position) {
                    switch (position) {
                        case 0:
                            saveImage();
                            break;
                        case 1:
                            uploadFileToCloud();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Showing a dialog on an activity that is finishing is skipped.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void showFileMoreDialog() {
        MultiBtnsDialog dialog = new MultiBtnsDialog(this);
        dialog.addBtns(new int[]{R.string.attachment_detail_upload_to_cloud, R.string.cancel}, new MultiBtnsDialog.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                switch (position) {
                    case 0:
                        uploadFileToCloud();
                        break;
                    default:
                        break;
                }
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void uploadFileToCloud() {
        int currentPosition = mAdapter.getCurrentPosition();
        // Only remote items can be moved. Local and web positions are ignored without any message,
        // and the remaining positions hold RemoteFile objects, which makes the cast hold.
        if (!mAdapter.isLocalItem(currentPosition) && !mAdapter.isWebItem(currentPosition)) {
            RemoteFile remoteFile = (RemoteFile) mAdapter.getItem(currentPosition);
            eCloundFileDownloadController.moveFilesToMyECloud(userId, remoteFile);
        }
    }

    public void onEventMainThread(final ECloundFileDownloadController.EventUploadToCloud event) {
        if (event.isSuc) {
            // A null file name becomes an empty string in both the success text and the failure
            // text.
            ToastUtils.showShort(this, getString(R.string.attachment_detail_upload_to_cloud_suc, event.name != null ? event.name : ""));
        } else {
            ToastUtils.showShort(this, getString(R.string.attachment_detail_upload_to_cloud_failed, event.name != null ? event.name : ""));
        }
    }

    //隐藏或者显示
    private void toggleView() {
        if (mActionBar.isShown()) {
            // Hiding plays a fade-out and sets INVISIBLE, which keeps the bar's layout space.
            // Showing it again is instant, with no animation.
            mActionBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.jdy_fade_out));
            mActionBar.setVisibility(View.INVISIBLE);
        } else {
            mActionBar.setVisibility(View.VISIBLE);
        }
    }

    //删除图片
    private void deleteItem() {
        // Removes the current page. Removing the last one closes the screen, which in editable
        // mode returns the emptied lists; otherwise the title is recounted, so deleting at 2/3
        // leaves "2/2" or "1/2".
        int currentItem = mAdapter.getCurrentPosition();
        mAdapter.removeItem(currentItem);
        if (mAdapter.getCount() == 0) {
            finish();
        } else {
            refresh();
        }
    }

    //保存图片
    private void saveImage() {
        // For a web or remote image this is null until the image sits in the disk cache, and then
        // nothing happens and no toast is shown.
        final File file = mAdapter.getImageFile(mAdapter.getCurrentPosition());
        if (file == null) return;
        // The copy runs on a background job. The event is posted in finally, so a failure, an
        // exception or the early return still reach the toast with isSuc left false.
        submitJob(new Runnable() {
            @Override
            public void run() {
                EventSaveFile event = new EventSaveFile();
                try {
                    // The file name comes from System.nanoTime and always ends in .jpg, whatever
                    // the source format.
                    final File to = new File(CameraImageHelper.getSavedPictureDir(), System.nanoTime() + ".jpg");
                    if (to.exists() && !to.delete()) return;
                    event.isSuc = FileTools.copyFile(file, to);
                    if (event.isSuc) {
                        Uri uri = Uri.fromFile(to);
                        // Asks the media scanner to index the new file so that gallery apps list
                        // it.
                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scannerIntent);
                    }
                } catch (Exception e) {
                    //Nothing to do
                } finally {
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * Carries the outcome of saveImage to onEventMainThread. It defaults to false unless the copy
     * succeeds.
     */
    private static class EventSaveFile extends MsgRoot {
        public boolean isSuc;
    }

    private void refresh() {
        //现实标题
        int currentItem = mAdapter.getCurrentPosition();
        // The title is 1-based: position 0 of 4 items shows "1/4".
        mActionBar.setTitle((currentItem + 1) + "/" + mAdapter.getCount());
        if (!mEditable) {
            // In read-only mode the more button is shown only when the current item is an image or
            // isRemoteItem is true, and is hidden otherwise.
            boolean isEcloundFile = mAdapter.isImg(currentItem) || mAdapter.isRemoteItem(currentItem);
            mActionBar.getActionView(rightAction).setVisibility(isEcloundFile ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void finish() {
        // Read-only mode closes without setting a result.
        if (!mEditable) {
            super.finish();
            return;
        }
        // Editable mode returns the lists that remain. A null list is left out, so the caller
        // finds no extra for it; for example, the web list is never passed by
        // startActivityForResult.
        Intent intent = new Intent();
        if (mAdapter.mLocalImgs != null) {
            intent.putStringArrayListExtra(RSP_DATA_LOCAL_DATA, mAdapter.mLocalImgs);
        }
        if (mAdapter.mWebImgs != null) {
            intent.putStringArrayListExtra(RSP_DATA_WEB_DATA, mAdapter.mWebImgs);
        }

        if (mAdapter.mRemoteFiles != null) {
            intent.putParcelableArrayListExtra(RSP_DATA_REMOTE_DATA, mAdapter.mRemoteFiles);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Handles the EventSaveFile that saveImage posts from its background job.
     */
    public void onEventMainThread(final EventSaveFile event) {
        //保存图片到文件的结果
        ToastUtils.showShort(this, event.isSuc ? R.string.attachment_detail_save_photo_succ : R.string.attachment_detail_save_photo_failed);
    }

    /**
     * @see BasePagerAdapter 实现
     */
    public static class FilePagerAdapter extends BasePagerAdapter {

        private Context mContext;
        private long userId;
        private ECloundFileDownloadController eCloundFileDownloadController;

        /**
         * Web and remote images load with mRImgOption, which caches on disk; getImageFile looks
         * images up in that disk cache. Local images use mLImgOption, which caches neither in
         * memory nor on disk. Both default targets are set to the screen size in pixels and are
         * used when remote thumbnail URLs are built.
         */
        public FilePagerAdapter(Context context, long userId, ECloundFileDownloadController eCloundFileDownloadController) {
            super(context, null);
            this.userId = userId;
            mContext = context;
            this.eCloundFileDownloadController = eCloundFileDownloadController;
            DisplayMetrics dm = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
            mDefaultTargetW = dm.widthPixels;
            mDefaultTargetH = dm.heightPixels;
            mRImgOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.ic_img_default)
                    .showImageForEmptyUri(R.drawable.ic_img_default)
                    .build();
            mLImgOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .showImageOnLoading(R.drawable.ic_img_default)
                    .showImageForEmptyUri(R.drawable.ic_img_default)
                    .build();
        }

        /**
         * Merges the incoming lists. When both the stored and the incoming list are non-null, only
         * items not already present are appended, so [a,b] plus [b,c] gives [a,b,c]. Otherwise the
         * incoming list replaces the stored one, and a null clears it.
         */
        public void setData(ArrayList<String> localImgs, ArrayList<String> webImgs, ArrayList<RemoteFile> remoteFiles) {
            if (mLocalImgs != null && localImgs != null) {
                for (String item : localImgs) {
                    if (!mLocalImgs.contains(item)) {
                        mLocalImgs.add(item);
                    }
                }
            } else {
                mLocalImgs = localImgs;
            }

            if (mWebImgs != null && webImgs != null) {
                for (String item : webImgs) {
                    if (!mWebImgs.contains(item)) {
                        mWebImgs.add(item);
                    }
                }
            } else {
                mWebImgs = webImgs;
            }

            if (mRemoteFiles != null && remoteFiles != null) {
                for (RemoteFile item : remoteFiles) {
                    if (!mRemoteFiles.contains(item)) {
                        mRemoteFiles.add(item);
                    }
                }
            } else {
                mRemoteFiles = remoteFiles;
            }
            refreshCount();
        }

        /**
         * Turns the pager position into an index in its own list by subtracting the counts of the
         * lists before it. With 2 local and 1 web item, position 3 removes remote index 0.
         */
        private void removeItem(int whichItem) {
            if (isLocalItem(whichItem)) {
                mLocalImgs.remove(whichItem);
            } else if (isWebItem(whichItem)) {
                mWebImgs.remove(whichItem - mLocalItemCount);
            } else {
                mRemoteFiles.remove(whichItem - mLocalItemCount - mWebItemCount);
            }
            refreshCount();
        }

        /**
         * Every list change must be followed by this call, because getItem, the isXxxItem checks
         * and getCount all read these cached counts. The call also notifies the pager.
         */
        private void refreshCount() {
            mLocalItemCount = mLocalImgs == null ? 0 : mLocalImgs.size();
            mWebItemCount = mWebImgs == null ? 0 : mWebImgs.size();
            mRemoteItemCount = mRemoteFiles == null ? 0 : mRemoteFiles.size();
            mItemCount = mLocalItemCount + mWebItemCount + mRemoteItemCount;
            notifyDataSetChanged();
        }

        /**
         * Each list has a cached size, and mItemCount is their sum; all of them are kept by
         * refreshCount.
         */
        private ArrayList<String> mLocalImgs;
        private int mLocalItemCount;
        private ArrayList<String> mWebImgs;
        private int mWebItemCount;
        private int mItemCount;
        /**
         * The -1 start value is always replaced by the screen width in the constructor.
         */
        private int mDefaultTargetW = -1;
        private int mDefaultTargetH;
        private DisplayImageOptions mRImgOption;
        private ArrayList<RemoteFile> mRemoteFiles;
        private int mRemoteItemCount;
        private DisplayImageOptions mLImgOption;
        /**
         * -1 means not yet measured. The first file page reads its icon's layout width, and that
         * width is reused for both thumbnail dimensions.
         */
        private int mCustomFileAvatarW = -1;

        @Override
        public int getCount() {
            return mItemCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so the
            // pages after a deleted item move to their new positions.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Only image pages are UrlTouchImageView instances; file pages are inflated layouts,
            // so the cast and the pager's current view are set for images only.
            if (!isImg(position)) {
                return;
            }
            UrlTouchImageView imageView = (UrlTouchImageView) object;
            ((GalleryViewPager) container).mCurrentView = imageView.getImageView();
        }

        //获取item内容
        public Object getItem(int position) {
            // With 2 local, 1 web and 3 remote items: positions 0 and 1 are local paths, 2 is a
            // web URL, 3 to 5 are RemoteFile objects, and 6 or higher gives null.
            if (position < mLocalItemCount) {
                return mLocalImgs.get(position);
            }
            if (position < (mLocalItemCount + mWebItemCount)) {
                return mWebImgs.get(position - mLocalItemCount);
            }
            if (position < mItemCount) {
                return mRemoteFiles.get(position - mLocalItemCount - mWebItemCount);
            }
            return null;
        }

        private boolean isLocalItem(int position) {
            return position < mLocalItemCount;
        }

        private boolean isWebItem(int position) {
            return position < (mLocalItemCount + mWebItemCount) && position >= mLocalItemCount;
        }

        //读取一个item
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            //判断是图片还是文件
            if (isImg(position)) {
                String imgUrl = getPreviewUrl(position);
                // Local images load without the disk cache; web and remote images use the
                // disk-caching options.
                UrlTouchImageView imageView = new UrlTouchImageView(mContext, isLocalItem(position) ? mLImgOption : mRImgOption);
                view = imageView;
                imageView.setUrl(imgUrl);
            } else {
                // A remote file that is not an image shows its name and a thumbnail icon loaded at
                // the icon's own width.
                View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_ecloud_file_preview_item, null);
                view = rootView;
                TextView tv = (TextView) rootView.findViewById(R.id.tv_file_name);
                ImageView fileIcon = (ImageView) rootView.findViewById(R.id.iv_file_icon);
                tv.setText(getRemoteFileName(position));
                if (-1 == mCustomFileAvatarW) mCustomFileAvatarW = fileIcon.getLayoutParams().width;
                ImageLoader.getInstance().displayImage(DaldaFenImageDownload.conventToCdnCookieImgUrl(userId, getPreviewUrl(position), mCustomFileAvatarW, mCustomFileAvatarW), fileIcon, mRImgOption);
            }
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            container.addView(view, 0);
            // The tag holds the raw item: a path string, a URL string or a RemoteFile.
            view.setTag(getItem(position));
            return view;
        }

        private String getPreviewUrl(int position) {
            if (isLocalItem(position)) {
                return "file://" + getItem(position);
            } else if (isWebItem(position)) {
                return (String) getItem(position);
            } else {
                RemoteFile remoteFile = (RemoteFile) getItem(position);
                if (null == remoteFile) return null;
                return DaldaFenImageDownload.conventToCdnCookieImgUrl(userId, remoteFile.getThumbnailPrefix(), mDefaultTargetW, mDefaultTargetH);
            }
        }

        private boolean isImg(int position) {
            // Local and web items always count as images. Remote items count only for the
            // extensions png, jpg, jpeg and bmp, compared in lower case, so "JPG" is true while
            // "pdf", a missing extension or a position past the end is false.
            if (isLocalItem(position) || isWebItem(position)) return true;
            RemoteFile remoteFile = (RemoteFile) getItem(position);
            if (null == remoteFile) return false;
            String extension = remoteFile.getExtension();
            if (null == extension) extension = "";
            extension = extension.toLowerCase();
            return "png".equals(extension) || "jpg".equals(extension) || "jpeg".equals(extension) || "bmp".equals(extension);
        }

        //获取文件名
        private String getRemoteFileName(int position) {

            // Gives an empty string when the position holds no RemoteFile.
            RemoteFile remoteFile = (RemoteFile) getItem(position);
            String fileName = "";
            if (null != remoteFile) {
                fileName = remoteFile.getFileName();
            }

            return fileName;
        }

        private boolean isRemoteItem(int position) {
            return position < (mItemCount + mWebItemCount + mLocalItemCount) && position >= (mWebItemCount + mLocalItemCount);
        }

        public File getImageFile(int currentItem) {
            // A local item maps directly to its path. Other items are looked up in the disk cache
            // under the same preview URL that instantiateItem displays, so the result depends on
            // that image having been loaded and cached.
            if (isLocalItem(currentItem)) {
                String path = (String) getItem(currentItem);
                return path != null ? new File(path) : null;
            }
            String url = getPreviewUrl(currentItem);
            if (url == null) return null;
            return ImageLoader.getInstance().getDiskCache().get(url);
        }

    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus().openIoc();
    }
}
