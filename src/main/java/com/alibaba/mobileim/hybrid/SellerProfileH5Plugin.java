/*
 * Serves two calls from a web page: showing a contact-management menu for a chat partner, and
 * opening the phone dialer. For the menu, showContactManage checks the context and the ids. It
 * resolves the caller's own aliId from the login id if needed, and fetches the target's aliId
 * asynchronously when only a login id is given. Then showContactManageDialog builds the block or
 * unblock and add or remove friend options from the contact service's current state. Each option
 * runs an asynchronous contact call that reports success or failure with a toast and a tracking
 * event.
 */
package com.alibaba.mobileim.hybrid;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.contact.ImContactService;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.openatm.callback.ImResult;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;

public class SellerProfileH5Plugin extends BaseModulePlugin {

    /**
     * Also used as the TrackFrom source carried by the API token argument.
     */
    private static final String TAG = "SellerProfileH5Plugin";
    public static final String JS_CALLBACK = "jsCallback";

    /**
     * Key in the call arguments that holds the number for dialTheNumber.
     */
    public static final String PHONE_NUMBER = "phoneNumber";

    /**
     * Cached value of the sync-later switch; null means it has not been read yet.
     */
    private static Boolean sContactSyncLater = null;

    /**
     * Reads the chatConfig/SupplierContactSyncLater switch on the first call and reuses the cached
     * answer for every later call in the process.
     */
    private static boolean contactSyncLater() {
        if (sContactSyncLater == null) {
            sContactSyncLater = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "SupplierContactSyncLater", true);
        }
        return sContactSyncLater;
    }

    private void showContactManage(Context context, @Nullable String selfAliId, @Nullable String targetAliId,
            String selfLoginId, String target, String chatToken) {
        // The loading indicator and the menu dialog are tied to an Activity. Any other context
        // ends the call with a toast on the application context and a tracking event.
        if (!(context instanceof Activity)) {
            toast(SourcingBase.getInstance().getApplicationContext(), R.string.common_failed_retry);
            ImUtils.monitorUT("SellerProfileShowContactManageError", new TrackMap("case", "ContextError")
                .addMap("selfLoginId", selfLoginId));
            return;
        }
        final Activity activity = (Activity) context;

        final String actualSelfAliId;
        // A missing or invalid own aliId is looked up from the own login id. Otherwise the given
        // aliId is used as is.
        if (!ImUtils.hasAliId(selfAliId)) {
            actualSelfAliId = ImIdHelper.getInstance().aliIdBySelfLoginId(selfLoginId);
        } else {
            actualSelfAliId = selfAliId;
        }
        // Continues when either the resolved aliId or the login id is usable, and fails only when
        // both are missing.
        if (!ImUtils.hasAliId(actualSelfAliId) && !ImUtils.hasLoginId(selfLoginId)) {
            toast(activity, R.string.common_failed_retry);
            ImUtils.monitorUT("SellerProfileShowContactManageNoSelfError", new TrackMap("case", "ArgsError")
                .addMap("noAliId", TextUtils.isEmpty(actualSelfAliId))
                .addMap("noLoginId", TextUtils.isEmpty(selfLoginId)));
            return;
        }
        // The target needs at least an aliId or a login id. With only a login id, the aliId is
        // fetched below.
        if (ImUtils.hasAliId(targetAliId) == false && ImUtils.hasLoginId(target) == false) {
            toast(activity, R.string.common_failed_retry);
            ImUtils.monitorUT("SellerProfileShowContactManageNoTargetError", new TrackMap("case", "ArgsError")
                .addMap("noAliId", TextUtils.isEmpty(targetAliId))
                .addMap("noLoginId", TextUtils.isEmpty(target)));
            return;
        }
        // The loading indicator shown here is dismissed on each path that goes on to the menu or
        // to the fetch-failure toast.
        if (activity instanceof ParentBaseActivity) {
            ((ParentBaseActivity) activity).showDialogLoading();
        }
        ImUtils.monitorUT("SellerProfileShowContactManageBegin", new TrackMap("selfAliId", actualSelfAliId)
            .addMap("targetAliId", targetAliId).addMap("selfLoginId", selfLoginId).addMap("chatToken", chatToken));
        // One argument object carries the chat token and the TAG source. It is used both for the
        // aliId fetch and later by addUser in the menu.
        final ApiTokenParam argument = new ApiTokenParam().chatToken(chatToken).trackFrom(new TrackFrom(TAG));
        // Target without an aliId: fetch it by login id first, and build the menu only inside the
        // callback.
        if (ImUtils.hasAliId(targetAliId) == false) {
            ImIdHelper.getInstance().asyncFetchAliIdByLoginId(target, argument, aliId -> {
                // If the screen is already closing when the fetch returns, nothing more is done.
                if (activity.isFinishing()) {
                    return;
                }
                if (activity instanceof ParentBaseActivity) {
                    ((ParentBaseActivity) activity).dismissDialogLoading();
                }
                // The fetch failed to produce a usable aliId, so the call is tracked and reported
                // with a retry toast instead of a menu.
                if (ImUtils.hasAliId(aliId) == false) {
                    ImUtils.monitorUT("SellerProfileShowContactManageError",
                        new TrackMap("case", "FetchAliIdError").addMap("selfAliId", actualSelfAliId)
                            .addMap("selfLoginId", selfLoginId).addMap("chatToken", chatToken));
                    toast(activity, R.string.common_failed_retry);
                    return;
                }
                showContactManageDialog(activity, actualSelfAliId, aliId, argument);
            });
        } else {
            // Target aliId already known: dismiss the loading indicator and open the menu without
            // any network call.
            if (activity instanceof ParentBaseActivity) {
                ((ParentBaseActivity) activity).dismissDialogLoading();
            }
            showContactManageDialog(activity, actualSelfAliId, targetAliId, argument);
        }
    }

    /**
     * Builds the menu from the contact service's local state. A blocked target gets only the
     * unblock option. An unblocked target gets the block option plus either remove friend or add
     * friend. For example, an unblocked target that the service does not know returns null from
     * getUser, so isFriend is false and the items are block and add friend.
     */
    private void showContactManageDialog(final Context context, @NonNull final String selfAliId,
            @NonNull final String targetAliId, final ApiTokenParam argument) {
        ImUtils.monitorUT("SellerProfileH5PluginShowContactManage", new TrackMap("selfAliId", selfAliId).addMap(
            "targetAliId", targetAliId));
        // Official accounts get no menu at all; the method returns after only the tracking event.
        if (OfficialAccountUtils.isChatOfficial(targetAliId)) {
            return;
        }
        final ArrayList<String> items = new ArrayList<>();
        // The contact service is chosen by the caller's own aliId, so every action below acts on
        // that account's contact list.
        final ImContactService contactService = ImEngine.withAliId(selfAliId).getImContactService();
        boolean block = contactService.isBlock(targetAliId);
        if (block) {
            items.add(context.getString(R.string.asc_user_remove_from_blacklist));
        } else {
            items.add(context.getString(R.string.ww_move_to_black));
            // 执行黑名单操作时，同时判断是否为好友
            ImUser imUser = contactService.getUser(targetAliId);
            boolean isFriend = imUser != null ? imUser.isFriend() : false;
            if (isFriend) {
                items.add(context.getString(R.string.asc_user_remove_friend));
            } else {
                items.add(context.getString(R.string.ww_contact_profile_add_friend));
            }
        }
        ContextMenuDialog dialog = new ContextMenuDialog(context);
        dialog.setTitleLabel(context.getString(R.string.asc_user_contacts_manage));
        dialog.setMenuArray(items);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
                // The tapped row is matched by its shown text against the same string resources
                // used to build the list, so each label must stay distinct for the right branch to
                // run.
                String itemName = dialog.getItem(position);
                if (itemName.equals(context.getString(R.string.ww_move_to_black))) {
                    contactService.blockUser(targetAliId, new ImResult<Boolean>() {
                        @Override
                        public void onResult(@Nullable Boolean result, @Nullable Exception imException) {
                            // A null result counts as failure. The exception message, if any, goes
                            // into the tracking event.
                            boolean succeeded = result != null ? result : false;
                            toast(context, succeeded ? R.string.asc_user_add_to_blacklist_success : R.string.asc_user_add_to_blacklist_failure);
                            ImUtils.monitorUT("IM.AddBlackContact",
                                new TrackMap("status", succeeded ? "success" : "fail").addMap("selfAId", selfAliId)
                                    .addMap("targetId", targetAliId).addMap("error", imException != null ? imException.getMessage() : null));
                        }
                    });
                } else if (itemName.equals(context.getString(R.string.asc_user_remove_from_blacklist))) {
                    contactService.unblockUser(targetAliId, new ImResult<Boolean>() {
                        @Override
                        public void onResult(@Nullable Boolean result, @Nullable Exception imException) {
                            boolean succeeded = result != null ? result : false;
                            toast(context, succeeded ? R.string.asc_user_remove_blacklist_success : R.string.asc_user_remove_blacklist_failure);
                            ImUtils.monitorUT("IM.RemoveBlackContact",
                                new TrackMap("status", succeeded ? "success" : "fail").addMap("selfAId", selfAliId)
                                    .addMap("targetId", targetAliId).addMap("error", imException != null ? imException.getMessage() : null));
                        }
                    });
                } else if (itemName.equals(context.getString(R.string.ww_contact_profile_add_friend))) {
                    // The sync-later switch is read when the item is tapped, and it comes from the
                    // cache after the first read.
                    final boolean syncLater = contactSyncLater();
                    contactService.addUser(targetAliId, syncLater, argument, new ImResult<Boolean>() {
                        @Override
                        public void onResult(@Nullable Boolean result, @Nullable Exception imException) {
                            boolean succeeded = result != null ? result : false;
                            toast(context, succeeded ? R.string.asc_user_add_friend_success : R.string.asc_user_add_friend_failure);
                            ImUtils.monitorUT("IM.Addcontact",
                                new TrackMap("status", succeeded ? "success" : "fail").addMap("selfAId", selfAliId)
                                    .addMap("targetId", targetAliId).addMap("syncLater", syncLater)
                                    .addMap("chatToken", argument.getChatToken()).addMap("error", imException != null ? imException.getMessage() : null));
                        }
                    });
                } else if (itemName.equals(context.getString(R.string.asc_user_remove_friend))) {
                    // Removing a friend uses the same cached switch, but unlike addUser it does
                    // not pass the token argument.
                    final boolean syncLater = contactSyncLater();
                    contactService.deleteUser(targetAliId, syncLater, new ImResult<Boolean>() {
                        @Override
                        public void onResult(@Nullable Boolean result, @Nullable Exception imException) {
                            boolean succeeded = result != null ? result : false;
                            toast(context, succeeded ? R.string.asc_user_remove_friend_success : R.string.asc_user_remove_friend_failure);
                            ImUtils.monitorUT("IM.Delcontact",
                                new TrackMap("status", succeeded ? "success" : "fail").addMap("selfAId", selfAliId)
                                    .addMap("targetId", targetAliId).addMap("syncLater", syncLater)
                                    .addMap("error", imException != null ? imException.getMessage() : null));
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in from a tel: URI; it does not place
     * the call.
     */
    public void dialTheNumber(Context context, String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public String getRegisterPluginToken() {
        return "ZInTPPZ7gieDXH7+smkppUD9ix3ITLyv8ZWMmj22AEE=";
    }

    /**
     * Synchronous entry point: returns null for every method.
     */
    @Override
    public Result onMethodCall(Context context, String method, JSONObject args) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject args, ResultCallback callback) {
        // Returns false for every method, including the two it handles, and the callback is not
        // used. Null args skip the action and only record a tracking event.
        if ("showContactManageView".equals(method)) {
            if (args != null) {
                // fastjson's getString returns null for missing keys, and showContactManage
                // handles those nulls through its id checks.
                showContactManage(context,
                    args.getString("selfAliId"),// selfAliId
                    args.getString("targetAliId"), // targetAliId
                    args.getString("selfLoginId"), // selfLoginId
                    args.getString("targetLoginId"), // targetLoginId
                    args.getString("chatToken")); // chatToken
            } else {
                ImUtils.monitorUT("SellerProfileH5PluginParamsNull", new TrackMap("method", method));
            }
        } else if ("dialTheNumber".equals(method)) {
            if (args != null) {
                dialTheNumber(context, args.getString(PHONE_NUMBER));
            } else {
                ImUtils.monitorUT("SellerProfileH5PluginParamsNull", new TrackMap("method", method));
            }
        }
        return false;
    }

    /**
     * Does nothing for a null context; otherwise shows the string resource as a short toast.
     */
    private void toast(Context context, @StringRes int msgId) {
        if (context != null) {
            ToastUtil.showToastMessage(context, context.getString(msgId), Toast.LENGTH_SHORT);
        }
    }
}
