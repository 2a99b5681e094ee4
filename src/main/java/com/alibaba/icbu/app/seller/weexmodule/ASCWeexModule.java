/*
 * Exposes native Android features to Weex pages as JS-callable module methods. These methods open
 * store, share, social-auth, chat-history and link screens, return account info as JSON strings,
 * manage a buyer contact, build or save QR images, query IM online status and register IM business
 * tags. Most account-dependent methods take the account from the QAPWXSDKInstance page context's
 * space id, then look up locally cached info for that user id. The SNS promotion flow has its own
 * state and order: showSNSAuthPromotionControllerIfNeeded starts SNSCheckTask, the task queries
 * binding status off the UI thread and may post showSnsDialog back to the activity's UI thread.
 */
package com.alibaba.icbu.app.seller.weexmodule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.ui.chathistory.ChatCheckActivity;
import com.alibaba.mobileim.ui.chathistory.ChatHistroyActivity;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.controller.accountinfo.IcbuAccountInfoController;
import com.taobao.daldafen.icbu.global.IcbuAccountManager;
import com.taobao.daldafen.icbu.im.IcbuImBusinessHelper;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;
import com.taobao.qianniu.icbu.im.profile.IcbuProfileUserManagerListener;
import com.taobao.qianniu.icbu.im.util.IcbuImUtils;
import com.taobao.qianniu.icbu.sns.SNSAuthManageActivity;
import com.taobao.qianniu.icbu.sns.SNSShareActionActivity;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSAuthModel;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSBindingDataArray;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSBindingStatusData;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSOneStepShareData;
import com.taobao.daldafen.icbu.util.QrUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoContextMenu;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增一些weex的module类，作为和native交互的工具
 *
 */
public class ASCWeexModule extends WXModule {
    /**
     * True from the SNS check task's onPreExecute until its onPostExecute; while true,
     * showSNSAuthPromotionControllerIfNeeded does nothing, so only one check is in flight at a
     * time.
     */
    private boolean isSNSCheckRequesting;
    /**
     * Last SNS check task created; it is reused only if it has not yet finished.
     */
    private SNSCheckTask mSNSCheckTask;
    /**
     * Dialog built by the most recent showSnsDialog call; its close and action buttons dismiss
     * whichever dialog this field holds at click time.
     */
    private CoAlertDialog mSnsDialog;

    /**
     * 根据App的包名唤起其对应的应用市场App
     */
    @JSMethod
    public void jumptoMarketApp() {
        // getIntent targets the store page for this app's own package; if no activity can handle
        // the market URI, startActivity throws and the catch below only logs it.
        try {
            Intent intent = getIntent(mWXSDKInstance.getContext());
            mWXSDKInstance.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void jumpToAuthManagement() {
        // The null second argument is passed as-is to the auth management launcher; any launch
        // failure is logged and swallowed.
        try {
            Intent intent = SNSAuthManageActivity.getLauncherIntent(mWXSDKInstance.getContext(), null);
            mWXSDKInstance.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JSMethod
    public void showSNSAuthPromotionControllerIfNeeded() {
        // The flag is set on the UI thread in onPreExecute, which AsyncTask runs inside execute,
        // so a second call made before the first task completes is ignored.
        if (!isSNSCheckRequesting) {
            // an AsyncTask can only run once, so a finished task is replaced
            if (mSNSCheckTask == null || mSNSCheckTask.getStatus() == AsyncTask.Status.FINISHED) {
                mSNSCheckTask = new SNSCheckTask();
            }
            // execute must not be called twice on one AsyncTask, which is why the reuse check
            // above only keeps a task that has not finished.
            mSNSCheckTask.execute();
        }
    }

    @JSMethod
    public void jumpToQuickShareWithModel(HashMap<String, String> shareModel) {
        String title = "";
        String srcUrl = "";
        String imageUrl = "";
        String productId = null;
        String targetId = "";

        // targetType picks which keys are read: "p" reads subject, srcUrl, imageUrl and productId
        // (productId doubles as target id); "c" reads companyName, url and companyIconUrl, with
        // companyName as target id. Any other value, or a missing one, keeps the empty defaults
        // and still launches the share screen with that type.
        String targetType = shareModel.get("targetType");
        if ("p".equals(targetType)) {
            title = shareModel.get("subject");
            srcUrl = shareModel.get("srcUrl");
            imageUrl = shareModel.get("imageUrl");
            productId = shareModel.get("productId");
            targetId = productId;
        } else if ("c".equals(targetType)) {
            title = shareModel.get("companyName");
            srcUrl = shareModel.get("url");
            imageUrl = shareModel.get("companyIconUrl");
            targetId = shareModel.get("companyName");
        }

        // The share data is filled field by field from the locals above, so a key absent from the
        // map ends up as null in the share data.
        SNSOneStepShareData clickedShareData = new SNSOneStepShareData();
        clickedShareData.title = title;
        clickedShareData.url = srcUrl;
        clickedShareData.imageUrl = imageUrl;
        clickedShareData.targetId = targetId;
        clickedShareData.targetType = targetType;
        Intent intent = SNSShareActionActivity.getLauncherIntent(mWXSDKInstance.getContext(), clickedShareData);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = false)
    public String getUserInfoSync(long accountId) {
        // Runs synchronously off the UI thread and returns the fastjson form of the locally cached
        // account info; no network lookup is made here.
        return JSON.toJSONString(IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(accountId));
    }

    /**
     * 获取当前账号信息(同步)
     */
    @JSMethod(uiThread = false)
    public String getForeUserInfo() {
        // Only Weex instances of the QAP type carry a page context with a space id; any other
        // instance, or a space id with no account, gets the empty JSON object string.
        if (mWXSDKInstance instanceof QAPWXSDKInstance) {
            Account theForeAccount = AccountManager.getInstance().getAccount(((QAPWXSDKInstance) mWXSDKInstance).getPageContext().getSpaceId());
            if (theForeAccount != null) {
                long accountId = theForeAccount.getUserId();
                return JSON.toJSONString(IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(accountId));
            }
        }
        return "{}";
    }

    @JSMethod(uiThread = false)
    public String getCurrentUserInfo() {
        // Same lookup as getForeUserInfo: space id to account, account to user id, user id to
        // cached info serialized as JSON.
        if (mWXSDKInstance instanceof QAPWXSDKInstance) {
            Account account = AccountManager.getInstance().getAccount(((QAPWXSDKInstance) mWXSDKInstance).getPageContext().getSpaceId());
            if (account != null) {
                long accountId = account.getUserId();
                return JSON.toJSONString(IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(accountId));
            }
        }
        return "{}";
    }


    @JSMethod(uiThread = false)
    public void getUserInfo(long accountId, final JSCallback jsCallback) {
        // Delegates to the account info controller, which receives the callback directly; the
        // third argument is passed as true.
        IcbuAccountInfoController.getInstance().getAccount(accountId, jsCallback, true);
    }

    @JSMethod
    public void changeProfile(String json) {
        // The json argument is not read; this re-fetches info for the fore account user id and
        // supplies no callback.
        getUserInfo(AccountManager.getInstance().getForeAccountUserId(), null);
    }

    @JSMethod(uiThread = false)
    public String businessCardSign(String content) {
        // Returns the signature string computed by BusinessCardUtils for the given content,
        // synchronously to the caller.
        return BusinessCardUtils.generateBusinessCardSignature(content);
    }

    @JSMethod(uiThread = false)
    public void openAVChat(String loginId) {
        // Shortcut for openAVChatExtended with both audio and video enabled.
        openAVChatExtended(loginId, true, true);
    }

    @JSMethod(uiThread = false)
    public void openAVChatExtended(String loginId, boolean audioEnable, boolean videoEnable) {
        String myLoginId = null;
        // Nothing happens unless the instance is the QAP type and an account exists for its space
        // id; the caller is not told either way.
        if (mWXSDKInstance instanceof QAPWXSDKInstance) {
            Account account = AccountManager.getInstance().getAccount(((QAPWXSDKInstance) mWXSDKInstance).getPageContext().getSpaceId());
            if (account != null) {
                long accountId = account.getUserId();
                myLoginId = IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(accountId).loginId;
                YWIMKit imKit = IcbuImUtils.getCurrentImKit(myLoginId);
                // The peer's short login id is turned into the long IM user id relative to the
                // current user's login id before the chat is started.
                String longLoginId = IcbuImUtils.getLongUserId(myLoginId, loginId);
                // Without an IM kit for the current login id the call is silently dropped.
                if (imKit != null) {
                    imKit.handleExtraVoiceAndVideoChat(mWXSDKInstance.getContext(),
                            imKit.getUserContext(),
                            longLoginId,
                            audioEnable, videoEnable);
                }
            }
        }
    }

    @JSMethod
    public void showContactManageView(final String buyerLoginId, JSCallback jsCallback) {
        // The click is tracked before any lookup, so it is recorded even when no menu can be
        // shown.
        QnTrackUtil.ctrlClick("Page_Container", "", "showContactManageView");
        // Stays null when the instance is not the QAP type or has no account, and is then passed
        // on as null to the blacklist and friend checks and actions.
        String selfLoginId = null;
        if (mWXSDKInstance instanceof QAPWXSDKInstance) {
            Account account = AccountManager.getInstance().getAccount(((QAPWXSDKInstance) mWXSDKInstance).getPageContext().getSpaceId());
            if (account != null) {
                long accountId = account.getUserId();
                selfLoginId = IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(accountId).loginId;
            }
        }

        // Keys are the localized menu labels and values are the action tags handled in
        // onSelectMenu. A blacklisted buyer gets one item, unblock; otherwise two: block plus
        // either del or add depending on friendship.
        Map<String, String> menuMaps = new HashMap<>();
        if (IcbuImUtils.isBlackList(buyerLoginId, selfLoginId)) {
            menuMaps.put(AppContext.getInstance().getContext().getString(R.string.asc_user_remove_blacklist), "unblock");
        } else {
            menuMaps.put(AppContext.getInstance().getContext().getString(R.string.asc_user_add_to_blacklist), "block");
            if (IcbuImUtils.isFriend(buyerLoginId, selfLoginId)) {
                menuMaps.put(AppContext.getInstance().getContext().getString(R.string.asc_user_remove_friend), "del");
            } else {
                menuMaps.put(AppContext.getInstance().getContext().getString(R.string.asc_user_add_friend), "add");
            }
        }

        // Labels and tags are copied into parallel arrays at the same index, so position i in the
        // menu maps to tag i; the order comes from HashMap iteration, not insertion order.
        String[] menuTexts = new String[menuMaps.size()];
        String[] menuTags = new String[menuMaps.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : menuMaps.entrySet()) {
            menuTexts[index] = entry.getKey();
            menuTags[index] = entry.getValue();
            index++;
        }
        // Captured by the anonymous listeners, which need an effectively final copy of the
        // possibly reassigned local.
        final String finalSelfLoginId = selfLoginId;
        CoContextMenu coContextMenu = CoContextMenu.builder()
                .title(AppContext.getInstance().getContext().getString(R.string.asc_user_contacts_manage))
                .items(menuTexts, menuTags)
                .listener(new CoContextMenu.SelectMenuTagListener() {
                    @Override
                    public void onSelectMenu(int position, Object tag) {
                        // Tags are the action strings set above; a missing tag means no action.
                        if (tag == null) {
                            return;
                        }
                        if (tag instanceof String) {
                            // One listener serves all four actions; each outcome sends a monitor
                            // track event with success or the error message and shows a toast on
                            // this module's context.
                            IcbuProfileUserManagerListener listener = new IcbuProfileUserManagerListener() {
                                @Override
                                public void onAddBlackSuccess() {
                                    // Blacklist changes are also broadcast to Flutter under one
                                    // event name, with the action field telling add from remove;
                                    // friend changes below only track and toast.
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("loginId", buyerLoginId);
                                    map.put("selfLoginId", finalSelfLoginId);
                                    map.put("action", "add");
                                    FlutterInterface.getInstance().postFlutterEvent("contact_blacklist_action", JsCallbackUtils.buildCallbackData(map));
                                    IcbuTrack.icbuMonitorTrack("IM.AddBlackContact", new TrackMap().addMap("status", "success"));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_add_to_blacklist_success));
                                }

                                @Override
                                public void onAddBlackFail(String errorMsg) {
                                    IcbuTrack.icbuMonitorTrack("IM.AddBlackContact", new TrackMap()
                                            .addMap("status", "fail")
                                            .addMap("error", errorMsg));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_add_to_blacklist_failure));
                                }

                                @Override
                                public void onRemoveBlackSuccess() {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("loginId", buyerLoginId);
                                    map.put("selfLoginId", finalSelfLoginId);
                                    map.put("action", "remove");
                                    FlutterInterface.getInstance().postFlutterEvent("contact_blacklist_action", JsCallbackUtils.buildCallbackData(map));
                                    IcbuTrack.icbuMonitorTrack("IM.RemoveBlackContact", new TrackMap().addMap("status", "success"));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_remove_blacklist_success));
                                }

                                @Override
                                public void onRemoveBlackFail(String errorMsg) {
                                    IcbuTrack.icbuMonitorTrack("IM.RemoveBlackContact", new TrackMap()
                                            .addMap("status", "fail")
                                            .addMap("error", errorMsg));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_remove_blacklist_failure));
                                }

                                // Friend add and delete results are not forwarded to Flutter or to
                                // the JS callback.
                                @Override
                                public void onAddFriendSuccess() {
                                    IcbuTrack.icbuMonitorTrack("IM.Addcontact", new TrackMap().addMap("status", "success"));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_add_friend_success));
                                }

                                @Override
                                public void onAddFriendFail(String errorMsg) {
                                    IcbuTrack.icbuMonitorTrack("IM.Addcontact", new TrackMap()
                                            .addMap("status", "fail")
                                            .addMap("error", errorMsg));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_add_friend_failure));
                                }

                                @Override
                                public void onDelFriendSuccess() {
                                    IcbuTrack.icbuMonitorTrack("IM.Delcontact", new TrackMap().addMap("status", "success"));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_remove_friend_success));
                                }

                                @Override
                                public void onDelFriendFail(String errorMsg) {
                                    IcbuTrack.icbuMonitorTrack("IM.Delcontact", new TrackMap()
                                            .addMap("status", "fail")
                                            .addMap("error", errorMsg));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_remove_friend_failure));
                                }
                            };
                            // Exactly one of the four IM actions runs per selection, chosen by the
                            // tag string; an unknown tag does nothing.
                            String tagString = (String) tag;
                            if ("unblock".equals(tagString)) {
                                IcbuImUtils.removeBlackContact(buyerLoginId, finalSelfLoginId, listener);
                            } else if ("block".equals(tagString)) {
                                IcbuImUtils.addBlackContact(buyerLoginId, finalSelfLoginId, listener);
                            } else if ("del".equals(tagString)) {
                                IcbuImUtils.delFriend(buyerLoginId, finalSelfLoginId, listener);
                            } else if ("add".equals(tagString)) {
                                IcbuImUtils.addFriend(buyerLoginId, finalSelfLoginId, listener);
                            }
                        }
                    }
                })
                .build(mWXSDKInstance.getContext());
        // The builder result is checked for null before use; when no menu is shown, the JS
        // callback is never invoked.
        if (coContextMenu != null) {
            coContextMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // The JS side hears only about cancellation; a selected action reports its
                    // outcome by toast, not through this callback.
                    if (jsCallback != null) {
                        jsCallback.invoke("cancel");
                    }
                    dialog.cancel();
                }
            });
            coContextMenu.show();
        }
    }

    public void toast(String text) {
        // Guards against a detached instance so callbacks arriving late from IM operations do not
        // touch a missing context.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }

        Toast.makeText(mWXSDKInstance.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @JSMethod
    public String generateQrImageBase64(String href, JSCallback jsCallback) {
        // The QR image is returned both through the callback and as the return value; on any
        // exception both carry null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String base64Data = null;
        try {
            Bitmap img = QrUtil.generateQrCode(href, Color.BLACK, Color.WHITE, null);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            img.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] appicon = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks into the encoded text, so the string contains
            // newlines for images of typical size.
            byte[] encode = Base64.encode(appicon, Base64.DEFAULT);
            base64Data = new String(encode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsCallback != null) {
            jsCallback.invoke(base64Data);
        }
        return base64Data;
    }

    @JSMethod
    public void saveQrImagePhoto(String href, JSCallback jsCallback) {
        // The stream here is never written or read.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The current time in milliseconds becomes the image file name.
            String imageName = String.valueOf(System.currentTimeMillis());
            Bitmap img = QrUtil.generateQrCode(href, Color.BLACK, Color.WHITE, null);
            // The callback receives a localized success string when the save reports true and the
            // failure string when it reports false.
            boolean ret = QrUtil.saveQrImage2DCIM(mWXSDKInstance.getContext(), img, imageName);
            if (ret) {
                if (jsCallback != null) {
                    jsCallback.invoke(AppContext.getInstance().getContext().getString(R.string.os_save_success));
                }
            } else {
                if (jsCallback != null) {
                    jsCallback.invoke(AppContext.getInstance().getContext().getString(R.string.asc_minisite_save_fail));
                }
            }
        } catch (Exception e) {
            // Exceptions from generation or saving are reported to the callback with the same
            // failure string as a false result.
            e.printStackTrace();
            if (jsCallback != null) {
                jsCallback.invoke(AppContext.getInstance().getContext().getString(R.string.asc_minisite_save_fail));
            }
        }
    }

    /**
     * Builds a market URI from the given context's own package name, so the store opens on this
     * app's page.
     */
    public static Intent getIntent(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Checks whether the user has bound a supported SNS account and, if none is bound, posts the
     * promotion dialog to the UI thread.
     */
    private class SNSCheckTask extends AsyncTask<Void, Void, ArrayList<SNSAuthModel>> {

        public static final int TYPE_LOCAL = 1;

        public static final int TYPE_NET = 2;


        private static final int MESSAGE_POST_PROGRESS = 2;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set here rather than in the caller so the flag covers exactly the task's lifetime,
            // ending in onPostExecute.
            isSNSCheckRequesting = true;
        }

        @Override
        protected ArrayList<SNSAuthModel> doInBackground(Void... voids) {
            ArrayList<SNSAuthModel> result = new ArrayList<>();

            List<SNSBindingStatusData> bindingStatus = null;

            // The binding status request is synchronous on the background thread and goes out for
            // the current account through the mtop wrapper.
            try {
                AccountManager manager = AccountManager.getInstance();
                org.json.JSONObject args = new org.json.JSONObject();
                args.put("api", "mtop.alibaba.intl.mobile.supplier.checkSnsAccountBindingStatus");
                args.put("param", "");
                args.put("ecode", "0");
                args.put("isHttps", "1");
                args.put("isSec", "0");
                args.put("post", "0");
                args.put("v", "1.0");
                MtopResponse res = MtopWrapper.syncRequestMtop(manager.getCurrentAccount(), args, true, true);
                // Only an API-level success is parsed; a null or failed response leaves
                // bindingStatus null.
                if (res != null && res.isApiSuccess()) {
                    // The response data object is turned into a string and parsed by fastjson into
                    // the binding array; a parse failure lands in the general catch below.
                    SNSBindingDataArray dataArray = JSON.parseObject(res.getDataJsonObject().toString(), SNSBindingDataArray.class);
                    bindingStatus = dataArray.bindingStatus;
                }
            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no status list (request failed or threw), no dialog is shown and the empty
            // result list is returned.
            if (bindingStatus == null) {
                return result;
            }
            // the dialog is shown only when no supported SNS account is bound
            boolean showSNSDialog = true;
            if (bindingStatus != null) {
                // Example: entries {support true, binding false} and {support true, binding true}
                // give no dialog, since the second one stops the loop; an empty list keeps
                // showSNSDialog true and the dialog appears.
                for (SNSBindingStatusData data : bindingStatus) {
                    if (data.isSupport() && data.isBinding()) {
                        showSNSDialog = false;
                        break;
                    }
                }
            }
            if (showSNSDialog && mWXSDKInstance != null) {
                Context context = mWXSDKInstance.getContext();
                // Only an Activity context offers runOnUiThread, so with any other context the
                // dialog is skipped.
                if (context != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // The dialog must be built on the UI thread, so it is posted from this
                    // background thread instead of being created here.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnsDialog();
                        }
                    });
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<SNSAuthModel> authDatas) {
            super.onPostExecute(authDatas);
            // Clearing the flag here lets the next showSNSAuthPromotionControllerIfNeeded call
            // start a new check; the result list itself is not used.
            isSNSCheckRequesting = false;
        }
    }

    private void showSnsDialog() {
        // Posted dialogs can run after the instance or its context is gone, so this exits quietly
        // in that case.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }
        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(mWXSDKInstance.getContext());
        // Each call creates a new dialog and replaces the field, so the button handlers below act
        // on the latest dialog.
        this.mSnsDialog = builder.create();
        View view = LayoutInflater.from(this.mWXSDKInstance.getContext()).inflate(R.layout.dialog_sns_auth_help, null);
        View closeView = view.findViewById(R.id.dialog_sns_auth_help_close_iv);
        // The close icon only dismisses; it does not open the auth page.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSnsDialog != null && mSnsDialog.isShowing()) {
                    mSnsDialog.dismiss();
                }
            }
        });
        TextView tv1 = (TextView) view.findViewById(R.id.dialog_sns_auth_help_tv_1);
        // Each help line is a localized string shown with a bullet prefix.
        tv1.setText("· " + this.mWXSDKInstance.getContext().getString(R.string.snsplatform_aemeta_shareintro_normal_sub1));
        TextView tv2 = (TextView) view.findViewById(R.id.dialog_sns_auth_help_tv_2);
        tv2.setText("· " + this.mWXSDKInstance.getContext().getString(R.string.snsplatform_aemeta_shareintro_normal_sub2));
        TextView tv3 = (TextView) view.findViewById(R.id.dialog_sns_auth_help_tv_3);
        tv3.setText("· " + this.mWXSDKInstance.getContext().getString(R.string.snsplatform_aemeta_shareintro_normal_sub3));
        View btn = view.findViewById(R.id.dialog_sns_auth_help_btn);
        // The action button opens the SNS auth management screen, then dismisses the dialog
        // whether or not a context was available.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = mWXSDKInstance.getContext();
                if (context != null) {
                    Intent intent = SNSAuthManageActivity.getLauncherIntent(context, null);
                    context.startActivity(intent);
                }
                if (mSnsDialog != null && mSnsDialog.isShowing()) {
                    mSnsDialog.dismiss();
                }
            }
        });
        mSnsDialog.setView(view);
        // The dialog is newly created in this call, so this check only guards the show call
        // itself.
        if (!this.mSnsDialog.isShowing()) {
            this.mSnsDialog.show();
        }
    }


    /**
     * 检测成员在线状态
     */
    @JSMethod
    public void checkOnlineStatusFor(String[] _loginids, final JSCallback jsCallback) {
        // Every early return in this method leaves the callback uninvoked: an empty or null id
        // list, a non-QAP instance, or a missing account.
        if (_loginids == null || _loginids.length == 0) {
            return;
        }
        final String[] loginids = _loginids;
        if (!(mWXSDKInstance instanceof QAPWXSDKInstance)) {
            return;
        }
        QAPWXSDKInstance instance = (QAPWXSDKInstance) mWXSDKInstance;
        Account account = AccountManager.getInstance().getAccount(instance.getPageContext().getSpaceId());
        if (account == null) {
            return;
        }
        // The contact manager is chosen by the account's long nick, and each login id is turned
        // into a long IM id relative to itself.
        final IContactManager cm = OpenIMManager.getInstance().getIMContactManager(account.getLongNick());
        final List<String> ids = new ArrayList<String>();
        for (String l : loginids) {
            ids.add(IcbuImUtils.getLongUserId(l, l));
        }
        // Online state is synced for all ids in one call; results are read back from the contact
        // manager in onSuccess rather than from the result arguments.
        cm.syncContactsOnlineStatus(ids, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // Only online ids get an entry, mapped to true; offline or unknown ids are absent.
                // Example: input ["a","b"] with only a online gives {a: true}.
                Map<String, Object> out = new HashMap<>();
                for (String longId : ids) {
                    IWxContact contact = cm.getContact(longId);
                    // online status 0 means online
                    if (contact != null && contact.getOnlineStatus() == 0) {
                        // Maps each online long id back to every input login id that produces it,
                        // so the keys match what the caller passed.
                        for (String loginid : loginids) {
                            if (longId.equals(IcbuImUtils.getLongUserId(loginid, loginid))) {
                                out.put(loginid, true);
                            }
                        }
                    }
                }
                // The map goes back to JS even when it is empty.
                jsCallback.invoke(out);
            }

            @Override
            public void onError(int code, String info) {
                // On error the caller receives an empty map, which reads the same as no contacts
                // being online.
                if (jsCallback != null) {
                    jsCallback.invoke(new HashMap<String, Object>());
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    @JSMethod(uiThread = false)
    public void registerIMBS(String messageData, JSCallback callback) {
        try {
            // The whole message string is registered under the value of its "tag" key; invalid
            // JSON or a missing tag throws JSONException, which is logged, and nothing is
            // registered.
            JSONObject param = new JSONObject(messageData);
            String cid = param.getString("tag");
            IcbuImBusinessHelper.getInstance().registerTag(cid, messageData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void unregisterIMBS(String cid, JSCallback callback) {
        // Removes the registration made by registerIMBS for the same tag value; the callback is
        // not used.
        IcbuImBusinessHelper.getInstance().unregisterTag(cid);
    }

    @JSMethod(uiThread = false)
    public void showInquiryFollowUpWithParameters(String message, JSCallback callback) {
        try {
            JSONObject object = new JSONObject(message);
            // getString throws when buyerLoginID or inquiryID is missing, which ends the method in
            // the catch without opening anything.
            String buyerId = object.getString("buyerLoginID");
            String inquiryID = object.getString("inquiryID");
            QAPWXSDKInstance instance = (QAPWXSDKInstance) mWXSDKInstance;
            Account account = AccountManager.getInstance().getAccount(instance.getPageContext().getSpaceId());
            // Falls back to the current account when the page's space id has no account.
            if (account == null) {
                account = AccountManager.getInstance().getCurrentAccount();
            }
            // Opens a P2P chat history for the buyer, passing the buyer id twice and the inquiry
            // id, keyed to the account's long nick.
            ChatHistroyActivity.start(mWXSDKInstance.getContext(), account.getLongNick(), buyerId, YWConversationType.P2P, buyerId, inquiryID, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void checkSubAccoountMessages(String message, JSCallback callback) {
        try {
            JSONObject object = new JSONObject(message);
            // The value of subAccountID becomes the first account argument and contactAccountID
            // the second; a missing key throws and is logged by the catch.
            String mainAccount = object.getString("subAccountID");
            String subAccount = object.getString("contactAccountID");
            // An empty value for either id opens nothing.
            if (TextUtils.isEmpty(mainAccount) || TextUtils.isEmpty(subAccount)) {
                return;
            }
            ChatCheckActivity.openSubAccountChatHistory(mWXSDKInstance.getContext(), mainAccount, subAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void jumpWithParams(String obj) {
        // fastjson returns null for null or empty input, in which case the method does nothing.
        com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSONObject.parseObject(obj);
        if (jo != null) {
            String url = jo.getString("url");
            String appLink = jo.getString("appLink");
            // A null url is replaced by an empty string so the view intent can still be built and
            // resolved.
            Uri uri = Uri.parse(url == null ? "" : url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Lists the activities that can handle the url; the result decides between the url and
            // the app link.
            List<ResolveInfo> resolveInfoList = mWXSDKInstance.getContext().getPackageManager().queryIntentActivities(intent, 0);
            // fall back to the app link when there is no url or nothing can handle it
            if ((TextUtils.isEmpty(url) || resolveInfoList.isEmpty()) && !TextUtils.isEmpty(appLink)) {
                try {
                    Intent it = new Intent();
                    it.setData(Uri.parse(appLink));
                    it.setAction(Intent.ACTION_VIEW);
                    mWXSDKInstance.getContext().startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Taken when the url resolves, or when there is no app link. With both empty this
                // tries to start an intent with an empty URI, and the resulting exception is
                // logged.
                try {
                    // NEW_TASK is set only on the url intent; the app link intent above is started
                    // without added flags.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mWXSDKInstance.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @JSMethod
    public void previewFile(String obj, JSCallback callback) {
    }

}
