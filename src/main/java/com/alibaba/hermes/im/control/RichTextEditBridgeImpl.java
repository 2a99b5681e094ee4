/*
 * Connects the rich text editor to the IM services: per-conversation drafts are kept in the
 * "richTextDraft" preferences file and mirrored in the draft field, images are loaded and scaled,
 * picked, compressed and uploaded, and texts are sent. An image upload runs uploadImage, then
 * uploadMediaOss, then compression with an UploadCompressCallback, then forwardCompressedUpload,
 * sendCompressedMedia and uploadToOss. getDraftAsync reads preferences once and then answers from
 * the cached draft until isDraftInit is reset. pickImage must run before onActivityResult, since
 * it stores the listener that the result is handed to once.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.NirvanaFileUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.nirvana.core.async.Async;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.core.data.base.RichTextContent;
import com.alibaba.icbu.richtext.editor.core.data.base.model.ImageUrl;
import com.alibaba.icbu.richtext.editor.core.data.track.IEditorTracker;
import com.alibaba.icbu.richtext.editor.core.data.v1_0.TextDataBuilder;
import com.alibaba.icbu.richtext.editor.interfaces.IImageLoadListener;
import com.alibaba.icbu.richtext.editor.interfaces.IImagePickListener;
import com.alibaba.icbu.richtext.editor.interfaces.IImageUploadListener;
import com.alibaba.icbu.richtext.editor.interfaces.IRichTextEditorBridge;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.cloud.SendCloudResult;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.message.MessageSendHelper;
import com.alibaba.im.common.message.utils.MessageOssUtils;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.im.common.model.cloud.MediaInfo;
import android.alibaba.im.common.model.media.MediaCompress;
import com.alibaba.im.common.oss.SendAssetManager;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.im.common.utils.ImVideoCompressUtils;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.MapUtils;
import com.alibaba.openatm.util.SmilyUtils;


import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class RichTextEditBridgeImpl implements IRichTextEditorBridge {

    private static final String TAG = "RichTextEditBridgeImpl";

    private static final String DRAFT_SP      = "richTextDraft";
    private static final String DRAFT_KEY     = "rich_text_key";

    private       IImagePickListener mImagePickListener;
    /**
     * Maps the editor's tracker event codes to click-event names; getTracker drops any code that
     * has no entry here.
     */
    private final SparseArray<String> mTrackType;
    private final PageTrackInfo       mPageTrackInfo;
    /**
     * In-memory draft, set by saveDraft, cleanDraft and the asynchronous load; it stays null until
     * one of them runs.
     */
    private       String              draft;
    /**
     * True once getDraftAsync has read preferences successfully; from then on, loads answer from
     * draft without touching disk.
     */
    public        boolean             isDraftInit;

    /**
     * Asked for target and context on each call rather than once, so every operation uses the
     * conversation current at that moment.
     */
    private final OnRichTextListener mOnRichTextListener;

    public RichTextEditBridgeImpl(PageTrackInfo pageTrackInfo, @NonNull OnRichTextListener listener) {
        mPageTrackInfo = pageTrackInfo;
        mOnRichTextListener = listener;
        mTrackType = new SparseArray<>();
        mTrackType.put(1, "2020MC_LongText_ICON_Click");
        mTrackType.put(3, "2020MC_LongText_AddExpressionClick");
        mTrackType.put(4, "2020MC_LongText_BoldClick");
        mTrackType.put(5, "2020MC_LongText_CancelBoldClick");
        mTrackType.put(6, "2020MC_LongText_AddPictureClick");
        mTrackType.put(7, "2020MC_LongText_Editing");
        mTrackType.put(2, "2020MC_LongText_DraftClick");
        mTrackType.put(8, "2020MC_LongText_Send");
    }

    @NonNull
    public static String buildDraftFromUserInput(Editable editable) {
        RichTextContent draft = new RichTextContent();
        draft.items = new LinkedList<>();
        draft.version = "1.0";
        // Only text containing "/:" is scanned with the emoticon pattern; any other text becomes a
        // single plain segment.
        if (!editable.toString().contains("/:")) {
            //不存在表情的这种特殊情况
            TextDataBuilder dataBuilder = new TextDataBuilder();
            dataBuilder.appendText(editable.toString(), false);
            draft.items.add(dataBuilder.build());
        } else {
            //存在表情的话，需要先拆分表情
            Matcher matcher = SmilyUtils.getPattern().matcher(editable);
            String content = editable.toString();
            TextDataBuilder dataBuilder = new TextDataBuilder();
            int startOffset = 0;
            int endOffset;
            // startOffset marks the end of the previous match, so each gap becomes a plain
            // segment; for a 6-char text with one match spanning 2 to 5, the segments are [0,2)
            // plain, [2,5) emoticon and [5,6) plain, while adjacent matches add no empty segment.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (start > startOffset) {
                    //表情字符串之前有非表情的字符串，那么先添加这个字符串
                    dataBuilder.appendText(content.substring(startOffset, start), false);
                }
                // 添加表情字符串
                dataBuilder.appendText(content.substring(start, end), true);
                startOffset = end;
            }
            // Adds text after the last match; a text ending with an emoticon adds nothing here.
            if (content.length() > startOffset) {
                endOffset = content.length();
                dataBuilder.appendText(content.substring(startOffset, endOffset), false);
            }
            draft.items.add(dataBuilder.build());
        }
        return JSON.toJSONString(draft);
    }

    /**
     * Reached from UploadCompressCallback once compression is done; it records the compression
     * details in msgInfo's extras so uploadToOss sends them, and uploads the compressed file path
     * while keeping the original asset's mime type.
     */
    private void sendCompressedMedia(ImMsgInfo msgInfo, Context context, ImTarget target, MediaAsset media, SendCallback cb, MediaCompress compress) {
        MessageOssUtils.addMediaCompressToMsgInfoExt(msgInfo, compress);
        uploadToOss(context, target, msgInfo, compress.filePath, media.getMimeType(), cb);
    }

    /**
     * Checks ids, fills a missing mime type, tags msgInfo and starts compression; the upload
     * itself continues asynchronously in the compression callback.
     */
    private void uploadMediaOss(Context context, ImTarget target, MediaAsset media, final ImMsgInfo msgInfo, SendCallback origCb) {
        // Both self and target ali ids are required; without them error code 3 is reported and no
        // compression or upload starts.
        if (TextUtils.isEmpty(target.getSelfAliId()) || TextUtils.isEmpty(target.aliId)) {
            if (origCb != null) {
                origCb.onError(new ImOssError(3, "uploadMediaOssFailed target=" + target));
            }
            return;
        }

        if (TextUtils.isEmpty(media.getMimeType())) {
            String mimeType = NirvanaFileUtil.getExtName(media.getOriginPath());
            // The extension is kept unless it is null or contains "/"; otherwise a fallback is
            // picked by kind: mp4 for video, png for image, or empty.
            if (mimeType == null || mimeType.contains("/")) {
                if (media.isVideo()) {
                    mimeType = "mp4";
                } else if (media.isImage()) {
                    mimeType = "png";
                } else {
                    mimeType = "";
                }
            }
            media.setMimeType(mimeType);
        }
        // uploadToOss passes this sub-biz type as the cloud trackType; the msgInfo is shared by
        // all images of one uploadImage call, so each of them sets the same value.
        msgInfo.setSubBizType("imageCard");
        final MediaAsset req = media;

        ImVideoCompressUtils.CompressObject compressObject = new ImVideoCompressUtils.CompressObject(media.getOriginPath());
        // The delete-after-send and compress flags come from the asset; uploadImage sets the
        // compress flag from its own argument.
        ImVideoCompressUtils.compressImage(compressObject, req.isDeleteAfterSend(), req.needCompress(),
                new UploadCompressCallback(this, msgInfo, context, target, req, origCb));
    }

    /**
     * Builds the cloud request from the file path, mime type, sender, receiver and conversation
     * id, using msgInfo's sub-biz type as trackType and its local extras, including any
     * compression details, as ext data.
     */
    private void uploadToOss(Context context, ImTarget target, final ImMsgInfo info, String sourcePath, String mime, final SendCallback sendCallback) {
        String trackType = info.getSubBizType();
        String fromAliId = target.getSelfAliId();
        String targetAliId = target.getTargetAliId();
        String cId = target.getCId();
        MediaInfo cloudMessage = new MediaInfo.Builder(sourcePath, mime, fromAliId, targetAliId, cId)
                .trackType(trackType)
                .extData(MapUtils.convertToObjMap(info.getLocalExtra()))
                .build();

        // Each upload stage is forwarded only when sendCallback is non-null, so callers may pass
        // null.
        SendAssetManager.sendToCloud(context, cloudMessage, new SendCallback() {
            @Override
            public void onProgress(int percent) {
                if (sendCallback != null) {
                    sendCallback.onProgress(percent);
                }
            }

            @Override
            public void onError(@NonNull ImOssError err) {
                if (sendCallback != null) {
                    sendCallback.onError(err);
                }
            }

            @Override
            public void onReady() {
                if (sendCallback != null) {
                    sendCallback.onReady();
                }
            }

            @Override
            public void onFinish(List<SendCloudResult> results) {
                if (sendCallback != null) {
                    sendCallback.onFinish(results);
                }
            }
        });
    }

    /**
     * Empties the in-memory draft, notifies the listener with "" and removes the current
     * conversation's preference entry; apply writes in the background. Both send paths call it
     * after success.
     */
    public void cleanDraft() {
        draft = "";
        mOnRichTextListener.onDraftChanged("");
        final ImTarget target = mOnRichTextListener.getTarget();
        Context context = SourcingBase.getInstance().getApplicationContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(DRAFT_SP, Context.MODE_PRIVATE).edit();
        editor.remove(getSpKey(target.conversationId));
        editor.apply();
    }

    /**
     * The checks run in order: a null listener does nothing, an empty conversation id yields ""
     * without a read, a cached draft is delivered at once, and otherwise preferences are read on a
     * db thread. The listener may therefore be called synchronously or later.
     */
    public void getDraftAsync(OnDraftResultListener listener) {
        if (listener == null) {
            return;
        }
        final ImTarget target = mOnRichTextListener.getTarget();
        if (TextUtils.isEmpty(target.conversationId)) {
            listener.onLoadDraft("");
            return;
        }
        if (isDraftInit) {
            listener.onLoadDraft(draft);
            return;
        }
        Async.on(() -> {
            Context context = SourcingBase.getInstance().getApplicationContext();
            return context.getSharedPreferences(DRAFT_SP, Context.MODE_PRIVATE).getString(getSpKey(target.conversationId), "");
        }).success(s -> {
            // Caches the loaded value and sets isDraftInit before delivering it, so later calls
            // skip the disk read.
            draft = s;
            isDraftInit = true;
            listener.onLoadDraft(s);
        }).fireDbAsync();
    }

    @Override
    public void loadImage(ImageUrl imageUrl, int maxWidth, final IImageLoadListener listener) {
        final ImTarget target = mOnRichTextListener.getTarget();
        if (TextUtils.isEmpty(imageUrl.fileUrl)) {
            listener.onFiled();
            ImUtils.monitorUT("ImRichTextParseCardMonitor", new TrackMap("case", "FileUrlNull").addMap("selfId", target.getSelfAliId()));
            return;
        }
        ScrawlerManager.loadBitmap(imageUrl.fileUrl, new IImageLoader.FetchedListener() {
            @Override
            public void onSuccess(BasicImageLoaderParams params, @Nullable Bitmap bitmap) {
                if (bitmap == null) {
                    listener.onFiled();
                    ImUtils.monitorUT("ImRichTextParseCardMonitor", new TrackMap("case", "LoadBitmapNull").addMap("selfId", target.getSelfAliId()).addMap("fileUrl", imageUrl.fileUrl));
                    return;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // For example, maxWidth 800 and a 400x300 bitmap: 400 > 200, so nw = 200 and nh =
                // 300 * 200 / 400 = 150, which keeps the aspect ratio.
                if (width > maxWidth * 0.25) {
                    int nw = (int) (maxWidth * 0.25);
                    int nh = height * nw / width;
                    bitmap = ImageUtil.getScaleBitmap(bitmap, nw, nh);
                }
                // The listener gets the scaled bitmap but the width and height it had before
                // scaling.
                listener.onSuccess(bitmap, width, height);
            }

            @Override
            public void onFailed(BasicImageLoaderParams params, String errorMsg, @Nullable Throwable e) {
                listener.onFiled();
                // Load failures are reported under the same "LoadBitmapNull" case, with the error
                // message added.
                ImUtils.monitorUT("ImRichTextParseCardMonitor", new TrackMap("case", "LoadBitmapNull").addMap("selfId", target.getSelfAliId()).addMap("fileUrl", imageUrl.fileUrl).addMap("error", errorMsg));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK result for request code 7001, the code pickImage uses, is handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 7001) {
            List<String> result = ImageRouteInterface.getInstance().getMultiImagePickerResult(resultCode, data);
            if (mImagePickListener != null) {
                mImagePickListener.onImagePicked(result, true);
                // The listener is cleared after one delivery, so later results are ignored until
                // pickImage stores a new one.
                mImagePickListener = null;
            }
        }
    }

    @Override
    public void pickImage(Activity activity, IImagePickListener listener) {
        // Stored before launching so onActivityResult can find it; if no intent is built, nothing
        // starts and the listener stays stored.
        mImagePickListener = listener;
        ImageRouteInterface.getInstance().setSourcePage("Chat");
        Intent intent = ImageRouteInterface.getInstance().buildCommonImagePicker(activity, null, 5, false);
        if (intent != null) {
            activity.startActivityForResult(intent, 7001);
        }
    }

    @Override
    public void saveDraft(String content) {
        draft = content;
        mOnRichTextListener.onDraftChanged(content);
        final ImTarget target = mOnRichTextListener.getTarget();
        Context context = SourcingBase.getInstance().getApplicationContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(DRAFT_SP, Context.MODE_PRIVATE).edit();
        editor.putString(getSpKey(target.conversationId), content);
        editor.apply();
    }

    @Override
    public void sendRichText(String content) {
        // Empty content is ignored, and a true result from checkAvoidSendImMessage aborts without
        // any feedback.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final ImTarget target = mOnRichTextListener.getTarget();
        if (ImSettingsUtils.checkAvoidSendImMessage(target.aliId)) {
            return;
        }
        Async.on(() -> BizChat.getInstance().sendRichText(target.getSelfAliId(), target.aliId, target.chatToken, content))
                .success(t -> {
                    Context context = mOnRichTextListener.getContext();
                    // A null Boolean from the send counts as failure.
                    boolean result = t != null && t;
                    if (result) {
                        cleanDraft();
                    } else {
                        if (context != null) {
                            ToastUtil.showToastMessage(context, R.string.common_send_failed);
                        }
                    }
                    // Success and failure are both reported to the monitor; an exception goes to
                    // the error branch below instead.
                    ImUtils.monitorUT("ImSendRichTextMonitor", ImTrackUtils.commonChatIdArgs(target).addMap("result", result));
                })
                .error(e -> {
                    Context context = mOnRichTextListener.getContext();
                    if (context != null) {
                        ToastUtil.showToastMessage(context, R.string.common_send_failed);
                    }
                    ImUtils.monitorUT("ImSendRichTextMonitor", ImTrackUtils.commonChatIdArgs(target).addMap("result", "error").addMap("err", e.getMessage()));
                })
                .fireNetworkAsync();
    }

    @Override
    public void sendText(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final ImTarget target = mOnRichTextListener.getTarget();
        if (ImSettingsUtils.checkAvoidSendImMessage(target.aliId)) {
            return;
        }
        ImMsgInfo imMsgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("InputSendRichText"));
        ImEngine.withAliId(target.getSelfAliId()).getImMessageService().sendText(content, target, imMsgInfo, new MessageSendCallback() {
            @Override
            public void onProgress(ImMessage msg, int percent) {
                MessageSendHelper.dispatchSendCallback(this, msg, percent);
            }

            @Override
            public void onSendMsgSuccess(ImMessage msg) {
                cleanDraft();
                // The message id is reported as "" when the success callback gets no message.
                ImUtils.monitorUT("ImSendRichTextMonitor", ImTrackUtils.commonChatIdArgs(target).addMap("result", true).addMap("normalRichText", true).addMap("msgId", msg != null ? msg.getId(): ""));
            }

            @Override
            public void onSendMsgError(@Nullable ImMessage msg, Throwable e, String data) {
                Context context = mOnRichTextListener.getContext();
                if (context != null) {
                    ToastUtil.showToastMessage(context, R.string.common_send_failed);
                }
                ImUtils.monitorUT("ImSendRichTextMonitor", ImTrackUtils.commonChatIdArgs(target).addMap("result", "error").addMap("err", data).addMap("normalRichText", true));
            }
        });
    }

    @Override
    public void uploadImage(List<String> list, boolean compress, IImageUploadListener imageUploadListener) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ImTarget target = mOnRichTextListener.getTarget();
        final ImMsgInfo additionalInfo = new ImMsgInfo(new TrackFrom("RichTextEdit"));
        for (String path : list) {
            Context context = mOnRichTextListener.getContext();
            // A path is skipped without any callback if no context is available when its turn
            // comes.
            if (context == null) {
                continue;
            }
            MediaAsset media = MediaAsset.createImage(path);
            media.setNeedCompress(compress);
            uploadMediaOss(context, target, media, additionalInfo, new SendCallback() {
                @Override
                public void onProgress(int percent) {
                    SendCallback.super.onProgress(percent);
                }

                @Override
                public void onError(@NonNull ImOssError err) {
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "uploadImage onError." + err);
                    }
                    // Passing null tells the editor this image failed.
                    imageUploadListener.onImageUploaded(null);
                }

                @Override
                public void onReady() {

                }

                @Override
                public void onFinish(List<SendCloudResult> results) {
                    // One ImageUrl is made per cloud result, from its card url and redirect url.
                    List<ImageUrl> imageUrls = new ArrayList<>(results.size());
                    for (SendCloudResult result : results) {
                        ImageUrl imageUrl = new ImageUrl(result.fileCardUrl, result.redirectFileUrl);
                        imageUrls.add(imageUrl);
                        if (ImLog.debug()) {
                            ImLog.dMsg(TAG, "uploadImage onFinish. imageUrl=" + imageUrl);
                        }
                    }
                    imageUploadListener.onImageUploaded(imageUrls);
                }
            });
        }
    }

    /**
     * Lets UploadCompressCallback reach the private sendCompressedMedia without keeping its own
     * upload logic.
     */
    public static void forwardCompressedUpload(RichTextEditBridgeImpl bridge,
                                               ImMsgInfo msgInfo, Context context, ImTarget target,
                                               MediaAsset asset, SendCallback callback, MediaCompress compress) {
        bridge.sendCompressedMedia(msgInfo, context, target, asset, callback, compress);
    }

    private String getSpKey(String conversationId) {
        // Prefixing the conversation id gives each conversation its own entry in the draft
        // preferences file.
        return DRAFT_KEY + conversationId;
    }

    @Override
    public boolean enableByOrangeConfig(@NonNull String section, @NonNull String key, boolean defaultValue) {
        // Passes the lookup to ImAbUtils unchanged.
        return ImAbUtils.enableByOrangeConfigUnrelated(section, key, defaultValue);
    }

    /**
     * Supplies the current target, which must not be null, and a context that may be null, and
     * receives every draft change.
     */
    public interface OnRichTextListener {

        @NonNull
        ImTarget getTarget();

        @Nullable
        Context getContext();

        void onDraftChanged(String draft);
    }

    public interface OnDraftResultListener {
        void onLoadDraft(String draft);
    }

    /**
     * Returns the in-memory draft without reading preferences; it is null until a load, save or
     * clean has run.
     */
    public String getDraft() {
        return draft;
    }

    @Override
    public IEditorTracker getTracker() {
        // Unknown codes map to "" and are dropped. Known codes raise a click event on the page and
        // a monitor record holding trackType plus any extra args.
        return (type, args) -> {
            String trackType = mTrackType.get(type, "");
            if (TextUtils.isEmpty(trackType)) {
                return;
            }
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, trackType);
            TrackMap map = new TrackMap("trackType", trackType);
            if (args != null) {
                map.addMapAll(args);
            }
            ImUtils.monitorUT("ImRichTextEditMonitor", map);
            if (ImLog.debug()) {
                ImLog.dMsg("RichTextEdit", "trackMap=" + map);
            }
        };
    }
}
