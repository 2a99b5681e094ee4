/*
 * Shows the settings screen for a one-to-one chat: the contact's avatar, name, country, badges and
 * remark, plus pin and mute switches and entries for notes, group creation, search, shared
 * documents, deleting the chat and complaints. The route URI supplies the ids, and the first
 * contact load starts before the layout exists, so updateUI reposts itself until the views are
 * bound. Contact data comes from two sources that are kept separately in mContactModel and
 * mContactInfo and merged on every redraw. mLoading and mSignInPending decide whether onResume
 * reloads, and the switch listeners are attached only after the stored pin and mute state has been
 * applied.
 */
package com.alibaba.hermes.im;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.support.util.GoldIconUtils;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.intl.hybrid.darkmode.DarkModeManager;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.tribe.route.TribeRouteUrls;
import android.alibaba.hermes.im.ui.notesinformation.NotesInformationActivity;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.util.ImDoNotDisturbUtil;
import com.alibaba.hermes.im.util.TribeInterceptorBefore;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.BizChatUtil;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.conversation.ImConversationService;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.CountryFlagImageView;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImResult;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;
import java.util.Locale;

import callback.CallbackDispatcher;
import android.alibaba.hermes.im.ActivityAtmBase;

/**
 * IM 设置 Activity
 **/
@RouteScheme(before = TribeInterceptorBefore.class, scheme_host = "chatSingleSetting")
public class ChatUserSettingsActivity extends ActivityAtmBase implements View.OnClickListener {

    /**
     * Request code for the notes screen; any result that comes back with it triggers a fresh
     * contact load, whatever the result code.
     */
    private static final int REQUEST_CODE_NOTES_INFORMATION = 704;

    /**
     * Chat token taken from the route URI and passed with every contact, profile and id-lookup
     * request.
     */
    private String mChatToken;
    private String mConversationId;// 会话 ID
    private String mTargetLoginId;// 接收方 loginId
    /**
     * May be empty when the screen opens; requestOnlineAccount then resolves it from
     * mTargetLoginId and stores the result here before loading the contact.
     */
    private String mTargetAliId;
    /**
     * Account id of the signed-in user; every ImEngine call on this screen is scoped to it.
     */
    private String mSelfAliId;

    private SwitchCompat mPinToggle;
    private SwitchCompat mNotificationToggle;

    // 头像
    private CircleImageView mHeaderImg;
    // 名字
    private TextView mName;
    // gold logo
    private ImageView mGsYear;
    // 国家标记
    private CountryFlagImageView mCountryFlag;
    // 国家
    private TextView mCountryName;
    // ta 图标
    private ImageView mTradeAssurance;
    // 签名
    private TextView mDescription;

    /**
     * Label shown before the description text; it is hidden together with the description when the
     * profile has no remark info.
     */
    private TextView mDescTitle;

    /**
     * Set while the relation lookup in getAccountAsyncTask is running and cleared on its success
     * or error, so onResume does not start a second load.
     */
    private boolean mLoading = false;
    /**
     * Set when the sign-in page is opened, so the onResume that follows its start skips one
     * reload; onResume clears it each time.
     */
    private boolean mSignInPending = false;

    /**
     * Remark row, clickable only in the seller app.
     */
    private View mRemarkContainer;
    /**
     * Shows either the existing remark or a prompt to set one; it is written only in the seller
     * app.
     */
    private TextView mRemarkTitle;

    // 联系人详细信息实体
    @Nullable
    private ImUser mContactModel;
    /**
     * Relation data, preferred for avatar and country and the only source of the trade-assurance
     * and gold-supplier badges; it stays null if the relation lookup fails.
     */
    @Nullable
    private ContactInfo mContactInfo;

    /**
     * 利用后台接口重新异步获取新的 account 信息
     *
     * @param loginId
     */
    private void getAccountAsyncTask(final String loginId, TrackFrom trackFrom) {
        // The async lookups only run for a non-empty target id; callers pass mTargetAliId here.
        if (TextUtils.isEmpty(loginId)) {
            return;
        }
        // Only the relation lookup below clears this flag; the profile request started alongside
        // it does not.
        mLoading = true;

        // The token and tracking source are packed into one parameter object that the contact
        // service reads.
        ApiTokenParam param = new ApiTokenParam().chatToken(mChatToken).trackFrom(trackFrom);
        // First of two parallel lookups; this one fills mContactModel and redraws with whatever
        // relation data is already held, so whichever reply arrives first is shown at once.
        ImEngine.withAliId(mSelfAliId).getImContactService().getTargetUser(mTargetAliId, param, (user, error) -> {
            if (user != null) {
                mContactModel = user;
                updateUI(user, mContactInfo);
            }
        });

        // Second lookup, run as a network task, fetching the relation data that fills
        // mContactInfo.
        Async.on(this, () -> {
            ChatCoreParam chatCoreParam = new ChatCoreParam.Builder().selfAliId(mSelfAliId).targetAliId(loginId).chatToken(mChatToken)
                    .fromPage("chatSingleSetting")
                    .build();
            return BizChatUtil.getInstance().getAccountInfoByRelationNew(chatCoreParam);
        }).success(contactInfo -> {
            // The flag is cleared before redrawing, so a resume during the redraw may start a new
            // load.
            mLoading = false;
            if (contactInfo != null) {
                mContactInfo = contactInfo;
                updateUI(mContactModel, contactInfo);
            }
            // The profile request runs after the relation lookup on both success and error, so
            // mContactModel is refreshed a second time even when the first lookup already set it.
            requestUserProfile(mTargetAliId, trackFrom);
        }).error(e -> {
            mLoading = false;
            requestUserProfile(mTargetAliId, trackFrom);
        }).fireNetworkAsync();
    }

    /**
     * The relation portrait wins; the profile avatar is used only when it is empty. For example,
     * an empty portraitPath with a profile avatar set yields the profile avatar. Both sources
     * missing gives null.
     */
    private String getAvatarUrl(@Nullable ImUser user, @Nullable ContactInfo contactInfo) {
        String avatar = contactInfo != null ? contactInfo.portraitPath : null;
        if (TextUtils.isEmpty(avatar) && user != null) {
            // A non-null user is expected to return a non-null profile; there is no check here.
            avatar = user.getUserProfile().getAvatar();
        }
        return avatar;
    }

    /**
     * Same priority as the avatar: the relation country abbreviation first, then the profile
     * country code.
     */
    private String getCountryCode(@Nullable ImUser user, @Nullable ContactInfo contactInfo) {
        String countryCode = contactInfo != null ? contactInfo.countryAbbr : null;
        if (TextUtils.isEmpty(countryCode) && user != null) {
            countryCode = user.getUserProfile().getCountryCode();
        }
        return countryCode;
    }

    /**
     * Picks the name for the header. The buyer app starts from the user's display name and the
     * seller app from the origin name. A null, empty or blank result then falls back to the
     * relation first and last name.
     */
    private String getDisplayName(@Nullable ImUser user, @Nullable ContactInfo contactInfo) {
        String displayName = null;
        if (ImUtils.buyerApp()) {
            if (user != null) {
                displayName = user.getDisplayName();
            }
            if ((TextUtils.isEmpty(displayName) || TextUtils.isEmpty(displayName.trim())) && contactInfo != null) {
                // A missing first name becomes empty text, so a null first name with last name
                // "Lee" gives " Lee", with a leading space.
                String firstName = contactInfo.firstName != null ? contactInfo.firstName : "";
                if (!TextUtils.isEmpty(contactInfo.lastName)) {
                    displayName = firstName + " " + contactInfo.lastName;
                } else {
                    // With no last name only the first name is used, so both names missing gives
                    // an empty string rather than null.
                    displayName = firstName;
                }
            }
        } else {
            if (user != null) {
                displayName = user.getOriginName();
            }
            if ((TextUtils.isEmpty(displayName) || TextUtils.isEmpty(displayName.trim())) && contactInfo != null) {
                String firstName = contactInfo.firstName != null ? contactInfo.firstName : "";
                if (!TextUtils.isEmpty(contactInfo.lastName)) {
                    displayName = firstName + " " + contactInfo.lastName;
                } else {
                    displayName = firstName;
                }
            }
        }
        return displayName;
    }

    /**
     * Reads only the profile remark; the relation data is accepted but not consulted, and an empty
     * remark comes back as null.
     */
    private String getRemark(@Nullable ImUser user, @Nullable ContactInfo contactInfo) {
        if (user != null) {
            ImUserProfile userProfile = user.getUserProfile();
            if (!TextUtils.isEmpty(userProfile.getRemark())) {
                return userProfile.getRemark();
            }
        }
        return null;
    }

    private void jumpToTribeCreatePage() {
        // Both routes open group creation with the same self id, target id and p2pSetting scene;
        // an A/B switch picks the native route builder or the plain scheme string.
        String pageUrl = ImBizAbUtils.useNativeTribe() ?
                TribeRouteUrls.chatTribeCreate(mSelfAliId, "p2pSetting", mTargetAliId)
                : "enalibaba://tribeCreate?selfAliId=" + mSelfAliId + "&targetAliId=" + mTargetAliId + "&fromScene=p2pSetting";
        Router.getInstance().getRouteApi().jumpPage(this, pageUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the notes screen result is handled; other request codes pass through to the base
        // class.
        switch (requestCode) {
            case REQUEST_CODE_NOTES_INFORMATION:
                requestOnlineAccount(new TrackFrom("NotesInformationUpdate"));
                break;
        }
    }

    /**
     * Shown when the group-creation check fails; the cancel label is set to null so the dialog
     * offers only the confirm button.
     */
    private void notifyTribeAmountOverrun() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCustomTitle(getString(R.string.im_tribe_create_failed_title));
        dialog.setTextContent(getString(R.string.im_tribe_create_failed_owner_limit));
        dialog.setConfirmLabel(getString(R.string.common_ok));
        dialog.setCancelLabel(null);
        dialog.show();
    }

    /**
     * 虚假投诉入口
     */
    private void openComplaintReport() {
        //跳转到网页投诉
        String lang = "en_US";
        // The page language is chosen from the device country: any value starting with "cn" in any
        // case, such as "CN", gives zh_CN; "US" or null keeps en_US.
        String cn = ApplicationUtil.getLocaleCountryInfo(this);
        if (cn != null && cn.toLowerCase(Locale.US).startsWith("cn")) {
            lang = "zh_CN";
        }

        // The reporter and target ids and the language go into the query string as they are,
        // without URL encoding.
        String complaintUrl = "https://forms.example/o/prod_report?report_user_id="
                + mSelfAliId + "&seller_id=" + mTargetAliId
                + "&_locale_lang=" + lang;
        Router.getInstance().getRouteApi().jumpPage(this, complaintUrl);

        // The click is tracked after the jump, with both ids attached.
        BusinessTrackInterface.getInstance().onClickEvent(
                getPageInfo(),
                "ComplaintReport",
                new TrackMap("selfAliId", mSelfAliId).addMap("targetAliId", mTargetAliId)
        );
    }

    private void preLoadData() {
        // Without route data the activity finishes; onCreate still goes on to super.onCreate
        // afterwards.
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        // All ids come from query parameters; any missing one stays null.
        mConversationId = uri.getQueryParameter("conversationId");
        mTargetLoginId = uri.getQueryParameter("targetLoginId");
        mTargetAliId = uri.getQueryParameter("targetAliId");
        mSelfAliId = uri.getQueryParameter("selfAliId");
        mChatToken = uri.getQueryParameter("chatToken");

        // The load starts before the layout is inflated, which is why updateUI checks for bound
        // views and defers itself.
        requestOnlineAccount(new TrackFrom("UserProfileCreate"));
    }

    /**
     * 远端请求联系人数据
     */
    private void requestOnlineAccount(TrackFrom fromSource) {
        // Not logged in: the sign-in page opens and no data is loaded now. Request code 701 is not
        // handled in onActivityResult; the onResume after the sign-in page retries.
        if (!MemberInterface.getInstance().isAccountLogin(mSelfAliId)) {
            // The sign-in page is started for a result and no load is made for now.
            MemberInterface.getInstance().startMemberSignInPageForResult(this, 701);
            mSignInPending = true;
            ImUtils.monitorUT("ChatUserSettingsAccountNotLogin", new TrackMap("selfAliId", mSelfAliId));
            return;
        }
        // With a usable target id the load starts at once; otherwise the id is looked up from the
        // login id first.
        if (ImUtils.hasAliId(mTargetAliId)) {
            getAccountAsyncTask(mTargetAliId, fromSource);
        } else {
            ApiTokenParam apiTokenParam = new ApiTokenParam().chatToken(mChatToken).trackFrom(fromSource);
            ImIdHelper.getInstance().asyncFetchAliIdByLoginId(mTargetLoginId,
                    apiTokenParam,
                    aliId -> {
                        // The looked-up id replaces the field, so later actions such as search,
                        // documents and pinning use it too.
                        mTargetAliId = aliId;
                        getAccountAsyncTask(mTargetAliId, fromSource);
                    });
        }
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        // Turns off the base activity's Facebook lifecycle hook for this screen.
        return false;
    }

    @Override
    public int getLayoutContent() {
        // Buyer and seller apps inflate different layouts, and both must contain every view id
        // that onCreate looks up.
        return ImUtils.buyerApp() ? R.layout.activity_user_profile :
                R.layout.activity_user_profile_seller;
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.atm_chat_setting);
    }

    /**
     * Refreshes mContactModel from the contact service and redraws it with the current relation
     * data.
     */
    private void requestUserProfile(String targetAliId, TrackFrom trackFrom) {
        ApiTokenParam param = new ApiTokenParam().chatToken(mChatToken).trackFrom(trackFrom);

        ImEngine.withAliId(mSelfAliId).getImContactService().requestUserProfile(targetAliId, param, new ImCallback<List<ImUser>>() {
            @Override
            public void onSuccess(@Nullable List<ImUser> data) {
                // Only the first user in the returned list is used; an empty or null list leaves
                // the current data in place.
                if (data != null && data.size() >= 1) {
                    ImUser profile = data.get(0);
                    if (profile != null) {
                        mContactModel = profile;
                        updateUI(mContactModel, mContactInfo);
                    }
                }
            }

            // Errors are ignored: the screen keeps whatever data it already shows.
            @Override
            public void onError(Throwable error, String msg) {

            }

            @Override
            public void onProgress(int progress) {
                // Progress and completion are handed to the shared dispatcher with this callback.
                CallbackDispatcher.dispatchProgress(this, progress);
            }

            @Override
            public void onComplete() {
                CallbackDispatcher.dispatchComplete(this);
            }
        });
    }

    /**
     * Opens a dialog to edit the contact's remark; the contact must already be loaded, and blocked
     * contacts cannot be given a remark.
     */
    private void showRemarkDialog() {
        if (mContactModel == null) {
            // The duration argument is 1 here, against 0 for the short pin and unpin toasts.
            showToastMessage(R.string.common_failed_retry, 1);
            return;
        }
        if (ImEngine.withAliId(mSelfAliId).getImContactService().isBlock(mContactModel.getAliId())) {
            showToastMessage(R.string.as_msg_set_remark_block_tips, 1);
            return;
        }

        // The dialog view is inflated with the base context and a null parent, so its layout
        // parameters come from the dialog window.
        View dialogView = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_cl_contact_remark, null);
        AlertDialog dlg = new AlertDialog.Builder(this).setView(dialogView).create();
        // Touching outside does not close the dialog; only cancel, submit or back dismiss it.
        dlg.setCanceledOnTouchOutside(false);

        EditText editText = dialogView.findViewById(R.id.seller_remark_content);
        ImageView ivDelete = dialogView.findViewById(R.id.cl_contact_remark_delete);
        TextView tvTips = dialogView.findViewById(R.id.cl_contact_remark_tips);
        Button btnCancel = dialogView.findViewById(R.id.cl_seller_add_remark_cancel);
        Button btnSubmit = dialogView.findViewById(R.id.cl_seller_add_remark_submit);
        View remarkContainer = dialogView.findViewById(R.id.cl_contact_remark_container);
        // The length warning starts hidden; the text watcher shows it.
        tvTips.setVisibility(View.GONE);
        if (mContactModel.getUserProfile() != null) {
            // The field is pre-filled with the contact's display name rather than the stored
            // remark.
            editText.setText(mContactModel.getDisplayName());
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Places the cursor at the end of the pre-filled text.
        editText.setSelection(editText.getText().length());

        btnCancel.setOnClickListener(v -> {
            ImUtils.trackClick2101(getPageInfo(), "2025MC_Remark_Cancel", new TrackMap("scene", "userProfile").addMap("targetAliId", mContactModel.getAliId()));
            dlg.dismiss();
        });

        btnSubmit.setOnClickListener(v -> {
            // The dialog closes before validation, so an empty contact id makes the submit end
            // silently.
            dlg.dismiss();

            String newRemark;
            String aliId = mContactModel.getAliId();
            String chatToken = mContactModel.getChatToken();
            if (TextUtils.isEmpty(aliId)) {
                return;
            }

            // A missing token is sent as an empty string so the tracking map and the request
            // always get a value.
            if (chatToken == null || TextUtils.isEmpty(chatToken)) {
                chatToken = "";
            }
            // Leading and trailing spaces are trimmed, so a remark of only spaces is sent as an
            // empty string.
            newRemark = editText.getText().toString().trim();

            ImUtils.trackClick2101(getPageInfo(), "2025MC_Remark_Submit", new TrackMap("scene", "userProfile")
                    .addMap("remark", newRemark).addMap("targetAliId", aliId).addMap("chatToken", chatToken)
                    .addMap("scene", "userProfile"));

            // The remark info argument is always empty from this dialog.
            updateBaseInfo(aliId, newRemark, "", chatToken, new ImResult<Boolean>() {
                @Override
                public void onResult(@Nullable Boolean result, @Nullable Exception error) {
                    // After the update returns, success or not, the profile is requested again so
                    // the remark row shows the server's value.
                    dlg.dismiss();
                    requestUserProfile(mTargetAliId, new TrackFrom("UserProfileRemark"));
                }
            });
        });

        // The clear icon empties the field, which also runs the watcher and re-enables submit.
        ivDelete.setOnClickListener(v -> editText.getText().clear());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The limit is checked on the current length: 127 characters keep submit enabled,
                // while 128 or more show the tip, disable submit and switch to the over-limit
                // background.
                if (editable.length() >= 128) {
                    tvTips.setVisibility(View.VISIBLE);
                    btnSubmit.setEnabled(false);
                    remarkContainer.setBackgroundResource(R.drawable.dlg_cl_remark_bg_overlimit);
                } else {
                    tvTips.setVisibility(View.GONE);
                    btnSubmit.setEnabled(true);
                    remarkContainer.setBackgroundResource(R.drawable.dlg_cl_remark_bg);
                }
            }
        });
        // The window resizes for the keyboard and asks for it to be visible from the start.
        if (dlg.getWindow() != null) {
            dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dlg.setOnShowListener(dialog -> {
            // 弹窗显示后再弹出键盘
            editText.post(() -> {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        });
        dlg.show();
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row; the view id picks the action.
        int id = v.getId();
        if (id == R.id.user_layout_activity_user_profile) {
            // Opens the contact's full profile, carrying both ids, the token and the click source.
            ChatCoreParam chatCoreParam =
                    new ChatCoreParam.Builder()
                            .selfAliId(mSelfAliId)
                            .targetAliId(mTargetAliId)
                            .chatToken(mChatToken)
                            .targetLoginId(mTargetLoginId)
                            .fromPage("chatSingleSetting")
                            .fromBizType("clickProfile")
                            .build();
            AliSourcingHermesRouteImpl.openImProfile(this, chatCoreParam);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ContactProfile");
        } else if (id == R.id.notes_information_activity_user_profile) {
            // Notes need the loaded contact to know whether it is a friend.
            if (mContactModel == null) {
                showToastMessage(R.string.common_failed_retry, 1);
                return;
            }
            if (ImUtils.buyerApp()) {
                // In the buyer app a non-friend first sees a hint about adding to contacts;
                // confirming opens notes with isFriend forced to true.
                if (!mContactModel.isFriend()) {
                    ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setConfirmLabel(getString(R.string.common_ok));
                    dialog.setTextContent(getString(R.string.profile_merge_to_contacts_hints));
                    dialog.setOnDialogClickListener(which -> startNotesInformationActivity(mTargetAliId, true));
                    dialog.show();
                } else {
                    startNotesInformationActivity(mTargetAliId, mContactModel.isFriend());
                }
            } else {
                startNotesInformationActivity(mTargetAliId, mContactModel.isFriend());
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "MessagePage_ChatDataSet_Click");
        } else if (id == R.id.tribe_layout_activity_user_profile) {
            //创建部落请求,查看有无被当前账号部落最大数量
            Async.on(this, () -> {
                // Asks in the background whether the signed-in account may create another group.
                return BizChat.getInstance().allowToCreateTribe(mSelfAliId);
            }).success(result -> {
                // A null result is treated like a refusal and shows the limit dialog.
                if (result != null && result) {
                    jumpToTribeCreatePage();
                    ImUtils.monitorUT("UserProfileCreateTribeAllowed", new TrackMap("aliId", mSelfAliId));
                } else {
                    notifyTribeAmountOverrun();
                    ImUtils.monitorUT("UserProfileCreateTribeAmountOverrun", new TrackMap("aliId", mSelfAliId));
                }
            }).error(e -> {
                // A network failure shows a retry toast instead of the limit dialog.
                ToastUtil.showToastMessage(this, getString(R.string.common_failed_retry));
                ImUtils.monitorUT("UserProfileCreateTribeMtopError", new TrackMap("aliId", mSelfAliId));
            }).fireNetworkAsync();
            // This tracking runs right away, before the check finishes.
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "createTribe");
        } else if (id == R.id.search_layout_activity_user_profile) {
            // Only the conversation id is URL-encoded; the two account ids go in as they are.
            String conversationId = ImUtils.urlEncode(mConversationId);
            String pageUrl = "enalibaba://imSingleSearchNew?selfAliId=" + mSelfAliId + "&targetAliId=" + mTargetAliId + "&conversationId=" + conversationId + "&fromScene=chatConfig";
            Router.getInstance().getRouteApi().jumpPage(this, pageUrl);

            BusinessTrackInterface.getInstance().onClickEvent(
                    getPageInfo(),
                    "SingleSearch", new TrackMap("isSourceAIM", "true")
            );
        } else if (id == R.id.chat_documents_layout_activity_user_profile) {
            // When the target id is not usable it is looked up first, stored, and the documents
            // page opens from the lookup callback.
            if (ImUtils.isAliIdError(mTargetAliId)) {
                ApiTokenParam apiTokenParam = new ApiTokenParam().chatToken(mChatToken).trackFrom(new TrackFrom("userProfile"));
                ImIdHelper.getInstance().asyncFetchAliIdByLoginId(
                        mTargetLoginId,
                        apiTokenParam,
                        aliId -> {
                            mTargetAliId = aliId;
                            // The 1 passed here is the same in both branches, so both paths open
                            // the documents page the same way.
                            AliSourcingHermesRouteImpl.jumpToChatDocumentsActivity(this, 1, mSelfAliId, mTargetAliId, false);
                        });
            } else {
                AliSourcingHermesRouteImpl.jumpToChatDocumentsActivity(this, 1, mSelfAliId, mTargetAliId, false);
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ChatDocs");
        } else if (id == R.id.pin2top_layout_activity_user_profile) {
            // Toggling the switch fires its change listener, which does the actual pin or unpin.
            mPinToggle.toggle();
        } else if (id == R.id.delete_chat_layout_activity_user_profile) {
            ImConversationService conversationService = ImEngine.withAliId(mSelfAliId).getImConversationService();
            // The conversation is marked read before it is deleted.
            conversationService.markConversationRead(mConversationId);
            conversationService.deleteConversation(mConversationId, null, new TrackFrom("UserProfileAct"));
            // Result code 7011 tells the caller the chat was deleted; the page then closes right
            // away.
            setResult(7011);
            finish();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Delete");
        } else if (id == R.id.notification_layout_activity_user_profile) {
            // Toggling fires the mute listener, which may undo the change while do-not-disturb is
            // on.
            mNotificationToggle.toggle();
        } else if (id == R.id.id_user_profile_complaint_view) {
            openComplaintReport();
        } else if (id == R.id.ll_remark_op_container) {
            // The dialog is posted to the main looper instead of being opened inside the click
            // handler.
            new Handler(Looper.getMainLooper()).post(() -> showRemarkDialog());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the ids and starts loading before super.onCreate, so the ids exist before any
        // base-class setup that might use them.
        preLoadData();
        super.onCreate(savedInstanceState);

        // From here on the views are bound; until mName or mCountryName is set, updateUI keeps
        // reposting.
        mHeaderImg = (CircleImageView) findViewById(R.id.header_circle_activity_user_profile);
        mName = (TextView) findViewById(R.id.name_tv_activity_user_profile);
        mGsYear = (ImageView) findViewById(R.id.gs_year_iv_activity_user_profile);
        mCountryFlag = (CountryFlagImageView) findViewById(R.id.country_flag_liv_activity_user_profile);
        mCountryName = (TextView) findViewById(R.id.country_name_iv_activity_user_profile);
        mTradeAssurance = (ImageView) findViewById(R.id.ta_iv_activity_user_profile);
        mDescription = (TextView) findViewById(R.id.user_description_tv_activity_user_profile);
        mDescTitle = (TextView) findViewById(R.id.user_description_tittle_tv_activity_user_profile);

        View userProfileView = findViewById(R.id.user_layout_activity_user_profile);
        View notesInformationView = findViewById(R.id.notes_information_activity_user_profile);
        View tribeView = findViewById(R.id.tribe_layout_activity_user_profile);
        View searchView = findViewById(R.id.search_layout_activity_user_profile);
        View chatDocumentsView = findViewById(R.id.chat_documents_layout_activity_user_profile);
        View pin2TopView = findViewById(R.id.pin2top_layout_activity_user_profile);
        View notificationView = findViewById(R.id.notification_layout_activity_user_profile);
        View deleteChatView = findViewById(R.id.delete_chat_layout_activity_user_profile);
        View complaintView = findViewById(R.id.id_user_profile_complaint_view);//虚假投诉

        mPinToggle = (SwitchCompat) findViewById(R.id.pin2top_switch_compat_activity_user_profile);
        mNotificationToggle = (SwitchCompat) findViewById(R.id.notification_switch_compat_activity_user_profile);

        mRemarkContainer = findViewById(R.id.ll_remark_op_container);
        mRemarkTitle = (TextView) findViewById(R.id.tv_activity_user_remark);

        userProfileView.setOnClickListener(this);
        notesInformationView.setOnClickListener(this);
        tribeView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        chatDocumentsView.setOnClickListener(this);
        pin2TopView.setOnClickListener(this);
        notificationView.setOnClickListener(this);
        deleteChatView.setOnClickListener(this);
        complaintView.setOnClickListener(this);

        // Seller builds hide the notes entry and its label, icon and top margin unless the A/B
        // flag allows it.
        if (!ImUtils.buyerApp() && !ImAbUtils.userProfileNotesSetting()) {
            //卖家版本(ab控制)
            notesInformationView.setVisibility(View.GONE);//客户资料入口
            findViewById(R.id.notes_information_label_tv_activity_user_profile).setVisibility(View.GONE);
            findViewById(R.id.notes_information_label_iv_activity_user_profile).setVisibility(View.GONE);
            findViewById(R.id.top_margin_activity_user_profile).setVisibility(View.GONE);
        }

        // Only the seller app makes the remark row clickable; elsewhere a tap does nothing.
        if (ImUtils.sellerApp()) {
            mRemarkContainer.setOnClickListener(this);
        }

        // When group creation is turned off, the row, its icon, its label and the divider under it
        // are hidden, and the hiding is logged.
        if (!ImAbUtils.showCreateTribe()) {
            // 不显示创建部落入口, 单聊里要隐藏
            //  create group stub
            tribeView.setVisibility(View.GONE);
            findViewById(R.id.tribe_label_iv_activity_user_profile).setVisibility(View.GONE);
            findViewById(R.id.tribe_label_tv_activity_user_profile).setVisibility(View.GONE);
            //下划线
            findViewById(R.id.under_line_2_activity_user_profile).setVisibility(View.GONE);
            ImUtils.monitorUT("UserProfileCreateTribeHide", new TrackMap("aliId", mSelfAliId));
        }


        // Loads the stored conversation to set the initial switch states.
        ImEngine.withAliId(mSelfAliId).getImConversationService().getConversation(mConversationId, (data, error) -> {
            // A missing conversation leaves both switches off.
            mPinToggle.setChecked(data != null && data.isTop());

            boolean isDNDC = ImDoNotDisturbUtil.getInstance(mSelfAliId).isDoNotDisturbConversation(mTargetAliId);
            // The mute switch is on when the conversation is muted or when do-not-disturb covers
            // this target.
            mNotificationToggle.setChecked(data != null && (data.isMute() || isDNDC));
            // The listeners are attached only after the initial setChecked calls, so loading the
            // state does not send pin or mute requests back to the server.
            setPinOnCheckedChangeListener();
            setMuteOnCheckedChangeListener();
        }, new TrackFrom("ProfileGetConversation"));

        // Needs the A/B flag, API level 35 or higher and the seller runtime; the navigation bar is
        // light unless dark mode is on.
        if (ImAbUtils.enableEdgeToEdge() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&
                SourcingBase.getInstance().getRuntimeContext().isSellerApp()) {
            boolean isLightTheme = !DarkModeManager.getDarkModeInstance().isDarkMode();
            EdgeToEdgeUtils.setLightNavigationBar(getWindow(), isLightTheme);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Skipped while a load is running or the sign-in page has just been started; otherwise
        // every return to this screen refreshes the contact.
        if (!mLoading && !mSignInPending) {
            // Reloading here also covers returns from the profile, search and group pages that
            // have no result handling.
            requestOnlineAccount(new TrackFrom("UserProfileResume"));
        }
        // Cleared every time, so only the first resume after the sign-in page starts is skipped.
        mSignInPending = false;
    }

    @VisibleForTesting
    public void pin(String conversationId) {
        // An empty conversation id shows a failure toast without calling the service.
        if (TextUtils.isEmpty(conversationId)) {
            showToastMessage(R.string.common_failed, 0);
            return;
        }
        // Success and failure only show a toast; the switch is not moved back when pinning fails.
        ImEngine.withAliId(mSelfAliId).getImConversationService().pinConversation(conversationId, new ImCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean data) {
                showToastMessage(R.string.common_success, 0);
            }

            @Override
            public void onError(Throwable error, String msg) {
                showToastMessage(R.string.common_failed, 0);
            }

            @Override
            public void onProgress(int progress) {
                CallbackDispatcher.dispatchProgress(this, progress);
            }

            @Override
            public void onComplete() {
                CallbackDispatcher.dispatchComplete(this);
            }
        });
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // The page info is built once, named ChatOption, and reused for every tracking call on
        // this screen.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ChatOption");
        }

        return mPageTrackInfo;
    }

    /**
     * The friend state goes to the notes screen as the text "1" or "-1".
     */
    public void startNotesInformationActivity(String targetAliId, boolean isFriend) {
        Intent intent = new Intent(this, NotesInformationActivity.class);
        intent.putExtra("targetAliId", targetAliId);
        intent.putExtra("selfAliId", mSelfAliId);
        intent.putExtra("isFriend", isFriend ? "1" : "-1");
        // Started for a result so that onActivityResult can reload the contact when notes return.
        startActivityForResult(intent, REQUEST_CODE_NOTES_INFORMATION);
    }

    @VisibleForTesting
    public void unpin(String conversationId) {
        // Same guard as pin: an empty id shows a failure toast and stops.
        if (TextUtils.isEmpty(conversationId)) {
            showToastMessage(R.string.common_failed, 0);
            return;
        }
        // Failures only show a toast; the switch stays in its new state.
        ImEngine.withAliId(mSelfAliId).getImConversationService().unpinConversation(conversationId, new ImCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean data) {
                showToastMessage(R.string.common_success, 0);
            }

            @Override
            public void onError(Throwable error, String msg) {
                showToastMessage(R.string.common_failed, 0);
            }

            @Override
            public void onProgress(int progress) {
                CallbackDispatcher.dispatchProgress(this, progress);
            }

            @Override
            public void onComplete() {
                CallbackDispatcher.dispatchComplete(this);
            }
        });
    }

    /**
     * The showRemarkDialog caller passes the contact's aliId as loginId; mContactModel must
     * already be set, because the result handler reads its friend state without a null check.
     */
    public void updateBaseInfo(String loginId, String remark, String remarkInfo, String chatToken, ImResult<Boolean> callback) {
        ApiTokenParam param = new ApiTokenParam().chatToken(chatToken);
        ImEngine.withAliId(mSelfAliId).getImContactService().changeContactRemarkForSeller(loginId, remark, remarkInfo, param, new ImResult<Boolean>() {
            @Override
            public void onResult(@Nullable Boolean result, @Nullable Exception error) {
                // Only an explicit true counts as success; false, null or an error takes the
                // failure branch.
                if (result != null && result) {
                    // Friends get a plain success message, and non-friends one saying they were
                    // also added.
                    if (mContactModel.isFriend()) {
                        showToastMessage(R.string.as_msg_tab_set_remark_success, 1);
                    } else {
                        showToastMessage(R.string.as_msg_tab_set_remark_and_add_success, 1);
                    }
                    ImUtils.monitorUT("2025MC_Remark_Submit_Success", new TrackMap("isFriend", mContactModel.isFriend()).addMap("result", "true")
                            .addMap("targetAliId", loginId).addMap("chatToken", chatToken).addMap("scene", "userProfile"));
                    //发送联系人信息更新广播
                    Intent intent = new Intent("IM_contact_target_info_update");
                    // Other screens listening on the local broadcast can refresh the contact with
                    // this target id.
                    intent.putExtra("targetAliId", loginId);
                    LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).sendBroadcast(intent);
                } else {
                    showToastMessage(R.string.common_failed, 1);
                    ImUtils.monitorUT("2025MC_Remark_Submit_Fail", new TrackMap("isFriend", mContactModel.isFriend()).addMap("result", "true")
                            .addMap("targetAliId", loginId).addMap("chatToken", chatToken).addMap("scene", "userProfile"));
                }
                // The caller is told the outcome after the toasts, with the same result and error.
                if (callback != null) {
                    callback.onResult(result, error);
                }
            }
        });
    }

    /**
     * True once either name or country view is bound; both are found in onCreate after
     * super.onCreate.
     */
    private boolean hasUiInitOk() {
        return (mName != null ||
                mCountryName != null);
    }

    private void updateUI(@Nullable ImUser user, @Nullable ContactInfo contactInfo) {
        // Replies that arrive after the activity is destroyed are dropped.
        if (isDestroyed()) {
            return;
        }
        if (!hasUiInitOk()) {
            // Reposts to the main looper until the views exist; each pass keeps the data it was
            // given, not the latest fields.
            new Handler(Looper.getMainLooper()).post(() -> {
                updateUI(user, contactInfo);
            });
            return;
        }
        String countryCode = getCountryCode(user, contactInfo);
        // An empty country hides both the flag and the text; otherwise the raw code is shown as
        // the country name.
        if (TextUtils.isEmpty(countryCode)) {
            mCountryFlag.setVisibility(View.GONE);
            mCountryName.setVisibility(View.GONE);
        } else {
            mCountryFlag.setVisibility(View.VISIBLE);
            mCountryName.setVisibility(View.VISIBLE);
            mCountryFlag.load(CountryUtils.getCountryFlag(countryCode));
            mCountryName.setText(countryCode);
        }
        //ta
        mTradeAssurance.setVisibility((contactInfo != null && contactInfo.hasOpenTAService) ? View.VISIBLE : View.GONE);
        //名字
        String displayName = getDisplayName(user, contactInfo);
        //头像
        String avatarUrl = getAvatarUrl(user, contactInfo);
        // Avatar choice: an image URL first, then the first letter of a non-blank name on a
        // cleared image, then the default icon.
        if (!TextUtils.isEmpty(avatarUrl)) {
            mHeaderImg.load(avatarUrl);
        } else if (!TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(displayName.trim())) {
            mHeaderImg.load(null);
            mHeaderImg.setImageDrawable(null);
            mHeaderImg.setDrawLetter(displayName.trim());
        } else {
            mHeaderImg.setImageResource(R.drawable.ic_avatar_defaulta_icon);
        }
        //GoldSupplier
        boolean isGoldSupplier = contactInfo != null && contactInfo.isGoldSupplier;
        // Missing relation data means zero years and no gold supplier, so the badge stays hidden.
        int joinYears = contactInfo != null ? contactInfo.joiningYears : 0;
        int imageResource = GoldIconUtils.getGoldYearIcon(joinYears);
        // The badge needs both the gold-supplier flag and a positive icon resource for the joining
        // years.
        if (isGoldSupplier && imageResource > 0) {
            mGsYear.setVisibility(View.VISIBLE);
            mGsYear.setImageResource(imageResource);
        } else {
            mGsYear.setVisibility(View.GONE);
        }
        //设置名字
        mName.setText(displayName);

        // The description block changes only when a user is present; with relation data alone it
        // keeps its previous state.
        if (user != null) {
            ImUserProfile imUserProfile = user.getUserProfile();
            final String remarkInfo = imUserProfile.getRemarkInfo();
            if (TextUtils.isEmpty(remarkInfo)) {
                mDescTitle.setVisibility(View.GONE);
                mDescription.setVisibility(View.GONE);
                findViewById(R.id.user_layout_activity_user_description).setVisibility(View.GONE);
            } else {
                findViewById(R.id.user_layout_activity_user_description).setVisibility(View.VISIBLE);
                mDescTitle.setVisibility(View.VISIBLE);
                mDescTitle.setText(getText(R.string.profile_description) + ": ");
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(remarkInfo);
            }
        }

        // The remark row is written only in the seller app; a blank remark shows the prompt to set
        // one.
        if (ImUtils.sellerApp()) {
            String remark = getRemark(user, contactInfo);
            boolean hasRemark = remark != null && !TextUtils.isEmpty(remark.trim());
            mRemarkTitle.setText(hasRemark ? (getString(R.string.as_msg_tab_remark_content) + ": " + remark) : getString(R.string.as_msg_tab_set_remark));
        }
    }

    @VisibleForTesting
    public void setMuteOnCheckedChangeListener() {
        // Checking mutes the conversation. Unchecking unmutes it unless do-not-disturb covers the
        // target.
        mNotificationToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ImEngine.withAliId(mSelfAliId).getImConversationService().mute(mConversationId, null);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Mute");
            } else {

                boolean isMuteDNDC = ImDoNotDisturbUtil.getInstance(mSelfAliId).isDoNotDisturbConversation(mTargetAliId);
                if (isMuteDNDC) {
                    // Turning the switch back on runs this listener again with isChecked true, so
                    // a mute request and a Mute event are sent, and then the dialog explains why
                    // the switch cannot be turned off.
                    mNotificationToggle.setChecked(true);
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.as_im_do_not_disturb_cancel_title)
                            .setMessage(R.string.as_im_do_not_disturb_cancel_content)
                            .setPositiveButton(R.string.common_ok, null)
                            .show();

                } else {
                    ImEngine.withAliId(mSelfAliId).getImConversationService().unmute(mConversationId, null);
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Unmute");
                }
            }
        });
    }

    @VisibleForTesting
    public void setPinOnCheckedChangeListener() {
        // Each change calls pin or unpin and is tracked with 1 for checked and 0 for unchecked;
        // the tracking runs before the server replies.
        mPinToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pin(mConversationId);
            } else {
                unpin(mConversationId);
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Pin", new TrackMap("result", isChecked ? 1 : 0));
        });
    }
}
