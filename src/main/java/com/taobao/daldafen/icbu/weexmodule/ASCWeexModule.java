/*
 * Bridges calls from Weex page scripts to native app features. These cover the app store and SNS
 * authorization screens, one-step sharing, account info lookup, IM contact management, voice and
 * video chat, QR images, contact online status, IM business registration and link jumps. Most
 * methods find the page's account from the space id of a QAPWXSDKInstance, then read cached
 * account info to get the IM login id. The SNS check runs in an AsyncTask that shares
 * mSNSCheckTask and isSNSCheckRequesting with the module, so only one check runs at a time.
 * Results go back to script as return values or through JSCallback.
 */
package com.taobao.daldafen.icbu.weexmodule;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.ui.chathistory.ChatCheckActivity;
import com.alibaba.mobileim.ui.chathistory.ChatHistroyActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ASCWeexModule extends WXModule {

    /**
     * Reused across calls while it has not finished; replaced with a fresh task once it reaches
     * FINISHED.
     */
    private SNSCheckTask mSNSCheckTask;
    /**
     * Set to true in the task's onPreExecute and set back to false in finishCheck. While it is
     * true, further calls to showSNSAuthPromotionControllerIfNeeded do nothing, so execute is
     * never called on a task that is still running.
     */
    private boolean isSNSCheckRequesting;

    static {
        ReportUtil.by(68555729);
    }

    /**
     * Opens the store details page for this app's own package. Any failure to start the activity,
     * such as no store app being installed, is caught and printed.
     */
    @JSMethod
    public void jumptoMarketApp() {
        try {
            Intent intent = getIntent(this.mWXSDKInstance.getContext());
            this.mWXSDKInstance.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void jumpToAuthManagement() {
        try {
            // A null extra is passed, so the auth management screen opens with its default
            // contents.
            this.mWXSDKInstance.getContext().startActivity(SNSAuthManageActivity.getLauncherIntent(this.mWXSDKInstance.getContext(), null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void showSNSAuthPromotionControllerIfNeeded() {
        // Because onPreExecute sets the flag synchronously inside execute, a second call made
        // right away already sees true and is ignored.
        if (!isSNSCheckRequesting) {
            // an AsyncTask can only run once, so a finished one is replaced
            if (mSNSCheckTask == null || mSNSCheckTask.getStatus() == AsyncTask.Status.FINISHED) {
                mSNSCheckTask = new SNSCheckTask();
            }
            // Executing the same AsyncTask twice throws, which is why the FINISHED check above
            // must come before this line.
            mSNSCheckTask.execute();
        }
    }

    /**
     * Checks on a background thread whether any SNS account is linked, and asks the UI thread to
     * show the promotion dialog when none is. onPreExecute and finishCheck bracket the run with
     * the module's requesting flag.
     */
    private class SNSCheckTask extends AsyncTask<Void, Void, ArrayList<SNSAuthModel>> {

        private static final int MESSAGE_POST_PROGRESS = 2;

        public static final int TYPE_LOCAL = 1;
        public static final int TYPE_NET = 2;

        static {
            ReportUtil.by(-714473944);
        }

        @Override
        protected ArrayList<SNSAuthModel> doInBackground(Void... params) {
            // Runs off the UI thread, so the blocking network request in checkSnsBinding is
            // allowed here.
            return checkSnsBinding(params);
        }

        @Override
        protected void onPostExecute(ArrayList<SNSAuthModel> snsAuthModels) {
            finishCheck(snsAuthModels);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isSNSCheckRequesting = true;
        }

        /**
         * Makes a synchronous request for the binding status with the fore account and parses the
         * data body into SNSBindingDataArray. A failed request, a null response or an exception
         * leaves datas null, and the method then returns without showing anything. Otherwise the
         * dialog is shown unless some entry has both isSupport() and isBinding() true. For
         * example, one entry that is supported but not bound plus one that is bound but not
         * supported gives no match, so the dialog is shown. An empty list also keeps
         * isSNSNeedLinked true and shows the dialog.
         */
        protected ArrayList<SNSAuthModel> checkSnsBinding(Void... params) {
            ArrayList<SNSAuthModel> model = new ArrayList<SNSAuthModel>();
            boolean isSNSNeedLinked = true;
            List<SNSBindingStatusData> datas = null;
            try {
                AccountManager accountManager = AccountManager.getInstance();
                JSONObject json = new JSONObject();
                json.put("api", "mtop.alibaba.intl.mobile.supplier.checkSnsAccountBindingStatus");
                json.put("param", "");
                json.put("ecode", "0");
                json.put("isHttps", "1");
                json.put("isSec", "0");
                json.put("post", "0");
                json.put("v", "1.0");
                // Uses the fore account rather than the page's space account, unlike the other
                // methods in this module.
                MtopResponse mtopResponse = MtopWrapper.syncRequestMtop(accountManager.getForeAccount(), json, true, true);
                if (mtopResponse != null) {
                    if (mtopResponse.isApiSuccess()) {
                        JSONObject resultBody = mtopResponse.getDataJsonObject();
                        //解析返回的json对象
                        SNSBindingDataArray dataJsonArray = JSON.parseObject(resultBody.toString(), SNSBindingDataArray.class);
                        datas = dataJsonArray.bindingStatus;
                    }
                }
            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (datas == null) {
                return model;
            }

            if (datas != null) {
                for (SNSBindingStatusData data : datas) {
                    if (data.isSupport() && data.isBinding()) {
                        isSNSNeedLinked = false;
                        break;
                    }
                }
            }

            if (isSNSNeedLinked) {
                if (mWXSDKInstance != null) {
                    Context context = mWXSDKInstance.getContext();
                    // The dialog needs an Activity both to post to the UI thread and to host it.
                    // With any other context, no dialog is shown.
                    if (context != null && context instanceof Activity) {
                        Activity managerProduct = (Activity) context;
                        // Dialogs must be created on the UI thread, while this code runs on the
                        // background thread.
                        managerProduct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSnsDialog();
                            }
                        });
                    }
                }
            }
            return model;
        }

        /**
         * Called from onPostExecute on the UI thread. Clearing the flag here is what allows the
         * next check to start.
         */
        protected void finishCheck(ArrayList<SNSAuthModel> model) {
            super.onPostExecute(model);
            isSNSCheckRequesting = false;
        }
    }

    /**
     * Maps the script's parameters onto share data according to targetType. With "p" it uses the
     * product fields, and with "c" it uses the company fields, with companyName also serving as
     * the target id. For any other type, title, url, imageUrl and targetId stay empty strings, but
     * the share screen is still launched with that type. A null param map throws before anything
     * is launched.
     */
    @JSMethod
    public void jumpToQuickShareWithModel(HashMap<String, String> param) {
        String title = "";
        String url = "";
        String imageUrl = "";
        String targetId = "";
        String targetType = param.get("targetType");
        if ("p".equals(targetType)) {
            title = param.get("subject");
            url = param.get("srcUrl");
            imageUrl = param.get("imageUrl");
            targetId = param.get("productId");
        } else if ("c".equals(targetType)) {
            title = param.get("companyName");
            url = param.get("url");
            imageUrl = param.get("companyIconUrl");
            targetId = param.get("companyName");
        }

        SNSOneStepShareData data = new SNSOneStepShareData();
        data.title = title;
        data.url = url;
        data.imageUrl = imageUrl;
        data.targetId = targetId;
        data.targetType = targetType;

        this.mWXSDKInstance.getContext().startActivity(SNSShareActionActivity.getLauncherIntent(this.mWXSDKInstance.getContext(), data));
    }

    /**
     * Runs off the UI thread, so the serialized local account info can be returned directly to the
     * script. Only cached data is read; no network request is made.
     */
    @JSMethod(uiThread = false)
    public String getUserInfoSync(long targetId) {
        return JSON.toJSONString(IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(targetId));
    }

    /**
     * Reads the account bound to the page's space id rather than the fore account. Returns the
     * literal "{}" when the instance is not a QAPWXSDKInstance or no account matches.
     */
    @JSMethod(uiThread = false)
    public String getForeUserInfo() {
        if (this.mWXSDKInstance instanceof QAPWXSDKInstance) {
            Account account = AccountManager.getInstance().getAccount(((QAPWXSDKInstance) this.mWXSDKInstance).getPageContext().getSpaceId());
            if (account != null) {
                long uid = account.getUserId();
                return JSON.toJSONString(IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(uid));
            }
        }
        return "{}";
    }

    /**
     * Resolves exactly as getForeUserInfo does: space id, then account, then cached info, with
     * "{}" as the fallback.
     */
    @JSMethod(uiThread = false)
    public String getCurrentUserInfo() {
        if (this.mWXSDKInstance instanceof QAPWXSDKInstance) {
            Account account = AccountManager.getInstance().getAccount(((QAPWXSDKInstance) this.mWXSDKInstance).getPageContext().getSpaceId());
            if (account != null) {
                long uid = account.getUserId();
                return JSON.toJSONString(IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(uid));
            }
        }
        return "{}";
    }

    /**
     * Loading and delivery to the callback are handled by IcbuAccountInfoController. The callback
     * may be null, as changeProfile passes.
     */
    @JSMethod(uiThread = false)
    public void getUserInfo(long targetId, JSCallback callback) {
        IcbuAccountInfoController.getInstance().loadAccountInfo(targetId, callback, true);
    }

    /**
     * The type argument is not read. The fore account's info is reloaded with a null callback, so
     * nothing is reported back to the script.
     */
    @JSMethod
    public void changeProfile(String type) {
        long userId = AccountManager.getInstance().getForeAccountUserId();
        getUserInfo(userId, null);
    }

    @JSMethod(uiThread = false)
    public String businessCardSign(String skuHtml) {
        return BusinessCardUtils.generateBusinessCardSignature(skuHtml);
    }

    /**
     * Shorthand that lets both voice and video be offered.
     */
    @JSMethod(uiThread = false)
    public void openAVChat(String targetId) {
        openAVChatExtended(targetId, true, true);
    }

    /**
     * Finds the page account's IM login id from cached info, gets the IM kit for that login, and
     * converts targetId into the long user id the kit expects. Nothing happens when the instance
     * is not a QAPWXSDKInstance, when no account matches, or when no kit exists for the login.
     */
    @JSMethod(uiThread = false)
    public void openAVChatExtended(String targetId, boolean shouldByVoiceChat, boolean shouldByVideoChat) {
        if (this.mWXSDKInstance instanceof QAPWXSDKInstance) {
            Account account = AccountManager.getInstance().getAccount(((QAPWXSDKInstance) this.mWXSDKInstance).getPageContext().getSpaceId());
            if (account != null) {
                long uid = account.getUserId();
                String ww = IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(uid).loginId;
                YWIMKit kit = IcbuImUtils.getIMKit(ww);
                String identity = IcbuImUtils.getLongUserId(ww, targetId);
                if (kit != null) {
                    kit.handleExtraVoiceAndVideoChat(mWXSDKInstance.getContext(), kit.getUserContext(),
                            identity, shouldByVoiceChat, shouldByVideoChat);
                }
            }
        }
    }

    /**
     * Builds a context menu from the current relationship with the contact. When the contact is
     * blacklisted, the only item is "unblock". Otherwise the menu holds "block" plus either "del"
     * for a friend or "add" for a non-friend, which makes two items. Each choice calls the
     * matching IcbuImUtils operation, whose listener tracks the result and shows a toast. The
     * script's callback is invoked only on cancel, with "cancel".
     */
    @JSMethod
    public void showContactManageView(final String contactLoginId, final JSCallback jsCallback) {
        QnTrackUtil.ctrlClick("Page_Container", "", "showContactManageView");
        Map<String, String> buttonsMap = new HashMap<>();
        // Stays null when the page account cannot be resolved, and the blacklist and friend checks
        // then receive a null self id.
        String ww = null;

        if (this.mWXSDKInstance instanceof QAPWXSDKInstance) {
            Account account = AccountManager.getInstance().getAccount(((QAPWXSDKInstance) this.mWXSDKInstance).getPageContext().getSpaceId());
            if (account != null) {
                long uid = account.getUserId();
                ww = IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(uid).loginId;
            }
        }
        // A final copy is needed so the menu listener below can capture the self login id.
        final String selfLoginId = ww;

        // Labels are the keys and action tags are the values, so each label maps to the action it
        // triggers.
        if (IcbuImUtils.isInBlacklist(contactLoginId, ww)) {
            buttonsMap.put(AppContext.getInstance().getContext().getString(R.string.asc_user_remove_from_blacklist), "unblock");
        } else {
            buttonsMap.put(AppContext.getInstance().getContext().getString(R.string.ww_move_to_black), "block");
            if (IcbuImUtils.isFriend(contactLoginId, ww)) {
                buttonsMap.put(AppContext.getInstance().getContext().getString(R.string.asc_user_remove_friend), "del");
            } else {
                buttonsMap.put(AppContext.getInstance().getContext().getString(R.string.ww_contact_profile_add_friend), "add");
            }
        }

        // Fills parallel arrays so that menu[i] is shown and menuTag[i] is handed back on
        // selection. Because the source is a HashMap, the item order is not the insertion order.
        String[] menu = new String[buttonsMap.size()];
        String[] menuTag = new String[buttonsMap.size()];
        int index = 0;
        Iterator iterator = buttonsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            menu[index] = (String) entry.getKey();
            menuTag[index] = (String) entry.getValue();
            index++;
        }

        CoContextMenu coContextMenu = CoContextMenu.builder()
                .setTitle(AppContext.getInstance().getContext().getString(R.string.asc_user_contacts_manage))
                .setMenuItems(menu, menuTag)
                .setSelectMenuTagListener(new CoContextMenu.SelectMenuTagListener() {
                    @Override
                    public void onSelectMenu(final int index, Object tag) {
                        // The tag is the action string from menuTag at the chosen index; a null
                        // tag does nothing.
                        if (tag == null) {
                            return;
                        }
                        if (tag instanceof String) {
                            // One listener serves all four actions. Each pair of callbacks records
                            // a success or failure monitor event, including the failure reason,
                            // and then toasts a localized message.
                            IcbuProfileUserManagerListener listener = new IcbuProfileUserManagerListener() {
                                @Override
                                public void onAddBlackSuccess() {
                                    IcbuTrack.icbuMonitorTrack("IM.AddBlackContact", new TrackMap()
                                            .addMap("status", "success"));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_add_to_blacklist_success));
                                }

                                @Override
                                public void onAddBlackFail(final String reason) {
                                    IcbuTrack.icbuMonitorTrack("IM.AddBlackContact", new TrackMap()
                                            .addMap("status", "fail")
                                            .addMap("error", reason));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_add_to_blacklist_failure));
                                }

                                @Override
                                public void onRemoveBlackSuccess() {
                                    IcbuTrack.icbuMonitorTrack("IM.RemoveBlackContact", new TrackMap()
                                            .addMap("status", "success"));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_remove_blacklist_success));
                                }

                                @Override
                                public void onRemoveBlackFail(final String reason) {
                                    IcbuTrack.icbuMonitorTrack("IM.RemoveBlackContact", new TrackMap()
                                            .addMap("status", "fail")
                                            .addMap("error", reason));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_remove_blacklist_failure));
                                }

                                @Override
                                public void onAddFriendSuccess() {
                                    IcbuTrack.icbuMonitorTrack("IM.Addcontact", new TrackMap()
                                            .addMap("status", "success"));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_add_friend_success));
                                }

                                @Override
                                public void onAddFriendFail(final String reason) {
                                    IcbuTrack.icbuMonitorTrack("IM.Addcontact", new TrackMap()
                                            .addMap("status", "fail")
                                            .addMap("error", reason));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_add_friend_failure));
                                }

                                @Override
                                public void onDelFriendSuccess() {
                                    IcbuTrack.icbuMonitorTrack("IM.Delcontact", new TrackMap()
                                            .addMap("status", "success"));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_remove_friend_success));
                                }

                                @Override
                                public void onDelFriendFail(final String reason) {
                                    IcbuTrack.icbuMonitorTrack("IM.Delcontact", new TrackMap()
                                            .addMap("status", "fail")
                                            .addMap("error", reason));
                                    toast(AppContext.getInstance().getContext().getString(R.string.asc_user_remove_friend_failure));
                                }
                            };
                            String menuTag = (String) tag;
                            if ("unblock".equals(menuTag)) {
                                IcbuImUtils.removeFromBlacklist(contactLoginId, selfLoginId, listener);
                            } else if ("block".equals(menuTag)) {
                                IcbuImUtils.addToBlacklist(contactLoginId, selfLoginId, listener);
                            } else if ("del".equals(menuTag)) {
                                IcbuImUtils.deleteFriend(contactLoginId, selfLoginId, listener);
                            } else if ("add".equals(menuTag)) {
                                IcbuImUtils.addFriend(contactLoginId, selfLoginId, listener);
                            }
                        }
                    }
                })
                .create(mWXSDKInstance.getContext());
        // The cancel listener replies "cancel" to the script. Selecting an item does not invoke
        // the JS callback.
        if (coContextMenu != null) {
            coContextMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (jsCallback != null) {
                        jsCallback.invoke("cancel");
                    }
                    dialog.cancel();
                }
            });
            coContextMenu.show();
        }
    }

    /**
     * Does nothing when there is no instance or context, so the IM listener callbacks can call it
     * without checks.
     */
    public void toast(String msg) {
        if (this.mWXSDKInstance != null && this.mWXSDKInstance.getContext() != null) {
            Toast.makeText(this.mWXSDKInstance.getContext(), msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Encodes the QR code for shortId as a PNG and converts it to Base64. The PNG quality of 100
     * has no effect because PNG is lossless. Base64.DEFAULT inserts line breaks into the output.
     * The same string is both passed to the callback and returned. It is null if generating or
     * encoding throws.
     */
    @JSMethod
    public String generateQrImageBase64(String shortId, JSCallback jsCallback) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String qrImage;
        try {
            Bitmap qr = QrUtil.generateQrCode(shortId, Color.BLACK, Color.WHITE, null);
            qr.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] resultBytes = Base64.encode(bos.toByteArray(), Base64.DEFAULT);
            qrImage = new String(resultBytes);
        } catch (Exception e) {
            e.printStackTrace();
            qrImage = null;
        }
        if (jsCallback != null) {
            jsCallback.invoke(qrImage);
        }
        return qrImage;
    }

    @JSMethod
    public void saveQrImagePhoto(String content, JSCallback jsCallback) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // A millisecond timestamp gives each saved image its own file name.
            String fileName = String.valueOf(System.currentTimeMillis());
            Bitmap qr = QrUtil.generateQrCode(content, Color.BLACK, Color.WHITE, null);
            // The callback receives a localized message string rather than a boolean. A false
            // result from saveQrImage and a thrown exception both produce the failure message.
            if (QrUtil.saveQrImage(this.mWXSDKInstance.getContext(), qr, fileName)) {
                if (jsCallback != null) {
                    jsCallback.invoke(AppContext.getInstance().getContext().getString(R.string.asc_minisite_save_success));
                }
            } else {
                if (jsCallback != null) {
                    jsCallback.invoke(AppContext.getInstance().getContext().getString(R.string.asc_minisite_save_fail));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (jsCallback != null) {
                jsCallback.invoke(AppContext.getInstance().getContext().getString(R.string.asc_minisite_save_fail));
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an Activity.
     */
    public static Intent getIntent(Context context) {

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent it = new Intent(android.content.Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return it;
    }

    /**
     * Holds the most recently built dialog, so the click listeners can dismiss whichever dialog is
     * currently shown.
     */
    private CoAlertDialog mSnsDialog;

    /**
     * Builds a new dialog on every call and replaces mSnsDialog. The layout is inflated without a
     * parent and set as the dialog's content. Each explanation line gets a bullet prefix. The
     * close icon only dismisses the dialog. The help button opens SNS auth management when a
     * context exists, then dismisses.
     */
    private void showSnsDialog() {
        if (this.mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            mSnsDialog = new CoAlertDialog.Builder(mWXSDKInstance.getContext()).create();
            View snsView = LayoutInflater.from(mWXSDKInstance.getContext()).inflate(R.layout.dialog_sns_auth_help, null);
            snsView.findViewById(R.id.dialog_sns_auth_help_close_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSnsDialog != null && mSnsDialog.isShowing()) {
                        mSnsDialog.dismiss();
                    }
                }
            });
            TextView explain2 = (TextView) snsView.findViewById(R.id.view_sns_explain_2_tv);

            explain2.setText("· "+mWXSDKInstance.getContext().getString(R.string.asc_sns_admsg1));


            TextView explain3 = (TextView) snsView.findViewById(R.id.view_sns_explain_3_tv);

            explain3.setText("· "+mWXSDKInstance.getContext().getString(R.string.asc_sns_admsg2));


            TextView explain4 = (TextView) snsView.findViewById(R.id.view_sns_explain_4_tv);

            explain4.setText("· "+mWXSDKInstance.getContext().getString(R.string.asc_sns_admsg3));

            snsView.findViewById(R.id.dialog_sns_auth_help_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = mWXSDKInstance.getContext();
                    if (context != null) {
                        context.startActivity(SNSAuthManageActivity.getLauncherIntent(context, null));
                    }
                    if (mSnsDialog != null && mSnsDialog.isShowing()) {
                        mSnsDialog.dismiss();
                    }
                }
            });
            mSnsDialog.setView(snsView);
            if (!mSnsDialog.isShowing()) {
                mSnsDialog.show();
            }
        }
    }

    /**
     * Converts each id with getLongUserId and syncs online status through the contact manager of
     * the page account's long nick. On success, the result map holds userId → true only for
     * contacts whose status is 0. For example, with ids ["a","b"] where only a's contact has
     * status 0, the result is {"a": true}, and "b" is left out rather than set to false. On error,
     * an empty map is returned.
     */
    @JSMethod
    public void checkOnlineStatusFor(final String[] userIds, final JSCallback jsCallback) {
        // These early returns never invoke the callback, so the script gets no reply for empty
        // input, a non-QAP instance or a missing account.
        if (userIds == null || userIds.length == 0) {
            return;
        }
        if (!(this.mWXSDKInstance instanceof QAPWXSDKInstance)) {
            return;
        }
        Account account = AccountManager.getInstance().getAccount(((QAPWXSDKInstance) this.mWXSDKInstance).getPageContext().getSpaceId());
        if (account == null) {
            return;
        }
        final IContactManager contactManager = OpenIMManager.getInstance().getContactManager(account.getLongNick());

        final List<String> ids = new ArrayList<>();
        for (String userId : userIds) {
            ids.add(IcbuImUtils.getLongUserId(userId, userId));
        }
        contactManager.syncContactsOnlineStatus(ids, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Map<String, Object> resultMap = new HashMap<>();
                for (String id : ids ) {
                    IWxContact contact = contactManager.getContact(id);
                    if (contact != null) {
                        if (contact.getOnlineStatus() == 0) {
                            // Maps each long id back to the original ids that produced it, so the
                            // result is keyed by the ids the script passed in.
                            for (String userId : userIds) {
                                if (id.equals(IcbuImUtils.getLongUserId(userId, userId))) {
                                    resultMap.put(userId, true);
                                }
                            }
                        }
                    }
                }
                jsCallback.invoke(resultMap);
            }

            @Override
            public void onError(int code, String info) {
                if (jsCallback != null) {
                    jsCallback.invoke(new HashMap<String, Object>());
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Uses the request's "tag" field as the business name and registers the whole request string
     * under it. If "tag" is missing or the JSON is invalid, the exception is printed and nothing
     * is registered. The callback is not used.
     */
    @JSMethod(uiThread = false)
    public void registerIMBS(String imbsRequest, JSCallback jsCallback) {
        try {
            String moduleName = new JSONObject(imbsRequest).getString("tag");
            IcbuImBusinessHelper.getInstance().registerBusiness(moduleName, imbsRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void unregisterIMBS(String id, JSCallback jsCallback) {
        IcbuImBusinessHelper.getInstance().unregisterBusiness(id);
    }

    /**
     * Both "buyerLoginID" and "inquiryID" are required; getString throws JSONException when either
     * is missing, and no history screen is opened. The page's space account is tried first, with
     * the fore account as the fallback. The buyer login id is used both as the conversation target
     * and as its display argument.
     */
    @JSMethod(uiThread = false)
    public void showInquiryFollowUpWithParameters(String params, JSCallback jsCallback) {
        try {
            JSONObject json = new JSONObject(params);
            String buyerLoginID = json.getString("buyerLoginID");
            String inquiryID = json.getString("inquiryID");

            Account account = AccountManager.getInstance().getAccount(((QAPWXSDKInstance) mWXSDKInstance).getPageContext().getSpaceId());
            if (account == null) {
                account = AccountManager.getInstance().getForeAccount();
            }
            ChatHistroyActivity.start(mWXSDKInstance.getContext(), account.getLongNick(), buyerLoginID,
                    YWConversationType.P2P, buyerLoginID, inquiryID, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void previewFile(String param, JSCallback jsCallback) {
    }

    /**
     * getString throws if either key is missing, and the exception is printed. Present but empty
     * values return silently. Only two non-empty ids open the sub-account chat history.
     */
    @JSMethod(uiThread = false)
    public void checkSubAccoountMessages(String jsonParams, JSCallback jsCallback) {
        try {
            JSONObject params = new JSONObject(jsonParams);
            String subAccountId = params.getString("subAccountID");
            String contactAccountId = params.getString("contactAccountID");

            if (TextUtils.isEmpty(subAccountId) || TextUtils.isEmpty(contactAccountId)) {
                return;
            }
            ChatCheckActivity.openSubAccountChatHistory(mWXSDKInstance.getContext(), subAccountId, contactAccountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void jumpWithParams(String params) {
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(params);
        if (jsonObject != null) {
            String url = jsonObject.getString("url");
            // A null url becomes an empty Uri, so the intent and the activity query below can
            // still be built.
            Uri uri = Uri.parse(url == null ? "" : url);
            String appLink = jsonObject.getString("appLink");
            Intent jump = new Intent(Intent.ACTION_VIEW, uri);

            List<ResolveInfo> resolveInfoList = mWXSDKInstance.getContext().getPackageManager().queryIntentActivities(jump, 0);

            if ((TextUtils.isEmpty(url) || resolveInfoList.isEmpty()) && !TextUtils.isEmpty(appLink)) {
                try {
                    // Unlike the url branch, this intent gets no NEW_TASK flag.
                    Intent applinkjump = new Intent();
                    applinkjump.setData(Uri.parse(appLink));
                    applinkjump.setAction(Intent.ACTION_VIEW);
                    mWXSDKInstance.getContext().startActivity(applinkjump);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // If both url and appLink are empty, the empty-Uri intent is still started
                    // here; any resulting exception is caught and printed.
                    jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mWXSDKInstance.getContext().startActivity(jump);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
