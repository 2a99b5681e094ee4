/*
 * Shows and edits the profile of one account: avatar, account nick, QR code, signature, domain,
 * shop, shop sharing and post rows. initView picks the account from the intent or falls back to
 * the last account, fills each row from caches and starts lookups for missing data. Those lookups
 * and later edits come back as onEventMainThread events that rewrite single rows. One shared click
 * listener sends each row's click by view id to a jump method. An avatar change runs through
 * onActivityResult to cropping and then to openImService.requestUpdateAvatar, whose outcome
 * returns as UpdateAvatarEvent.
 */
package com.taobao.daldafen.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.im.UpdateSignatureEvent;
import com.alibaba.icbu.alisupplier.api.workbentch.IWorkBenchService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.Shop;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.ShopInfoGetter;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.ShopManager;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.common.cropper.CropImageActivity;
import com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.CropImageParams;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.SelectFileDialog;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.controller.MyWorkbenchController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.daldafen.desktop.controller.MainSlideMenuController;
import com.taobao.daldafen.ui.sharemsg.ShareMainActivityNew;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.component.menuitem.CoMenuNavView;
import com.taobao.qui.component.menuitem.CoMenuNormalView;
import com.taobao.taopassword.data.TPOutputData;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.generate.TaoPasswordGenerate;
import com.taobao.taopassword.listener.TPShareHandler;
import com.taobao.taopassword.listener.TPShareListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息设置页
 */

public class ProfileSettingsActivity extends BaseFragmentActivity {

    /**
     * Request code for CropImageActivity; onActivityResult parses its "RESPONSE" extra under this
     * code, while codes 10 and 11 feed a chosen image into cropImage.
     */
    public static final int REQ_CODE_CROP_IMAGE     = 1;
    /**
     * Page opened by jumpToPostApply inside H5PluginActivity.
     */
    private static final String POST_APPLY_URL       = "http://h5.m.taobao.com/qn/mobile/post-reflux.html";

    CeHeadImageView         imgAvatar;
    ImageView               imgArrow;
    CoMenuNormalView        lytAccount;
    CoMenuNavView           lytMyQRCode;
    CoMenuNavView           lytSelfDesc;
    CoMenuNavView           lytDomain;
    CoMenuNormalView        lytShop;
    CoMenuNavView           lytShareShop;
    CoMenuNavView           lytPost;
    ActionBar               mActionBar;
    IOpenImService          openImService;
    RelativeLayout          lytShopContainer;

    /**
     * Shared by every clickable row and dispatched on view id; initView builds it only while it is
     * still null, and initAvatar and refreshPostInfo attach it, so both must run after it exists.
     */
    private View.OnClickListener    mOnClickListener;
    /**
     * Set only by the GetShopInfoEvent handler; until it holds a shop with both shop id and user
     * id, a click on the share row does nothing.
     */
    private Shop                    myShop;

    /**
     * Request code handed to ShareMainActivityNew; onActivityResult has no case for it.
     */
    private static final int        REPORT_SHARE_REQUEST = 10001;

    private Account                 mAccount;
    private AccountManager          mAccountManager = AccountManager.getInstance();
    /**
     * Asked again for shop info with the current account on every onResume.
     */
    ShopViewModel                   shopViewModel   = new ShopViewModel();

    static {
        ReportUtil.by(316359886);
    }

    /**
     * The id goes in under "key_account_id", the same key initView reads; an id that matches no
     * account falls back to the last account.
     */
    public static void start(Context context, String accountId) {
        Intent intent = new Intent(context, ProfileSettingsActivity.class);
        intent.putExtra("key_account_id", accountId);
        context.startActivity(intent);
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Opening the message bus lets this page receive the events that postShopInfoEvent posts
        // with MsgBus.postMsg, which the onEventMainThread handlers below consume.
        console.openIoc().openMsgBus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        imgAvatar = (CeHeadImageView) findViewById(R.id.img_avatar);
        imgArrow = (ImageView) findViewById(R.id.img_settings_arrow);
        lytAccount = (CoMenuNormalView) findViewById(R.id.lyt_account);
        lytMyQRCode = (CoMenuNavView) findViewById(R.id.lyt_my_qrcode);
        lytSelfDesc = (CoMenuNavView) findViewById(R.id.lyt_self_desc);
        lytShopContainer = (RelativeLayout) findViewById(R.id.lyt_shop_container);
        lytShop = (CoMenuNormalView) findViewById(R.id.lyt_shop);
        lytDomain = (CoMenuNavView) findViewById(R.id.lyt_domain);
        lytPost = (CoMenuNavView) findViewById(R.id.lyt_post);
        lytShareShop = (CoMenuNavView) findViewById(R.id.lyt_share_shop);
        openImService = ServiceManager.getInstance()
                .getService(IOpenImService.class);
        // Must follow the findViewById calls because it writes into those views, and must precede
        // postShopInfoEvent, whose job reads the mAccount that initView sets.
        initView();
        QnTrackUtil.updatePageName(this, "Page_myinfor", "a21ah.8777380");
        postShopInfoEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, so shop data and the post row are rebuilt after other
        // screens change them.
        shopViewModel.startQueryShopInfoTask(mAccount);
        refreshPostInfo();
    }

    private void initView() {
        Intent intent = getIntent();
        String accountId = intent.getStringExtra("key_account_id");
        // Account lookup order: the id from the intent, then the last account, and with neither
        // the page finishes without binding any row.
        mAccount = mAccountManager.getAccountById(accountId);

        if (mAccount == null) {
            mAccount = mAccountManager.getLastAccount();
        }

        if (mAccount == null) {
            finish();
            return;
        }

        if (mOnClickListener == null) {
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int vId = v.getId();
                    if (vId == R.id.lyt_avatar) {
                        jumpToAvatar();
                    } else if (vId == R.id.lyt_account) {
                        trackClickLog("Page_myinfor", "a21ah.8777380", "button-account");
                    } else if (vId == R.id.lyt_my_qrcode) {
                        jumpToMyQRCode();
                    } else if (vId == R.id.lyt_self_desc) {
                        jumpToMySignature();
                    } else if (vId == R.id.lyt_domain) {
                        jumpToMyWorkbench();
                    } else if (vId == R.id.lyt_shop) {
                        trackClickLog("Page_myinfor", "a21ah.8777380", "button-shop");
                    } else if (vId == R.id.lyt_post) {
                        jumpToPostApply();
                    } else if (vId == R.id.lyt_share_shop) {
                        // Sharing needs the shop id and user id, both turned to strings with
                        // toString below.
                        if (myShop == null || myShop.getShopId() == null || myShop.getUserId() == null) {
                            return;
                        }
                        // The share image address is a fixed logo prefix with the shop's avatar
                        // value appended directly, with no separator added.
                        shareTaoPwd(myShop.getShopId().toString(), myShop.getUserId().toString(),
                                myShop.getShopName(), "http://logo.taobao.com/shop-logo" + myShop.getAvatar());
                    }
                }
            };
        }

        initActionBar();
        initAvatar(mAccount.getAvatar());
        lytAccount.setText(getString(R.string.profile_settings_account));
        // A cached shop supplies the nick at once; on a miss the account nick is shown and a fetch
        // is submitted, and ShopInfoGetter.GetShopInfoEvent later overwrites the text with the
        // shop nick.
        Shop shop = ShopInfoGetter.getShopFromCache(mAccount.getLongNick());
        if (shop == null) {
            lytAccount.setRightText(mAccount.getNick());
            ShopInfoGetter.submitGetShopInfoTask(false, mAccount);
        } else {
            lytAccount.setRightText(shop.getNick());
        }
        lytAccount.setOnClickListener(mOnClickListener);
        lytMyQRCode.setText(getString(R.string.my_qrcode));
        lytMyQRCode.setRightImageDrawable(getResources().getDrawable(R.drawable.set_ico_qrcode));
        lytMyQRCode.setOnClickListener(mOnClickListener);
        lytSelfDesc.setText(getString(R.string.my_signature));
        lytSelfDesc.setRightText(mAccount.getSelfDesc());
        lytSelfDesc.setOnClickListener(mOnClickListener);
        lytDomain.setText(getString(R.string.label_user_domain));
        lytDomain.setOnClickListener(mOnClickListener);

        // The shop rows are shown and wired only when is1688Count is false for the long nick;
        // otherwise the whole container is hidden.
        if (mAccount != null && !AccountHelper.is1688Count(mAccount.getLongNick())) {
            Utils.setVisibilitySafe(lytShopContainer, true);
            lytShop.setText(getString(R.string.profile_settings_shop_name));
            lytShop.setOnClickListener(mOnClickListener);
            lytShareShop.setText(getString(R.string.profile_settings_shop_share));
            lytShareShop.setOnClickListener(mOnClickListener);
        } else {
            Utils.setVisibilitySafe(lytShopContainer, false);
        }
        // Runs after the listener exists because it attaches that listener to the post row.
        refreshPostInfo();

        String staticDomain = mAccountManager.getDomainName(mAccount.getLongNick());
        lytDomain.setRightText(staticDomain);
        // A blank cached domain triggers a refresh through IWorkBenchService; the answer arrives
        // as EventRefreshVisibleDomains and is applied only when its user id matches this account.
        if (StringUtils.isBlank(staticDomain)) { //如果沒有domain cache，则触发获取domain流程
            IWorkBenchService service = ServiceManager.getInstance()
                    .getService(IWorkBenchService.class);
            if (null != service) {
                service.refreshVisibleDomains(mAccount == null ? 0L : mAccount.getUserId());
            }
        }
    }

    /**
     * The password request goes to TaoPasswordGenerate with the APP_TTID config value; its
     * listener continues in shareShop. An exception from the call is logged and no share screen
     * opens.
     */
    private void shareTaoPwd(String shopId, String userId, final String shopName, final String mediaUrl) {
        trackClickLog("Page_myinfor", "a21ah.8777380", "button_share");
        // shopUrl is the fixed shop index address ending in shop_id; targetUrl adds the user id,
        // so shop id 123 and user id 456 end in ?shop_id=123&user_id=456.
        final String shopUrl = "https://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + shopId;
        final String targetUrl = shopUrl + "&user_id=" + userId;

        TPShareContent shareContent = new TPShareContent();
        shareContent.setSourceType("shop");
        shareContent.setText(shopName);
        shareContent.setTitle(shopName);
        shareContent.setBizId("daldafen");
        shareContent.setUrl(targetUrl);
        TPShareListener listener = new TPShareListener() {
            @Override
            public void didPasswordRequestFinished(TPShareHandler shareHandler, TPOutputData data) {
                // shareShop receives shopUrl, without the user id, as its target address and the
                // shop name as its title.
                shareShop(data, mediaUrl, shopName, shopUrl);
            }
        };
        try {
            TaoPasswordGenerate.a().a(ProfileSettingsActivity.this, shareContent, null, listener,
                    ConfigManager.getInstance().getString("APP_TTID"));
        } catch (Exception e) {
            LogUtil.e("", e.getMessage());
        }
    }

    /**
     * Builds the string map ShareMainActivityNew receives: fixed share text, the shop name as
     * title, a fixed comma-separated list of six platform keys, the image address, the aAK field
     * of the password result as taoPwdContent, and the target address.
     */
    private void shareShop(TPOutputData data, final String mediaUrl, final String content, final String targetUrl) {
        Map<String, String> extraInfoMap = new HashMap<>();
        extraInfoMap.put("textContent", getString(R.string.shop_share_content));
        extraInfoMap.put("title", content);
        extraInfoMap.put("sharePlatforms", "WECHAT,WEIXIN_CIRCLE,SINA,WANGWANG,QQ,DINGTALK");

        extraInfoMap.put("mediaContent", mediaUrl);
        extraInfoMap.put("taoPwd", "true");
        extraInfoMap.put("taoPwdContent", data.aAK);
        extraInfoMap.put("targetUrl", targetUrl);
        ShareMainActivityNew.start(ProfileSettingsActivity.this, null, extraInfoMap, REPORT_SHARE_REQUEST,
                mAccount.getUserId(), mAccount.getLongNick());
    }

    /**
     * The post row shows only when isCnTaobaoUserId holds for the long nick and the account is a
     * sub-account whose job id is neither null nor -1; a sub-account with job id -1 gets the row
     * hidden.
     */
    private void refreshPostInfo() {
        if (UserNickHelper.isCnTaobaoUserId(mAccount.getLongNick())){
            if (mAccount.isSubAccount() &&
                    mAccount.getJobId() != null && mAccount.getJobId() != -1) {
                lytPost.setVisibility(View.VISIBLE);
                lytPost.setText(getString(R.string.profile_settings_post_name));
                lytPost.setRightText(mAccount.getJobName());
                lytPost.setOnClickListener(mOnClickListener);
            } else {
                lytPost.setVisibility(View.GONE);
            }
        } else {
            lytPost.setVisibility(View.GONE);
        }
    }

    /**
     * Pads the bar for the status bar and makes the home action close the page.
     */
    private void initActionBar() {
        mActionBar.useStatusBarPaddingOnKitkatAbove();
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this, R.string.action_bar_home_text) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    /**
     * Also called from the avatar event handler with the new address, so it runs more than once;
     * the placeholder drawable shows while loading or when the address fails.
     */
    private void initAvatar(String avatarUrl) {
        ImageLoaderUtils.displayImage(avatarUrl, imgAvatar, R.drawable.jdy_ww_default_avatar);

        // For is1688Count accounts the avatar gets a 15dp right margin in place of the arrow, and
        // no click listener, so the avatar cannot be changed from here.
        if (mAccount != null && AccountHelper.is1688Count(mAccount.getLongNick())) {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) imgAvatar.getLayoutParams();
            layoutParams.setMargins(0, 0, Utils.dp2px(15f), 0);
            imgAvatar.setLayoutParams(layoutParams);
        } else {
            imgArrow.setVisibility(View.VISIBLE);
            ((ViewGroup) imgAvatar.getParent()).setOnClickListener(mOnClickListener);
        }
    }

    //更新domain后的回调
    public void onEventMainThread(MyWorkbenchController.EventRefreshVisibleDomains event) {
        // Events for other user ids are ignored, so a domain refresh for a different account
        // leaves this row as it is.
        if (event != null && event.userId == mAccount.getUserId()) {
            lytDomain.setRightText(event.domainKey);
        }
    }

    /**
     * Inside the job passed to submitJob it queries the shop with a fresh ShopManager and posts
     * GetShopInfoEvent; when the query returns null the event goes out with no shop, and an
     * exception means no event is posted.
     */
    private void postShopInfoEvent() {
        submitJob(new Runnable() {
            @Override
            public void run() {
                try {
                    ShopManager manager = new ShopManager();
                    Shop shopinfo = manager.queryShop(mAccount.getLongNick());
                    MainSlideMenuController.GetShopInfoEvent ev = new MainSlideMenuController.GetShopInfoEvent();
                    if (shopinfo != null) {
                        ev.shop = shopinfo;
                    }
                    MsgBus.postMsg(ev);
                } catch (Exception e) {
                }
            }
        });
    }

    public void onEventMainThread(MainSlideMenuController.GetShopInfoEvent event) {
        // Stored before the null check, so a null shop also clears the shop used for sharing.
        myShop = event.shop;
        if (myShop == null){
            lytShareShop.setVisibility(View.GONE);
            return;
        }
        lytShop.setRightText(event.shop.getShopName());
        // Sharing is offered only when the shop name is non-null and differs from the
        // hp_shop_default placeholder text.
        if (myShop.getShopName() != null && !myShop.getShopName().equals(getString(R.string.hp_shop_default))) {
            lytShareShop.setVisibility(View.VISIBLE);
        } else {
            lytShareShop.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(UpdateAvatarEvent event) {
        // An event applies when no account is loaded or its long nick equals this account's; on
        // success the avatar is reloaded from the new address, otherwise the event's error text is
        // toasted.
        if (event != null && (mAccount == null || StringUtils.equals(event.longNick, mAccount.getLongNick()))) {
            if (event.isSuccess) {
                ToastUtils.showShort(this,
                        AppContext.getInstance().getContext().getString(R.string.my_signature_modified));
                initAvatar(event.newAvatar);
            } else {
                ToastUtils.showShort(this, event.errorTips);
            }
        }
    }

    public void onEventMainThread(UpdateSignatureEvent event) {
        // Same matching rule as the avatar handler; on success only the signature row's text
        // changes.
        if (event != null && (mAccount == null || StringUtils.equals(event.longNick, mAccount.getLongNick()))) {
            if (event.isSuccess) {
                ToastUtils.showShort(this,
                        AppContext.getInstance().getContext().getString(R.string.my_signature_modified));
                lytSelfDesc.setRightText(event.newSignature);
            } else {
                ToastUtils.showShort(this, event.errorTips);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results are dropped for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        String response = null;
        switch (requestCode) {
            case REQ_CODE_CROP_IMAGE:
                // The reply is nested: success.res holds a JSON string that is parsed again and
                // its "data" field is sent, so {"success":{"res":"{\"data\":\"x\"}"}} yields "x";
                // a parse failure is printed and nothing is sent.
                response = data.getExtras().getString("RESPONSE");
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    String message = (obj.optJSONObject(
                            "success")).optString("res");
                    JSONObject jsonObject = new JSONObject(message);
                    if (openImService != null) {
                        openImService.requestUpdateAvatar(mAccount.getUserId(), jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                // Code 11 crops the photo at the path SelectFileDialog.getPhotoPath returns.
                cropImage(SelectFileDialog.getPhotoPath());
                break;
            case 10:
                // Code 10 crops only the first path of the "all_path" array.
                cropImage(data.getStringArrayExtra("all_path")[0]);
                break;
        }

    }

    /**
     * Asks for a clipped 200 by 200 crop of the file at path, with the parameters passed as a
     * Serializable under a fixed key; the result returns under REQ_CODE_CROP_IMAGE.
     */
    private void cropImage(final String path) {
        Intent intent = new Intent(this, CropImageActivity.class);
        CropImageParams params = new CropImageParams();
        params.needClip = true;
        params.type = "fileurl";
        params.data = path;
        params.clipWidth = 200;
        params.clipHeight = 200;
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.taobao.daldafen.biz.protocol.ProtocolManager.ser",
                params);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_CODE_CROP_IMAGE);
    }

    //----------------------------------- [Track] --------------------------------
    private void trackClickLog(String pageName, String pageSpm, String ctrlName) {
        // Every call in this class passes the same page name and spm and differs only in the
        // control name.
        QnTrackUtil.ctrlClick(pageName, pageSpm, ctrlName);
    }

    //------------------------------------- [Jump] -------------------------------
    private void jumpToAvatar() {
        trackClickLog("Page_myinfor", "a21ah.8777380", "button-head");
        // Hands avatar selection to SelectFileDialog with this page and the current account.
        SelectFileDialog.chooseAvatar(this, mAccount);
    }

    private void jumpToMyQRCode() {
        trackClickLog("Page_myinfor", "a21ah.8777380", "button-qrcode");
        if (mAccount == null) return;
        Bundle bundle = new Bundle();
        // Passes the long nick, not the account id used by start, under "key_account_id", and
        // routes by the page name "my_qrcode".
        bundle.putString("key_account_id", mAccount.getLongNick());
        UIPageRouter.startActivity(this, "my_qrcode", bundle);
    }

    private void jumpToMySignature() {
        trackClickLog("Page_myinfor", "a21ah.8777380", "button-signature");
        if (mAccount == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("key_account_id", mAccount.getLongNick());
        // Same bundle as the QR code jump, routed to the "im_edit_sign" page.
        UIPageRouter.startActivity(this, "im_edit_sign", bundle);
    }

    private void jumpToMyWorkbench() {
        trackClickLog("Page_myinfor", "a21ah.8777380", "button-workbench");
        // Opens MyWorkbenchActivity with false and this account's user id.
        MyWorkbenchActivity.start(this, false, mAccount.getUserId());
    }

    private void jumpToPostApply() {
        trackClickLog("Page_myinfor", "a21ah.8777380", "button-post");
        if (mAccount != null) {
            // Opens POST_APPLY_URL with the QN caller origin and the user id; with no account
            // nothing opens, though the click is still tracked.
            H5PluginActivity.startActivity(POST_APPLY_URL, UniformCallerOrigin.QN,
                    mAccount.getUserId());
        }
    }

    /**
     * 接收异步请求的返回结果
     */
    public void onEventMainThread(ShopInfoGetter.GetShopInfoEvent event) {
        // Answer to the fetch initView submits on a cache miss; an event without a shop leaves the
        // account nick as it is.
        if (event == null || event.shop == null) {
            return;
        }
        Shop shop = event.shop;
        lytAccount.setRightText(shop.getNick());
    }
}
