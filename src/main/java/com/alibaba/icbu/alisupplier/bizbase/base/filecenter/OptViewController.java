/*
 * Prepares attachments for display and reports the outcome as MsgBus events. showImages runs on a
 * ThreadManager worker and sorts a JSON list of IsvAttachmentMeta into local sources, web URLs and
 * looked-up cloud file records. openUri resolves one attachment URI to a local file, downloading
 * it through TaskDownload when it is not already local. openLocalFile opens a file synchronously
 * and returns an error id. Both event helpers drop every post once cancel() has set the volatile
 * flag, and each event echoes the caller's seq.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class OptViewController {
    private volatile boolean cancel;

    /**
     * Created lazily by openUri and reused by later calls until cancel() clears it.
     */
    private TaskDownload taskDownload;

    public OptViewController(){
    }

    FileCenterManager fileCenterManager = new FileCenterManager();

    /**
     * Also stops any active download; nothing resets the flag, so this instance stays silent
     * afterwards.
     */
    public void cancel(){
        cancel = true;
        if(taskDownload != null){
            taskDownload.cancel();
            taskDownload = null;
        }
    }

    /**
     * Fails at once on the calling thread when parsing yields nothing; otherwise the result comes
     * back from the worker as a single EventAttachmentsShowImages.
     */
    public void showImages(final long userId, final String json, final String seq){
        final List<IsvAttachmentMeta> list = Util.convertJsonToMetaList(json);
        if((list == null) || (list.size() == 0)){
            callShowViewEvent(false, R.string.attachment_view_data_is_null, null, null, null, seq);
            return;
        }

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> locals = new ArrayList<>();
                ArrayList<String> webs = new ArrayList<>();
                ArrayList<RemoteFile> remoteFiles = new ArrayList<>();

                // BIN base64 data and LOCAL paths both go into locals. Empty values are dropped
                // silently rather than failing the whole call.
                for(IsvAttachmentMeta meta: list){
                    switch (meta.getAttachmentType()){
                        case BIN:{
                            String base64ImgData = meta.getBase64ImgData();
                            if(!TextUtils.isEmpty(base64ImgData)){
                                locals.add(base64ImgData);
                            }
                        }
                        break;

                        case LOCAL:{
                            String localPath = meta.getLocalPath();
                            if(!TextUtils.isEmpty(localPath)){
                                locals.add(localPath);
                            }
                        }
                        break;

                        case WEBHTTP:{
                            String url = meta.getUrl();
                            if(!TextUtils.isEmpty(url)){
                                webs.add(url);
                            }
                        }
                        break;

                        case ECLOUD:{
                            RemoteFile remoteFile = null;
                            
                            // Type 2 items are looked up through their share short link and every
                            // other type through fileId and spaceId; a null lookup just leaves the
                            // item out.
                            if(meta.getCloudFileType() == 2){
                                // 当type为2时，是直接分享
                                remoteFile = fileCenterManager.getShareCloudFileInfo(userId, meta.getShortLink());
                            }else{
                                // 云文件模式，必须直接读取方式
                                remoteFile = fileCenterManager.getCloudFileInfo(userId, meta.getFileId(), meta.getSpaceId());
                            }

                            if(remoteFile != null){
                                remoteFiles.add(remoteFile);
                            }
                        }
                        break;

                        default:
                            break;
                    }
                }

                // The call fails only when every item was dropped. For example, one WEBHTTP item
                // with an empty URL plus one ECLOUD item whose lookup returned null leave all
                // three lists empty, which gives the data-is-null error.
                if(locals.isEmpty() && webs.isEmpty() && remoteFiles.isEmpty()){
                    callShowViewEvent(false, R.string.attachment_view_data_is_null, null, null, null, seq);
                }else{
                    callShowViewEvent(true, R.string.attachment_view_data_is_null, locals, webs, remoteFiles, seq);
                }
            }
        }, "optview", true);
    }

    /**
     * The lists are the ones built on the worker, and all three are null on failure.
     */
    public static class EventAttachmentsShowImages extends MsgRoot {
        public boolean isSuc;
        public int errorMsgId;
        public ArrayList<String> locals;
        public ArrayList<String> webs;
        public ArrayList<RemoteFile> remoteFiles;
        public String seq;
    }

    private void callShowViewEvent(boolean isSuc, int errorMsgId, ArrayList<String> locals, ArrayList<String> webs, ArrayList<RemoteFile> remoteFiles, String seq){
        if(cancel){
            return;
        }

        EventAttachmentsShowImages event = new EventAttachmentsShowImages();
        event.isSuc = isSuc;
        event.errorMsgId = errorMsgId;
        event.locals = locals;
        event.webs = webs;
        event.remoteFiles = remoteFiles;
        event.seq = seq;
        MsgBus.postMsg(event);
    }

    /**
     * webUrl is set on the downloading event and on success after a download; it is null for files
     * that were already local and for errors.
     */
    public static class EventAttachmentsView extends MsgRoot {
        public boolean isDownloading;
        public boolean isSuc;
        public int errorMsgId;
        public String path;
        public String mimeType;
        public String seq;

        public String webUrl;
    }
    
    private void callViewEvent(boolean isDownloading, boolean isSuc, int errorMsgId, String path, String mimeType, String seq, String webUrl){
        if(cancel){
            return;
        }
        EventAttachmentsView event = new EventAttachmentsView();
        event.isDownloading = isDownloading;
        event.isSuc = isSuc;
        event.errorMsgId = errorMsgId;
        event.path = path;
        event.mimeType = mimeType;
        event.seq = seq;
        
        event.webUrl = webUrl;
        MsgBus.postMsg(event);
    }

    /**
     * A URI that does not parse fails on the calling thread. LOCAL and BIN items open straight
     * away. Anything else is downloaded first: a downloading event is posted, followed by a
     * success or an error event.
     */
    public void openUri(final long userId, final String uri, final String seq){
        final IsvAttachmentMeta isvAttachmentMeta = IsvAttachmentMeta.parseFromUriString(uri);
        if(isvAttachmentMeta == null){
            callViewEvent(false, false, R.string.attachment_view_data_is_null, null, null, seq, null);
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if((isvAttachmentMeta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.LOCAL) || (isvAttachmentMeta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.BIN)){
                    // 文件已经存在了，直接打开即可
                    String localPath = (isvAttachmentMeta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.LOCAL) ? isvAttachmentMeta.getLocalPath() : isvAttachmentMeta.getBase64ImgData();

                    // A path equal to this marker string is reported as missing SD card storage.
                    // For BIN items, localPath holds the base64 data, not a file path.
                    if((localPath != null) && (localPath.equals("IsvAttachmentsManager_no_sdcard"))){
                        callViewEvent(false, false, R.string.attachment_sdcard_not_exist, null, null, seq, null);
                    }else if((isvAttachmentMeta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.BIN) && (StringUtils.isEmpty(isvAttachmentMeta.getMimeType()))){
                        callViewEvent(false, false, R.string.attachment_view_file_param_is_null, null, null, seq, null);
                    }else{
                        callViewEvent(false, true, 0, localPath, isvAttachmentMeta.getMimeType(), seq, null);
                    }

                    return;
                }

                // 需要下载
                TaskDownload task = taskDownload;
                // Kept in a local so that a cancel() which nulls the field mid-run does not affect
                // this run; the task itself is cancelled, and its download returns early.
                if(task == null){
                    task = new TaskDownload(fileCenterManager);
                    taskDownload = task;
                }

                // Posted before the cancel check, but callViewEvent drops it anyway once the
                // controller is cancelled.
                callViewEvent(true, false, 0, null, null, seq, isvAttachmentMeta.getUrl());

                if(cancel){
                    return;
                }

                // 直接下载
                try {
                    ArrayList<IsvAttachmentMeta> list = new ArrayList<IsvAttachmentMeta>();
                    list.add(isvAttachmentMeta);
                    // With a null filter the item is handled by its type alone. A WEBHTTP or
                    // ECLOUD item gets its local path and mime type written into the meta, which
                    // the next line reads back.
                    task.download(userId, list, null);
                    callViewEvent(false, true, 0, isvAttachmentMeta.getLocalPath(), isvAttachmentMeta.getMimeType(), seq, isvAttachmentMeta.getUrl());
                } catch (TaskDownload.DownloadErrorException e) {
                    // errotMsgId is the string resource id that TaskDownload picked for the
                    // failure.
                    callViewEvent(false, false, e.errotMsgId, null, null, seq, null);
                }
            }
        }, "optview", true);

    }

    /**
     * Runs on the caller's thread and returns 0 on success or the error id from TaskOpenFile. The
     * account's long nick is passed when an account exists for userId, and null otherwise.
     */
    public int openLocalFile(long userId, final String path, final String mimeType, final String seq){
        TaskOpenFile taskOpenFile = new TaskOpenFile();
        try {
            String longNick = null;
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
            if(account != null){
                longNick = account.getLongNick();
            }
            taskOpenFile.openLocalFile(longNick, path, mimeType, seq);
        } catch (TaskOpenFile.OpenFileErrorException e) {
            return e.errorMsgId;
        }
        return 0;
    }
}
