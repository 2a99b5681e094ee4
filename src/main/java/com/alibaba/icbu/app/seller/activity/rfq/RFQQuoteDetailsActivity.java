/*
 * Shows the details of one quotation. initData reads the quote id and encrypted ids from the
 * intent extras, or from the launch URI's query, then onRefresh asks RfqQuoteDetailsPresenter to
 * fetch the quote, and the presenter's callback onRequestFindQuotationByQuoteId fills each section
 * from the response. The type extra decides which zones stay hidden: QUOTE_PASSED hides the status
 * tip and shows the buttons, QUOTE_VERIFY hides the buyer actions. The response also fills shared
 * state that the click handlers read later: rfqId for the RFQ jump and mImQuoteMessageInfo for the
 * chat route. Views must be bound before initData runs, because it hides views and its refresh
 * uses the presenter.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RfqQuoteDetailsPresenter;
import com.alibaba.icbu.app.seller.api.response.entity.BaseAttachmentFileBean;
import com.alibaba.icbu.app.seller.api.response.entity.BaseKeyValueBean;
import com.alibaba.icbu.app.seller.api.response.entity.QuotationDetailEntity;
import com.alibaba.icbu.app.seller.api.response.entity.QuoteBuyerReaction;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.icbu.app.seller.route.model.IMQuoteMessageInfo;
import com.alibaba.icbu.app.seller.ui.StarRateLayout;
import com.alibaba.icbu.app.seller.ui.attachment.AttachmentItem;
import com.alibaba.icbu.app.seller.ui.attachment.AttachmentPreviewer;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.intl.android.graphics.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the activity under the route host quotationDetail. When it is opened that way and no
 * numeric id extra is present, initData takes the quote id and encrypted id from the launch URI's
 * query parameters.
 */
@RouteScheme(scheme_host = "quotationDetail")
public class RFQQuoteDetailsActivity extends BaseActivity {

    private static final String EXTRA_TYPE = "extra_type";
    /**
     * Key for the numeric quote id. getIntent writes it and initData reads it, so the two only
     * need to agree with each other.
     */
    private static final String EXTAR_QUOTE_ID = "extra_quote_id";
    private static final String EXTRA_MEMBER_ID = "extra_member_id";
    private static final String EXTRA_ENCRYID = "quoteEncryId";
    private static final String EXTRA_RFQ_ENCRYID = "rfqEncryId";

    private static final String ACTION_TYPE_RATED = "Rated";

    /**
     * The two values of the type extra. QUOTE_PASSED hides the status tip and shows the buttons
     * once data arrives, and QUOTE_VERIFY hides the buyer action zone. Any other value hides
     * neither.
     */
    public static final int QUOTE_PASSED = 101;
    public static final int QUOTE_VERIFY = 102;

    private static final int MSG_CHECK_ONLINE = 201;
    // ui
    private View quoteZone, attachTip, attachTopSep, attachBottomSep, btnZone,
            productImageTip, productImageTopSep, productImageBottomSep;
    private View ownerInfoZone;
    private View buyerActionZone;
    private View quoteStatusTip;
    private View btnBuyerProfile, btnChatNow;
    private LinearLayout buyerAction, attachZone, productImageZone;
    private TextView productDetails, rfqTitle, buyerQuestion, quoteStatus;
    private TextView ownerInfo;
    private ImageView moreDetails, moreQuestion, atmIcon;
    private TableLayout productInfo;
    private AttachmentPreviewer attachmentPreviewer;
    private AttachmentPreviewer productImagePreviewer;
    private FlowLayout mFlowLayout;
    private FlowLayout.LayoutParams mLayoutParms;

    private RfqQuoteDetailsPresenter mRfqQuoteDetailsPresenter;

    /**
     * rfqId is set only from the response's quote DTO and stays 0 until then, so an RFQ title tap
     * before loading sends an id of 0.
     */
    private long rfqId, quoteId;
    private String buyerMemberId;
    private String mQuoteEncryId, mRfqEncryId;
    private int type;

    /**
     * A flag that is true means the text is currently collapsed, so the next arrow tap expands it.
     */
    private boolean isDetailsToggle, isQuestionToggle;
    // handler
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Rebuilt on every response from the quote id and the first three product rows, then handed to
     * the chat route. It stays null until the first response arrives.
     */
    private IMQuoteMessageInfo mImQuoteMessageInfo;

    /**
     * Always marks the quote as QUOTE_PASSED and carries no encrypted ids, so mQuoteEncryId and
     * mRfqEncryId stay null for launches built here.
     */
    public static Intent getIntent(Context context, long rfqQuoteId, String memberId) {
        Intent intent = new Intent(context, RFQQuoteDetailsActivity.class);
        intent.putExtra(EXTRA_TYPE, QUOTE_PASSED);
        intent.putExtra(EXTAR_QUOTE_ID, rfqQuoteId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        return intent;
    }

    /**
     * Carries the caller's type and both encrypted ids. The RFQ encrypted id is forwarded later
     * when the RFQ title is tapped.
     */
    public static Intent getIntent(Context context, int type, long quoteId, String buyerMemberId, String quoteEncryId, String rfqEncryId) {
        Intent intent = new Intent(context, RFQQuoteDetailsActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTAR_QUOTE_ID, quoteId);
        intent.putExtra(EXTRA_MEMBER_ID, buyerMemberId);
        intent.putExtra(EXTRA_ENCRYID, quoteEncryId);
        intent.putExtra(EXTRA_RFQ_ENCRYID, rfqEncryId);
        return intent;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_quote_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("rfq_quo_detail");

        // initViews runs first because initData changes the visibility of views. The presenter is
        // created before initData because initData ends in onRefresh, which calls the presenter.
        initTitle();
        initViews();
        mRfqQuoteDetailsPresenter = new RfqQuoteDetailsPresenter(this);
        initData(getIntent());
    }

    @Override
    public void onDestroy() {
        // The attachment and product image previewers are released and cleared, and the presenter
        // is told the viewer is gone.
        super.onDestroy();
        if (attachmentPreviewer != null) {
            attachmentPreviewer.deinit();
            attachmentPreviewer = null;
        }
        if (productImagePreviewer != null) {
            productImagePreviewer.deinit();
            productImagePreviewer = null;
        }
        if (mRfqQuoteDetailsPresenter != null) {
            mRfqQuoteDetailsPresenter.onViewerDestroy();
        }
    }

    private void initTitle() {
        setActivityNavTitle(getResources().getString(R.string.rfq_quote_details_title));
    }

    private void initViews() {
        quoteZone = findViewById(R.id.quote_zone);
        // Hidden until a non-null response arrives, so a failed or skipped load leaves the quote
        // content off screen.
        quoteZone.setVisibility(View.GONE);

        rfqTitle = (TextView) findViewById(R.id.rfq_title);
        rfqTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToRfqDetails();
            }
        });

        // rfq quote detail label
        mFlowLayout = (FlowLayout) findViewById(R.id.rfq_quote_details_flowlayout);
        // One shared params object gives every SKU label 4dp of right and bottom spacing inside
        // the flow layout.
        mLayoutParms = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParms.bottomMargin = DensityUtil.dip2px(RFQQuoteDetailsActivity.this, 4);
        mLayoutParms.rightMargin = DensityUtil.dip2px(RFQQuoteDetailsActivity.this, 4);

        quoteStatus = (TextView) findViewById(R.id.quote_status);
        quoteStatusTip = findViewById(R.id.rfq_quote_tip);

        buyerAction = (LinearLayout) findViewById(R.id.buyer_action);
        buyerActionZone = findViewById(R.id.buyer_action_zone);

        ownerInfo = (TextView) findViewById(R.id.owner_info);
        ownerInfoZone = findViewById(R.id.owner_info_zone);

        productInfo = (TableLayout) findViewById(R.id.quote_base_info);
        productDetails = (TextView) findViewById(R.id.production_details);

        moreDetails = (ImageView) findViewById(R.id.more_details);
        moreDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetails();
            }
        });

        attachTip = findViewById(R.id.attachment_tip);
        attachTopSep = findViewById(R.id.attachment_top_sep);
        attachZone = (LinearLayout) findViewById(R.id.attachment_zone);
        attachBottomSep = findViewById(R.id.attachment_bottom_sep);

        buyerQuestion = (TextView) findViewById(R.id.buyer_question);
        moreQuestion = (ImageView) findViewById(R.id.more_question);
        moreQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleQuestion();
            }
        });

        // buyer zone action layout
        btnZone = findViewById(R.id.btn_zone);
        btnBuyerProfile = findViewById(R.id.btn_buyer_profile);
        btnChatNow = findViewById(R.id.btn_chat_now);
        atmIcon = (ImageView) findViewById(R.id.atm_icon);
        btnBuyerProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBuyerProfile();
            }
        });
        btnChatNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatWithBuyer();
            }
        });
        // Hidden here and shown again only in the response callback, and only when type is
        // QUOTE_PASSED.
        btnZone.setVisibility(View.GONE);

        productImageTip = findViewById(R.id.product_image_tip);
        productImageTopSep = findViewById(R.id.product_top_sep);
        productImageZone = (LinearLayout) findViewById(R.id.product_image_zone);
        productImageBottomSep = findViewById(R.id.product_bottom_sep);
    }

    private void initData(Intent intent) {
        if (intent != null) {
            // Falls back to QUOTE_VERIFY when the extra is absent, so a route launch without it
            // hides the buyer action zone.
            type = intent.getIntExtra(EXTRA_TYPE, QUOTE_VERIFY);
            buyerMemberId = intent.getStringExtra(EXTRA_MEMBER_ID);
            mQuoteEncryId = intent.getStringExtra(EXTRA_ENCRYID);
            mRfqEncryId = intent.getStringExtra(EXTRA_RFQ_ENCRYID);
            if (type == QUOTE_PASSED) {
                quoteStatusTip.setVisibility(View.GONE);
            } else if (type == QUOTE_VERIFY) {
                buyerActionZone.setVisibility(View.GONE);
            }

            quoteId = intent.getLongExtra(EXTAR_QUOTE_ID, 0);
            // The URI is read only when the extra id is missing or 0. The encrypted id from the
            // query replaces any extra value even if the numeric parse then fails.
            if (quoteId == 0 && intent.getData() != null) {
                String quotationId = intent.getData().getQueryParameter("quotationId");
                mQuoteEncryId = intent.getData().getQueryParameter("quoteEncryId");

                // A missing parameter makes parseLong receive null, which also throws
                // NumberFormatException. quoteId then stays 0, and onRefresh sends no request.
                try {
                    long qId = Long.parseLong(quotationId);
                    quoteId = qId;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            onRefresh();
        }
    }

    /**
     * The tip, both separators and the container are shown or hidden as one unit, so the section
     * never appears half drawn.
     */
    private void setAttachmentVisibility(int visibility) {
        attachTip.setVisibility(visibility);
        attachTopSep.setVisibility(visibility);
        attachZone.setVisibility(visibility);
        attachBottomSep.setVisibility(visibility);
    }

    private void setProductImageVisibility(int visibility) {
        productImageTip.setVisibility(visibility);
        productImageTopSep.setVisibility(visibility);
        productImageBottomSep.setVisibility(visibility);
        productImageZone.setVisibility(visibility);
    }

    /**
     * Opens the RFQ detail page in preview mode with the id and encrypted id taken from the last
     * response. The click is logged to tracking before the page starts.
     */
    void jumpToRfqDetails() {
        Intent intent = new Intent();
        intent.setClass(this, RFQDetailActivity.class);
        intent.putExtra("_PREVIEW", true);
        intent.putExtra("rfqId", rfqId);
        intent.putExtra("rfqEncryId", mRfqEncryId);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnrfqdetail", null);
        startActivity(intent);
    }

    /**
     * Expanding removes the line limit and shows the up arrow. Collapsing clamps the text to five
     * lines and shows the down arrow. Example: after setProductDetails finds an ellipsis, the flag
     * is true, so the first tap expands the text fully.
     */
    void toggleDetails() {
        if (isDetailsToggle) {
            isDetailsToggle = false;
            moreDetails.setImageResource(R.drawable.arrow_up);
            productDetails.setMaxLines(Integer.MAX_VALUE);
        } else {
            isDetailsToggle = true;
            moreDetails.setImageResource(R.drawable.arrow_down);
            productDetails.setMaxLines(5);
        }
    }

    /**
     * Same expand and collapse cycle as toggleDetails, applied to the buyer question text and its
     * arrow.
     */
    void toggleQuestion() {
        if (isQuestionToggle) {
            isQuestionToggle = false;
            moreQuestion.setImageResource(R.drawable.arrow_up);
            buyerQuestion.setMaxLines(Integer.MAX_VALUE);
        } else {
            isQuestionToggle = true;
            moreQuestion.setImageResource(R.drawable.arrow_down);
            buyerQuestion.setMaxLines(5);
        }
    }

    void checkBuyerProfile() {
        AliSourcingSellerRouteImpl.getInstance().jump2RfqMemberProfile(this, buyerMemberId);
    }

    /**
     * Passes the quote info built from the response. Before any response arrives, this is null.
     */
    void chatWithBuyer() {
        AliSourcingSellerRouteImpl.getInstance()
                .jump2HermesChatting4Quote(this, buyerMemberId, null, mImQuoteMessageInfo);
    }

    /**
     * The check is posted to the main looper so it runs after the new text has been laid out, when
     * the line count and ellipsis are current. An ellipsis on the last visible line means the
     * view's own line limit cut the text, so the arrow is shown and the text is marked collapsed.
     */
    private void setProductDetails(String description) {
        productDetails.setText(description);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = productDetails.getLineCount();
                // Empty or null text lays out to zero lines, so the arrow is hidden.
                if (lineCount >= 1) {
                    if (productDetails.getLayout().getEllipsisCount(lineCount - 1) > 0) {
                        moreDetails.setVisibility(View.VISIBLE);
                        isDetailsToggle = true;
                    } else {
                        moreDetails.setVisibility(View.GONE);                    //Ellipsize no need arrow
                    }
                } else {
                    moreDetails.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same deferred ellipsis check as setProductDetails, applied to the buyer question and its
     * arrow.
     */
    private void setByuerQuestion(String buyerQus) {
        buyerQuestion.setText(buyerQus);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = buyerQuestion.getLineCount();
                if (lineCount >= 1) {
                    if (buyerQuestion.getLayout().getEllipsisCount(lineCount - 1) > 0) {
                        moreQuestion.setVisibility(View.VISIBLE);
                        isQuestionToggle = true;
                    } else {
                        moreQuestion.setVisibility(View.GONE);                //Ellipsize no need arrow
                    }
                } else {
                    moreQuestion.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Matches only the three known statuses, ignoring case. A null or unknown status leaves the
     * previous text unchanged.
     */
    private void setQuoteStatus(String status) {
        if ("new".equalsIgnoreCase(status)) {
            quoteStatus.setText(R.string.quo_verify);
        } else if ("approved".equalsIgnoreCase(status)) {
            quoteStatus.setText(R.string.quo_verify_pass);
        } else if ("tbd".equalsIgnoreCase(status)) {
            quoteStatus.setText(R.string.quo_verify_nopass);
        }
    }

    /**
     * A null or empty list hides the whole attachment section. Otherwise each file becomes one
     * previewer item with its URL, name, image URL and size.
     */
    private void setAttachment(List<BaseAttachmentFileBean> quoteDTOList) {
        if (quoteDTOList != null && quoteDTOList.size() > 0) {
            List<AttachmentItem> attachments = new ArrayList<AttachmentItem>();
            for (BaseAttachmentFileBean file : quoteDTOList) {
                attachments.add(new AttachmentItem(file.getFileUrl(), file.getFileName(), file.getImgUrl(), file.getFileSize()));
            }

            // The previewer is reused across responses. Its old layouts are released and its views
            // cleared before init so a second response does not add the attachments twice.
            if (attachmentPreviewer == null) {
                attachmentPreviewer = new AttachmentPreviewer();
            } else {
                attachmentPreviewer.deinit();
                attachZone.removeAllViews();
            }

            attachmentPreviewer.init(this, attachZone, attachments, null);
            setAttachmentVisibility(View.VISIBLE);
        } else {
            setAttachmentVisibility(View.GONE);
        }
    }

    /**
     * The single image URL fills both item fields. An empty or null string hides the whole product
     * image section.
     */
    private void setProudctImage(String productImage) {
        if (!StringUtil.isEmpty(productImage)) {
            List<AttachmentItem> attachments = new ArrayList<AttachmentItem>();
            attachments.add(new AttachmentItem(productImage, productImage));

            if (productImagePreviewer == null) {
                productImagePreviewer = new AttachmentPreviewer();
            } else {
                // Clears the previous image view before init adds the new one, so a repeated
                // response shows only one image.
                productImageZone.removeAllViews();
            }

            productImagePreviewer.init(this, productImageZone, attachments, null);
            setProductImageVisibility(View.VISIBLE);
        } else {
            setProductImageVisibility(View.GONE);
        }
    }

    /**
     * The list must not be null; the caller checks for that. A row is skipped when its value is
     * null, empty or the literal text "null".
     */
    private void setProductInfo(List<BaseKeyValueBean> list) {
        LayoutInflater inflater = getLayoutInflater();
        productInfo.removeAllViews();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String title = list.get(i).getName();
            String titleValue = list.get(i).getValue();
            if (titleValue == null || titleValue.length() == 0 || titleValue.equalsIgnoreCase("null")) {
                continue;
            }
            // Rows are appended to productInfo after the old rows were removed above.
            View view = inflater.inflate(R.layout.rfq_details_info_item, productInfo, false);
            productInfo.addView(view);

            TextView titleText = (TextView) view.findViewById(R.id.title);
            TextView titleInfo = (TextView) view.findViewById(R.id.value);
            titleText.setText(title);

            titleInfo.setText(titleValue);
            if (mImQuoteMessageInfo == null) {
                mImQuoteMessageInfo = new IMQuoteMessageInfo();
            }
            // i is the position in the list, counting skipped rows. Example: if entry 1 has an
            // empty value, fobPrice stays unset, while entry 2 still becomes quantity.
            if (i == 0) {
                mImQuoteMessageInfo.productTitle = titleValue;
            } else if (i == 1) {
                mImQuoteMessageInfo.fobPrice = titleValue;
            } else if (i == 2) {
                mImQuoteMessageInfo.quantity = titleValue;
            }
        }
    }

    /**
     * Only swaps the chat icon between its online and offline images. Nothing else on the page
     * changes.
     */
    void setBuyerAtmStatus(boolean online) {
        if (online) {
            atmIcon.setImageResource(R.drawable.ic_atm_online);
        } else {
            atmIcon.setImageResource(R.drawable.ic_atm_offline);
        }
    }

    /**
     * Each reaction with a non-empty description becomes one selectable line, "desc(gmtCreate)". A
     * reaction with an empty description is dropped, along with any rating it carries.
     */
    private void setBuyerAction(List<QuoteBuyerReaction> buyerActions) {
        buyerAction.removeAllViews();
        for (int i = 0; i < buyerActions.size(); i++) {
            TextView textView = createActionTextView();
            String desc = buyerActions.get(i).getDesc();
            if (!StringUtil.isEmpty(desc)) {
                textView.setText(desc + "(" + buyerActions.get(i).getGmtCreate() + ")");
                textView.setTextIsSelectable(true);
                textView.setHighlightColor(this.getResources().getColor(R.color.color_standard_B2_4));
                // The 14dp top margin depends on the list index, not the shown count. So if entry
                // 0 is dropped, the first visible line still gets the margin.
                if (i > 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, UIHelper.dip2Pixel(14, getResources()), 0, 0);
                    buyerAction.addView(textView, params);
                } else {
                    buyerAction.addView(textView);
                }

                // A Rated reaction adds a star row and its comment directly under that reaction's
                // text.
                if (ACTION_TYPE_RATED.equals(buyerActions.get(i).getActionType())) {
                    buyerAction.addView(initRateLayout(buyerActions.get(i).getRating(), buyerActions.get(i).getComment()));
                }
            }
        }
    }

    /**
     * Builds the plain 14dip, black-text line used for each buyer action.
     */
    private TextView createActionTextView() {
        TextView textView = new TextView(RFQQuoteDetailsActivity.this);
        textView.setTextColor(getResources().getColor(R.color.content_black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return textView;
    }

    /**
     * The view is inflated against buyerAction for layout params but is not attached. The caller
     * adds it right after the matching action line.
     */
    private View initRateLayout(int rating, String comment) {

        View view = getLayoutInflater().inflate(R.layout.rfq_buyer_action_rate, buyerAction, false);
        StarRateLayout rateLayout = (StarRateLayout) view.findViewById(R.id.rate_layout);
        rateLayout.setRateNum(rating);
        rateLayout.changeLayout();
        TextView rateComment = (TextView) view.findViewById(R.id.rate_comment);
        rateComment.setText(comment);
        return view;
    }

    /**
     * Requests only when quoteId is positive. The id is sent as a decimal string together with the
     * encrypted id, which may be null.
     */
    @Override
    public void onRefresh() {
        if (quoteId > 0) {
            mRfqQuoteDetailsPresenter.requestFindQuotationByQuoteId(quoteId + "", mQuoteEncryId);
        }
    }

    /**
     * A null response is ignored, leaving the page as it was, with the quote zone hidden on first
     * load.
     */
    public void onRequestFindQuotationByQuoteId(
        QuotationDetailEntity quotationDetailEntity) {
        if (quotationDetailEntity != null) {
            // A fresh object each time, so values from an earlier response do not carry into the
            // chat route.
            mImQuoteMessageInfo = new IMQuoteMessageInfo();
            mImQuoteMessageInfo.quotationId = quoteId + "";
            // quote zone.
            quoteZone.setVisibility(View.VISIBLE);
            if (type == QUOTE_PASSED) {
                btnZone.setVisibility(View.VISIBLE);
            }
            // related rfq.
            if (quotationDetailEntity.getQuoteDTO() != null) {
                rfqId = quotationDetailEntity.getQuoteDTO().getRfqId();
                rfqTitle.setText(quotationDetailEntity.getQuoteDTO().getRfqTitle());
                // quote status.
                setQuoteStatus(quotationDetailEntity.getQuoteDTO().getStatus());
                // buyer name.
                if (TextUtils.isEmpty(quotationDetailEntity.getQuoteDTO().getContactorId())) {
                    ownerInfoZone.setVisibility(View.GONE);
                } else {
                    ownerInfo.setText(quotationDetailEntity.getQuoteDTO().getContactorId());
                }

                // quote buyer action
                if (quotationDetailEntity.getQuoteDTO().getBuyerReaction() == null || quotationDetailEntity.getQuoteDTO()
                        .getBuyerReaction().size() == 0) {
                    buyerActionZone.setVisibility(View.GONE);
                } else {
                    setBuyerAction(quotationDetailEntity.getQuoteDTO().getBuyerReaction());
                }
                // quote product details.
                setProductDetails(quotationDetailEntity.getQuoteDTO().getProductDetail());
                // quote buyer's questions.
                setByuerQuestion(quotationDetailEntity.getQuoteDTO().getAskBuyer());

                // quote attachments
                setAttachment(quotationDetailEntity.getQuoteDTO().getAttachmentFiles());
                // product image
                setProudctImage(quotationDetailEntity.getQuoteDTO().getProductImg());

            }
            // Product rows also fill the product title, price and quantity in the chat info
            // created above.
            if (quotationDetailEntity.getProductDTO() != null) {
                setProductInfo(quotationDetailEntity.getProductDTO());
            }

            // Labels are cleared first, so a repeated response does not duplicate them. A null
            // list hides the flow layout, while an empty list shows it with no labels.
            mFlowLayout.removeAllViews();
            if (quotationDetailEntity.getSkuNames() != null) {
                mFlowLayout.setVisibility(View.VISIBLE);
                List<String> skuNames = quotationDetailEntity.getSkuNames();
                if (skuNames != null) {
                    for (String skuName : skuNames) {
                        // Inflated without a parent, so the shared params passed to addView set
                        // its size and margins.
                        View mView = LayoutInflater.from(this).inflate(R.layout.item_rfq_custom_label, null);
                        TextView mTextView = (TextView) mView.findViewById(R.id.item_rfq_custom_label_tv);
                        mTextView.setText(skuName);
                        mFlowLayout.addView(mView, mLayoutParms);
                    }
                }
            } else {
                mFlowLayout.setVisibility(View.GONE);
            }
        }
    }
}
