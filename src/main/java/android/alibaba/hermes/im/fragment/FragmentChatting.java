/*
 * Runs one chat conversation screen. It reads its launch arguments, builds the chat, translation
 * and business-card presenters, and binds them to a message list, an input view taken from the
 * host activity, and a floating card bar. Incoming messages arrive through the inner
 * ChatMessageView, which the chat presenter calls to replace, append or refresh adapter items.
 * Outgoing text, image, voice and card messages flow from the input view's send callbacks into
 * PresenterChat.sendMessage, and cards are first encoded by onSendCard as a signed query string.
 * After loads, scrolls and resumes, the fragment marks visible incoming messages read, asks for
 * receipts on its own visible messages, and queues visible received text for translation when
 * auto-translation is on.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesListenerManager;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.HermesSupportCardConfig;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterChat;
import android.alibaba.hermes.im.control.ImLoginFailedTipsView;
import android.alibaba.hermes.im.control.InputView;
import android.alibaba.im.common.model.card.CardParam;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.HermesCustomMessage;
import android.alibaba.hermes.im.model.HookMessage;
import com.alibaba.hermes.im.model.IMFeedbackFloatChatMsg;
import android.alibaba.hermes.im.model.TranslateInfo;
import android.alibaba.hermes.im.model.impl.ContactsChattingItem;
import android.alibaba.hermes.im.model.impl.TextChattingItem;
import android.alibaba.hermes.im.model.impl.TextWithTranslateChattingItem;
import android.alibaba.hermes.im.presenter.MessageViewAdapter;
import android.alibaba.hermes.im.presenter.PresenterBusinessCard;
import android.alibaba.hermes.im.presenter.PresenterBusinessCardImpl;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterChatImpl;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import android.alibaba.hermes.im.sdk.biz.BizBusinessCard;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.hermes.im.util.AudioHelper;
import android.alibaba.hermes.im.util.BusinessCardTipPopupWindow;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.hermes.msgbox.presenter.KnockPresenter;
import android.alibaba.hermes.msgbox.sdk.biz.BizKnock;
import android.alibaba.hermes.msgbox.sdk.pojo.AvailableAccount;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.inquirybase.pojo.ProductInfo;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.FirebaseAnalyticsUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogInput;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.alibaba.support.base.model.IMTAOrderMessage;
import android.alibaba.support.base.model.IMTAOrderMessageInfo;
import android.alibaba.support.base.model.IMWholesaleMessage;
import android.alibaba.support.base.model.ImQuoteMessage;
import android.alibaba.support.base.model.ImWholesaleMessageInfo;
import android.alibaba.support.base.service.pojo.ImageInfo;
import android.alibaba.support.ocean.api.OceanApiUtil;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.async.extension.Job2;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.ppc.PPCInterface;
import com.alibaba.intl.android.graphics.guide.GuideView;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for many sources at once: input view sends and resizes, presenter
 * callbacks, IM connection events, pull-to-refresh, clicks, keyboard changes and list item clicks.
 * All of them read and write the same fields, so any callback may run while another has left a
 * pending card, knock id or hook message in place.
 */
public class FragmentChatting extends FragmentMaterialParentBase implements InputView.OnSendCallback, InputView.onResizeChangeListener, PresenterBusinessCard.BusinessCardView, PresenterBusinessCard.ProductCallback, PresenterTranslate.OnAutoTranslationStateChangeListener, PresenterTranslate.OnTranslateUpdateListener, ImConnectionListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, KPSwitchPanelFrameLayout.OnKeyboardChangeListener, OnItemClickListener {
	public static final String FLAG_TRANSLATION_STATE = "_flat_translation_state";
	public static final String FLAG_TRANSLATION_TIME = "_flag_translation_time";
	private static final String SP_FLAG_SHOW_ADD_CONTACT_TAG = "_flag_show_add_contact_tag";

    //self talent id
    private String selfId;
    private String defaultMsg;
    boolean mIsFloatEffective = false;//是否有卡片且卡片消息是否未发送。或者询盘卡片，报价卡片
    private String extMsg;//ext内容
    private String companyId;
    /**
     * Holds the value passed as "_target_id". ImUtils derives the peer user id or tribe id from
     * it, and ImUtils.isTribe on it picks the tribe branch in loading, read marking, unblocking
     * and the float card.
     */
    private String mConversationId;
    private String mAppLanguage;
    private ImUser talentUser;
    /**
     * Built in initRuntimeEnv from the product id argument and consumed once by
     * sendHookMessageByNewChannel, which sets it back to null so the product card is sent at most
     * one time.
     */
    private HookMessage hookMessage;
    private LinearLayoutManager mLinearLayoutManager;
    private AdapterChat mAdapterChat;

    /**
     * Posts work back onto this handler's looper; product info, business card updates, the delayed
     * tip popup and the 700 ms read marking all go through it and recheck the activity before
     * touching views.
     */
    private Handler handler = new Handler();

    private ProductContent mProductContent;
    private PresenterChat mPresenterChat;
    private PresenterTranslate mPresenterTranslate;
    private PresenterBusinessCard mPresenterBusinessCard;
    private MessageViewAdapter mMessageViewAdapter;
    private HermesModuleOptions mHermesModuleOptions;
    private BusinessCardTipPopupWindow mBusinessCardTipPopupWindow;
    private BusinessCardInfo mSelfBusinessCardInfo;

    private InputView inputView;
    private RecyclerViewExtended listView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImLoginFailedTipsView mLoginFailedTipsView;
    private TextView unblockText;

    private TextView unblockTribeText;

    private View unblockTribeLayout;
    private ResizeLinearLayout resizeListViewHelper;

    /**
     * When true, initFloatLayout sends the pending card right away and never shows the float bar.
     */
    boolean isAutoSendCard = false;
    boolean mBusinessCard = false;

    LinearLayout mFloatMainLayout;

    LinearLayout mFloatCardLayout;
    LinearLayout mFloatCardCommonLayout;
    ImageView mFloatCardCommonIV;
    LoadableImageView mFloatCardCommonCircleIV;
    TextView mFloatCardCommonTV;
    Button mFloatCardSendTV;
    RelativeLayout mFloatCardProductLayout;
    LoadableImageView mFloatCardProductLIV;
    TextView mFloatCardProductTitleTV;
    TextView mFloatCardProductContentTV;
    TextView mFloatOtherTV;
    RelativeLayout mFloatOtherLayout;

    View mTopTipsCancelV;
    TextView mTopTipsTv;
    View mTopTipsV;

    private ResizeLinearLayout mContainer;
    private DialogConfirm mDialogConfirm;

    private String fromPage;
    private String mKnockId;
    private String mKnockEncryId;

    /**
     * Guards destroyChatContext so teardown runs only on the first call, whether that call comes
     * from outside or from onDestroy.
     */
    private boolean mDestroyCalled = false;
    /**
     * Holds the orientation seen last, so onConfigurationChanged can tell whether a configuration
     * change really rotated the screen.
     */
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Packs every launch value into the fragment arguments under the keys that initRuntimeEnv
     * reads back, so the two must keep matching key strings. The target user travels as a
     * Parcelable, which is why initRuntimeEnv sets the ImUser class loader before reading it.
     */
    public static FragmentChatting newInstance(String selfId, String talentId, String talentName,
                                               String defaultMsg, String productId, String extMsg, boolean isAutoSendCard, String fromPage, String mKnockId, String knockEncryId, ImUser targetUser, boolean isBizCardMsg) {
        FragmentChatting fragment = new FragmentChatting();
        Bundle bundle = new Bundle();
        bundle.putString("_self_id", selfId);
        bundle.putBoolean("_name_business_card_send", isBizCardMsg);
        bundle.putString("_target_id", talentId);
        bundle.putString("_target_name", talentName);
        bundle.putString("_default_msg", defaultMsg);
        bundle.putString("_product_id", productId);
        bundle.putString("_ext_msg", extMsg);
        // A business-card launch with no ext payload gets a minimal custom message whose
        // customInfoType is "8", so initFloatLayout shows the business card branch and
        // sendExtMessageByNewChannel sends a card of type 1. A JSON failure only prints and leaves
        // "_ext_msg" as the caller passed it.
        if (isBizCardMsg && TextUtils.isEmpty(extMsg)) {
            HermesCustomMessage hermesCustomMessage = new HermesCustomMessage();
            hermesCustomMessage.customInfoType = "8";
            try {
                bundle.putString("_ext_msg", JsonMapper.getJsonString(hermesCustomMessage));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bundle.putBoolean("_auto_ext", isAutoSendCard);
        bundle.putString("_from_page", fromPage);
        bundle.putString("_name_knock_id", mKnockId);
        bundle.putString("knockEncryId", knockEncryId);
        bundle.putParcelable("_im_user_p", targetUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the full factory with the business-card flag set to false, so "_ext_msg" is stored
     * exactly as given.
     */
    public static FragmentChatting newInstance(String selfId, String talentId, String talentName,
                                               String defaultMsg, String productId, String extMsg, boolean isAutoSendCard, String fromPage, String mKnockId, String knockEncryId, ImUser targetUser) {
        return newInstance(selfId, talentId, talentName, defaultMsg, productId, extMsg, isAutoSendCard, fromPage, mKnockId, knockEncryId, targetUser, false);
    }

	/**
	 * Stores the company id for later use by initControl and onGetLatestPrice, and pushes it into
	 * the input view at once if the view is already bound; before onCreateView the value reaches
	 * the input view through initBaseInfo instead.
	 */
	public void setCompanyId(String companyId) {
		this.companyId = companyId;

		if (inputView != null) {
			inputView.initCompanyId(companyId);
		}
	}

    /**
     * Lets the host learn about chat card panel resizes, the loaded target profile and a tribe's
     * receive state; every call site checks for a null callback first.
     */
    public interface OnLoadCallback {
        public void onResizeChatCard(boolean isExtra);
        public void onLoadTargetProfile(ImUser targetUser);
        public void onTribesMsgFlagChanged(int tribesMsgFlag);
    }

    private OnLoadCallback onLoadCallback;

    public void setOnLoadCallback(OnLoadCallback callback) {
        this.onLoadCallback = callback;
    }

    @Override
    public String getPerformancePageName() {
        return "Chat";
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments must be parsed by initRuntimeEnv before the presenters are built, because
		// PresenterChatImpl takes selfId, mConversationId and talentUser as they stand at that
		// moment. The connection listener registered here is removed in destroyChatContext.
		onPageReady();
		super.onCreate(savedInstanceState);
        initRuntimeEnv(getArguments());
        ImContext.getInstance().getImService().registerConnectionListener(this);
		mPresenterTranslate = PresenterTranslateImpl.getInstance();

		mPresenterBusinessCard = PresenterBusinessCardImpl.getInstance();

		// The message view wraps this fragment's adapter and callbacks, and the chat presenter
		// reports loaded messages back through it.
		mMessageViewAdapter = new ChatMessageView(getActivity(), getPageInfo());
		mPresenterChat = new PresenterChatImpl(getActivity(), mMessageViewAdapter, selfId, mConversationId, talentUser);

		mAdapterChat = new AdapterChat(getActivity());

		// 初始化页面默认自动翻译关闭
		mPresenterTranslate.setEnableAutoTranslation(getActivity(), false);

		// The adapter exists before onCreateView, so initControl can attach it to the list as soon
		// as the views are inflated.
		onReadCacheStart();
        mOrientation = getContext().getResources().getConfiguration().orientation;
		// Starts the first message load and the request for the user's own business card, which
		// showBusinessCardTipPopupWindow needs before it can show the tip.
		loadChatMessage();
		requestOnlineSelfNameCard();

        // 1 为产品类型的 hook 消息
        if (hookMessage != null && hookMessage.getType() == 1 && !TextUtils.isEmpty(hookMessage.getContent())) {
            // The product details come back through onGetProductInfo, which stores them and
            // redraws the float bar with the product layout.
            mPresenterBusinessCard.requestProduct(hookMessage.getContent(), ScreenSizeUtil.getDeviceWidth(getActivity()), this);
        }
        // Only a conversation id lets the peer's account availability be checked; a blocked
        // account then gets the modal dialog that closes the screen.
        if (!TextUtils.isEmpty(mConversationId)) {
            String userId = ImUtils.getUserIdByConversationId(mConversationId);
            checkAccountIsBlocked(userId);
        }
	}

    /**
     * Shows the top banner only while isShown is set; any Throwable from setting the text or
     * visibility is printed and ignored, so a call never breaks the caller.
     */
    public void showTopTips(String content) {
        if (isShown) {
            try {
                mTopTipsTv.setText(content);
                mTopTipsV.setVisibility(View.VISIBLE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches account availability on the network queue with priority 5 and handles the result in
     * the success callback. A null result or an available account does nothing; otherwise a dialog
     * with only an OK button, which cannot be cancelled, shows the server's alert text and
     * finishes the activity on OK.
     */
    private void checkAccountIsBlocked(final String userId) {
        Async.on(this, new Job<AvailableAccount>() {
            @Override
            public AvailableAccount doJob() throws Exception {
                return BizBusinessCard.getInstance().checkAccountAvailable(userId);
            }
        }).success(new Success<AvailableAccount>() {
            @Override
            public void result(AvailableAccount availableAccount) {
                if (availableAccount != null && !availableAccount.available) {
                    // The dialog is reused, so a repeated check after a reconnect updates the same
                    // instance instead of stacking new ones.
                    if (mDialogConfirm == null) {
                        mDialogConfirm = new DialogConfirm(getActivity());
                    }
                    mDialogConfirm.setConfirmLabel(getResources().getString(R.string.common_ok));
                    mDialogConfirm.setCancelLabel(null);
                    mDialogConfirm.setCancelable(false);
                    mDialogConfirm.setTextContent(availableAccount.alert);
                    mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(int resultCode) {
                            switch (resultCode) {
                                case DialogInterface.BUTTON_POSITIVE: {
                                    finishActivity();
                                }
                            }
                        }
                    });
                    mDialogConfirm.show();
                }
            }
        }).setPriority(5).fire(Queues.obtainNetworkQueue());
    }
    /**
     * Each guide view is built once; a non-null field blocks a second build for the life of this
     * fragment.
     */
    private GuideView mCardGuideView;
    private GuideView mInputGuideView;

    /**
     * Highlights the input view's quick action view with a rectangular overlay, shown once through
     * the builder's showOnce option. Back dismisses it and keeps the key event from reaching the
     * activity.
     */
    public void onShowCardGuideView () {
        if (isActivityAvaiable() && mCardGuideView == null) {
            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.view_chat_page_recommend_card_guide, mContainer, false);
            mCardGuideView = GuideView.Builder
                    .newInstance(getActivity())
                    .setTargetView(inputView.getQuickActionView())
                    .setCustomGuideView(customView)
                    .setDirction(GuideView.Direction.TOP)
                    .setShape(GuideView.MyShape.RECTANGULAR)
                    .setBgColor(ContextCompat.getColor(getActivity(), R.color.shadow))
                    .setOnclickExit(true)
                    .setOnDismissListener(new GuideView.OnDismissListener() {
                        @Override
                        public void onDismiss(GuideView view) {
                            // Dismissing the card guide chains straight into the input guide, so
                            // the two always appear in that order.
                            onShowInputGuideView();
                        }
                    })
                    .setRadius(1)
                    .setOffset(0, 0)
                    .showOnce()
                    .build();
            mCardGuideView.setFocusableInTouchMode(true);
            mCardGuideView.requestFocus();
            // Back is consumed here and hides the guide; every other key returns false and passes
            // on.
            mCardGuideView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK){

                        mCardGuideView.clearFocus();
                        mCardGuideView.hide();
                        return true;
                    }
                    return false;
                }
            });
            mCardGuideView.show();
        }
    }

    /**
     * Points a circular overlay at the input view's card box. It has no dismiss listener, so the
     * guide chain ends here.
     */
    public void onShowInputGuideView () {
        if (isActivityAvaiable() && mInputGuideView == null) {
            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.view_chat_page_input_guide, mContainer, false);
            mInputGuideView = GuideView.Builder
                    .newInstance(getActivity())
                    .setTargetView(inputView.mCardBox)
                    .setCustomGuideView(customView)
                    .setDirction(GuideView.Direction.TOP)
                    .setShape(GuideView.MyShape.CIRCULAR)
                    .setBgColor(ContextCompat.getColor(getActivity(), R.color.shadow))
                    .setOnclickExit(true)
                    .setOffset(-200, 0)
                    .showOnce()
                    .build();
            mInputGuideView.setFocusableInTouchMode(true);
            mInputGuideView.requestFocus();
            mInputGuideView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK){

                        mInputGuideView.clearFocus();
                        mInputGuideView.hide();
                        return true;
                    }
                    return false;
                }
            });
            mInputGuideView.show();
        }
    }


	/**
	 * Loads messages only when the IM service is logged in. A tribe loads only if it is a real
	 * tribe whose receive state is not 0, and a one-to-one chat loads only if the peer is not
	 * blacklisted locally. When nothing loads, onReConnected or unblockTribe can trigger the load
	 * later.
	 */
	public void loadChatMessage() {
		if (ImContext.getInstance().isLogin()) {
			if (ImUtils.isTribe(mConversationId)) {
                ImUser tribe = ImContext.getInstance().getImService().getTribe(ImUtils.getUserIdByConversationId(mConversationId));
                // A receive state of 0 is the same condition that makes initControl and
                // checkTribeReceiveState show the unblock-tribe bar, so history stays unloaded
                // while that bar is visible.
                if (tribe != null && tribe.getType() == ImUser.UserType._TYPE_TRIBE && tribe.getReceiveState() != 0) {
                    mPresenterChat.loadMessage();
                }
            } else if (!isTargetInBlackList()) {
				mPresenterChat.loadMessage();
			}
		}
	}

    /**
     * Rebinds every visible row after a rotation so that item layouts can adapt to the new width.
     */
    @Override
    public void onScreenRotate(int orientation) {
        super.onScreenRotate(orientation);
        mAdapterChat.notifyDataSetChanged();
    }

    /**
     * Decides whether the business card tip may show for a message. The business feature must be
     * on and the conversation an ImUtils.isEnAliIntAccount one, the cool-down must have passed,
     * and the lowercased message must contain one of the keywords from
     * str_arr_chatting_business_card_tip. An empty message always returns false.
     */
    private boolean getShowTipPopViewFlag(Context context, String message) {
        boolean flag = false;
        if (HermesSupportCardConfig.getInstance().ifSupportBusiness() && ImUtils.isEnAliIntAccount(mConversationId)) {
            int displayTime = AppCacheSharedPreferences.getCacheInteger(context, "sp_display_time_key", 0);
            long beforeTime = AppCacheSharedPreferences.getCacheLong(context, "sp_pre_time_key");
            long diffTime = System.currentTimeMillis() - beforeTime;
            // The cool-down is sp_display_time_key days. With 2 days the threshold is
            // 24*60*60*1000*2 = 172,800,000 ms; with the default of 0 the threshold is 0, so any
            // time since the stored moment passes.
            if (diffTime >= 24L * 60 * 60 * 1000 * displayTime) {
                if (!TextUtils.isEmpty(message)) {
                    String[] requestTipKeywords = getResources().getStringArray(R.array.str_arr_chatting_business_card_tip);
                    List<String> list = Arrays.asList(requestTipKeywords);
                    // Only the message is lowercased, so the keywords in the resource array must
                    // already be lowercase to match.
                    String content = message.toLowerCase();
                    for (String next : list) {
                        if (content.contains(next)) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Scans every item, including ones already handled on earlier loads, and asks the business
     * card presenter to resolve each message whose content has the business card format. Answers
     * come back in updateBusinessCard.
     */
    private void requestBusinessCard(ArrayList<ChattingMultiItem<ImMessage>> arrayList) {

        if (arrayList != null && !arrayList.isEmpty()) {
            int count = arrayList.size();
            for (int pos = 0; pos < count; pos++) {
                ChattingMultiItem<ImMessage> item = arrayList.get(pos);
                ImMessage imMessage = item.getData();

                if (imMessage != null) {
                    String content = imMessage.getMessageElement().content();
                    if (BusinessCardUtil.isBusinessCardMessage(content)) {
                        mPresenterBusinessCard.requestBusinessCard(BusinessCardUtil.getBusinessCardParams(content), imMessage.getId());
                    }
                }
            }
        }
    }

    /**
     * Without a product in context it opens the product picker with this company and peer; with
     * one it goes straight to the feedback page prefilled from the product. The activity id is
     * passed along only when the host activity provides a non-empty one.
     */
    @Override
    public void onGetLatestPrice() {
		String activityId = "";
		if (getActivity() instanceof ActivityParentBase) {
			activityId = ((ActivityParentBase) getActivity()).getActivityId();
		}
        HermesListenerManager.getInstance().onGetLatestPrice(this);
		if (mProductContent == null) {
			Intent intent = new Intent();
			intent.putExtra("fromPage", 9923);
			intent.putExtra("_name_company_id_search_company_product", companyId);
			intent.putExtra("_from_page", "get_latest_price_from_chatting");
			intent.putExtra("_member_id", ImUtils.getUserIdByConversationId(mConversationId));
			if (!TextUtils.isEmpty(activityId)) {
				intent.putExtra("activity_id", activityId);
			}
            AliSourcingHermesRouteImpl.getInstance().jumpToSelectProduct(getActivity(), intent);
		} else {
			// A non-numeric product id makes Long.parseLong throw; the catch prints the exception
			// and no feedback page opens.
			try {
				FeedbackMessageForm form = new FeedbackMessageForm();
				form.companyId = this.companyId;
				ProductInfo info = new ProductInfo();
				info.setId(Long.parseLong(mProductContent.id));
				if (mProductContent.product != null) {
					info.setSubject(Html.fromHtml(mProductContent.product.getSubject()).toString());
					if (mProductContent.product.getFitImgUrls() != null && !mProductContent.product.getFitImgUrls().isEmpty()) {
						info.setSummImagePath(((ImageInfo) mProductContent.product.getFitImgUrls().get(0)).imgUrl);
					}
				}
				// The default text is the "interested in your product" string, a space, the
				// subject run through Html.fromHtml again, or an empty string when there is no
				// subject, and then the closing default content string.
				form.defaultContent = getString(R.string.contact_supplier_i_interested_in_your_product) + " " + (info.getSubject() == null ? "" : Html.fromHtml(info.getSubject())) + getString(R.string.contact_supplier_glp_default_content);
				form.productInfo = info;
                AliSourcingHermesRouteImpl.getInstance().jumpToPageFeedbackMessageSendFromGLP(getActivity(), form, ImUtils.getUserIdByConversationId(mConversationId), activityId, "chat_glp");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Stops audio, tears down the chat presenter, closes the tip popup and drops the connection
     * listener. The mDestroyCalled flag makes a second call do nothing, so a host may call this
     * early and onDestroy stays harmless.
     */
    public void destroyChatContext() {
        if (!mDestroyCalled) {
            mDestroyCalled = true;
            AudioHelper.getInstance().stopPlay();
            if (mPresenterChat != null) {
                mPresenterChat.onDestroy();
            }
            if (mBusinessCardTipPopupWindow != null && mBusinessCardTipPopupWindow.isShowing()) {
                mBusinessCardTipPopupWindow.dismiss();
            }
            ImContext.getInstance().getImService().unregisterConnectionListener(this);
        }
    }

    @Override
    public void onDestroy() {
        destroyChatContext();
        super.onDestroy();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Request 9925 carries a chosen card back as an "_ext_msg" JSON string. A non-empty one
	 * replaces the pending extMsg and redraws the float bar, while an empty one leaves the current
	 * card as it is. Every other request code is forwarded to the input view.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 9925: 选择名片/卡片后返回
		if (requestCode == 9925) {
			if (resultCode == Activity.RESULT_OK) {
				String retBizCardInfo = data.getStringExtra("_ext_msg");
				if (!TextUtils.isEmpty(retBizCardInfo)) {
					this.extMsg = retBizCardInfo;
					initFloatLayout();
				}
			}
		} else {
			if (inputView != null) {
				inputView.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Binds views, then wires them. initControl and initFloatLayout must run only after all the
	 * lookups above them, since both use those fields at once. The listeners registered at the end
	 * are removed in onDestroyView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_hermes_im_chatting, container, false);

		mContainer = (ResizeLinearLayout) rootView.findViewById(R.id.id_content_fragment_hermes_chatting);
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_refresh_view_frag_hermes_chatting);
		resizeListViewHelper = (ResizeLinearLayout) rootView.findViewById(R.id.id_control_helper);
		listView = (RecyclerViewExtended) rootView.findViewById(R.id.id_list_view_fragment_hermes_chatting);

		// The input view is taken from the activity's decor view, not from this fragment's layout,
		// so the host activity's layout must contain it before onCreateView runs.
		inputView = (InputView) getActivity().getWindow().getDecorView().findViewById(R.id.id_input_view_fragment_hermes_chatting);
		inputView.setOnKeyboardChangeListener(this);
		inputView.setPageTrackInfo(getPageInfo());
		inputView.setPresenterTranslate(mPresenterTranslate);
        inputView.setResizeChangeListener(this);

		unblockText = (TextView) rootView.findViewById(R.id.id_unblock_fragment_hermes_chatting);
		unblockTribeText = (TextView) rootView.findViewById(R.id.id_unblock_tribe_fragment_hermes_chatting);
		unblockTribeLayout = rootView.findViewById(R.id.id_unblock_tribe_fragment_hermes_chatting_layout);

        //卡片
		mFloatMainLayout = (LinearLayout) rootView.findViewById(R.id.id_float_main_layout);
        mFloatCardLayout = (LinearLayout) rootView.findViewById(R.id.id_float_card_layout);
        mFloatCardCommonLayout = (LinearLayout) rootView.findViewById(R.id.id_float_card_common_layout);
		mFloatCardCommonIV = (ImageView) rootView.findViewById(R.id.id_float_card_common_iv);
		mFloatCardCommonCircleIV = (LoadableImageView) rootView.findViewById(R.id.id_float_card_common_circle_iv);
        mFloatCardCommonTV = (TextView) rootView.findViewById(R.id.id_float_card_common_tv);
        mFloatCardSendTV = (Button) rootView.findViewById(R.id.id_float_card_click_tv);
        mFloatCardProductLayout = (RelativeLayout) rootView.findViewById(R.id.id_float_card_product_layout);
        mFloatCardProductLIV = (LoadableImageView) rootView.findViewById(R.id.id_float_card_product_liv);
		mFloatCardProductTitleTV = (TextView) rootView.findViewById(R.id.id_float_card_product_title_tv);
		mFloatCardProductContentTV = (TextView) rootView.findViewById(R.id.id_float_card_product_content_tv);
        mFloatOtherTV = (TextView) rootView.findViewById(R.id.id_float_other_tv);
        mFloatOtherLayout = (RelativeLayout) rootView.findViewById(R.id.id_float_other_layout);
        rootView.findViewById(R.id.id_float_card_click_tv).setOnClickListener(this);
        rootView.findViewById(R.id.id_float_card_cancel_iv).setOnClickListener(this);

        mTopTipsCancelV = rootView.findViewById(R.id.id_top_tips_cancel_v);
        mTopTipsCancelV.setOnClickListener(this);
        mTopTipsTv = (TextView) rootView.findViewById(R.id.id_top_tips_tv);
        mTopTipsV = rootView.findViewById(R.id.id_top_tips_v);

		initControl();
        initFloatLayout();
		mPresenterTranslate.addAutoTranslationStateChangeListener(this);
		mPresenterTranslate.addTranslateUpdateListener(this);
		mPresenterBusinessCard.addBusinessCardView(this);

		mLoginFailedTipsView = (ImLoginFailedTipsView) rootView.findViewById(R.id.id_login_tips_in_chatting);
		return rootView;
	}

	/**
	 * Unregisters exactly the presenter listeners that onCreateView added, so the shared presenter
	 * singletons stop calling into a fragment whose views are gone.
	 */
	@Override
	public void onDestroyView() {
		mPresenterBusinessCard.removeBusinessCardView(this);
		mPresenterTranslate.removeAutoTranslationStateChangeListener(this);
		mPresenterTranslate.removeTranslateUpdateListener(this);
		inputView.destroy();
		super.onDestroyView();
	}

	/**
	 * Wires resize, refresh, list and scroll behaviour, hands the conversation's base info to the
	 * input view, and sets the unblock bars' initial visibility. It reads selfId, mConversationId,
	 * companyId and the adapter, so it must run after onCreate.
	 */
	protected void initControl() {
		resizeListViewHelper.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Width changes and height changes of at most dimen_standard_s2 are ignored. Only
				// a shrink, for example oldh 1800 to h 1100 when the keyboard opens, scrolls to
				// the newest message; a growth does nothing.
				if (w != oldw) {
				} else if (Math.abs(oldh - h) <= getResources().getDimension(R.dimen.dimen_standard_s2)) {
				} else {
					if (oldh > h) {
						// Posting lets the list finish laying out at its new height before it
						// scrolls.
						inputView.post(new Runnable() {
							@Override
							public void run() {
								scrollToBottom();
							}
						});
					}
				}
			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.dpl_colorPrimary));

		mLinearLayoutManager = new LinearLayoutManager(getActivity());
		listView.setLayoutManager(mLinearLayoutManager);
		listView.setAdapter(mAdapterChat);
		mAdapterChat.setOnItemClickListener(this);
		
		// 滚动时隐藏输入控制区域
		listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Dragging closes every input panel. When scrolling stops, the newly visible rows
				// get translation if it is on, then read marking, then a receipt query.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					inputView.hideAllControl();
				} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mPresenterTranslate.isEnableAutoTranslation(getActivity())) {
                        translateVisibleMessages();
                    }
                    markMessagesBeenRead();
                    checkMessagesReadStatus();
				}
			}
		});

		inputView.initBaseInfo(selfId, mConversationId, companyId, defaultMsg, fromPage);
		inputView.setOnSendCallback(this);

        unblockText.setOnClickListener(this);
		unblockTribeText.setOnClickListener(this);

        String unblockText_recieved_ren = getString(R.string.messenger_group_receivedmessage);
		String unblockText_tap_here_ren = getString(R.string.messenger_group_receivedmessagetaphere);
		// Colours the "tap here" part orange inside the received-message sentence. When the
		// tap-here string is not a substring, the sentence is shown without colour.
		int tap_here_ren_start = unblockText_recieved_ren.indexOf(unblockText_tap_here_ren);
		if (tap_here_ren_start != -1) {
			SpannableStringBuilder msg = new SpannableStringBuilder(unblockText_recieved_ren);
			msg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), tap_here_ren_start, unblockText_tap_here_ren.length() + tap_here_ren_start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			unblockTribeText.setText(msg);
		} else {
			unblockTribeText.setText(unblockText_recieved_ren);
		}

		// A one-to-one chat hides the tribe bar and shows the unblock text only for a locally
		// blacklisted peer. A tribe hides the unblock text and shows the tribe bar when the
		// tribe's receive state is 0, but only if both the member account and the IM service are
		// logged in; otherwise the tribe bar keeps its layout visibility.
		if (!ImUtils.isTribe(mConversationId)) {
			unblockTribeLayout.setVisibility(View.GONE);
			if (isTargetInBlackList()) {
				unblockText.setVisibility(View.VISIBLE);
			} else {
				unblockText.setVisibility(View.GONE);
			}
		} else {
			unblockText.setVisibility(View.GONE);
			if (MemberInterface.getInstance().hasAccountLogin() && ImContext.getInstance().isLogin()) {
				ImUser tribe = ImContext.getInstance().getImService().getTribe(ImUtils.getUserIdByConversationId(mConversationId));
				if (tribe != null && tribe.getType() == ImUser.UserType._TYPE_TRIBE && tribe.getReceiveState() == 0) {
					unblockTribeLayout.setVisibility(View.VISIBLE);
				} else {
					unblockTribeLayout.setVisibility(View.GONE);
				}
			}
		}

        // Built here so that later calls to showBusinessCardTipPopupWindow find a non-null popup;
        // it needs mPageTrackInfo, so getPageInfo must already have set that field.
        mBusinessCardTipPopupWindow = new BusinessCardTipPopupWindow(getActivity(),  mConversationId, selfId, mPageTrackInfo);
	}

	/**
	 * A tribe id is turned into its tribe conversation id first, so the conversation service is
	 * always given the form it marks as read.
	 */
	private void markConversationMessagesReaded() {
        String targetId = mConversationId;
        if (ImUtils.isTribe(mConversationId)) {
            targetId = ImUtils.getTribeConversationId(mConversationId);
        }
        ImContext.getInstance().getConversationService().markReaded(targetId);
	}


	/**
	 * Re-reads the tribe's receive state on each resume, toggles the unblock bar by the same
	 * state-0 rule as initControl, and reports the state to the host. For a one-to-one chat it
	 * does nothing.
	 */
	private void checkTribeReceiveState() {
		if (ImUtils.isTribe(mConversationId)) {
			ImUser tribe = ImContext.getInstance().getImService().getTribe(ImUtils.getUserIdByConversationId(mConversationId));
			if (tribe != null && tribe.getType() == ImUser.UserType._TYPE_TRIBE && tribe.getReceiveState() == 0) {
				unblockTribeLayout.setVisibility(View.VISIBLE);
			} else {
				unblockTribeLayout.setVisibility(View.GONE);
			}

            if (onLoadCallback != null && tribe != null) {
                onLoadCallback.onTribesMsgFlagChanged(tribe.getReceiveState());
            }
		}
	}

    /**
     * Marking the conversation read on both start and stop keeps the unread count cleared for
     * anything that arrived while the screen was open.
     */
    @Override
    public void onStart(){
        super.onStart();
        markConversationMessagesReaded();
    }

    @Override
    public void onStop(){
        markConversationMessagesReaded();
        super.onStop();
    }

	/**
	 * Refreshes the tribe bar and read markers for what is on screen, then logs an analytics event
	 * with the app language and, when a product is known, its id.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkTribeReceiveState();
		markMessagesBeenRead();
        checkMessagesReadStatus();
        HashMap<String, String> eventMap = new HashMap<String, String>();

        if (mProductContent != null) {
            eventMap.put("item_id", String.valueOf(mProductContent.id));
        }
        eventMap.put("page_language", LanguageInterface.getInstance().getAppLanguageSettingKey());
        FirebaseAnalyticsUtil.onAnalyticsAB(getActivity(), eventMap);
	}

	/**
	 * Asks the server for read receipts of the user's own visible messages in a one-to-one chat.
	 * It skips work when the activity is gone, the fragment is not user-visible, views are
	 * unbound, or the chat is a tribe.
	 */
	private void checkMessagesReadStatus() {
        if (!isActivityAvaiable()) {
            return;
        }

        if (getUserVisibleHint()) {
            if (listView == null || mAdapterChat == null) {
                return;
            }

            if (ImUtils.isTribe(mConversationId)) {
                return;
            }

            int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            // The range runs one past the last visible row and is clamped to the last index. With
            // rows 10 to 14 visible out of 20, the end becomes min(15, 19) = 15, so rows 10 to 15
            // are checked; with row 19 visible the end becomes min(20, 19) = 19.
            int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition() + 1;
            lastVisibleItemPosition = Math.min(lastVisibleItemPosition, mAdapterChat.getItemCount() - 1);
            // When no item is visible, the method returns without checking anything.
            if (firstVisibleItemPosition < 0) {
                return;
            }

            int itemCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;
            ArrayList<ImMessage> needQuickReadStatusMessages = itemCount <= 0 ? new ArrayList<ImMessage>() : new ArrayList<ImMessage>(itemCount);
            ChattingMultiItem<ImMessage> tmp;
            ContactsChattingItem contactsChattingItem;
            ImMessage imMessage;

            // Only messages sent before the latest connect time are queried; newer ones still have
            // their receipts delivered over the live connection.
            long conversationTime = ImContext.getInstance().getImService().getLatestConnectTime();
            while (firstVisibleItemPosition <= lastVisibleItemPosition) {
                tmp = (ChattingMultiItem<ImMessage>) mAdapterChat.getItem(firstVisibleItemPosition);
                if (tmp instanceof ContactsChattingItem) {
                    contactsChattingItem = (ContactsChattingItem) tmp;
                    imMessage = contactsChattingItem.getData();
                    // Candidates are the user's own messages whose read status is not yet read;
                    // rows that are not contact items, such as time labels, are skipped.
                    if (ImUtils.isMessageSentByMySelf(imMessage) && imMessage.getReadStatus() != ImMessage.ReadStatus._READ && imMessage.getSendTimeInMillisecond() < conversationTime) {
                        needQuickReadStatusMessages.add(imMessage);
                    }
                }
                firstVisibleItemPosition++;
            }

            if (!needQuickReadStatusMessages.isEmpty()) {
                ImContext.getInstance().getMessageService().getMessageReadStatus(mConversationId, needQuickReadStatusMessages, null);
            }
        }
    }

	/**
	 * Sends read notices for visible incoming messages in a one-to-one chat, with the same guards
	 * and the same clamped range as checkMessagesReadStatus.
	 */
	private void markMessagesBeenRead() {
        if (!isActivityAvaiable()) {
            return;
        }

        if (getUserVisibleHint()) {
            if (listView == null || mAdapterChat == null) {
                return;
            }

            if (ImUtils.isTribe(mConversationId)) {
                return;
            }

            int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition() + 1;
            lastVisibleItemPosition = Math.min(lastVisibleItemPosition, mAdapterChat.getItemCount() - 1);
            if (firstVisibleItemPosition < 0) {
                return;
            }

            int end = lastVisibleItemPosition;
            int start = firstVisibleItemPosition;

            int itemCount = end - start + 1;
            ArrayList<ImMessage> needSetReadedMessages = itemCount <= 0 ? new ArrayList<ImMessage>() : new ArrayList<ImMessage>(itemCount);
            ChattingMultiItem<ImMessage> tmp;
            ContactsChattingItem contactsChattingItem;
            ImMessage imMessage;
            while (start <= end) {
                tmp = (ChattingMultiItem<ImMessage>) mAdapterChat.getItem(start);
                if (tmp instanceof ContactsChattingItem) {
                    contactsChattingItem = (ContactsChattingItem) tmp;
                    imMessage = contactsChattingItem.getData();

                    boolean autoMarkReaded = contactsChattingItem.autoMarkReaded();
                    // A message qualifies only if its item allows automatic marking, the peer sent
                    // it, and its send status is not already read, so repeated scrolls do not
                    // resend notices for the same messages.
                    if (autoMarkReaded &&
                            !ImUtils.isMessageSentByMySelf(imMessage) &&
                            imMessage.getSendStatus() != ImMessage.SendStatus._READED) {
                        needSetReadedMessages.add(imMessage);
                    }
                }
                start++;
            }

            if (!needSetReadedMessages.isEmpty()) {
                ImContext.getInstance().getMessageService().setMessageReaded(mConversationId, needSetReadedMessages, null);
            }
        }
	}

	/**
	 * Collects the message of every visible text row, using the same clamped range as the
	 * read-marking methods, and passes them to translateMessages. Unlike those methods it does not
	 * check the user-visible hint.
	 */
	private void translateVisibleMessages() {
        if (!isActivityAvaiable()) {
            return;
        }

        if (listView == null || mAdapterChat == null) {
            return;
        }

        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition() + 1;
        lastVisibleItemPosition = Math.min(lastVisibleItemPosition, mAdapterChat.getItemCount() - 1);
        if (firstVisibleItemPosition < 0) {
            return;
        }

        int end = lastVisibleItemPosition;
        int start = firstVisibleItemPosition;

        int itemCount = end - start + 1;
        ArrayList<ImMessage> needTranslateMessages = itemCount <= 0 ? new ArrayList<ImMessage>() : new ArrayList<ImMessage>(itemCount);
        ChattingMultiItem<ImMessage> tmp;
        ImMessage imMessage;
        while (start <= end) {
            tmp = (ChattingMultiItem<ImMessage>) mAdapterChat.getItem(start);
            if (tmp != null && tmp instanceof TextChattingItem) {
                imMessage = ((TextChattingItem) tmp).getData();
                // contains compares by equals, so a message that occurs in two visible rows is
                // queued only once.
                if (!needTranslateMessages.contains(imMessage)) {
                    needTranslateMessages.add(imMessage);
                }
            }
            start++;
        }

        translateMessages(needTranslateMessages);
    }

	/**
	 * When the IM service is not logged in, a pull triggers a login through the tips view instead
	 * of loading history; otherwise older messages are requested and the pull is logged.
	 */
	@Override
	public void onRefresh() {
        if (!ImContext.getInstance().isLogin() && mLoginFailedTipsView != null) {
            mLoginFailedTipsView.loginIm();
            return;
        }
		mPresenterChat.loadMoreMessage();
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Loadhistory", "", 0);
	}

    /**
     * Sets the tribe's receive state to 2 and, on success, hides the bar and loads the messages
     * that loadChatMessage skipped. The loading control is dismissed on success, on error and when
     * the tribe is unknown, but the two callbacks skip it once the activity is gone.
     */
    private void unblockTribe() {
        showLoadingControl();
        ImUser tribe = ImContext.getInstance().getImService().getTribe(ImUtils.getUserIdByConversationId(mConversationId));
        if (tribe != null) {
            // 2: 恢复接收群消息
            ImContext.getInstance().getContactsService().updateTribeReceiveState(tribe, 2, new ImCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (isActivityAvaiable()) {
                        dismisLoadingControl();
                        unblockTribeLayout.setVisibility(View.GONE);
                        mPresenterChat.loadMessage();
                    }
                }

                @Override
                public void onError(Throwable tr, String reason) {
                    if (isActivityAvaiable()) {
                        dismisLoadingControl();
                    }
                }
            });
        } else {
            dismisLoadingControl();
        }
    }

	/**
	 * Routes clicks for the unblock text, the unblock-tribe text, the float card's send and cancel
	 * buttons, and the top tips close view.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_unblock_fragment_hermes_chatting) {
			String conversationId = mConversationId;
			// The user record comes from a lookup by id derived from the conversation, and the
			// unblock request is made with whatever that lookup returns.
			ImUser user = ImContext.getInstance().getImService().getUser(ImUtils.getUserIdByConversationId(conversationId));
			ImContext.getInstance().getContactsService().unblockUser(user, new ImCallback() {
				@Override
				public void onSuccess(Object object) {
					if (isActivityAvaiable()) {
						unblockText.setVisibility(View.GONE);
						showToastMessage(R.string.messenger_chat_notice_unblocksucess, Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onError(Throwable tr, String reason) {
					showToastMessage(R.string.messenger_chatlist_unblockfail, Toast.LENGTH_SHORT);
				}
			});
		} else if (v.getId() == R.id.id_unblock_tribe_fragment_hermes_chatting) {
			// On Wi-Fi the tribe is unblocked at once; on any other network a confirm dialog comes
			// first, and only its positive button proceeds.
			if (NetworkUtil.isWifiConnected()) {
				unblockTribe();
			} else {
				DialogConfirm dialog = new DialogConfirm(getActivity());
				dialog.setConfirmLabel(getString(R.string.messenger_group_bigdataflowok));
				dialog.setCancelLabel(getString(R.string.messenger_group_bigdataflowcancel));
				dialog.setCustomTitle(getString(R.string.messenger_group_bigdataflownote));
				dialog.setTextContent(getString(R.string.messenger_group_bigdataflow));
				dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
					@Override
					public void onDialogClick(int resultCode) {
						if (resultCode == DialogInterface.BUTTON_POSITIVE) {
							unblockTribe();
						}
					}
				});
				dialog.show();
			}
        } else if (v.getId() == R.id.id_float_card_click_tv) {
            // Sending clears mIsFloatEffective so that sendFloatCardKnock does not send the same
            // card again with the next message.
            sendFloatCard();
            mIsFloatEffective = false;
            mFloatCardLayout.setVisibility(View.GONE);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "chat_click_float_card", "", 0);
        } else if(v.getId() == R.id.id_float_card_cancel_iv) {
            mIsFloatEffective = false;
            mFloatCardLayout.setVisibility(View.GONE);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "chat_click_float_cancel", "", 0);
        } else if (v.getId() == R.id.id_top_tips_cancel_v) {
            mTopTipsV.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Each list item handles its own click; a null item at that position is ignored.
	 */
	@Override
	public void onItemClick(View view, int position) {
		ChattingMultiItem<ImMessage> chattingMultiItem = (ChattingMultiItem<ImMessage>) mAdapterChat.getItem(position);
		if (chattingMultiItem != null) {
			chattingMultiItem.onItemClick(view, position);
		}
	}
	
	/**
	 * Returns true to consume the long press only when an item exists at the position.
	 */
	@Override
	public boolean onItemLongClick(View view, int position) {
		ChattingMultiItem<ImMessage> chattingMultiItem = (ChattingMultiItem<ImMessage>) mAdapterChat.getItem(position);
		if (chattingMultiItem == null) {
			return false;
		}
		chattingMultiItem.onItemLongClick(view, position);
		return true;
	}

	/**
	 * Reads launch values back from the arguments under the keys newInstance wrote, then caches
	 * the app language for send tracking. With a non-empty product id it also sends an "ATM"
	 * tracking event whose pageform is "detail" unless fromPage overrides it, adding the access
	 * token when account info exists.
	 */
	protected void initRuntimeEnv(Bundle bundle) {
        mHermesModuleOptions = HermesManager.getHermesModuleOptions();
        String source = null;
        if (bundle != null) {
            // Unparcelling ImUser needs its class loader, so this must come before getParcelable.
            bundle.setClassLoader(ImUser.class.getClassLoader());
            selfId = bundle.getString("_self_id");
            mConversationId = bundle.getString("_target_id");
            defaultMsg = bundle.getString("_default_msg");
            source = bundle.getString("_product_id");
            extMsg = bundle.getString("_ext_msg");
            // The hook is always created as type 1 with the conversation id as its target; only a
            // non-empty product id later makes onCreate fetch the product and
            // sendHookMessageByNewChannel send a product card.
            hookMessage = new HookMessage(1, mConversationId, source);

            isAutoSendCard = bundle.getBoolean("_auto_ext");
            mBusinessCard = bundle.getBoolean("_name_business_card_send", false);

            fromPage = bundle.getString("_from_page");
            mKnockId = bundle.getString("_name_knock_id");
            mKnockEncryId = bundle.getString("knockEncryId");

            talentUser = bundle.getParcelable("_im_user_p");
		}
		mAppLanguage = LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
			if (!TextUtils.isEmpty(source)) {
				HashMap<String, String> eventData = new HashMap<String, String>();
				eventData.put("productType", "ATM");
				eventData.put("pageform", "detail");
				eventData.put("productId", source);

			if (!TextUtils.isEmpty(fromPage)) {
				eventData.put("pageform", fromPage);
			}
			if (MemberInterface.getInstance().hasAccountInfo()) {
				eventData.put("accessToken", MemberInterface.getInstance().getCurrentAccountAccessToken());
			}
            if (PPCInterface.getInstance() != null) {
                PPCInterface.getInstance().trackEvent(getActivity(), "ATM", eventData, true);
            }
			}

	}

    /**
     * Chooses what the float card bar shows. A tribe or blacklisted peer hides it and clears the
     * pending flag. With neither extMsg nor a product it stays hidden. With auto-send it is hidden
     * and the card goes out at once. Otherwise extMsg takes priority over the product, and the bar
     * shows a typed card or the product with its price.
     */
    private void initFloatLayout() {
        if (ImUtils.isTribe(mConversationId) || isTargetInBlackList()) {
            mFloatCardLayout.setVisibility(View.GONE);
            mIsFloatEffective = false;
            return;
        }

        if (TextUtils.isEmpty(extMsg) && mProductContent == null) {
            mFloatCardLayout.setVisibility(View.GONE);
        } else {
            if (isAutoSendCard) {
                mFloatCardLayout.setVisibility(View.GONE);
                sendFloatCard();
            }  else {
                mFloatCardLayout.setVisibility(View.VISIBLE);

                // In a knock conversation the extra option row is hidden, leaving only the card
                // and its send button.
                if (!TextUtils.isEmpty(mKnockId)) {
					mFloatOtherTV.setVisibility(View.GONE);
                    mFloatOtherLayout.setVisibility(View.GONE);
                }

                // The flag is set before parsing, so a card whose JSON fails to parse still counts
                // as pending even though its title stays unset.
                if (!TextUtils.isEmpty(extMsg)) {
                    mIsFloatEffective = true;
                    mFloatCardCommonLayout.setVisibility(View.VISIBLE);
                    mFloatCardProductLayout.setVisibility(View.GONE);

                    try {
                        mFloatCardCommonCircleIV.setVisibility(View.GONE);
                        mFloatCardCommonIV.setVisibility(View.VISIBLE);
                        String title = getString(R.string.messenger_public_nodata);
                        HermesCustomMessage hermesCustomMessage = JsonMapper.json2pojo(extMsg, HermesCustomMessage.class);
                        if (hermesCustomMessage != null) {
                            // The suffix turns the type into a key: "0" becomes "0float" for a
                            // quote, "1" a TA order, "2" an inquiry, "9" a wholesale order and "8"
                            // a business card. Any other type keeps the default no-data title and
                            // the current icon and button text.
                            String type = hermesCustomMessage.customInfoType + "float";
                            if (type.equals("0float")) {//报价
                                ImQuoteMessage imQuoteMessage = JsonMapper.json2pojo(extMsg, ImQuoteMessage.class);
                                if (imQuoteMessage != null && imQuoteMessage.getCustomRfqInfo() != null && !TextUtils.isEmpty(imQuoteMessage.getCustomRfqInfo().productTitle)) {
                                    title = imQuoteMessage.getCustomRfqInfo().productTitle;
                                }
                                mFloatCardCommonIV.setImageResource(R.drawable.ic_float_quote);
                                mFloatCardSendTV.setText(getString(R.string.chat_attachment_send));
                            } else if (type.equals("2float")) {//询盘
                                IMFeedbackFloatChatMsg imFeedbackFloatChatMsg = JsonMapper.json2pojo(extMsg, IMFeedbackFloatChatMsg.class);
                                if (imFeedbackFloatChatMsg != null && imFeedbackFloatChatMsg.getCustomFeedbackInfo() != null && !TextUtils.isEmpty(imFeedbackFloatChatMsg.getCustomFeedbackInfo().subject)) {
                                    title = imFeedbackFloatChatMsg.getCustomFeedbackInfo().subject;
                                }
                                mFloatCardCommonIV.setImageResource(R.drawable.ic_float_inquiry);
                                mFloatCardSendTV.setText(getString(R.string.chat_attachment_send));
                            } else if (type.equals("1float")) {//TA订单
                                IMTAOrderMessage imTaOrderMessage = JsonMapper.json2pojo(extMsg, IMTAOrderMessage.class);
                                if (imTaOrderMessage != null && imTaOrderMessage.getCustomOrderInfo() != null && !TextUtils.isEmpty(imTaOrderMessage.getCustomOrderInfo().orderId)) {
                                    // The order id replaces the {{ordernumber}} placeholder;
                                    // without an order id the default no-data title stays.
                                    title = getContext().getString(R.string.TA_order_card).replace("{{ordernumber}}", imTaOrderMessage.getCustomOrderInfo().orderId);
                                }
                                mFloatCardCommonIV.setImageResource(R.drawable.ic_float_ta);
                                mFloatCardSendTV.setText(getString(R.string.chat_attachment_send));
                            } else if (type.equals("9float")) {//批发商订单
                                IMWholesaleMessage imWholesaleOrderMessage = JsonMapper.json2pojo(extMsg, IMWholesaleMessage.class);
                                if (imWholesaleOrderMessage != null && imWholesaleOrderMessage.getCustomOrderInfo() != null && !TextUtils.isEmpty(imWholesaleOrderMessage.getCustomOrderInfo().orderId)) {
                                    title = getContext().getString(R.string.wholesale_order_card).replace("{{ordernumber}}", imWholesaleOrderMessage.getCustomOrderInfo().orderId);
                                }
                                mFloatCardCommonIV.setImageResource(R.drawable.ic_wholesale_order_float);
                                mFloatCardSendTV.setText(getString(R.string.chat_attachment_send));
                            } else if (type.equals("8float")) {
                                // The business card uses the circular avatar view instead of the
                                // icon. The title becomes the first and last name joined by a
                                // space, or stays the business card label when both names are
                                // empty, and an empty path is loaded when no account info exists.
                                AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
                                title = getResources().getString(R.string.bzc_profile_businesscard_info);
                                mFloatCardCommonCircleIV.setVisibility(View.VISIBLE);
                                mFloatCardCommonIV.setVisibility(View.GONE);
                                if (accountInfo != null) {
                                    mFloatCardCommonCircleIV.load(accountInfo.portraitPath);
                                    StringBuilder  stringBuilder = new StringBuilder();
                                    if (!TextUtils.isEmpty(accountInfo.firstName)) {
                                        stringBuilder.append(accountInfo.firstName);
                                        stringBuilder.append(" ");
                                    }
                                    if (!TextUtils.isEmpty(accountInfo.lastName)) {
                                        stringBuilder.append(accountInfo.lastName);
                                    }
                                    if (!TextUtils.isEmpty(stringBuilder)) {
                                        title = stringBuilder.toString();
                                    }
                                } else {
                                    mFloatCardCommonCircleIV.load("");
                                }
                                mFloatCardSendTV.setText(getString(R.string.chat_attachment_send));
                            }
                        }
                        mFloatCardCommonTV.setText(title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mProductContent != null) {//产品信息
                    // A product card shows the subject, a price line and the first fitting image,
                    // or the no-data text when the product body is missing.
                    mIsFloatEffective = true;
                    mFloatCardCommonLayout.setVisibility(View.GONE);
                    mFloatCardProductLayout.setVisibility(View.VISIBLE);
                    if (mProductContent.product != null) {
                        if(!TextUtils.isEmpty(mProductContent.product.getSubject())) {
                            mFloatCardProductTitleTV.setText(Html.fromHtml(mProductContent.product.getSubject()));
                        }
                        // Without a market view the FOB price is shown as it is. With one, a
                        // ladder price takes its last tier (index 2 of 3 tiers), a fixed price
                        // takes formatPrice, and a float price takes the discount range when
                        // present, else the original range. The result becomes "US $" + price + "
                        // / " + unit, for example "US $1.20 - 3.50 / " followed by the unit.
                        String priceText = "";
                        if (mProductContent.marketProductView == null) {
                            priceText = mProductContent.product.getFob_price();
                        } else {
                            if (mProductContent.marketProductView.mobileWholesalePriceDTO.isLadderPriceType()) {
                                int priceCount = mProductContent.marketProductView.mobileWholesalePriceDTO.ladderPriceList.size();
                                if (priceCount > 0) {
                                    priceText = mProductContent.marketProductView.mobileWholesalePriceDTO.ladderPriceList.get(priceCount - 1).formatPrice;
                                } else {
                                    priceText = "";
                                }
                            } else if (mProductContent.marketProductView.mobileWholesalePriceDTO.isFixedPriceType()) {
                                priceText = mProductContent.marketProductView.mobileWholesalePriceDTO.formatPrice;
                            } else if (mProductContent.marketProductView.mobileWholesalePriceDTO.isFloatPriceType()) {
                                if (mProductContent.marketProductView.mobileWholesalePriceDTO.hasDiscountPrice()) {
                                    priceText = mProductContent.marketProductView.mobileWholesalePriceDTO.floatPriceFrom + " - " + mProductContent.marketProductView.mobileWholesalePriceDTO.floatPriceTO;
                                } else {
                                    priceText = mProductContent.marketProductView.mobileWholesalePriceDTO.originalFloatPriceFrom + " - " + mProductContent.marketProductView.mobileWholesalePriceDTO.originalFloatPriceTO;
                                }
                            }
                            priceText = "US $" + priceText + " / " + mProductContent.marketProductView.quantityUnitOdd;
                        }
                        mFloatCardProductContentTV.setText(priceText);

                        if (mProductContent.product.getFitImgUrls() != null && !mProductContent.product.getFitImgUrls().isEmpty()) {
                            mFloatCardProductLIV.load(((ImageInfo) mProductContent.product.getFitImgUrls().get(0)).imgUrl);
                        }
                    } else {
                        mFloatCardProductContentTV.setText(getString(R.string.messenger_public_nodata));
                    }

                } else {
                    // Reached only when extMsg is empty and the product is null, which the check
                    // above already sends to the hidden branch, so the bar stays hidden.
                    mFloatCardLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The ext card goes first and the hook product card second, so a conversation with both
     * pending sends two cards in that order.
     */
    private void sendFloatCard() {
        sendExtMessageByNewChannel();
        sendHookMessageByNewChannel();
    }

	/**
	 * Before a user's message in a knock conversation, any pending float card goes out first and
	 * the bar closes; without a knock id the card stays waiting for its own button.
	 */
	private void sendFloatCardKnock() {
		if (mIsFloatEffective && !TextUtils.isEmpty(mKnockId)) {
			sendFloatCard();
			mIsFloatEffective = false;
			mFloatCardLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the product and rebuilds the float bar on the handler. The activity is checked again
	 * inside the runnable because it may be gone by the time it runs.
	 */
	@Override
	public void onGetProductInfo(ProductContent productContent) {
        if (isActivityAvaiable() && productContent != null) {
            this.mProductContent = productContent;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAvaiable()) {
                        initFloatLayout();
                    }
                }
            });
        }
    }

    /**
     * Business card details have arrived, so every row is rebound. A non-null list also tries the
     * tip popup with a null message, which getShowTipPopViewFlag turns down because the message is
     * empty.
     */
    @Override
    public void updateBusinessCard(final ArrayList<BusinessCardInfo> obj, ArrayList<String> easyPocketPlaceCard) {
        if (isActivityAvaiable()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapterChat.notifyDataSetChanged();
                    // This scrolls only when the last visible position equals the last index.
                    // With 30 items that is when findLastVisibleItemPosition returns 29.
                    int lastItemPosition = mAdapterChat.getItemCount() - 1;
                    int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition == lastItemPosition) {
                        scrollToBottom();
                    }
                    if (obj != null) {
                        showBusinessCardTipPopupWindow(null);
                    }
                }
            });
        }
    }

    /**
     * Among the given messages, picks received text that is not a business card message and has no
     * translation state or a state of 0, and hands them to the translate presenter in one post. It
     * does nothing when auto-translation is off, and an empty list is still posted.
     */
    private void translateMessages(ArrayList<ImMessage> messages) {
        if (!isActivityAvaiable()) {
            return;
        }
        // 尝试更新消息的翻译状态
        // 然后判断消息中是否有未翻译的消息
        if (mPresenterTranslate.isEnableAutoTranslation(getActivity())) {

            ArrayList<ImMessage> needPostTranslateMessage = new ArrayList<ImMessage>();
            ImMessage tmp;
            int count = messages.size();
            for (int i = 0; i < count; i++) {
                tmp = messages.get(i);

                // 收到的文本消息
                if (tmp.getMessageElement().getType() == ImMessageElement.MessageType
                        ._TYPE_TEXT && !TextUtils.equals(ImContext.getInstance().getImService().getUserId(), tmp.getAuthor().getId())) {

                    // 不是商务名片消息
                    if (!BusinessCardUtil.isBusinessCardMessage(tmp.getMessageElement().content())) {
                        // 如果是等待翻译，或者是没有翻译，都得改消息才能通知上层UI改变
                        TranslateInfo translateInfo = mPresenterTranslate.getTranslateState(tmp);
                        if (translateInfo == null || translateInfo.getState() == 0) {
                            needPostTranslateMessage.add(tmp);
                        }
                    }
                }
            }

            mPresenterTranslate.post(needPostTranslateMessage);
        }
    }


    /**
     * Prefers the full target user when one was passed in and falls back to the user id from the
     * conversation; both ask only the local block list.
     */
    private boolean isTargetInBlackList() {
		if (talentUser != null) {
			return ImContext.getInstance().getContactsService().isBlockContactInLocal(talentUser);
		}
		return ImContext.getInstance().getContactsService().isBlockContactInLocal(ImUtils.getUserIdByConversationId(mConversationId));
	}

	/**
	 * Asks for the cloud message password in a masked text field. Confirming passes the text on
	 * for verification; the negative button and a back cancel both take the cancel path, which
	 * stops the refresh spinner.
	 */
	private void showCloudPwdVerifyDialog(final int exeCnt) {
		if (isActivityAvaiable()) {
			DialogInput dialogInput = new DialogInput(getActivity()).title(getString(R.string.messenger_chat_combinedmessage) + "\n").inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD).input("", "", new DialogInput.InputCallback() {
				@Override
				public void onInput(CharSequence input) {
					onConfirmCloudPassword(input.toString(), exeCnt);
				}
			});
			dialogInput.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
				@Override
				public void onDialogClick(int resultCode) {
					if (resultCode == DialogInterface.BUTTON_NEGATIVE) {
						onCancelCloudPassword();
					}
				}
			});
			dialogInput.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onCancelCloudPassword();
				}
			});
			dialogInput.show();
		}
	}

	/**
	 * A correct password retries the history load that asked for it; a wrong one stops the spinner
	 * and shows a toast, and the dialog is not shown again here.
	 */
	protected void onConfirmCloudPassword(String password, int exeCnt) {
		mPresenterChat.verifyCloudPassword(password, new ImCallback() {
			@Override
			public void onSuccess(Object object) {
				mPresenterChat.loadMoreMessage();
			}

			@Override
			public void onError(Throwable tr, String reason) {
				mSwipeRefreshLayout.setRefreshing(false);
				showToastMessage(R.string.messenger_chat_incorrectpassword, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Stops the spinner and tells the chat presenter to leave cloud history off, so the next pull
	 * does not ask again straight away.
	 */
	protected void onCancelCloudPassword() {
		mSwipeRefreshLayout.setRefreshing(false);
		mPresenterChat.setCloudState(false, null);
	}
	
	/**
	 * Turns the pending ext JSON into a CardParam by its customInfoType: "0" gives type 8 with the
	 * quotation id, "1" type 9 with the order fields and an optional follow-up text, "2" type 6
	 * with the encrypted feedback and trade ids, "9" type 11, and "8" type 1 with no ids. Missing
	 * quote, TA order or feedback info falls back to "-1" ids.
	 */
	protected void sendExtMessageByNewChannel() {
        if (!TextUtils.isEmpty(extMsg)) {
            try {
                HermesCustomMessage hermesCustomMessage = JsonMapper.json2pojo(extMsg, HermesCustomMessage.class);
                CardParam param = new CardParam();
                switch (hermesCustomMessage.customInfoType) {
                    case "0"://报价
                        ImQuoteMessage imQuoteMessage = JsonMapper.json2pojo(extMsg, ImQuoteMessage.class);
                        param.mQuoteId = imQuoteMessage.getCustomRfqInfo() != null ? imQuoteMessage.getCustomRfqInfo().quotationId : "-1";
                        param.mType = 8;
                        onSendCard(param);
                        break;
                    case "1"://TA订单
                        IMTAOrderMessage imTaOrderMessage = JsonMapper.json2pojo(extMsg, IMTAOrderMessage.class);
                        IMTAOrderMessageInfo imTaOrderMessageInfo = imTaOrderMessage.getCustomOrderInfo();
                        String taOrderId = "-1";
                        String taOrderEncryId = "";
                        boolean taOnCreation = false;
                        if (imTaOrderMessageInfo != null) {
                            taOrderId = imTaOrderMessageInfo.orderId;
                            taOrderEncryId = imTaOrderMessageInfo.orderEncryId;
                            taOnCreation = imTaOrderMessageInfo.onCreation;
                        }
                        param.mOrderId = taOrderId;
                        param.mOrderEncryId = taOrderEncryId;
                        param.mType = 9;
                        param.onCreation = taOnCreation;
                        onSendCard(param);
                        // The TA order's own text content, when present, follows the card as a
                        // separate text message.
                        if (imTaOrderMessage.getCustomOrderInfo() != null && !TextUtils.isEmpty(imTaOrderMessage.getCustomOrderInfo().content)) {
                            onSendText(imTaOrderMessage.getCustomOrderInfo().content);
                        }
                        break;
                    case "2"://询盘
                        IMFeedbackFloatChatMsg imFeedbackFloatChatMsg = JsonMapper.json2pojo(extMsg, IMFeedbackFloatChatMsg.class);
                        String encryFeedbackId = "-1";
                        String encryTradeId = "-1";
                        if (imFeedbackFloatChatMsg.getCustomFeedbackInfo() != null) {
                            encryFeedbackId = imFeedbackFloatChatMsg.getCustomFeedbackInfo().encryFeedbackId;
                            encryTradeId = imFeedbackFloatChatMsg.getCustomFeedbackInfo().encryTradeId;
                        }
                        param.mEncryFeedbackId = encryFeedbackId;
                        param.mEncryTradeId = encryTradeId;
                        param.mType = 6;
                        onSendCard(param);
                        break;
                    case "9"://批发商订单
                        IMWholesaleMessage imWholesaleOrderMessage = JsonMapper.json2pojo(extMsg, IMWholesaleMessage.class);
                        ImWholesaleMessageInfo imWholesaleOrderMessageInfo = imWholesaleOrderMessage.getCustomOrderInfo();
                        param.mOrderId = imWholesaleOrderMessageInfo.orderId;
                        param.mOrderEncryId = imWholesaleOrderMessageInfo.orderEncryId;
                        param.mType = 11;
                        onSendCard(param);
                        break;
                    case "8"://名片
                        CardParam bizCardParam = new CardParam();
                        bizCardParam.mType = 1;
                        onSendCard(bizCardParam);
                        break;
                    default:
                        break;
                }
                // Clearing extMsg after the switch stops the same card from going out twice; a
                // parse failure jumps past this line and leaves it set.
                extMsg = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * Sends the product card for the launch product once. The hook is sent only while its
	 * messageId is -1 and its target still matches this conversation, and the field is always set
	 * to null afterwards, so later calls do nothing.
	 */
	private void sendHookMessageByNewChannel() {
		if (hookMessage != null) {
			if (hookMessage.messageId == -1 && hookMessage.getTargetId().equals(mConversationId)) {
				hookMessage.messageId = 0;
				int messageType = hookMessage.getType();
				if (messageType == 1 && !TextUtils.isEmpty(hookMessage.getContent())) {
					CardParam param = new CardParam();
					param.mType = 3;
					param.mProductId = hookMessage.getContent();
                    // Passing the knock id makes onSendCard add the knock tag parameters to this
                    // product card.
                    param.mKnockMsgId = mKnockId;
					onSendCard(param);
				}
			}
			hookMessage = null;
		}
	}

    // 发送产品卡片
    @Override
    public boolean onSendProduct(String proId) {
        // Sends a product card of type 3, then notifies the global listener; it always returns
        // true.
        CardParam param = new CardParam();
        param.mType = 3;
        param.mProductId = proId;
        onSendCard(param);

        HermesListenerManager.getInstance().onSendProduct(this, proId);
		return true;
	}

	// 发送卡片
	@Override
	public boolean onSendCard(CardParam cardParam) {
        // Builds the card message as the business card prefix followed by a query string, then
        // sends it as ordinary text. Each type adds its own fields and a track type, and the final
        // trackType is whichever matching block ran last.
        String trackType = "card";

		// For a product card from 11 to 22 the string reads
		// prefix?type=3&from=11&to=22&id=<productId>&sign=<signature>. Type 1 adds no parameters
		// beyond type, from and to.
		StringBuilder builder = new StringBuilder(BusinessCardUtil.getBusinessCardMessagePrefix());
		builder.append("?");
		builder.append("type=");
		builder.append(cardParam.mType);
		builder.append("&");
		builder.append("from=" + selfId);
		builder.append("&");
		builder.append("to=" + ImUtils.getUserIdByConversationId(mConversationId));

		// 以下的为业务名片参数信息
		// 3: 产品
		if (cardParam.mType == 3) {
			builder.append("&");
			builder.append("id=");
			builder.append(cardParam.mProductId);
            trackType = "product";
		}
		// 2: 公司
		if (cardParam.mType == 2) {
			builder.append("&");
			builder.append("id=");
			builder.append(cardParam.mCompanyId);
			builder.append("&");
			builder.append("aliMemberId=");
			builder.append(cardParam.mAliMemberId);
            trackType = "minisite";
		}

		// 6: 询盘
		if (cardParam.mType == 6) {
			builder.append("&");
			builder.append("encryTradeId=");
			builder.append(cardParam.mEncryTradeId);
			builder.append("&");
			builder.append("encryFeedbackId=");
			builder.append(cardParam.mEncryFeedbackId);
            trackType = "inquiry";
		}

		// 8: 报价
		if (cardParam.mType == 8) {
			builder.append("&");
			builder.append("id=");
			builder.append(cardParam.mQuoteId);
            trackType = "quote";
		}

		// 9: TA订单
		if (cardParam.mType == 9) {
			builder.append("&");
			builder.append("id=");
			builder.append(cardParam.mOrderId);
			builder.append("&");
			builder.append("onCreation=");
			builder.append(cardParam.onCreation);
            // The encrypted order id is left out when empty or when it is the literal text "null"
            // in any case, since string fields may hold that text.
            if (!TextUtils.isEmpty(cardParam.mOrderEncryId) && !"null".equalsIgnoreCase(cardParam.mOrderEncryId)) {
                builder.append("&");
                builder.append("orderEncryId=");
                builder.append(cardParam.mOrderEncryId);
            }
            trackType = "startOrder";
		}

        // 11: 批发商订单
        if (cardParam.mType == 11) {
            builder.append("&");
            builder.append("id=");
            builder.append(cardParam.mOrderId);
            if (!TextUtils.isEmpty(cardParam.mOrderEncryId) && !"null".equalsIgnoreCase(cardParam.mOrderEncryId)) {
                builder.append("&");
                builder.append("orderEncryId=");
                builder.append(cardParam.mOrderEncryId);
            }
            trackType = "wholesalerOrder";
        }

        // 12: 文件
        if (cardParam.mType == 12) {
            builder.append("&file=").append(cardParam.getFileName());
            trackType = "files";
        }

        // 13 / 14: 带尺寸的文件
        if (cardParam.mType == 13 || cardParam.mType == 14) {
            builder.append("&file=").append(cardParam.getFileName());
            if (cardParam.getWidth() > 0 && cardParam.getHeight() > 0) {
                builder.append("&orgSize=").append(cardParam.getWidth()).append("x").append(cardParam.getHeight());
            }
            trackType = "files";
        }

        // Knock parameters come after all type fields and before the signature, so they are
        // covered by it.
        if (!TextUtils.isEmpty(cardParam.mKnockMsgId)) {
            builder.append("&").append("tag=").append("knock_messsageTag_flashquote");
            builder.append("&").append("knock=1");
        }

		// sign
		String sign = OceanApiUtil.generateSignature(builder.toString(), "YOUR_SIGNATURE_KEY");
		// The signature is computed over everything built so far and appended last, so the
		// receiver can check every parameter but the sign itself.
		builder.append("&sign=");
		builder.append(sign);

		doSendTextMessage(builder.toString());

        onSentTrack(null, trackType);

        // The monitor event carries the full signed string as content, while the analytics event
        // above carries only the track type.
        MonitorTrackInterface.getInstance().sendCustomEvent("SendChat", new TrackMap("type", "card").addMap("content", builder.toString()));
        HermesListenerManager.getInstance().onSendCard(this, cardParam);
		return true;
	}

    /**
     * Empty text shows a toast and returns false without sending anything. Otherwise any pending
     * float card and the knock reply go first, then the text, and the result of sendMessage is
     * returned.
     */
    @Override
    public boolean onSendText(CharSequence text) {
        boolean flag = false;
        if (TextUtils.isEmpty(text)) {
            showToastMessage(R.string.msg_cannot_empty, Toast.LENGTH_SHORT);
        } else {
            sendFloatCardKnock();
            replyKnockMessage();
            flag = doSendTextMessage(text.toString());

            onSentTrack(null, "text");
            HermesListenerManager.getInstance().onSendText(this, text);

            MonitorTrackInterface.getInstance().sendCustomEvent("SendChat", new TrackMap("type", "text"));
        }
        return flag;
    }

    /**
     * Wraps the text as a message from the presenter's own user to this conversation. The
     * callbacks are empty, so failures show up only through the presenter and the message view.
     */
    private boolean doSendTextMessage(String text) {
        ImMessage imMessage = ImContext.getInstance().getMessageFactory().createTextMessage(mPresenterChat.getSelfUser(), mConversationId, text);
        return mPresenterChat.sendMessage(imMessage, new ImCallback() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(Throwable tr, String reason) {
            }
        });
	}

    // 发送图片
	@Override
	public boolean onSendImage(String originUrl, String previewUrl, int width, int height, long size, String content) {
        // Like text sending, a pending float card and the knock reply go out before the image. The
        // method returns false whatever the send result.
        sendFloatCardKnock();
        replyKnockMessage();
		ImMessage imMessage = ImContext.getInstance().getMessageFactory().createImageMessage(mPresenterChat.getSelfUser(), mConversationId, originUrl, previewUrl, width, height, size, content);
		mPresenterChat.sendMessage(imMessage, new ImCallback() {
			@Override
			public void onSuccess(Object object) {
			}

			@Override
			public void onError(Throwable tr, String reason) {
			}
		});

        onSentTrack(null, "image");

        MonitorTrackInterface.getInstance().sendCustomEvent("SendChat", new TrackMap("type", "image"));
        HermesListenerManager.getInstance().onSendImage(this, originUrl, previewUrl, width, height, size, content);
        // The return value does not reflect whether sending succeeded.
        return false;
	}

    // 发送声音
	@Override
	public boolean onSendVoice(File voiceFile, int duration, long size, String content) {
        // Sends the recorded file by its absolute path, after the same float card and knock steps
        // as text and image; it also always returns false.
        sendFloatCardKnock();
        replyKnockMessage();
		ImMessage imMessage = ImContext.getInstance().getMessageFactory().createAudioMessage(mPresenterChat.getSelfUser(), mConversationId, voiceFile.getAbsolutePath(), duration, size, content);
		mPresenterChat.sendMessage(imMessage, new ImCallback() {
			@Override
			public void onSuccess(Object object) {
			}

			@Override
			public void onError(Throwable tr, String reason) {
			}
		});
        onSentTrack(null, "voice");

        MonitorTrackInterface.getInstance().sendCustomEvent("SendChat", new TrackMap("type", "voice"));
        HermesListenerManager.getInstance().onSendVoice(this, voiceFile, duration, size, content);
        return false;
	}

    /**
     * Logs a "Sent" event. Product id, source page and conversation id are added only when
     * non-empty, the language always, the activity id only when the live host activity provides
     * one, and the type last.
     */
    public void onSentTrack(String proId, String type) {
        HashMap<String, String> eventData = new HashMap<String, String>();
        if(!TextUtils.isEmpty(proId)) {
            eventData.put("prod_id", proId);
        }
        if(!TextUtils.isEmpty(fromPage)) {
            eventData.put("source_page" , fromPage);
        }
        if(!TextUtils.isEmpty(mConversationId)) {
            eventData.put("side_mbr_id" , mConversationId);
        }
        eventData.put("language", mAppLanguage);
        if (isActivityAvaiable() && getActivity() instanceof ActivityParentBase) {
            if (!TextUtils.isEmpty(((ActivityParentBase) getActivity()).getActivityId())) {
                eventData.put("activity_id", ((ActivityParentBase) getActivity()).getActivityId());
            }
        }
         eventData.put("type", type);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Sent", eventData, 0);
    }

    /**
     * Every edit re-checks the business card tip and the translation hint; returning false leaves
     * the input view's own handling untouched.
     */
    @Override
    public boolean onEditText(String text) {
        showBusinessCardTipPopupWindow(text);
        notifyTranslationTips(text);
        return false;
    }

    /**
     * Replies to the knock on the network queue using the conversation's peer id and mKnockId. The
     * success handler runs with whatever boolean came back, announces the reply for this knock id
     * and clears mKnockId, so later sends do not reply again.
     */
    private void replyKnockMessage() {
        if (!TextUtils.isEmpty(mKnockId)) {
            Async.on(new Job2<Boolean, String, String>(ImUtils.getUserIdByConversationId(mConversationId), mKnockId) {
                @Override
                public Boolean doJob(String userId, String knockId) throws Exception {
                    // The activity can be gone by the time the job runs, and then no request is
                    // made and false is returned.
                    if (!isActivityAvaiable()) {
                        return false;
                    }
                    return BizKnock.getInstance().replyKnockMessage(getActivity(), userId, knockId, mKnockEncryId);
                }
            }).success(new Success<Boolean>() {
                @Override
                public void result(Boolean aBoolean) {
                    KnockPresenter.getInstance().postKnockMessageReply(mKnockId);
                    mKnockId = null;
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Replaces any open tip popup when the flag check passes. If the user's own business card has
     * not loaded yet, it only asks for it and shows nothing; otherwise it fills the popup, anchors
     * it to the voice-and-send area after layout, and closes it again after 6000 ms.
     */
    private void showBusinessCardTipPopupWindow(String message) {
        if (isActivityAvaiable() && getShowTipPopViewFlag(getActivity(), message)) {
            if (mBusinessCardTipPopupWindow != null) {
                if  (mBusinessCardTipPopupWindow.isShowing()) {
                    mBusinessCardTipPopupWindow.dismiss();
                }
                if (mSelfBusinessCardInfo == null) {
                    requestOnlineSelfNameCard();
                } else {
                    mBusinessCardTipPopupWindow.updateUI(mSelfBusinessCardInfo);
                    inputView.post(new Runnable() {
                        @Override
                        public void run() {
                            mBusinessCardTipPopupWindow.showAsDropDown(inputView.findViewById(R.id.id_layout_voice_and_send));
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "self_popup", "", 0);
                        }
                    });
                    inputView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBusinessCardTipPopupWindow != null && mBusinessCardTipPopupWindow.isShowing()) {
                                mBusinessCardTipPopupWindow.dismiss();
                            }
                        }
                    }, 6000);
                }
            }
        }
    }

    /**
     * Once a sent-text keyword is seen and at least a day has passed since the stored translation
     * time, the translation state flag is set for the input view. A flag that is already true ends
     * the method early.
     */
    private void notifyTranslationTips(String message) {
        if (isHitKeyword(message)) {
            // 已经开启过
            if (AppCacheSharedPreferences.getCacheBoolean(getActivity(), "InputView", FLAG_TRANSLATION_STATE, false)) {
                return;
            }
            long translationTime = AppCacheSharedPreferences.getCacheLong(getActivity(), "InputView", FLAG_TRANSLATION_TIME);
            // A missing time, read as below 1, is replaced by now, so the difference is about 0
            // and the flag is not set. With a time stored 25 hours ago the difference is
            // 90,000,000 ms, which is at least 86,400,000, so the flag is set.
            if (translationTime < 1) {
                translationTime = System.currentTimeMillis();
            }
            if  ((System.currentTimeMillis() - translationTime) >= 24 * 60 * 60 * 1000) {
                AppCacheSharedPreferences.putCacheBoolean(getActivity(), "InputView", FLAG_TRANSLATION_STATE, true);
            }
        }
    }

    /**
     * Lowercases the message and looks for any keyword from str_translation_keywords as a
     * substring; an empty message or a missing activity or context yields false.
     */
    private boolean isHitKeyword(String message) {
        boolean hitKeyword = false;
        if (isActivityAvaiable() && getContext() != null && !TextUtils.isEmpty(message)) {
            String[] keywordArray = getContext().getResources().getStringArray(R.array.str_translation_keywords);
            String lowerCaseMessage = message.toLowerCase();
            for (String keyword:keywordArray) {
                if (lowerCaseMessage.contains(keyword)) {
                    hitKeyword = true;
                    break;
                }
            }
        }
        return hitKeyword;
    }


    /**
     * Stores the result even when it is null, so a later tip request simply asks again.
     */
    private void requestOnlineSelfNameCard() {
        mPresenterBusinessCard.requestSelfNameCard(selfId, ImUtils.getUserIdByConversationId(mConversationId), new PresenterBusinessCard.SelfNameCardCallback() {
            @Override
            public void onSelfNameCard(BusinessCardInfo businessCardInfo) {
                mSelfBusinessCardInfo = businessCardInfo;
            }
        });
    }

	/**
	 * Scrolls to the last adapter position, which holds the newest message since loads put older
	 * messages earlier in the list.
	 */
	public void scrollToBottom() {
		mLinearLayoutManager.scrollToPosition(mAdapterChat.getItemCount() - 1);
	}


    /**
     * Bridges presenter callbacks to this fragment: it refreshes or replaces the list, forwards
     * profile and tribe changes, asks for the cloud password, closes the screen on dismissal,
     * removal, blocking or deletion, and exposes the shared presenters and options to item views.
     */
    public class ChatMessageView extends MessageViewAdapter {
        public ChatMessageView(Context context, PageTrackInfo currentPageInfo) {
            super(context, currentPageInfo);
        }

        /**
         * Rebinds every row when the batch is non-empty; an empty or null batch changes nothing.
         */
        @Override
        public void updateMessage(List<ImMessage> imMessages) {
            if (imMessages != null && !imMessages.isEmpty()) {
                mAdapterChat.notifyDataSetChanged();
            }
        }

        @Override
        public void updateTargetProfile(ImUser user) {
            if (isActivityAvaiable() && user != null && onLoadCallback != null) {
                onLoadCallback.onLoadTargetProfile(user);
            }
        }

        @Override
        public void showInputCloudPassword() {
            if (isActivityAvaiable()) {
                showCloudPwdVerifyDialog(0);
            }
        }

        @Override
        public void onTribeDismiss(ImUser tribe) {
            // 解散群
            finishActivity();
        }

        /**
         * Only a removal of the user's own account shows the notice. With an empty cancel label
         * only one button remains, and the screen closes when the dialog is dismissed by any
         * means.
         */
        @Override
        public void onKickTribe(ImUser imUser) {
            if (TextUtils.equals(imUser.getId(), mPresenterChat.getSelfUser().getId())) {
                DialogConfirm dialog = new DialogConfirm(getActivity());
                dialog.setTextContent(getString(R.string.messenger_tribe_youbeenremoved));
                dialog.setCancelLabel("");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishActivity();
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void updateTribeInfo(ImUser imUser) {

        }

        /**
         * Blocking or deleting the peer ends the chat screen, while unblocking only hides the
         * unblock text.
         */
        @Override
        public void onBlocked(ImUser user) {
            finishActivity();
        }

        @Override
        public void onUnblocked(ImUser user) {
            unblockText.setVisibility(View.GONE);
        }

        @Override
        public void onAdded(ImUser user) {

        }

        @Override
        public void onDeleted(ImUser user) {
            finishActivity();
        }

        @Override
        public PresenterChat getPresenterChat() {
            return mPresenterChat;
        }

        @Override
        public PresenterBusinessCard getPresenterBusinessCard() {
            return mPresenterBusinessCard;
        }

        @Override
        public PresenterTranslate getPresenterTranslate() {
            return mPresenterTranslate;
        }

        @Override
        public HermesModuleOptions getHermesModuleOptions() {
            return mHermesModuleOptions;
        }

        /**
         * Returns the message of the last item, which is the newest, or null when the list is
         * empty or unset.
         */
        @Override
        public ImMessage getPrevMessage() {
            if (mAdapterChat != null && mAdapterChat.getArrayList() != null && !mAdapterChat.getArrayList().isEmpty()) {
                return mAdapterChat.getArrayList().get(mAdapterChat.getItemCount() - 1).getData();
            }
            return null;
        }

        /**
         * Replaces the whole list with a freshly loaded batch and keeps the reading position. A
         * first load, seen as the adapter having no list yet, scrolls to the bottom and may show
         * the business card tip for a received text. Every path ends the page timing in the
         * finally block, even an early empty batch.
         */
        @Override
        public void showChatMessage(ArrayList<ChattingMultiItem<ImMessage>> messages) {
            if (!isActivityAvaiable()) {
                return;
            }
            onReadCacheFinished();
            onRenderStart();

            try {
                mSwipeRefreshLayout.setRefreshing(false);

                if (messages != null && !messages.isEmpty()) {

                    // The offset counts rows from the end. With 20 rows and row 19 last visible it
                    // is 1, and after 15 older rows arrive the list scrolls to 35 - 1 = 34, the
                    // same message. A first load leaves it at -1 and goes to the bottom.
                    int lastVisibleItemOffset = -1;
                    if (mAdapterChat.getArrayList() != null) {
                        lastVisibleItemOffset = mAdapterChat.getItemCount() - ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
                    } else {
                        // 首次加载，需要检测是否展示商务名片信息
                        final ImMessage imMessage = messages.get(messages.size() - 1).getData();
                        if (imMessage != null && imMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT && !TextUtils.equals(ImContext.getInstance().getImService().getUserId(), imMessage.getAuthor().getId())) {

                            // The 1500 ms delay lets the first screen of messages settle before
                            // the tip pops up over the input area.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showBusinessCardTipPopupWindow(imMessage.getMessageElement().content());
                                }
                            }, 1500);
                        }
                    }
                    mAdapterChat.setArrayList(messages);
                    if (lastVisibleItemOffset > 0) {
                        listView.scrollToPosition(mAdapterChat.getItemCount() - lastVisibleItemOffset);
                    } else {
                        scrollToBottom();
                    }

                    // 展示给用户之后设置已读
                    // 延迟700ms发送已读通知
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            markMessagesBeenRead();
                            checkMessagesReadStatus();
                        }
                    }, 700);

                    // 获取商务名片消息
                    requestBusinessCard(messages);

                    // The conversation is marked read only after a non-empty batch has been put
                    // into the adapter.
                    markConversationMessagesReaded();
                }
            } finally {
                // Runs even when the activity check above returned early? No: that return sits
                // before the try, so only batches that reach the try end the render and page
                // timing here.
                onRenderFinished();
                onPageLoadFinished();
                reportFullyDisplayed();
            }
        }

        /**
         * Adds new messages to the list, translates visible text when auto-translation is on,
         * jumps to the newest message, then marks and checks read state for the rows now on
         * screen.
         */
        @Override
        public void appendChatMessage(ArrayList<ChattingMultiItem<ImMessage>> messages, boolean isRefresh) {
            mAdapterChat.addArrayList(messages);
            // 如果用户设置为自动翻译
            if (mPresenterTranslate.isEnableAutoTranslation(getActivity())) {
                translateVisibleMessages();
            }
            scrollToBottom();

            //设置消息已读
            markMessagesBeenRead();
            checkMessagesReadStatus();
        }
    }
	
	/**
	 * Creates the page tracking info lazily with the name "Chat"; later calls return the same
	 * object.
	 */
	@Override
	public PageTrackInfo getPageInfo() {
		if (mPageTrackInfo == null)
			mPageTrackInfo = new PageTrackInfo("Chat", "Z06");
		return mPageTrackInfo;
	}

	/**
	 * Turning auto-translation on translates what is on screen right away; turning it off changes
	 * nothing already shown.
	 */
	@Override
	public void onAutoTranslationStateChanged(boolean isEnable) {
		if (isEnable) {
			translateVisibleMessages();
		}
	}

	/**
	 * Replaces the row of each translated message with a freshly built item that includes its
	 * translation. Only text and text-with-translation rows are compared, by message id, and the
	 * list is rebound once at the end.
	 */
	@Override
	public void onTranslateUpdated(ArrayList<ImMessage> messages) {
        // 当翻译回来之后，需要刷新对应数据内容
        if (messages == null || messages.isEmpty() || mAdapterChat == null || mAdapterChat.getArrayList() == null || mAdapterChat.getArrayList().isEmpty()) {
            return;
        }

        // 判断消息是否需要更新显示
        ArrayList<ChattingMultiItem<ImMessage>> allChattingItems = mAdapterChat.getArrayList();
        int itemCount = allChattingItems.size();
        ChattingMultiItem<ImMessage> chattingMultiItem;
        ImMessage currentImMessage;

        int messageCount = messages.size();
        ImMessage imMessage;
        for (int i = 0; i < messageCount; i++) {
            imMessage = messages.get(i);

            for (int j = 0; j < itemCount; j++) {
                chattingMultiItem = allChattingItems.get(j);
                if (!(chattingMultiItem instanceof TextChattingItem) && !(chattingMultiItem instanceof TextWithTranslateChattingItem)) {
                    continue;
                }
                currentImMessage = chattingMultiItem.getData();
                if (!TextUtils.equals(imMessage.getId(), currentImMessage.getId())) {
                    continue;
                }

                // convertMessageToItem with true builds the translated form; a null result leaves
                // the old row in place.
                ChattingMultiItem<ImMessage> tmpNewItem = mMessageViewAdapter.convertMessageToItem(currentImMessage, true);
                if (tmpNewItem != null) {
                    allChattingItems.set(j, tmpNewItem);

                    // The avatar flag is copied over, since it depends on the message's neighbours
                    // and a freshly built item would not know them.
                    boolean originNeedShowAvatar = false;
                    if (chattingMultiItem instanceof ContactsChattingItem) {
                        originNeedShowAvatar = ((ContactsChattingItem) chattingMultiItem).isNeedShowAvatar();
                    }
                    if (tmpNewItem instanceof ContactsChattingItem) {
                        ((ContactsChattingItem) tmpNewItem).setNeedShowAvatar(originNeedShowAvatar);
                    }
                }
                // Message ids are expected to be unique in the list, so the search stops at the
                // first matching row.
                break;
            }
        }
        mAdapterChat.notifyDataSetChanged();
	}

    /**
     * Reacts only to a real rotation; the input view is told the orientation held before this
     * change, and the stored value is updated afterwards.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation != mOrientation) {
            if (inputView != null) {
                inputView.onOrientationChanged(mOrientation);
            }
        }
        mOrientation = newConfig.orientation;
    }

    /**
     * Both flags feed updateFloatMainLayoutVisible; the float bar stays visible only while both
     * are false.
     */
    public boolean isImeActive = false;
    public boolean isCardActive = false;

    /**
     * Records the keyboard state without redrawing the float bar, unlike onKeyboardChange.
     */
    public void onResize(boolean isImeActive) {
        this.isImeActive = isImeActive;
    }

    /**
     * Tells the host on the next frame that the card panel opened or closed, and stores that state
     * for the float bar check.
     */
    @Override
    public void onResizeChatCard(final boolean isExtra) {
        inputView.post(new Runnable() {
            @Override
            public void run() {
                if (onLoadCallback != null) {
                    onLoadCallback.onResizeChatCard(isExtra);
                }
            }
        });
        this.isCardActive = isExtra;

    }

    /**
     * Hides the float card area while the keyboard or the card panel takes the space; when both
     * are closed it shows again.
     */
    @Override
    public void updateFloatMainLayoutVisible() {
        mFloatMainLayout.setVisibility(isImeActive || isCardActive ? View.GONE : View.VISIBLE);
    }

	@Override
	public void onDisconnect(int code, String reason) {
	}

	@Override
	public void onReConnecting() {
	}

    /**
     * After a reconnect an empty list is loaded again, the peer's account is checked again, and
     * messages held back while offline are sent.
     */
    @Override
    public void onReConnected() {
        if (mAdapterChat != null && mAdapterChat.getItemCount() == 0) {
            this.loadChatMessage();
        }
        if (!TextUtils.isEmpty(mConversationId)) {
            String userId = ImUtils.getUserIdByConversationId(mConversationId);
            checkAccountIsBlocked(userId);
        }
        mPresenterChat.sendStashMessage(null);
    }

	/**
	 * Updates the keyboard flag and redraws the float area in both branches.
	 */
	@Override
	public void onKeyboardChange(boolean showKeyboard) {
		if (showKeyboard) {
			isImeActive = true;
            updateFloatMainLayoutVisible();
		}else {
            isImeActive = false;
            updateFloatMainLayoutVisible();
        }
	}

    /**
     * Lets the host activity route key events to the input view; before the view is bound, events
     * are never consumed.
     */
    public boolean dispatchViewKeyEvent(KeyEvent event) {
        return inputView != null && inputView.dispatchViewKeyEvent(event);
    }
}
