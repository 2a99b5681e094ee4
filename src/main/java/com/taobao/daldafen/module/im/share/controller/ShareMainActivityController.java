/*
 * Holds the user's set of selected share targets and sends shared text, images or files to each of
 * them through the account's IM message service. Every send first resolves the account's login id
 * and aliId and checks that it is logged in. The selection lives in a concurrent map keyed by each
 * target's unique id, filled through addItem and removeItem and read by every send method. Image
 * and file sends issue at most one message per item per target, report outcomes through monitorUT,
 * and signal the end by a MsgBus event or the ShareCallback. The class also builds the launch
 * Bundle for the share component from an incoming share Intent, and posts FinishEvent after trying
 * to recover login.
 */
package com.taobao.daldafen.module.im.share.controller;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.datasource.FileChooserItemDataSource;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.message.MessageSendHelper;
import android.alibaba.im.common.model.media.FileChooserItem;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.im.common.utils.ImTrace;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.android.qthread.ThreadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ShareMainActivityController extends BaseController {

    // 所有选中的item对象（会话/部落）
    private final Map<String, ShareTarget> mSelectedItems = new ConcurrentHashMap<String, ShareTarget>();

    /**
     * Opens the chat with the target's peer and then finishes the activity. It does nothing when
     * either the self or the peer aliId is empty. The conversation id is passed, URL-encoded, only
     * when it contains both aliIds; otherwise params stays null.
     */
    private void openChatIfNeed(Activity mActivity, ImTarget imTarget) {
        if (TextUtils.isEmpty(imTarget.getSelfAliId()) ||
                TextUtils.isEmpty(imTarget.aliId)) {
            return;
        }

        Map<String, String> params = null;
        if (imTarget.conversationId != null
                && imTarget.conversationId.contains(imTarget.getSelfAliId())
                && imTarget.conversationId.contains(imTarget.aliId)) {
            params = new HashMap<>();
            params.put("conversationId", ImUtils.urlEncode(imTarget.conversationId));

        }
        ImUtils.openChat(mActivity, imTarget.getSelfAliId(), imTarget.aliId, FROM_PAGE, "text", params);
        mActivity.finish();

    }


    /**
     * Page tag used as the openChat source and the trace origin, and passed along when resolving
     * login ids.
     */
    private static final String FROM_PAGE = "ShareMain";
    private static final String TAG = "ShareController";

    /**
     * Sends each image URI to each selected target as one image asset, all sharing one ImMsgInfo;
     * for example, 3 URIs and 2 targets make 6 sendAssets calls. Returns false after a toast when
     * the account is not logged in. Otherwise it returns true once every send has been issued, and
     * results arrive later in the callbacks.
     */
    private boolean sendPics(String accountId, Uri[] resultList) {
        final String TAG_TYPE = "image";
        String loginId = ImUtils.getLoginIdByLongId(accountId, FROM_PAGE);
        String aliId = ImIdHelper.getInstance().aliIdBySelfLoginId(loginId);

        if (!ImEngine.withAliId(aliId).getLoginService().isLogin()) {
            ImUtils.monitorUT(TAG,
                    new TrackMap("type", TAG_TYPE).addMap("case", "SendMsgErrorNoLogin").
                            addMap("accountId", accountId));
            toastShareFailedByLogin(loginId);
            return false;
        }

        ImMsgInfo imMsgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom(FROM_PAGE));

        for (Uri temp : resultList) {
            // The try wraps the inner target loop, so an exception stops the remaining targets for
            // this URI while the next URI is still tried. Debug builds report it and then rethrow
            // it.
            try {
                for (ShareTarget item : mSelectedItems.values()) {
                    ImTarget target = ImTarget.create(aliId, item.getUserId(), item.getConvId(), item.getChatToken());
                    target.setSelfLoginId(loginId);
                    MediaAsset mediaAsset = MediaAsset.createImage(temp.toString());
                    // The preview path is set to the same URI string as the image source.
                    mediaAsset.setPreviewPath(temp.toString());

                    ImEngine.withAliId(aliId).getImMessageService().sendAssets(mediaAsset, false, target, imMsgInfo,
                            new MessageSendCallback() {
                                @Override
                                public void onSendMsgError(@Nullable ImMessage imMessage, Throwable throwable, String s) {
                                    if (ImLog.debug()) {
                                        ImLog.eMsg(TAG, "sendPics onSendMsgError. error=" + s);
                                    }
                                    ImUtils.monitorUT(TAG,
                                            new TrackMap("type", TAG_TYPE).addMap("case", "onSendMsgError").
                                                    addMap("accountId", accountId).
                                                    addMap("error", s).
                                                    addMap("count", resultList.length));
                                }

                                @Override
                                public void onSendMsgSuccess(ImMessage message) {
                                    if (ImLog.debug()) {
                                        ImLog.dMsg(TAG, "sendPics onSendMsgSuccess");
                                    }
                                    ImUtils.monitorUT(TAG,
                                            new TrackMap("type", TAG_TYPE).addMap("case", "onSendMsgSuccess").
                                                    addMap("accountId", accountId).addMap("count", resultList.length));
                                }

                                @Override
                                public void onProgress(ImMessage message, int progress) {
                                    MessageSendHelper.dispatchSendCallback(this, message, progress);
                                }
                            });
                }
            } catch (Exception pe) {
                ImUtils.monitorUT(TAG,
                        new TrackMap("type", TAG_TYPE).addMap("case", "sendPicsException").
                                addMap("accountId", accountId).addMap("error", pe.getMessage()).
                                addMap("count", resultList.length));
                if (ImLog.debug()) {
                    throw pe;
                }
            }
        }
        // Posted with success true as soon as the sends are dispatched, without waiting for their
        // callbacks; partFailed is left false.
        ShareImgsPrepareEvent shareImgsPrepareEvent = new ShareImgsPrepareEvent();
        shareImgsPrepareEvent.success = true;
        MsgBus.postMsg(shareImgsPrepareEvent);
        return true;
    }


    /**
     * Shows a long toast made of the login id, a space and the invalid-session string resource,
     * built with the application context.
     */
    private void toastShareFailedByLogin(String loginId) {
        Context context = SourcingBase.getInstance().getApplicationContext();
        String loginInvalidTip = loginId + " " + context.getString(R.string.ecloud_sid_invalid);
        ToastUtil.showToastLong(context, loginInvalidTip);
    }


    /**
     * Builds the launch Bundle for the openShareComponent protocol from a share Intent. Only image
     * types add media: ACTION_SEND reads a single EXTRA_STREAM Uri, any other action reads a list
     * of them, and the Uris are joined by Arrays.toString into mediaContent. Returns null when
     * building the JSON or the protocol Uri throws.
     */
    public Bundle generateWorkBundle(String text, Intent intent) {
        String shareMediaContent = "";
        String type = intent.getType(); // 分享的数据类型
        String action = intent.getAction(); // intent的目的
        // Comparisons use the lowercased type, so an upper-case MIME type such as IMAGE/PNG still
        // matches.
        if (!type.toLowerCase().startsWith("text/")) {
            //主要处理非文本分享
            if (type.toLowerCase().startsWith("image/")) {
                Uri[] resultList;
                if (Intent.ACTION_SEND.equals(action)) {
                    Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    resultList = new Uri[] {uri};
                } else {
                    ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    resultList = uriList.toArray(new Uri[uriList.size()]);
                }
                // An empty Uri list leaves mediaContent as the empty string rather than "[]".
                if (resultList.length > 0) {
                    shareMediaContent = Arrays.toString(resultList);
                }
            }
        }

        Bundle bundle = new Bundle();
        Uri uri = null;
        try {
            // textContent is added only for non-blank text, while mediaContent is always present,
            // possibly empty.
            JSONObject params = new JSONObject();
            params.put("sharePlatforms", "WANGWANG");
            if (StringUtils.isNotBlank(text)) {
                params.put("textContent", text);
            }
            params.put("mediaContent", shareMediaContent);

            // The JSON becomes the protocol parameter string, and the resulting Uri is stored
            // under the uniform key.
            uri = UniformUri.buildProtocolUri("openShareComponent", params.toString(), "login.ff.0.0");
            if (ImLog.debug()) {
                ImLog.dMsg(TAG, "url=" + uri);
            }
            bundle.putParcelable("uniform", uri);
        } catch (Exception de) {
            ImLog.eMsg(TAG, de.getMessage());
            return null;
        }
        // init-mode is set to 1 on every bundle this method returns.
        bundle.putInt("init-mode", 1);
        return bundle;
    }


    /**
     * Removes the selection with this item's unique id; an id that is not selected is ignored.
     */
    public void removeItem(ShareTarget item) {
        if (mSelectedItems.containsKey(item.getUniqId())) {
            mSelectedItems.remove(item.getUniqId());
        }
    }

    /**
     * Sends each file path to each selected target as a file asset built from the stored
     * FileChooserItem for that path. Returns false after a toast when the account is not logged
     * in. Otherwise it calls callback.openAppPage(true, false) once all sends are issued and
     * returns true, so callback must not be null.
     */
    public boolean shareFiles(String accountId, ArrayList<String> resultList, final ShareCallback callback) {
        final String TAG_TYPE = "file";

        String loginId = ImUtils.getLoginIdByLongId(accountId, FROM_PAGE);
        String aliId = ImIdHelper.getInstance().aliIdBySelfLoginId(loginId);

        if (!ImEngine.withAliId(aliId).getLoginService().isLogin()) {
            ImUtils.monitorUT(TAG,
                    new TrackMap("type", TAG_TYPE).addMap("case", "SendMsgErrorNoLogin").
                            addMap("accountId", accountId));
            toastShareFailedByLogin(loginId);
            return false;
        }
        ImMsgInfo imMsgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom(FROM_PAGE));
        for (String path : resultList) {
            try {
                for (ShareTarget item : mSelectedItems.values()) {
                    ImTarget target = ImTarget.create(aliId, item.getUserId(), item.getConvId(), item.getChatToken());
                    target.setSelfLoginId(loginId);
                    // The lookup sits inside the target loop, so it repeats once per target for
                    // the same path.
                    FileChooserItem file = FileChooserItemDataSource.queryFileChooserItemByPath(path);
                    if (file == null) {
                        ImUtils.monitorUT("ShareMainQueryFileByPathNull",
                                new TrackMap("path", path)
                                        .addMap("accountId", accountId)
                                        .addMap("count", resultList.size()));
                        // continue skips only this target; the remaining targets repeat the same
                        // lookup for the path.
                        continue;
                    }

                    MediaAsset mediaAsset = HermesBizUtil.buildFileAsset(file);

                    ImEngine.withAliId(aliId).getImMessageService().sendAssets(mediaAsset, false, target, imMsgInfo,
                            new MessageSendCallback() {
                                @Override
                                public void onSendMsgError(@Nullable ImMessage imMessage, Throwable throwable, String s) {
                                    ImUtils.monitorUT("ShareMainActivity",
                                            new TrackMap("type", TAG_TYPE).addMap("case", "onSendMsgError").
                                                    addMap("accountId", accountId).
                                                    addMap("error", s).
                                                    addMap("count", resultList.size()));

                                }

                                @Override
                                public void onSendMsgSuccess(ImMessage message) {
                                    ImUtils.monitorUT("ShareMainActivity",
                                            new TrackMap("type", TAG_TYPE).
                                                    addMap("case", "onSendMsgSuccess").
                                                    addMap("accountId", accountId).
                                                    addMap("count", resultList.size()));
                                }

                                @Override
                                public void onProgress(ImMessage message, int progress) {
                                    MessageSendHelper.dispatchSendCallback(this, message, progress);
                                }
                            });
                }
            } catch (Exception pe) {
                // Debug builds rethrow before reporting, so sendFileException is recorded only
                // when debug is off; sendPics reports first and then rethrows.
                if (ImLog.debug()) {
                    throw pe;
                }
                ImUtils.monitorUT("ShareMainActivity",
                        new TrackMap("type", TAG_TYPE).addMap("case", "sendFileException").
                                addMap("accountId", accountId).
                                addMap("error", pe.getMessage()).
                                addMap("count", resultList.size()));
            }
        }
        callback.openAppPage(true, false);
        return true;
    }

    /**
     * With no activity given, the text is sent but no chat is opened.
     */
    public void shareTextMessage(String accountId, String text) {
        shareTextMessage(accountId, text, null);
    }

    /**
     * Sends the text to every selected target with one shared ImMsgInfo, and returns silently
     * after a toast when the account is not logged in. The send callbacks only log, and only in
     * debug builds.
     */
    public void shareTextMessage(String accountId, String text, @Nullable Activity mActivity) {

        String loginId = ImUtils.getLoginIdByLongId(accountId, FROM_PAGE);
        String aliId = ImIdHelper.getInstance().aliIdBySelfLoginId(loginId);

        if (!ImEngine.withAliId(aliId).getLoginService().isLogin()) {
            ImUtils.monitorUT(TAG,
                    new TrackMap("type", "text").addMap("case", "SendMsgErrorNoLogin").
                            addMap("accountId", accountId));
            toastShareFailedByLogin(loginId);
            return;
        }

        ImMsgInfo imMsgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom(FROM_PAGE));

        boolean opened = false;
        for (ShareTarget item : mSelectedItems.values()) {
            ImTarget target = ImTarget.create(aliId, item.getUserId(), item.getConvId(), item.getChatToken());
            ImEngine.withAliId(aliId).getImMessageService().sendText(text, target, imMsgInfo,
                    new MessageSendCallback() {
                        @Override
                        public void onSendMsgError(@Nullable ImMessage imMessage, Throwable throwable, String s) {
                            if (ImLog.debug()) {
                                ImLog.eMsg(TAG, "shareTextMessage onSendMsgError. error=" + s);
                            }
                        }

                        @Override
                        public void onSendMsgSuccess(ImMessage message) {
                            if (ImLog.debug()) {
                                ImLog.dMsg(TAG, "shareTextMessage onSendMsgSuccess");
                            }
                        }

                        @Override
                        public void onProgress(ImMessage message, int progress) {
                            MessageSendHelper.dispatchSendCallback(this, message, progress);
                        }
                    });
            // opened lets only the first target the map yields reach openChatIfNeed, which may
            // open that chat and finish the activity. Later targets are still sent.
            // ConcurrentHashMap gives no fixed order, so which target comes first depends on the
            // map.
            if (mActivity != null && !opened) {
                opened = true;
                openChatIfNeed(mActivity, target);
            }
        }
    }

    /**
     * Keyed by unique id, so adding a target that is already selected replaces it instead of
     * adding a duplicate.
     */
    public void addItem(ShareTarget item) {
        mSelectedItems.put(item.getUniqId(), item);
    }

    /**
     * Posted by checkWorkflow after login recovery has been attempted.
     */
    public static class FinishEvent extends MsgRoot {
    }

    public interface ShareCallback {
        /**
         * 分享后，打开页面
         */
        void openAppPage(boolean result, boolean openAllMyCo);
    }

    /**
     * Runs on a ThreadManager worker under the controller's uniqueId. It asks the LoginService to
     * recover login when one is registered, then posts FinishEvent in either case.
     */
    public void checkWorkflow(final Bundle formData) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                if (loginService != null) {
                    loginService.recoverLogin();
                }
                MsgBus.postMsg(new FinishEvent());
            }
        }, uniqueId, false);
    }

    /**
     * Posted by sendPics once it has dispatched the image sends.
     */
    public static class ShareImgsPrepareEvent extends MsgRoot {
        /**
         * 是否成功准备
         */
        public boolean success = false;
        /**
         * 是否部分失败
         */
        public boolean partFailed = false;

        public ShareImgsPrepareEvent() {

        }
    }

    /**
     * Returns the foreground account's long nick from the core API.
     */
    public String getCurAccountId() {
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
    }

    /**
     * Returns the live selection map itself, not a copy, so changes made through it alter what the
     * send methods target.
     */
    @NonNull
    public Map<String, ShareTarget> getSelectedItems() {
        return mSelectedItems;
    }

    public boolean isItemAdded(ShareTarget item) {
        return mSelectedItems.containsKey(item.getUniqId());
    }

    /**
     * When this is true, the send methods issue no messages, yet sendPics and shareFiles still
     * report success.
     */
    public boolean isSelectedItemsEmpty() {
        return mSelectedItems.size() == 0;
    }

    /**
     * Delegates to sendPics and returns its result.
     */
    public boolean sharePics(String accountId, Uri[] pics, boolean openChat) {
        return sendPics(accountId, pics);
    }
}
