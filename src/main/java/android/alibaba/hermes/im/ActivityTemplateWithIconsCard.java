/*
 * Shows a preview of a chat card (personal business card for type 1, company for type 2, product
 * for type 3, or type 10) and hands it back to the caller when the user confirms. initRuntimeEnv
 * resolves the card type and ids from intent extras and the route URI. Each onResume then fetches
 * the preview on a network thread and parses it into an FbCardWrapper. updateCardUI renders the
 * wrapper through the FreeBlockEngine and sets up the checkbox, hint text and notice item for that
 * type. The send button puts the preview's raw message string into the result intent and finishes,
 * so the preview must have loaded for the result to carry a card.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.model.card.DynamicBizCardPreview;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.FbEventData;

/**
 * The host picks the card type in initRuntimeEnv: imProductCard gives 3, imCompanyCard gives 2,
 * and the other two hosts give 1.
 */
@RouteScheme(scheme_host = {"im_business_card", "imBusinessCard", "imProductCard", "imCompanyCard"})
public class ActivityTemplateWithIconsCard extends ActivityAtmBase implements View.OnClickListener {

    private TextView mCardAuthInfo;
    private ImageView mCheckBox;
    private FreeBlockCardView mFreeBlockCardView;
    // Card type: 1, 2 or 3 can come from the route host or the extra, while 10 can only arrive
    // through the "_name_type_card" extra; it drives the request, UI, title and tracking switches
    // below.
    private int mType;
    private DynamicBizCardPreview mBusinessCardPreview;
    private String mSelfLoginId;
    private String mTargetLoginId;
    private String mTargetLongLoginId;
    private String mCompanyId;
    private String mProductId;
    // Starts true and is toggled only by the type 1 checkbox; it is passed along when opening the
    // member profile.
    private boolean mChecked = true;
    private String mSendText;
    private String mSendTrackPageName;
    private String mSendTrackClickName;
    private MenuItem mMenuNotice;
    // Holds the wanted notice menu visibility while mMenuNotice is still null, so
    // onCreateOptionsMenu can apply it later.
    private boolean mEditDisplay = false;

    @Override
    protected void initRuntimeEnv() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Extras are read first and default to type 1; a route URI below can override them.
        mType = intent.getIntExtra("_name_type_card", 1);
        mSelfLoginId = intent.getStringExtra("_self_id");
        mTargetLoginId = intent.getStringExtra("_target_loginId");
        mTargetLongLoginId = intent.getStringExtra("_target_id");

        // Non-empty selfId and targetId query values replace the extras, while the sendText and
        // tracking names come only from the URI and stay null when absent.
        Uri data = intent.getData();
        if (data != null) {
            String host = data.getHost();
            String selfId = data.getQueryParameter("selfId");
            if (!TextUtils.isEmpty(selfId)) {
                mSelfLoginId = selfId;
            }
            String targetId = data.getQueryParameter("targetId");
            if (!TextUtils.isEmpty(targetId)) {
                mTargetLongLoginId = targetId;
            }
            mSendText = data.getQueryParameter("sendText");
            mSendTrackClickName = data.getQueryParameter("sendTrackClickName");
            mSendTrackPageName = data.getQueryParameter("sendTrackPageName");
            // The host overrides any type extra; every host other than the product and company
            // ones becomes type 1.
            switch (host) {
                case "imProductCard":
                    mType = 3;
                    mProductId = data.getQueryParameter("productId");
                    break;
                case "imCompanyCard":
                    mType = 2;
                    mCompanyId = data.getQueryParameter("companyId");
                    break;
                default:
                    mType = 1;
                    break;
            }
        }

        // Runs after URI parsing, so a present "_company_id" or "_product_id" extra wins over the
        // query value, e.g. companyId=5 in the URI plus extra "7" gives "7".
        switch (mType) {
            case 2:
                if (intent.hasExtra("_company_id")) {
                    mCompanyId = intent.getStringExtra("_company_id");
                }
                break;
            case 3:
                if (intent.hasExtra("_product_id")) {
                    mProductId = intent.getStringExtra("_product_id");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_business_card;
    }

    @Override
    protected void initBodyControl() {
        mFreeBlockCardView = findViewById(R.id.biz_card_preview);
        mCheckBox = findViewById(R.id.id_checkbox_business_card);
        mCardAuthInfo = findViewById(R.id.id_business_card_auth_content);
        Button mBtnSendCard = findViewById(R.id.id_business_card_send);
        // A non-empty sendText from the route replaces the layout's button label.
        if (!TextUtils.isEmpty(mSendText)) {
            mBtnSendCard.setText(mSendText);
        }
        mBtnSendCard.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the preview after returning from a page opened by a
        // card click.
        getCardInfoAsyncTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the engine held by the presenter for this activity, which updateCardUI
        // obtained.
        PresenterBusinessCard.getInstance().removeFreeBlockEngine(this);
    }

    private FbCardWrapper parseCardData(DynamicBizCardPreview biz) {
        if (biz != null) {
            // A wrapper is built only when the parsed message has a template and the raw message
            // is non-empty; otherwise null is returned and updateCardUI leaves the view unchanged.
            if (biz.parsedMessage != null && biz.parsedMessage.template != null && !TextUtils.isEmpty(biz.message)) {
                return BusinessCardUtil.convertFbCardWrapper(biz.parsedMessage);
            }
        }
        return null;
    }

    private void updateCardUI(FbCardWrapper model) {
        if (model == null) {
            return;
        }

        FreeBlockEngine engine = PresenterBusinessCard.getInstance().getFreeBlockEngine(this);
        Context context = this;
        // For type 1 a card click opens the member profile with the current checkbox state; for
        // other types it follows the event's action route, if any, and tracks the event's view
        // name, falling back to "preview".
        mFreeBlockCardView.setTemplate(engine, model, new FreeBlockCardView.OnCardClickListener() {
            @Override
            public void onCardClick(FbEventData event, FreeBlockCardView blockCardView) {
                if (mType == 1) {
                    AliSourcingHermesRouteImpl.jumpToPageMemberProfile4Card(context, mSelfLoginId, mChecked, getTargetLoginId());
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "preview");
                } else if (event != null) {
                    if (!TextUtils.isEmpty(event.action)) {
                        Router.getInstance().getRouteApi().jumpPage(context, event.action);
                    }
                    String viewName = !TextUtils.isEmpty(event.viewName) ? event.viewName : "preview";
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, viewName, new TrackMap(event.extraInfo));
                }
            }
        });

        // Type 10 hides the checkbox; types 2 and 3 show a non-clickable info icon with a favorite
        // hint; type 1 shows the notice item and a clickable checkbox. Other types leave the views
        // as inflated.
        switch (mType) {
            case 10:
                hideNotice();
                mCheckBox.setVisibility(View.GONE);
                mCardAuthInfo.setText(R.string.crm_chat_sendeffectcard);
                break;
            case 2:
                hideNotice();
                mCardAuthInfo.setText(R.string.str_favorite_company_content);
                mCheckBox.setImageResource(R.drawable.hermes_card_notice_info);
                mCheckBox.setOnClickListener(null);
                break;
            case 3:
                hideNotice();
                mCardAuthInfo.setText(R.string.str_favorite_product_content);
                mCheckBox.setImageResource(R.drawable.hermes_card_notice_info);
                mCheckBox.setOnClickListener(null);
                break;
            case 1:
                displayNotice();
                mCheckBox.setImageResource(R.drawable.button_check_blue_circle);
                // The UI is rebuilt on each resume while mChecked persists, so an unchecked state
                // has to be reapplied.
                if (!mChecked) {
                    mCheckBox.setImageResource(R.drawable.ic_checkbox_unselect);
                }
                mCheckBox.setOnClickListener(this);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_checkbox_business_card) {
            // Flips the flag and its image together so the icon always matches the value sent with
            // the profile jump.
            if (mChecked) {
                mCheckBox.setImageResource(R.drawable.ic_checkbox_unselect);
                mChecked = false;
            } else {
                mCheckBox.setImageResource(R.drawable.ic_checkbox_selected_blue);
                mChecked = true;
            }
        } else if (id == R.id.id_business_card_send) {
            sendBusinessCardAction();
            // The custom tracking page and click names are used only when both came from the
            // route; otherwise the default page info is tracked.
            if (!TextUtils.isEmpty(mSendTrackClickName) && !TextUtils.isEmpty(mSendTrackPageName)) {
                BusinessTrackInterface.getInstance().onClickEvent(mSendTrackPageName, mSendTrackClickName);
            } else {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "send_button");
            }
        } else if (id == R.id.fb_card_container) {
            clickCard();
        }

    }


    // Opens the page matching the card type and then tracks "preview" for every type.
    private void clickCard() {
        if (mType == 1) {
            AliSourcingHermesRouteImpl.jumpToPageMemberProfile4Card(this, mSelfLoginId, mChecked, getTargetLoginId());
        }
        if (mType == 3) {
            AliSourcingHermesRouteImpl.jumpToPageProductDetail(this, mProductId);
        }
        if (mType == 2) {
            // A null or non-numeric company id leaves -1, and the minisite jump still happens with
            // that value.
            long memberId = -1;
            try {
                memberId = Long.parseLong(mCompanyId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AliSourcingHermesRouteImpl.jumpToPageCompanyMinisite(this, memberId);
        }

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "preview");
    }


    private void sendBusinessCardAction() {
        Intent intent = new Intent();
        // The message is written on the network thread in getCardInfoAsyncTask; if it is absent or
        // empty, RESULT_OK is still returned but without the card extra.
        if (mBusinessCardPreview != null && !TextUtils.isEmpty(mBusinessCardPreview.message)) {
            intent.putExtra("_business_card_url", mBusinessCardPreview.message);
        }
        setResult(RESULT_OK, intent);
        finishActivity();
    }


    private void getCardInfoAsyncTask() {
        showDialogLoading();
        // Builds the request query on a network thread; type 1 and unknown types send an empty
        // string. Example: type 3 with self "a", target "b" and product "9" sends
        // "from=a&to=b&id=9".
        Async.on(this, () -> {
            StringBuilder data = new StringBuilder();
            switch (mType) {
                case 2:
                    addDefaultParams(data);
                    data.append("&id=").append(mCompanyId);
                    break;
                case 3:
                    addDefaultParams(data);
                    data.append("&id=").append(mProductId);
                    break;
                case 10:
                    addDefaultParams(data);
                    break;
                default:
                    break;
            }
            mBusinessCardPreview = BizBusinessCard.getInstance().previewDynamicCardMessages(mType, data.toString());
            return parseCardData(mBusinessCardPreview);
        }).complete(() -> dismissDialogLoading()).success(model -> {
            updateCardUI(model);
        }).fireNetworkAsync();
    }

    // Writes no leading '&', so it must be the first parameter added to the builder.
    private StringBuilder addDefaultParams(StringBuilder builder) {
        builder.append("from=").append(mSelfLoginId);
        builder.append("&to=").append(getTargetLoginId());
        return builder;
    }

    // Before the options menu exists only the pending flag is changed; onCreateOptionsMenu applies
    // it.
    public void hideNotice() {
        if (mMenuNotice != null) {
            mMenuNotice.setVisible(false);
        } else {
            mEditDisplay = false;
        }
    }

    public void displayNotice() {
        if (mMenuNotice != null) {
            mMenuNotice.setVisible(true);
        } else {
            mEditDisplay = true;
        }
    }

    @Override
    public String getActivityNavTitle() {
        String title = "";
        // Type 1 and any unknown type share the business card title.
        switch (mType) {
            case 2:
                title = getString(R.string.str_send_company_title);
                break;
            case 3:
                title = getString(R.string.str_send_product_title);
                break;
            case 10:
                title = getString(R.string.crm_chat_effectcard);
                break;
            case 1:
            default:
                title = getString(R.string.messenger_chatlist_lastbusiness);
                break;
        }
        return title;
    }

    @Override
    public String getActivityNavTextLeft() {
        return getString(R.string.common_close);
    }

    @Override
    public int getActivityNavIconRight() {
        return R.drawable.ic_notice;
    }

    @Override
    public boolean isNeedNavIconRight() {
        // The right-side notice icon is wanted only for type 1 and unknown types.
        return mType != 2 && mType != 3 && mType != 10;
    }

    @Override
    public void onNavIconRightClickAction() {
        super.onNavIconRightClickAction();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The notice item is inflated only in material design mode, so mMenuNotice can stay null
        // and the show and hide methods then fall back to mEditDisplay.
        if (isMaterialDesign()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_notice, menu);
            mMenuNotice = menu.findItem(R.id.menu_notice);
            mMenuNotice.setVisible(mEditDisplay);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_notice) {
            onNavIconRightClickAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // getPageInfo returns null for unknown types, so the back event is tracked only when page
        // info exists.
        if (getPageInfo() != null) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Back");
        }
    }

    private String getTargetLoginId() {
        // Caches the id resolved from the long id; if the lookup yields an empty value, the next
        // call resolves it again.
        if (!TextUtils.isEmpty(mTargetLoginId)) {
            return mTargetLoginId;
        }
        mTargetLoginId = ImUtils.getLoginIdByLongId(mTargetLongLoginId);
        return mTargetLoginId;
    }


    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily from the card type; an unrecognised type leaves it null.
        if (mPageTrackInfo == null) {
            switch (mType) {
                case 2:
                    mPageTrackInfo = new PageTrackInfo("my_favorite_send_company_card_confirm");
                    break;
                case 3:
                    mPageTrackInfo = new PageTrackInfo("my_favorite_send_product_card_confirm");
                    break;
                case 10:
                    mPageTrackInfo = new PageTrackInfo("send_effect_report");
                    break;
                case 1:
                    mPageTrackInfo = new PageTrackInfo("send_business_card_confirm");
                    break;
                default:
                    break;
            }
        }
        return mPageTrackInfo;
    }
}
