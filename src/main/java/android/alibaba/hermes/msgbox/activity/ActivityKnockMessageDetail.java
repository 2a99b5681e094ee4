/*
 * Shows one knock message (a quick-quotation prompt) and lets the user open a chat about it. The
 * knock id and optional encrypted id come from the launching intent, and the activity closes at
 * once if the knock id is missing. asyncData fetches the detail on the network queue, marks the
 * knock read and hands the result to bindData, which fills the contact, message, product and
 * activity-stat views and stores the detail. onQuoteNow builds a chat deep link from that stored
 * detail and the contact name derived in bindData, so it does nothing until a load has succeeded.
 */
package android.alibaba.hermes.msgbox.activity;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.presenter.KnockPresenter;
import android.alibaba.hermes.msgbox.sdk.biz.BizKnock;
import android.alibaba.hermes.msgbox.sdk.pojo.ActionParam;
import android.alibaba.hermes.msgbox.sdk.pojo.ContactsUserAction;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockMessageDetail;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.HashMap;
import java.util.Map;

public class ActivityKnockMessageDetail extends ActivityParentSecondary implements View.OnClickListener {
    public ActivityKnockMessageDetail() {
    }

    public String getActivityNavTitle() {
        return this.getString(R.string.knock_detail_quick_quotation);
    }

    protected int getLayoutContent() {
        return R.layout.activity_knock_message_detail;
    }

    protected void initBodyControl() {
        super.initBodyControl();
        this.mKnockContent = this.findViewById(R.id.knock_content);
        this.mKnockMessageText = (TextView) this.findViewById(R.id.knock_message);
        this.mProductImg = (LoadableImageView) this.findViewById(R.id.product_image);
        this.mProductNameText = (TextView) this.findViewById(R.id.product_name);
        this.mProductPriceText = (TextView) this.findViewById(R.id.product_price);
        this.mQuoteBtn = (Button) this.findViewById(R.id.quote_now);
        this.mActivityTitle = (TextView) this.findViewById(R.id.user_activity_title);
        this.mActivityLayout = (LinearLayout) this.findViewById(R.id.user_activity_layout);
        this.mQuoteBtn.setOnClickListener(this);
        // If a detail was already stored before the views were looked up, it is bound now;
        // otherwise the result callback of asyncData binds it later.
        if (this.mKnockMessageDetail != null) {
            this.bindData(this.mKnockMessageDetail);
        }

    }

    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Lets extras holding ActionParam parcelables be unpacked with that class's loader before
        // any extra is read below.
        this.getIntent().setExtrasClassLoader(ActionParam.class.getClassLoader());
        // Push-open tracking and read marking happen only when the intent carries a msgId extra.
        this.readMessage(this.getIntent());
        this.mKnockId = this.getIntent().getStringExtra("_name_knock_id");
        // Without a knock id nothing can be fetched, so the screen closes instead of loading.
        if (TextUtils.isEmpty(this.mKnockId)) {
            this.finishActivity();
        } else {
            this.mKnockEncryId = this.getIntent().getStringExtra("knockEncryId");
            this.asyncData();
        }
    }

    private void readMessage(Intent intent) {
        if (intent != null && intent.hasExtra("msgId")) {
            String msgId = intent.getStringExtra("msgId");
            String msgType = intent.getStringExtra("msgType");
            String tag = intent.getStringExtra("tag");
            MonitorTrackInterface.getInstance().sendCustomEvent("pushOpen", (new TrackMap("type", msgType)).addMap("tag", tag));
            MemberInterface.getInstance().readPushMessage(msgId, msgType);
        }

    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that initRuntimeEnv reads the new knock id and extras
        // rather than the old ones.
        this.setIntent(intent);
        this.initRuntimeEnv();
        this.asyncData();
    }

    private void asyncData() {
        // Clears any earlier offline notice before retrying, so a refresh that succeeds does not
        // leave it showing.
        this.dismissNetworkUnavailable();
        if (this.isNetworkConnected()) {
            this.showDialogLoading();
            // The view can still be null if this runs before initBodyControl has looked it up.
            if (this.mKnockContent != null) {
                this.mKnockContent.setVisibility(View.GONE);
            }

            Async.on(this, new AsyncContract<KnockMessageDetail>() {
                public void error(Exception e) {
                    ActivityKnockMessageDetail.this.dismissDialogLoading();
                    // Callbacks may arrive after the user has left; touching views of a finishing
                    // activity is skipped.
                    if (!ActivityKnockMessageDetail.this.isFinishing()) {
                        ActivityKnockMessageDetail.this.displayNetworkUnavailable(null);
                    }
                }

                public KnockMessageDetail doJob() throws Exception {
                    return BizKnock.getInstance().getKnockDetail(ActivityKnockMessageDetail.this.mKnockId, ActivityKnockMessageDetail.this.mKnockEncryId);
                }

                public void result(KnockMessageDetail result) {
                    ActivityKnockMessageDetail.this.dismissDialogLoading();
                    if (!ActivityKnockMessageDetail.this.isFinishing()) {
                        // Only a non-null detail marks the knock read; a null result still shows
                        // the content area, and bindData then just stores null.
                        if (result != null) {
                            KnockPresenter.getInstance().postKnockMessageRead(ActivityKnockMessageDetail.this.mKnockId);
                        }

                        ActivityKnockMessageDetail.this.mKnockContent.setVisibility(View.VISIBLE);
                        ActivityKnockMessageDetail.this.bindData(result);
                    }
                }
            }).setPriority(5).fire(Queues.obtainNetworkQueue());
        } else {
            // Posts the offline notice to the decor view so it is shown later on the main thread
            // instead of during this call.
            this.getWindow().getDecorView().post(new Runnable() {
                public void run() {
                    ActivityKnockMessageDetail.this.displayNetworkUnavailable(null);
                }
            });
        }

    }

    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        this.asyncData();
    }

    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "Back", "", 0);
    }

    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("KnockDetail", "KN01");
        }
        return mPageTrackInfo;
    }

    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    /**
     * Stores the detail even when it is null, which disables onQuoteNow until a later load
     * succeeds.
     */
    private void bindData(KnockMessageDetail knockMessageDetail) {
        this.mKnockMessageDetail = knockMessageDetail;
        if (knockMessageDetail != null) {
            // Joins first and last name with one space only when both exist; "Ann" and "Lee" give
            // "Ann Lee", a last name alone gives "Lee", and neither gives an empty string.
            StringBuilder nameBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(knockMessageDetail.contactFirstName)) {
                nameBuilder.append(knockMessageDetail.contactFirstName);
            }

            if (!TextUtils.isEmpty(knockMessageDetail.contactLastName)) {
                if (nameBuilder.length() > 0) {
                    nameBuilder.append(" ");
                }

                nameBuilder.append(knockMessageDetail.contactLastName);
            }

            String name = nameBuilder.toString();
            // Kept for onQuoteNow, which sends it as the chat's targetName.
            this.mContactName = name;
            String title = this.getString(R.string.hermes_card_user_action_notice).replace("{{userName}}", name);
            this.mActivityTitle.setText(title);
            // Clears rows from an earlier bind so a reload does not duplicate the activity stats.
            this.mActivityLayout.removeAllViews();
            // Seller-style apps show "quote now" until the knock is replied, then "chat now";
            // other app styles always show "chat now".
            if (AppTypeHelper.isSellerAppStyle()) {
                if (knockMessageDetail.replied) {
                    this.mQuoteBtn.setText(this.getString(R.string.contact_success_chatnow));
                } else {
                    this.mQuoteBtn.setText(this.getString(R.string.common_quote_now));
                }
            } else {
                this.mQuoteBtn.setText(this.getString(R.string.contact_success_chatnow));
            }

            // A knock the user sent shows the buyer tip and hides the stats; any other value shows
            // the supplier tip naming the contact and lists that contact's activity.
            if (TextUtils.equals(knockMessageDetail.sendRec, "send")) {
                this.mKnockMessageText.setText(R.string.knock_buyer_tip);
                this.mActivityLayout.setVisibility(View.GONE);
            } else {
                String message = this.getString(R.string.knock_supplier_tip).replace("{{name}}", name);
                this.mKnockMessageText.setText(message);
                this.mActivityLayout.setVisibility(View.VISIBLE);
                this.bindUserActivityInfo(knockMessageDetail.contacterUserAction);
            }

            this.mProductImg.load(knockMessageDetail.productPicUrl);
            // A disabled product shows unavailable notices in place of its subject and price.
            if (knockMessageDetail.productDisable) {
                this.mProductNameText.setText(R.string.str_favorite_unavailable);
                this.mProductPriceText.setText(R.string.str_favorite_unavailable_notice);
            } else {
                this.mProductNameText.setText(knockMessageDetail.subject);
                this.mProductPriceText.setText(knockMessageDetail.fob);
            }

            this.reportFullyDisplayed();
        }

    }

    /**
     * Adds one name/value row for each of the seven stats that is non-empty, each followed by a
     * divider, so the last row also ends with a divider; a null action hides the title and adds no
     * rows.
     */
    private void bindUserActivityInfo(ContactsUserAction contactsUserAction) {
        if (contactsUserAction == null) {
            this.mActivityTitle.setVisibility(View.GONE);
        } else {
            this.mActivityTitle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(contactsUserAction.visitDays)) {
                this.addUserActivityContent(this.getString(R.string.messenger_businesscard_daysvisited), contactsUserAction.visitDays);
                this.addUserActivityDivider();
            }

            if (!TextUtils.isEmpty(contactsUserAction.searchNum)) {
                this.addUserActivityContent(this.getString(R.string.messenger_businesscard_searches), contactsUserAction.searchNum);
                this.addUserActivityDivider();
            }

            if (!TextUtils.isEmpty(contactsUserAction.browseProductNum)) {
                this.addUserActivityContent(this.getString(R.string.messenger_businesscard_productview), contactsUserAction.browseProductNum);
                this.addUserActivityDivider();
            }

            if (!TextUtils.isEmpty(contactsUserAction.purchaseRequireNum)) {
                this.addUserActivityContent(this.getString(R.string.messenger_businesscard_soucingnumber), contactsUserAction.purchaseRequireNum);
                this.addUserActivityDivider();
            }

            if (!TextUtils.isEmpty(contactsUserAction.sendInquiryNum)) {
                this.addUserActivityContent(this.getString(R.string.messenger_businesscard_validinquiriessent), contactsUserAction.sendInquiryNum);
                this.addUserActivityDivider();
            }

            if (!TextUtils.isEmpty(contactsUserAction.checkQuoteNum)) {
                this.addUserActivityContent(this.getString(R.string.messenger_businesscard_quotedview), contactsUserAction.checkQuoteNum);
                this.addUserActivityDivider();
            }

            if (!TextUtils.isEmpty(contactsUserAction.receiveQuoteNum)) {
                this.addUserActivityContent(this.getString(R.string.messenger_businesscard_rfqnumber), contactsUserAction.receiveQuoteNum);
                this.addUserActivityDivider();
            }
        }

    }

    private void addUserActivityContent(String name, String value) {
        // Inflating with the container as parent but without attaching gives the row that
        // container's layout params; it is added explicitly below.
        View view = this.getLayoutInflater().inflate(R.layout.item_user_action, this.mActivityLayout, false);
        TextView nameTv = (TextView) view.findViewById(R.id.name);
        TextView valueTv = (TextView) view.findViewById(R.id.value);
        nameTv.setText(name);
        valueTv.setText(value);
        this.mActivityLayout.addView(view);
    }

    private void addUserActivityDivider() {
        View view = new View(this);
        view.setBackgroundResource(R.color.color_standard_N1_5);
        // Full-width line one pixel high, indented on the left by the standard s4 dimension.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.dimen_standard_s4);
        this.mActivityLayout.addView(view, params);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.quote_now) {
            this.onQuoteNow();
        }

    }

    /**
     * Builds the chat deep link. Once the knock is replied to, only memberId and targetName are
     * sent. Values are URI-encoded before they are appended.
     */
    private void onQuoteNow() {
        if (this.mKnockMessageDetail != null) {
            Intent intent = new Intent();
            StringBuilder strIntent = new StringBuilder("enalibaba://im_chatting");
            strIntent.append("?");
            strIntent.append("memberId=").append(Uri.encode(this.mKnockMessageDetail.cLoginId));
            strIntent.append("&");
            strIntent.append("targetName=").append(Uri.encode(this.mContactName));
            // For an unreplied knock the link also carries the product (only when the target type
            // is "p"), the knock ids, the source page and, in seller-style apps, a prefilled
            // message.
            if (!this.mKnockMessageDetail.replied) {
                if (TextUtils.equals(this.mKnockMessageDetail.targetType, "p")) {
                    strIntent.append("&").append("productId=").append(Uri.encode(this.mKnockMessageDetail.targetId));
                }

                StringBuilder stringBuilder = new StringBuilder();
                // Null moq is turned into an empty string, because String.replace throws on a null
                // replacement.
                if (this.mKnockMessageDetail.moq == null) {
                    this.mKnockMessageDetail.moq = "";
                }

                // The prefilled message is the inquire template with moq put in for {{Number}},
                // followed by the price when one is present.
                String buyMessage = this.getString(R.string.knock_chatmessage_inquire).replace("{{Number}}", this.mKnockMessageDetail.moq);
                stringBuilder.append(buyMessage);
                if (!TextUtils.isEmpty(this.mKnockMessageDetail.fob)) {
                    stringBuilder.append(this.mKnockMessageDetail.fob);
                }

                strIntent.append("&").append("knockId=").append(Uri.encode(this.mKnockId));
                if (!TextUtils.isEmpty(this.mKnockEncryId)) {
                    strIntent.append("&").append("knockEncryId=").append(Uri.encode(this.mKnockEncryId));
                }

                strIntent.append("&").append("fromPage=").append(this.mPageTrackInfo.getPageName());
                if (AppTypeHelper.isSellerAppStyle()) {
                    strIntent.append("&").append("defaultMsg=").append(Uri.encode(stringBuilder.toString()));
                }
            }

            AliSourcingHermesRouteImpl.getInstance().jumpToPageHermesChatting(this, strIntent.toString(), intent);
            // Both events record the contact's login id and the target id; the event name tells
            // whether the button led to a chat or a quote.
            Map<String, String> trackInfoMap = new HashMap<String, String>(2);
            trackInfoMap.put("login_id", this.mKnockMessageDetail.cLoginId);
            trackInfoMap.put("product_id", this.mKnockMessageDetail.targetId);
            if (this.mKnockMessageDetail.replied) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "chat_now", trackInfoMap, 0);
            } else {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "quote_now", trackInfoMap, 0);
            }
        }

    }

    /**
     * Required knock id from the intent; without it the activity finishes.
     */
    private String mKnockId;
    /**
     * Optional encrypted knock id, passed to the fetch and added to the chat link only when
     * non-empty.
     */
    private String mKnockEncryId;
    private String mContactName;
    /**
     * Latest fetched detail, null until a load succeeds; onQuoteNow also writes moq back into it.
     */
    private KnockMessageDetail mKnockMessageDetail;
    View mKnockContent;
    TextView mKnockMessageText;
    LoadableImageView mProductImg;
    TextView mProductNameText;
    TextView mProductPriceText;
    Button mQuoteBtn;
    TextView mActivityTitle;
    LinearLayout mActivityLayout;
}
