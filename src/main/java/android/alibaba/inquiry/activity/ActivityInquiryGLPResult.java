/*
 * Result screen for a get-latest-price request with two exits: the inquiry list, or a chat with
 * the member whose id came in the intent. The chat button and the back key both go through
 * onOpenAtmTalkingAction. That method asks for sign-in first when no account is logged in;
 * otherwise it opens the chat and closes this screen.
 */
package android.alibaba.inquiry.activity;

import android.alibaba.inquiry.AliSourcingInquiryRouteImpl;
import android.alibaba.inquiry.R;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.view.View;
import android.widget.Button;

public class ActivityInquiryGLPResult extends ActivityParentSecondary {

    private Button mInquiryButton;
    private Button mChatButton;

    private String memberId;

    private String mProductId;

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mInquiryButton = (Button) findViewById(R.id.id_button_inquiry);
        mInquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliSourcingInquiryRouteImpl.getInstance().jumpToPageInquiryList(ActivityInquiryGLPResult.this);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "GetLatestPriceSuccessResult_EnterInqriyList", "",0);
            }
        });

        mChatButton = (Button) findViewById(R.id.id_button_back_to_chat);
        mChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenAtmTalkingAction();
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "GetLatestPriceSuccessResult_BackToChat", "",0);
            }
        });
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        // Member id and product id are read only when "_name_login_id" is present. Otherwise both
        // stay null and are passed to the chat route as null.
        if (getIntent().hasExtra("_name_login_id")) {
            memberId = getIntent().getStringExtra("_name_login_id");
            mProductId = getIntent().getStringExtra("_product_id");
        }
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.get_latest_price_title);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_glp_result;
    }

    @Override
    public void onBackPressed() {
        // The parent back handling runs first, and the chat jump and tracking still run after it.
        super.onBackPressed();
        onOpenAtmTalkingAction();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "GetLatestPriceSuccessResult_Back", "",0);
    }

    private void onOpenAtmTalkingAction() {
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            // When not logged in, the sign-in page is started for result with request code 9801
            // and this screen stays open.
            MemberInterface.getInstance().startMemberSignInPageForResult(this, 9801);
        } else {
            // Opens the chat with the member, the product id and the send-card prompt text, then
            // finishes, so going back from the chat skips this screen.
            AliSourcingInquiryRouteImpl.getInstance().jumpToPageContactChattingByMemberId(this, memberId, "", getString(R.string.feedback_card_send_card_indict), mProductId);
            finishActivity();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("GetLatestPriceSuccessResult", "E04");
        }

        return mPageTrackInfo;
    }
}
