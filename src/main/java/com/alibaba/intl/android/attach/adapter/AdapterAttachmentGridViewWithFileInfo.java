/*
 * Backs a grid of message attachments. getView shows a thumbnail for image files and a type icon
 * for other files, plus a download badge while the file is absent from the
 * "attachment_download_temp" disk cache. onItemClick sends image taps to a gallery of every image
 * attachment, and sends other taps through a virus-level check (hasPassed, then action) before
 * onAttachmentClick. onAttachmentClick uses each attachment's attachStatus to start a download,
 * cancel one or open the file. Downloads run as Fs2DownloadTask instances tracked in mTaskQueue.
 * The attachment being acted on lives in mAttachmentInfo, which onItemClick must set before
 * onAttachmentClick or openAttachmentAction read it.
 */
package com.alibaba.intl.android.attach.adapter;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.adapter.ParentBaseAdapter;
import android.alibaba.support.base.dialog.WarningDialog;
import android.alibaba.support.base.service.pojo.ImageInfo;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.MD5Utils;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.DiskManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.attach.EnumFileType;
import com.alibaba.intl.android.attach.base.IAdapterAttachmentGridView;
import com.alibaba.intl.android.attach.pojo.Attachment;
import com.alibaba.intl.android.attach.service.AppFileService;
import com.alibaba.intl.android.attach.util.CloudFilePreviewUtils;
import com.alibaba.intl.android.graphics.widget.RoundProgressBar;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAttachmentGridViewWithFileInfo extends ParentBaseAdapter<Attachment> implements IAdapterAttachmentGridView<Attachment> {

    /**
     * User id sent with virus-level requests and with the passed-URL records in AppFileService;
     * replaced by setIdAndToken.
     */
    private String mUserId;

    /**
     * Token sent with mUserId on virus-level requests.
     */
    private String mAccessToken;

    /**
     * Rebuilt from the list on every image tap in onItemClick; getArrayCacheFile turns it into
     * gallery entries in the same order.
     */
    public ArrayList<ImageInfo> images = new ArrayList<>();

    /**
     * Notified at the end of every onItemClick with the tapped attachment, whichever branch ran.
     */
    private OnAttachmentClickExtendListener mOnAttachmentClickExtendListener;

    /**
     * Copied onto each gallery CacheFile only when greater than zero, as is imageHeight.
     */
    private int imageWidth;

    private int imageHeight;

    /**
     * Attachment currently being opened or downloaded. onItemClick sets it for non-image taps and
     * a download's onSuccess restores it. onAttachmentClick, startDownLoadAttachmentFile and
     * openAttachmentAction all read it.
     */
    private Attachment mAttachmentInfo;

    private boolean DEBUG = false;

    private static final String TAG_DOWNLOAD="AttachmentDownload";

    /**
     * Running download per attachment, keyed by the Attachment object. Entries are added after the
     * task starts and removed on success, failure or cancel, so a second tap can find the task and
     * cancel it.
     */
    private HashMap<Attachment, Fs2DownloadTask> mTaskQueue = new HashMap<Attachment, Fs2DownloadTask>();

    /**
     * Row views are cached on the row's tag so that recycled rows skip the findViewById lookups.
     */
    public static class ItemViewHolder {
        public LoadableImageView mItemThumb;
        public RoundProgressBar mItemProgressbar;
        public TextView mItemFilename;
        public TextView mItemFilesize;
        public ImageView mItemDownloadAttachment;
    }

    /**
     * Both constructors only call super and store the token and user id.
     */
    public AdapterAttachmentGridViewWithFileInfo(final Context context, final boolean isSelectable, final String accessToken, final String userId) {
        super(context);
        this.mAccessToken = accessToken;
        this.mUserId = userId;
    }

    public AdapterAttachmentGridViewWithFileInfo(final Context context, final String accessToken, final String userId) {
        super(context);
        this.mAccessToken = accessToken;
        this.mUserId = userId;
    }

    @Override
    public void setOnAttachmentClickExtendListener(OnAttachmentClickExtendListener listener) {
        this.mOnAttachmentClickExtendListener = listener;
    }

    @Override
    public void setOnItemActionListener(OnItemActionListener<Attachment> listener) {
        // PASS
    }

    /**
     * Lowercases the subject but not the endings, so only lowercase endings can match. For
     * example, "Report.PDF" matches {"pdf"} but not {"PDF"}. A null subject, a null array or an
     * empty array gives false.
     */
    private boolean checkEndsWithInStringArray(String checkItsEnd,
                                               String[] fileEndings) {
        if(checkItsEnd == null || fileEndings == null || fileEndings.length == 0){
            return false;
        }
        checkItsEnd = checkItsEnd.toLowerCase();
        for(String aEnd : fileEndings){
            if(checkItsEnd.endsWith(aEnd))
                return true;
        }
        return false;
    }

    @Override
    public View getView(final int _position, final View view, final ViewGroup parent) {
        // A recycled row reuses its holder. A new row is inflated and its holder attached as the
        // tag.
        final int position = _position;
        ItemViewHolder holder;
        View convertView = null;
        if (view == null) {
            holder = new ItemViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.layout_item_gridview_messge_detail, parent, false);
            holder.mItemThumb = (LoadableImageView) convertView.findViewById(R.id.id_item_attachment_image);
            holder.mItemProgressbar = (RoundProgressBar) convertView.findViewById(R.id.id_item_attachment_progressbar);
            holder.mItemFilename = (TextView) convertView.findViewById(R.id.id_item_attachment_filename);
            holder.mItemFilesize = (TextView) convertView.findViewById(R.id.id_item_attachment_filesize);
            holder.mItemDownloadAttachment = (ImageView)convertView.findViewById(R.id.id_attachment_download_icon);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
            convertView = view;
        }

        // A null item leaves the row as it was, old thumbnail included.
        Attachment attachmentInfo = getItem(position);
        if (attachmentInfo != null) {
            // The type is judged by the extension of fileUrl. iconPath is used as the thumbnail
            // only when it is itself an image, otherwise fileUrl is loaded. The download badge is
            // hidden because images open in the gallery.
            if (CloudFilePreviewUtils.isImageType(FileUtil.getExtensionName(attachmentInfo.fileUrl))) {
                if(!TextUtils.isEmpty(attachmentInfo.iconPath) && CloudFilePreviewUtils.isImageType(FileUtil.getExtensionName(attachmentInfo.iconPath))){
                    holder.mItemThumb.load(attachmentInfo.iconPath);
                }else{
                    holder.mItemThumb.load(attachmentInfo.fileUrl);
                }
                holder.mItemDownloadAttachment.setVisibility(View.GONE);
                holder.mItemThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                // Non-image files show iconPath when it is an image. Otherwise they show the
                // type's icon resource, scaled to the office icon width and centred inside.
                EnumFileType type = CloudFilePreviewUtils.getFileType(mContext, attachmentInfo.oraginalFileName);
                int targetSize = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_attachment_office_icon_width);
                if(!TextUtils.isEmpty(attachmentInfo.iconPath) && CloudFilePreviewUtils.isImageType(FileUtil.getExtensionName(attachmentInfo.iconPath))){
                    holder.mItemThumb.load(attachmentInfo.iconPath);
                    holder.mItemThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }else{
                    Bitmap decodeResource = BitmapFactory.decodeResource(mContext.getResources(),CloudFilePreviewUtils.getResIdByType(type));
                    decodeResource = ImageUtil.zoomBitmap(decodeResource, targetSize);
                    holder.mItemThumb.setImageBitmap(decodeResource);
                    holder.mItemThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                String fileType = getFileExtension(attachmentInfo.oraginalFileName);
                if(TextUtils.isEmpty(attachmentInfo.fileUrl)){
                    holder.mItemDownloadAttachment.setVisibility(View.GONE);
                }else{
                    // The cache name md5(fileUrl) + "." + extension matches AttachFileGenerator
                    // and the lookup in onAttachmentClick. A file "plan.docx" is therefore found
                    // as md5(url) + ".docx" once downloaded, and the badge hides.
                    File file = DiskManager.getInstance().getFile("attachment_download_temp", MD5Utils.md5(attachmentInfo.fileUrl) + "." + fileType);
                    if(file == null || !file.exists()){
                        holder.mItemDownloadAttachment.setVisibility(View.VISIBLE);
                    }else{
                        holder.mItemDownloadAttachment.setVisibility(View.GONE);
                    }
                }

                // The badge bitmap is set only when visible and cleared otherwise, so a recycled
                // row does not keep another item's icon.
                if(holder.mItemDownloadAttachment.getVisibility() == View.VISIBLE){
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_attachment_download);
                    bitmap = ImageUtil.zoomBitmap(bitmap, targetSize);
                    holder.mItemDownloadAttachment.setImageBitmap(bitmap);
                }else{
                    holder.mItemDownloadAttachment.setImageBitmap(null);
                }
            }
            holder.mItemFilename.setText(attachmentInfo.oraginalFileName);
            // A nonzero size is shown as a number with "k", so 120 shows "120k". Otherwise
            // sizeAndUnit is shown when present, else the size line is hidden.
            if (attachmentInfo.size != 0) {
                holder.mItemFilesize.setText(attachmentInfo.size + "k");
                holder.mItemFilesize.setVisibility(View.VISIBLE);
            } else if(!TextUtils.isEmpty(attachmentInfo.sizeAndUnit)){
                holder.mItemFilesize.setText(attachmentInfo.sizeAndUnit);
                holder.mItemFilesize.setVisibility(View.VISIBLE);
            } else {
                holder.mItemFilesize.setVisibility(View.GONE);
            }
            // 进度条默认都是隐藏
            holder.mItemProgressbar.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Unwraps androidx ContextThemeWrapper layers until it reaches a ParentSecondaryActivity or
     * some other context. Callers need the activity for virus dialogs and requests. Wrappers of
     * other types are returned as they are.
     */
    public static Context getBaseContext(Context context) {
        if (context instanceof ParentSecondaryActivity) {
            return context;
        } else if (context instanceof ContextThemeWrapper) {
            return getBaseContext(((ContextWrapper) context).getBaseContext());
        } else {
            return context;
        }
    }

    /**
     * Same unwrapping, applied to this adapter's context.
     */
    public Context getBaseContext() {
        return getBaseContext(getContext());
    }

    /**
     * 查看IM聊天中图片的Activity
     *
     * @param context 上下文
     */
    public void jumpToPageImageGalleryBrowserExt(Context context, ArrayList<CacheFile> mImages, int initPosition) {
        // The context is cast to Activity, so callers must pass one. The request code and the flag
        // are passed through unchanged.
        ImageRouteInterface.getInstance().startGalleryBrowserExt((Activity) context, 9004, mImages, initPosition, false);
    }

    /**
     * 获取文件扩展名
     *
     * @param filename
     * @return
     */
    private static String getFileExtension(String filename) {
        // Returns the text after the last dot. It returns "" for an empty name, for a name without
        // a dot, or when the only dot is the first character. For example, "a.b.pdf" gives "pdf",
        // ".profile" gives "" and "a." gives "".
        if (TextUtils.isEmpty(filename)) return "";
        
        if ((filename.lastIndexOf(".") == -1)
                || (filename.lastIndexOf(".") == 0))
            return "";
        return filename.substring(filename.lastIndexOf(".") + 1);
    }

    /**
     * Names downloaded files md5(url) + "." + ext, the same scheme getView and onAttachmentClick
     * use to look files up again.
     */
    public static class AttachFileGenerator implements Fs2DownloadTask.FsFileNameGenerator{

        private String ext;
        public AttachFileGenerator(String ext){
            this.ext = ext;
        }

        @Override
        public String generate(String url) {
            return MD5Utils.md5(url) + "." + ext;
        }
    }

    /**
     * Takes the webp URL only when the device supports webp and the URL is nonempty, else imgUrl.
     * onItemClick fills both with the same fileUrl.
     */
    private static String getImageInfoUrl(ImageInfo info){
        String url = info.imgUrl;
        if(ImageUtil.isSupportWebpVersion() && !TextUtils.isEmpty(info.webpImgUrl)){
            url = info.webpImgUrl;
        }
        return url;
    }

    /**
     * Builds one CacheFile per entry in images, keeping the order so clickIndex lines up with the
     * gallery.
     */
    public ArrayList<CacheFile> getArrayCacheFile(){
        ArrayList<ImageInfo> mImages = images;
        ArrayList<CacheFile> files = new ArrayList<CacheFile>();
        for(ImageInfo info : mImages){
            String url = getImageInfoUrl(info);
            CacheFile cacheFile = new CacheFile();
            cacheFile.setUri(url);
            if(this.imageWidth > 0){
                cacheFile.setWidth(imageWidth);
            }
            if(this.imageHeight > 0){
                cacheFile.setHeight(imageHeight);
            }
            files.add(cacheFile);
        }
        return files;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // images is cleared on every tap, including non-image taps.
        images.clear();
        int clickIndex = -1;
        Attachment attachment = getItem(position);
        String extentionName = FileUtil.getExtensionName(attachment.fileUrl);
        // For an image tap, every image attachment with a URL is collected in list order.
        // clickIndex is the position within that subset of the entry whose URL equals the tapped
        // one; with duplicate URLs the last match wins. For example, items [pdf, imgA, imgB] with
        // imgB tapped give images [A, B] and clickIndex 1.
        if (CloudFilePreviewUtils.isImageType(extentionName)) {
            int imageIndex = -1;
            for (int i = 0; i < getCount(); i++) {
                Attachment info = getItem(i);
                if (info != null && !TextUtils.isEmpty(info.fileUrl) && CloudFilePreviewUtils.isImageType(FileUtil.getExtensionName(info.fileUrl))) {
                    ImageInfo imageInfo = new ImageInfo();

                    imageInfo.webpImgUrl = imageInfo.imgUrl = info.fileUrl;


                    images.add(imageInfo);

                    imageIndex++;
                    if(imageInfo.imgUrl!=null && imageInfo.imgUrl.equals(attachment.fileUrl))
                        clickIndex = imageIndex;
                }
            }
            // The gallery opens only when the tapped URL was found among the collected images.
            if(clickIndex >=0){

                jumpToPageImageGalleryBrowserExt(getContext(), getArrayCacheFile(), clickIndex);
                BusinessTrackInterface.getInstance().onClickEvent("MessageDetail","attachment_download",null);
            }
        } else {
            // 普通操作: 如果hasPassed为false,则弹出提示,否则直接进行方法原来的操作
            mAttachmentInfo = getItem(position);
            // Tracks the item's action and hasPassed. An attachment that has passed opens straight
            // away; otherwise its action decides.
            MonitorTrackInterface.getInstance().sendCustomEvent("virus_status",new TrackMap("status",mAttachmentInfo.action).addMap("passed",String.valueOf(mAttachmentInfo.hasPassed)));
            if(mAttachmentInfo.hasPassed){
                onAttachmentClick(view);
            }else{
                // Dialogs need a ParentSecondaryActivity; with any other context a non-passed tap
                // does nothing here.
                Context context = getBaseContext();
                final Attachment attachment1 = mAttachmentInfo;
                if(context instanceof ParentSecondaryActivity){
                    ParentSecondaryActivity secondaryActivity = (ParentSecondaryActivity)context;
                    switch(attachment1.action){
                        // "NORMAL" falls through to default, as does any unlisted action. The URL
                        // is recorded as passed and the file opens.
                        case "NORMAL":
                            // 若安全等级是NORMAL则认为是安全的,则此时一般不会进入该代码段,但考虑到一定可能,对于该种可能性依旧认为是安全文档,进行放行操作
                        default:
                            AppFileService.getInstance().asyncAddPassedUrl(mUserId, attachment1);
                            onAttachmentClick(view);
                            break;
                        // "BLOCK" only shows a confirmation with no callback, so the file is never
                        // opened.
                        case "BLOCK":
                            // 阻止该文件运行
                            secondaryActivity.showConfirmWarning(context.getString(R.string.attachment_virus_hight_content), context.getString(R.string.attachment_virus_hight_confirm), null, "", null);
                            break;
                        case "WARNING":
                            // The first callback, tied to the cancel text, only tracks. The
                            // second, tied to the continue text, tracks, records the URL as passed
                            // and then opens the file.
                            secondaryActivity.showPossibleWarning(context.getString(R.string.attachment_virus_low_content), context.getString(R.string.attachment_virus_low_cancel), new WarningDialog.OnPassWarningListener() {
                                @Override
                                public void work() {
                                    MonitorTrackInterface.getInstance().sendCustomEvent("virus_low_cancel",new TrackMap());
                                }
                            }, context.getString(R.string.attachment_virus_low_continue), new WarningDialog.OnFailedWarningListener() {
                                @Override
                                public void work() {
                                    MonitorTrackInterface.getInstance().sendCustomEvent("virus_low_continue",new TrackMap());
                                    AppFileService.getInstance().asyncAddPassedUrl(mUserId, attachment1);
                                    onAttachmentClick(view);
                                }
                            });
                            break;
                    }
                }
            }
        }
        // Runs even when the file was blocked or a dialog is still showing.
        if(mOnAttachmentClickExtendListener != null){
            mOnAttachmentClickExtendListener.onItemClick(attachment);
        }
    }

    /**
     * Looks up the progress bar and badge inside the tapped row. When there is a URL it shows
     * progress and clears the badge before handling the status. With no URL only the click is
     * tracked.
     */
    public void onAttachmentClick(View view){
        RoundProgressBar itemProgressbar = (RoundProgressBar)view.findViewById(R.id.id_item_attachment_progressbar);
        ImageView downloadIcon = (ImageView)view.findViewById(R.id.id_attachment_download_icon);
        if (!TextUtils.isEmpty(mAttachmentInfo.fileUrl)) {
            itemProgressbar.setVisibility(View.VISIBLE);
            downloadIcon.setImageDrawable(null);
            onAttachmentClick(mAttachmentInfo.fileUrl, itemProgressbar, downloadIcon);
        }
        BusinessTrackInterface.getInstance().onClickEvent("MessageDetail","attachment_view",null);
    }

    /**
     * 下载文件准备
     * @param fileUrl
     * @param itemProgressbar
     * @param downloadIcon
     */
    public void onAttachmentClick(final String fileUrl, final RoundProgressBar itemProgressbar, final ImageView downloadIcon) {
        // Brings the status in line with the disk. An existing cache file forces 3 (open). A
        // status of 3 whose file has since gone is reset to 1, so the file is downloaded again.
        final String fileType = getFileExtension(mAttachmentInfo.oraginalFileName);
        final AttachFileGenerator fileGenerator = new AttachFileGenerator(fileType);
        File file = DiskManager.getInstance().getFile("attachment_download_temp", MD5Utils.md5(fileUrl) + "." + fileType);
        if(file != null && file.exists()){
            if(DEBUG) {
                String debugMessage = "file path: " + file.getPath();
            }
            mAttachmentInfo.attachStatus = 3;
            downloadIcon.setVisibility(View.GONE);
        }else if(mAttachmentInfo.attachStatus == 3){
            mAttachmentInfo.attachStatus = 1;
            downloadIcon.setVisibility(View.VISIBLE);
        }

        // Status 1 starts a download, 2 cancels the running one (so tapping during a download
        // stops it), and 3 opens the cached file. Any other value does nothing.
        switch (mAttachmentInfo.attachStatus) {
            case 1:
                startDownLoadAttachmentFile(fileType, fileGenerator, fileUrl, itemProgressbar, downloadIcon);
                break;
            case 2: {
                //取消下载
                FileTask task = mTaskQueue.get(mAttachmentInfo);
                // A task is cancelled and dropped only while it is still running.
                if(task != null && task.isRunning()){
                    task.cancel();
                    mTaskQueue.remove(mAttachmentInfo);
                }
            }
            break;
            case 3: {
                itemProgressbar.setVisibility(View.GONE);
                File fileExit = DiskManager.getInstance().getFile("attachment_download_temp", MD5Utils.md5(fileUrl) + "." + fileType);
                openAttachmentAction(fileExit);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 开始进行下载
     * @param fileType
     * @param fileGenerator
     * @param fileUrl
     * @param itemProgressbar
     * @param downloadIcon
     */
    public void startDownLoadAttachmentFile(String fileType, Fs2DownloadTask.FsFileNameGenerator fileGenerator, String fileUrl, final RoundProgressBar itemProgressbar, final ImageView downloadIcon) {
        // The offline check applies only when the context is a ParentBaseActivity; it shows an
        // error toast and starts nothing.
        if(getContext() instanceof ParentBaseActivity && !((ParentBaseActivity)getContext()).isNetworkConnected()){
            ToastUtil.showToastMessage(getContext(),R.string.common_error,0);
            return;
        }
        // A second tap while this attachment's task runs starts no duplicate.
        FileTask task = mTaskQueue.get(mAttachmentInfo);
        if(task != null && task.isRunning()){
            return;
        }
        Fs2DownloadTask fsDownloadTask = FileTransportInterface.getInstance().createFs2DownloadTask();
        fsDownloadTask.setFileType("attachment_download_temp");
        fsDownloadTask.setFileNameGenerator(fileGenerator);
        fsDownloadTask.setDownloadUrl(fileUrl);
        // Captured so that the callbacks update the attachment that started the download even if
        // mAttachmentInfo changes in the meantime.
        final Attachment attachment = mAttachmentInfo;
        fsDownloadTask.setCallback(new FileCallback<String,File>() {
            @Override
            public void onStart(FileTask task, String url) {
                // Status 2 makes the next tap cancel this download.
                attachment.attachStatus = 2;
            }

            @Override
            public void onUpdate(FileTask task, String url, long length, long currentSize) {
                // An unknown total (-1) is replaced by the bytes read so far, so the bar reads
                // full. For example, 5000 bytes of an unknown total give max 5000 and progress
                // 5000.
                if(length == -1){
                    length = currentSize;
                }
                attachment.length = length;
                attachment.currentSize = currentSize;
                // The bar moves only while the status is still 2.
                if (attachment.attachStatus == 2) {
                    itemProgressbar.setVisibility(View.VISIBLE);
                    itemProgressbar.setMax(length);
                    itemProgressbar.setProgress(currentSize);
                }
            }

            @Override
            public void onSuccess(FileTask task, String url, File file) {
                itemProgressbar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                mTaskQueue.remove(attachment);
                attachment.attachStatus = 3;
                // Restores mAttachmentInfo because openAttachmentAction reads its file name to
                // pick the viewer.
                mAttachmentInfo = attachment;
                openAttachmentAction(file);
            }

            @Override
            public void onFailure(FileTask task, String url, Throwable e) {
                // Status 1 lets the next tap retry the download.
                mTaskQueue.remove(attachment);
                attachment.attachStatus = 1;
                // 下载失败暂不处理,点击后重新下载
                ToastUtil.showToastMessage(AdapterAttachmentGridViewWithFileInfo.this.getContext(), R.string.messenger_public_errordata,0);
            }
        });
        fsDownloadTask.asyncStart();
        // The task is stored after asyncStart, keyed by the current mAttachmentInfo.
        mTaskQueue.put(mAttachmentInfo, fsDownloadTask);
    }

    /**
     * 附件操作,打开文件
     *
     * @param file
     */
    public void openAttachmentAction(File file) {
        // mContext is cast to Activity, so this adapter needs an Activity context. Nothing opens
        // once the activity is finishing or when the file is missing.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        if (file == null || !file.exists()) {
            return;
        }
        // The viewer is chosen from the original file name, not from the md5 cache name.
        EnumFileType type = CloudFilePreviewUtils.getFileType(mContext, mAttachmentInfo.oraginalFileName);
        Intent openIntent = CloudFilePreviewUtils.getFileTypeIntent(mContext, type, file);
        if (openIntent != null) {
            // A failure to start the viewer, such as no app handling the intent, is caught and
            // shown as a toast when the context is a ParentBaseActivity.
            try {
                mContext.startActivity(openIntent);
            } catch (Exception e) {
                if (mContext instanceof ParentBaseActivity) {
                    ((ParentBaseActivity)mContext).showToastMessage(R.string.messenger_inquiry_unableopenfile, 0);
                }
            }
        }
    }

    @Override
    public void setIdAndToken(String aliId, String accessToken) {
        // Later virus requests use the new id and token.
        this.mUserId = aliId;
        this.mAccessToken = accessToken;
    }

    @Override
    public void setArrayList(ArrayList<Attachment> list) {
        // Each nonempty list triggers one virus-level request for all its attachments with no
        // callbacks. This happens only when the unwrapped context is a ParentSecondaryActivity.
        super.setArrayList(list);
        if(list != null && !list.isEmpty()){
            Context context = getBaseContext();
            if(context instanceof ParentSecondaryActivity)
                AppFileService.getInstance().requestAttachmentVirusLevel((ParentSecondaryActivity) context, mUserId, mAccessToken, null, null, list.toArray(new Attachment[list.size()]));
        }
    }

    /**
     * Requests the level for one attachment, then on success runs onAttachmentClick. That method
     * acts on mAttachmentInfo, not on the attachment argument. Errors are ignored, and with no
     * ParentSecondaryActivity nothing is requested.
     */
    public void requestFileVirus(final Attachment attachment,
                                 final String fileUrl,
                                 final RoundProgressBar itemProgressbar,
                                 final ImageView downloadIcon){
        Context context = getBaseContext();
        if(context instanceof ParentSecondaryActivity){
            ParentSecondaryActivity secondaryActivity = (ParentSecondaryActivity)context;
            AppFileService.getInstance().requestAttachmentVirusLevel(secondaryActivity, mUserId, mAccessToken, new Success<Attachment[]>() {
                @Override
                public void result(Attachment[] data) {
                    onAttachmentClick(fileUrl,itemProgressbar,downloadIcon);
                }
            }, new android.nirvana.core.async.contracts.Error() {
                @Override
                public void error(Exception e) {
                    // PASS
                }
            },attachment);
        }
    }

}
