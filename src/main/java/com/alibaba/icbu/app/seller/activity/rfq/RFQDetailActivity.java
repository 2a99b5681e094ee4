/*
 * Shows the detail page of one RFQ and starts the quoting flow from it. The id and related values
 * come from intent extras or, for a URI launch, from the data URI's query parameters. onCreate
 * binds and sizes the views, then asks RfqDetailPresenter for the detail. getRfqDetailDataSuccess
 * renders the response: title and description, the counters, the image pager and attachment list,
 * the extra field rows, the event row and the label chips. Several steps also write into the
 * shared RFQQuoteModel. Tapping quote_now checks posting permission on the network queue, fills
 * the rest of that model, and then opens a quote screen or a choice dialog.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.base.dialog.DialogSingleChoiceList;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.component.Component;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQBuyerProfileEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQDetailEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQDetailFieldInfo;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQQuotationRecordEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqQuotationExtMap;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqVideoFile;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqVoiceFile;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.UnitPiecePaymentMethod;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.annexFileEntity;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RfqDetailPresenter;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.icbu.app.seller.ui.ScreenSizeInfo;
import com.alibaba.icbu.app.seller.ui.attachment.AttachmentItem;
import com.alibaba.icbu.app.seller.ui.attachment.AttachmentLayout;
import com.alibaba.icbu.app.seller.ui.attachment.AttachmentPreviewer;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.FileHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.intl.android.graphics.pageindicator.ColorCirclePageIndicator;
import com.alibaba.intl.android.graphics.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under the "rfqDetail" route host, so it can be opened through a URI as well as
 * through getIntent. The activity is its own click listener for the views wired in initViews.
 */
@RouteScheme(scheme_host = "rfqDetail")
@SuppressLint("InflateParams")
public class RFQDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key written by the three-argument getIntent, next to the rfqId extra.
     */
    public static final String KEY_IS_FROM_CUSTOM = "key_is_from";
    private static final String TAG = "RFQDetailActivity";
    private static final int DIALOG_WIFI_CONFIRM = 1000;
    private static final int DIALOG_SHOW_IMAGE = 1001;
    private TextView rfq_detail_title;
    private View rfq_detail_image_zone;
    private TextView rfq_detail_desc;
    private View viewLineThree;

    private TextView rfqQuantityRequired;
    private TextView rfqAvailabilityView;
    private TextView rfqdatePostedView;
    private TextView rfqTimeLeftView;

    private TextView rfqTimeLeftWords;

    private TextView rfqdatePostedWords;

    private TextView rfqAvailabilityWords;

    private TextView rfqQuantityRequiredWords;

    /**
     * Set in initRuntimeEnv. A value of -1 means no id was supplied. In that case getRfqDetail
     * returns at once, and requestRFQPermit hides quote_now and returns.
     */
    private long rfqId;
    /**
     * Encrypted form of the id. It is sent with the detail request and passed to RFQQuoteActivity
     * when the RFQ is a custom one.
     */
    private String mRfqEncryId;
    private String time_left;
    private ScrollView main_container;
    private LinearLayout rfq_attachment_layout;

    private TextView quo_record;
    private RelativeLayout quoRecordLayout;
    private TextView quoRecordAvl;

    /**
     * Replaced on each detail response. The quotation-record row opens RFQQuoRecord only when this
     * list holds at least one entry.
     */
    private ArrayList<RFQQuotationRecordEntity> mQuotationRecords;
    private RFQBuyerProfileEntity buyerBusinessCards;

    private RelativeLayout rfqAvailabilityLayout;
    private RelativeLayout rfqDatepostedLayout;
    private RelativeLayout rfqTimeleftLayout;

    private LinearLayout rfq_detail_iamge_loading;

    private TextView rfq_translate;
    private TextView rfq_translate_term;

    private TextView buyerBSCard;
    /**
     * Starts as the intent extra or the URI parameter. A response whose buyer profile has a
     * non-empty loginId replaces it. The business-card tap does nothing while this is empty.
     */
    private String mBuyerMemberId;
    private TextView quote_now;

    private View mEventLayout;
    private TextView mEventMsg;
    private View mEventNext;

    private View mImgTopSep;
    private View mAttachTitle;

    private TableLayout mInfoTable;

    private LinearLayout banner;
    private RelativeLayout titleLayout;

    /**
     * Builds a plain launch intent. Without an "index" extra, finish sets no result.
     */
    static public Intent getIntent(Context from, long rfqId) {
        return new Intent(from, RFQDetailActivity.class)
                .putExtra("rfqId", rfqId);
    }

    /**
     * Same as the two-argument form, and also carries the custom flag under KEY_IS_FROM_CUSTOM.
     */
    static public Intent getIntent(Context fromActivity, long rfqId, boolean isFromCustom) {
        return new Intent(fromActivity, RFQDetailActivity.class)
                .putExtra("rfqId", rfqId)
                .putExtra(KEY_IS_FROM_CUSTOM, isFromCustom);
    }

    private View mAttachTopSep;

    private View mAttachBottomSep;

    private RelativeLayout rfqVolLayout;

    public static final String TAG_PREVIEW = "_PREVIEW";

    /**
     * True only when the launching intent carries TAG_PREVIEW set to true. In that mode the quote
     * button stays hidden after the detail loads.
     */
    private boolean isPreview;

    /**
     * Progress dialog shown during the permission check in requestRFQPermit. It is closed when the
     * check succeeds or fails, or in onDestroy.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_detail;
    }

    private View rfq_info_top_seperator;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Turns off AppCompat's handling of native action modes, so action modes such as text
        // selection use the platform's own.
        getDelegate().setHandleNativeActionModesEnabled(false);
        Intent intent = getIntent();
        // getBooleanExtra is wrapped so that a malformed extra leaves preview mode off instead of
        // failing the screen.
        if (intent != null && intent.hasExtra(TAG_PREVIEW)) {
            try {
                isPreview = intent.getBooleanExtra(TAG_PREVIEW, false);
            } catch (Exception ex) {
                isPreview = false;
            }
        } else {
            isPreview = false;
        }

        createPage("rfq_detail");
        onPageReady();

        initTitle();

        // initViews must run before initSize, which reads the layout params of the counter layouts
        // looked up here, and before any response is rendered.
        initViews();

        initSize();

        RFQQuoteModel.clean();

        // Must exist before getRfqDetail, which calls into it.
        mPresenter = new RfqDetailPresenter(this);

        getRfqDetail();

    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // Reports the RFQ id as the page's "product_id". It is "-1" when no id was supplied.
        return new TrackMap("product_id", String.valueOf(rfqId));
    }

    private RfqDetailPresenter mPresenter;

    @Override
    public void onDestroy() {
        // Releases the presenter, the permission-check progress dialog and the attachment
        // previewer. The previewer is deinitialised after super.onDestroy.
        if (mPresenter != null) {
            mPresenter.onViewerDestroy();
        }
        if (progressDialog != null) {
            UIHelper.closeProgress(progressDialog);
            progressDialog = null;
        }
        super.onDestroy();
        if (attachmentPreviewer != null) {
            attachmentPreviewer.deinit();
            attachmentPreviewer = null;
        }
    }

    private ColorCirclePageIndicator mIndicator;

    private ViewPager mPagerImage;

    private RFQDetailImageAdapter adapter;

    private FlowLayout mFlowLayout;

    private FlowLayout.LayoutParams mLayoutParms;

    private void initViews() {

        rfq_detail_title = (TextView) findViewById(R.id.rfq_detail_title);
        rfq_translate = (TextView) findViewById(R.id.rfq_translate);
        rfq_translate_term = (TextView) findViewById(R.id.rfq_translate_term);
        // Underlines the whole terms label so it reads as a link. Taps go to onClick.
        SpannableString content = new SpannableString(getString(R.string.rfq_translate_term));
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rfq_translate_term.setText(content);
        rfq_translate_term.setOnClickListener(this);

        rfq_detail_image_zone = findViewById(R.id.rfq_detail_image_zone);
        rfq_info_top_seperator = findViewById(R.id.rfq_details_info_top_separator);
        mImgTopSep = findViewById(R.id.rfq_img_top_separator);
        rfq_detail_desc = (TextView) findViewById(R.id.rfq_detail_desc);
        viewLineThree = findViewById(R.id.view_line_three);

        buyerBSCard = (TextView) findViewById(R.id.rfq_bscard);
        buyerBSCard.setOnClickListener(this);

        quo_record = (TextView) findViewById(R.id.quo_record);
        quo_record.setOnClickListener(this);

        quoRecordLayout = (RelativeLayout) findViewById(R.id.quo_record_layout);
        quoRecordLayout.setOnClickListener(this);

        quote_now = (TextView) findViewById(R.id.quote_now);
        quote_now.setOnClickListener(this);
        // The quote button and the whole scroll area stay hidden until a non-null detail arrives.
        // getRfqDetailDataSuccess then shows them, and in preview mode it keeps the button hidden.
        quote_now.setVisibility(View.GONE);

        main_container = (ScrollView) findViewById(R.id.main_container);
        main_container.setVisibility(View.GONE);

        rfqVolLayout = (RelativeLayout) findViewById(R.id.rfq_volLayout);

        rfq_attachment_layout = (LinearLayout) findViewById(R.id.rfq_attachment_layout);
        mEventLayout = findViewById(R.id.event_info);
        mEventMsg = (TextView) findViewById(R.id.event_info_title);
        mEventNext = findViewById(R.id.event_info_next);

        mAttachTitle = findViewById(R.id.rfq_detail_attachment);
        mAttachTopSep = findViewById(R.id.rfq_detail_attach_top_sep);
        mAttachBottomSep = findViewById(R.id.rfq_detail_attach_bottom_sep);

        rfqAvailabilityLayout = (RelativeLayout) findViewById(R.id.rfq_availability_layout);
        rfqDatepostedLayout = (RelativeLayout) findViewById(R.id.rfq_dateposted_layout);
        rfqTimeleftLayout = (RelativeLayout) findViewById(R.id.rfq_timeleft_layout);

        rfqQuantityRequired = (TextView) findViewById(R.id.rfq_qua_required);
        rfqQuantityRequiredWords = (TextView) findViewById(R.id.rfq_qua_required_bottom);

        rfqAvailabilityView = (TextView) findViewById(R.id.rfq_availability_one_view);
        rfqAvailabilityWords = (TextView) findViewById(R.id.rfq_availability_one_words);

        rfqdatePostedView = (TextView) findViewById(R.id.rfq_dateposted_two_view);
        rfqdatePostedWords = (TextView) findViewById(R.id.rfq_dateposted_two_words);

        rfqTimeLeftView = (TextView) findViewById(R.id.rfq_timeleft_three_view);
        rfqTimeLeftWords = (TextView) findViewById(R.id.rfq_timeleft_three_words);

        mInfoTable = (TableLayout) findViewById(R.id.rfq_info_table);

        quoRecordAvl = (TextView) findViewById(R.id.quo_record_avl);

        mPagerImage = (ViewPager) findViewById(R.id.id_image_pager_ctrl_product_content);

        // Pager height is the screen width minus the status bar minus 80 dp. For example, a 1080
        // px width, a 72 px status bar and 80 dp at a density of 3 (240 px) give 1080 - 72 - 240 =
        // 768 px.
        FrameLayout.LayoutParams layoutParmsImage = (FrameLayout.LayoutParams) mPagerImage.getLayoutParams();
        layoutParmsImage.height = ScreenSizeInfo.getInstance().getWidthPixels() - ScreenSizeInfo.getInstance().getStatusBarHeight() - ScreenSizeInfo.getInstance().dip2px(80.0F);
        mPagerImage.setLayoutParams(layoutParmsImage);
        adapter = new RFQDetailImageAdapter(this);
        mPagerImage.setAdapter(adapter);

        // The indicator follows the image pager, with orange for the current page and white for
        // the others. It stays hidden until initAttachments finds more than one image.
        mIndicator = (ColorCirclePageIndicator) findViewById(R.id.id_indicator_ctrl_product_content);
        mIndicator.setFillColor(getResources().getColor(R.color.orange));
        mIndicator.setPageColor(getResources().getColor(R.color.white));
        mIndicator.setViewPager(mPagerImage);
        mIndicator.setVisibility(View.GONE);

        mFlowLayout = (FlowLayout) findViewById(R.id.rfq_detail_flowlayout);
        // A single params object is shared by every label chip added in refreshCustomLabel. It
        // gives each chip a 4 dp gap to the right and below.
        mLayoutParms = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParms.bottomMargin = DensityUtil.dip2px(this, 4.0F);
        mLayoutParms.rightMargin = DensityUtil.dip2px(this, 4.0F);
    }

    /**
     * Gives each of the three counter cells a third of the screen width after 28 dp is taken off.
     * For example, a 1080 px screen where 28 dp is 84 px gives (1080 - 84) / 3 = 332 px per cell.
     * Integer division drops any remainder.
     */
    private void initSize() {
        RelativeLayout.LayoutParams layoutParms = (RelativeLayout.LayoutParams) rfqAvailabilityLayout.getLayoutParams();
        layoutParms.width = (ScreenSizeInfo.getInstance().getWidthPixels() - ScreenSizeInfo.getInstance().dip2px(28.0F)) / 3;
        rfqAvailabilityLayout.setLayoutParams(layoutParms);

        layoutParms = (RelativeLayout.LayoutParams) rfqDatepostedLayout.getLayoutParams();
        layoutParms.width = (ScreenSizeInfo.getInstance().getWidthPixels() - ScreenSizeInfo.getInstance().dip2px(28.0F)) / 3;
        rfqDatepostedLayout.setLayoutParams(layoutParms);

        layoutParms = (RelativeLayout.LayoutParams) rfqTimeleftLayout.getLayoutParams();
        layoutParms.width = (ScreenSizeInfo.getInstance().getWidthPixels() - ScreenSizeInfo.getInstance().dip2px(28.0F)) / 3;
        rfqTimeleftLayout.setLayoutParams(layoutParms);
    }

    private void initTitle() {
        setActivityNavTitle(getResources().getString(R.string.rfq_detail));
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try {
            // The extras are read first. Any of them may be absent, which leaves rfqId and index
            // at -1 and the strings null.
            rfqId = getIntent().getLongExtra("rfqId", -1);
            index = getIntent().getIntExtra("index", -1);
            mRfqEncryId = getIntent().getStringExtra("rfqEncryId");
            time_left = getIntent().getStringExtra("time_left");
            mBuyerMemberId = getIntent().getStringExtra("buyerMemberId");
            // For a URI launch, the query parameters replace the buyer member id and the encrypted
            // id outright. rfqId is taken from the URI only when no extra supplied it and the
            // parsed value is positive. With no extra and rfqId=123 in the URI, the result is 123;
            // an extra of 77 with a URI value of 123 keeps 77.
            if (getIntent() != null && getIntent().getData() != null) {
                mBuyerMemberId = getIntent().getData().getQueryParameter("buyerMemberId");
                mRfqEncryId = getIntent().getData().getQueryParameter("rfqEncryId");
                // Long.valueOf throws when the parameter is missing or not numeric. The catch then
                // skips the rest of the block, and the quote model still receives whatever rfqId
                // already holds.
                long id = Long.valueOf(getIntent().getData().getQueryParameter("rfqId"));
                if (id > 0 && rfqId == -1) {
                    rfqId = id;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RFQQuoteModel.getInstance().setRFQId(rfqId);
    }

    private void getRfqDetail() {
        // Returns without a loading dialog when no id was supplied.
        if (rfqId == -1) {
            return;
        }

        // The loading dialog and network-timing state opened here are closed by both
        // getRfqDetailDataSuccess and getRfqDetailDataFail.
        showDialogLoading();
        onRequestNetStart();
        mPresenter.getRfqDetail(String.valueOf(rfqId), mRfqEncryId);

    }

    /**
     * Renders one detail response into the views. A null entity still closes the loading dialog
     * and ends the render and page-load timing, but the content stays hidden and nothing is
     * written to the quote model.
     */
    public void getRfqDetailDataSuccess(RFQDetailEntity rfqDetailEntity) {
        onRequestNetFinished();

        onRenderStart();

        if (rfqDetailEntity != null) {
            main_container.setVisibility(View.VISIBLE);
            quote_now.setVisibility(isPreview ? View.GONE : View.VISIBLE);

            String status = rfqDetailEntity.status;
            mQuotationRecords = rfqDetailEntity.quotationRecords;
            buyerBusinessCards = rfqDetailEntity.buyerProfile;
            if (buyerBusinessCards != null && !"N".equalsIgnoreCase(buyerBusinessCards.isVipBuyer)) {
                rfqVolLayout.setVisibility(View.GONE);
            } else {
                rfqVolLayout.setVisibility(View.GONE);
            }

            if (buyerBusinessCards != null && !TextUtils.isEmpty(buyerBusinessCards.loginId)) {
                mBuyerMemberId = buyerBusinessCards.loginId;
            }

            // The translation notice and terms link appear only for a non-empty source language
            // other than "en", "zh" or "zt", compared without regard to case. For example, "es"
            // shows them, while "EN" or an empty value hides them.
            String langSrc = rfqDetailEntity.langSrc;
            if (!TextUtils.isEmpty(langSrc) && !langSrc.equalsIgnoreCase("en")
                    && !langSrc.equalsIgnoreCase("zh") && !langSrc.equalsIgnoreCase("zt")) {
                rfq_translate.setVisibility(View.VISIBLE);
                rfq_translate_term.setVisibility(View.VISIBLE);
            } else {
                rfq_translate.setVisibility(View.GONE);
                rfq_translate_term.setVisibility(View.GONE);
            }

            String Availability = rfqDetailEntity.leftCount + "";
            if (Availability.length() == 0) {
                Availability = "0";
            }
            // A blank status with no places left is replaced by the "reached" status text.
            if (status.length() == 0 && Integer.parseInt(Availability) == 0) {
                status = getString(R.string.rfq_status_reached);
            }
            rfq_detail_title.setText(rfqDetailEntity.subject);
            rfq_detail_desc.setText(rfqDetailEntity.description);

            String availabilityHtml = "";

            // A count below five is shown in red, otherwise in green, after a grey "Availability:
            // " label. A leftCount of 3 renders a red 3; a leftCount of 5 renders a green 5.
            if (Integer.parseInt(Availability) < 5) {
                availabilityHtml = "<font color = \"red\">";
            } else {
                availabilityHtml = "<font color = \"green\">";
            }
            String quo_record_content = getResources().getString(R.string.quo_record);
            availabilityHtml = "<font color = \"#999999\">Availability: </font>"
                    + availabilityHtml + Availability + "</font>";

            quo_record.setText(quo_record_content);
            if (!TextUtils.isEmpty(availabilityHtml)) {
                quoRecordAvl.setText(Html.fromHtml(availabilityHtml));
            }

            // Runs on every response. It clears and rebuilds the banner list and the attachment
            // previewer, so a refresh does not stack old items on top of new ones.
            initAttachments(rfqDetailEntity.annexFiles, rfqDetailEntity.voiceFiles, rfqDetailEntity.videoFiles);

            initRfaDetailsInfo(rfqDetailEntity.fieldInfo);

            // The number and the unit are joined by a space; for example, 500 and "pieces" give
            // "500 pieces".
            rfqQuantityRequiredWords.setText(rfqDetailEntity.quantity + " "
                    + rfqDetailEntity.quantityUnit);
            rfqAvailabilityWords.setText(rfqDetailEntity.leftCount + "");

            rfqdatePostedWords.setText(rfqDetailEntity.strDatePost);
            rfqTimeLeftWords.setText(rfqDetailEntity.timeLeft);

            initEvent(rfqDetailEntity.extMap);
            refreshCustomLabel(rfqDetailEntity.skuNames);
            // This flag decides, after the permission check in requestRFQPermit, whether
            // RFQQuoteActivity opens directly or the quote choice dialog appears.
            RFQQuoteModel.getInstance().setFromCustomRfq(rfqDetailEntity.customizedRfq);
            // Reached only when a non-null detail was rendered.
            reportFullyDisplayed();
        }
        dismissDialogLoading();

        onRenderFinished();
        onPageLoadFinished();
    }

    /**
     * Closes the loading state and shows an error toast. Content shown by an earlier successful
     * load stays as it was.
     */
    public void getRfqDetailDataFail(Exception e) {
        onRequestNetFinished();
        dismissDialogLoading();
        UIHelper.showToastAsCenter(this, R.string.rfq_error_response);
    }

    /**
     * List position passed in by the caller, or -1 when absent. In the -1 case finish sets no
     * result.
     */
    private int index;

    private DialogSingleChoiceList mDialogSingleChoiceList = null;

    /**
     * Checks whether the seller may quote on this RFQ. The check runs on the network queue and
     * returns a UnitPiecePaymentMethod, which then feeds the quote model.
     */
    private void requestRFQPermit() {
        if (rfqId == -1) {
            if (quote_now != null) {
                quote_now.setVisibility(View.GONE);
            }
            return;
        }
        // Closed in the success callback, the error callback or onDestroy, whichever comes first.
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this);
        Async.on(this, new Job<UnitPiecePaymentMethod>() {
            @Override
            public UnitPiecePaymentMethod doJob() throws Exception {
                UnitPiecePaymentMethod piecePaymentEntity = BizRfq.getInstance().checkRfqPostAuth(String.valueOf(rfqId));
                return piecePaymentEntity;
            }
        }).success(new Success<UnitPiecePaymentMethod>() {
            @Override
            public void result(UnitPiecePaymentMethod unitPiecePaymentMethod) {
                // A result that arrives after the activity began finishing is dropped before it
                // touches the UI.
                if (isFinishing()) {
                    return;
                } else {
                    UIHelper.closeProgress(progressDialog);
                }
                // The shared quote model is filled here before either quote screen or the choice
                // dialog is shown.
                initRFQData(unitPiecePaymentMethod);
                if (RFQQuoteModel.getInstance().isFromCustomRfq()) {
                    Intent intent = new Intent(RFQDetailActivity.this, RFQQuoteActivity.class);
                    intent.putExtra("rfqEncryId", mRfqEncryId);
                    startActivity(intent);
                } else {
                    showQuoteDialog();
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (isFinishing()) {
                    return;
                } else {
                    UIHelper.closeProgress(progressDialog);
                }
                // The toast shows the exception's own message.
                UIHelper.showToastAsCenterForLong(RFQDetailActivity.this, e.getMessage());
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rfq_bscard) {
            if (!TextUtils.isEmpty(mBuyerMemberId)) {
                AliSourcingSellerRouteImpl.getInstance().jump2RfqMemberProfile(this, mBuyerMemberId);
            }

        } else if (v.getId() == R.id.quo_record_layout) {
            // A null or empty record list shows a toast instead of opening the record screen.
            if (mQuotationRecords == null || mQuotationRecords.size() <= 0) {
                UIHelper.showToastAsCenter(this, R.string.rfq_no_quo_record);
            } else {
                Intent intent = new Intent();
                // The record screen receives the records, the title text, the title's default
                // colour and the inherited disableSlideMenu flag.
                intent.putExtra("content", mQuotationRecords);
                intent.putExtra("title", rfq_detail_title.getText().toString());
                intent.putExtra("titleColor", rfq_detail_title.getTextColors().getDefaultColor());
                intent.putExtra("_tag_disable_slide_menu", disableSlideMenu);
                intent.setClass(this, RFQQuoRecord.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.rfq_translate_term) {
            FlowUtil.launchStaticHtmlPage(this, "http://mobile.example/rfq_translate_terms.htm");
        } else if (v.getId() == R.id.quote_now) {
            // The tap is tracked before the permission request starts.
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_quotenow", null);
            requestRFQPermit();
        }
    }

    /**
     * Copies the permission-check result into RFQQuoteModel. A null argument leaves every term
     * empty and keeps any ext components already in the model. Quantity unit and payment terms are
     * stored as positions in the resource arrays, found with StringUtil.findValueInArray. The
     * topic is the current title text, so it matches the RFQ only after getRfqDetailDataSuccess
     * has run.
     */
    private void initRFQData(UnitPiecePaymentMethod unitPiecePaymentMethod) {
        String paymentTerms = "";
        String quantityUnit = "";
        String shippingTerms = "";
        String priceUnit = "";
        List<Component> extMap = null;
        if (unitPiecePaymentMethod != null) {
            paymentTerms = unitPiecePaymentMethod.getPaymentTerms();
            quantityUnit = unitPiecePaymentMethod.getQuantityUnit();
            shippingTerms = unitPiecePaymentMethod.getShippingTerms();
            priceUnit = unitPiecePaymentMethod.getPriceUnit();
            extMap = unitPiecePaymentMethod.getExtMap();
        }
        RFQQuoteModel rfqQuoteModel = RFQQuoteModel.getInstance();
        String[] quantityUnits = getResources().getStringArray(R.array.rfq_quote_quantity_unit);
        rfqQuoteModel.setQuantityUnits(quantityUnits);
        rfqQuoteModel.setQuantityUnitIndex(StringUtil.findValueInArray(quantityUnits, quantityUnit));
        String[] payments = getResources().getStringArray(R.array.rfq_quote_payments);
        rfqQuoteModel.setPayments(payments);
        rfqQuoteModel.setPaymentIndex(StringUtil.findValueInArray(payments, paymentTerms));
        rfqQuoteModel.setTerms(shippingTerms);
        rfqQuoteModel.setCurrency(priceUnit);
        rfqQuoteModel.setDefaultMessageToBuyer(getString(R.string.rfq_quote_default_message_to_buyer));
        rfqQuoteModel.setRFQId(rfqId);
        rfqQuoteModel.setTopic(rfq_detail_title.getText().toString());
        if (extMap != null) {
            rfqQuoteModel.setExtComponents(extMap);
        }
    }

    /**
     * Builds the download confirmation dialog for DIALOG_WIFI_CONFIRM. Its confirm button tracks
     * the download and opens the args "url" value in a browser, so args must hold that url for
     * this id. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(final int id, final Bundle args) {
        if (id == DIALOG_WIFI_CONFIRM) {
            return UIHelper.showAliInfoDialog(this, this.getString(R.string.download_check), this.getString(R.string.wifi_check),
                    this.getString(R.string.please_press_returnbutton), null, null, null,
                    this.getString(R.string.download_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_detail_download_attachment", null);
                            BaseHelper.openBrowser(args.getString("url"), RFQDetailActivity.this);
                        }
                    });

        }
        return null;
    }

    @Override
    public void finish() {
        // Only a caller that passed an index gets a result, with rfqId and index sent back under
        // the same keys.
        if (index != -1) {
            Intent intent = new Intent();
            intent.putExtra("rfqId", rfqId);
            intent.putExtra("index", index);
            this.setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onRefresh() {
        // Reloads the detail with the same id and encrypted id. The -1 guard in getRfqDetail still
        // applies.
        getRfqDetail();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null ext map leaves the event row as the layout or the previous load left it.
     */
    private void initEvent(RfqQuotationExtMap extMap) {
        if (extMap != null) {
            initEvent(extMap.text, extMap.link);
        }
    }

    /**
     * Empty text hides the event row. Otherwise the text is shown, and the arrow and the row's
     * click listener are set only when a non-empty link is present.
     */
    private void initEvent(String text, final String link) {
        if (StringUtil.isEmpty(text)) {
            mEventLayout.setVisibility(View.GONE);
        } else {
            mEventLayout.setVisibility(View.VISIBLE);
            mEventMsg.setText(text);
            if (StringUtil.isEmpty(link)) {
                mEventNext.setVisibility(View.GONE);
            } else {
                mEventNext.setVisibility(View.VISIBLE);
                mEventLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEventDetailsPage(link);
                    }
                });
            }
        }
    }

    /**
     * Opens the link as a hybrid H5 page under the event-details title.
     */
    void openEventDetailsPage(String link) {
        AliSupplierRoute.jump2HybridH5(this, link, getString(R.string.rfq_event_details_title));
    }

    /**
     * Image files among the annex files. The list is rebuilt on each initAttachments call and
     * copied into the pager adapter.
     */
    private List<RFQDetailBannerInfo> banners = new ArrayList<RFQDetailBannerInfo>();
    private AttachmentPreviewer attachmentPreviewer;

    /**
     * Annex files are split by file extension: images become pager banners and all other files
     * become attachment items. Only the first voice file and the first video file are added, after
     * the annex files, so the list order is files, then voice, then video.
     */
    private void initAttachments(final ArrayList<annexFileEntity> annexFiles, ArrayList<RfqVoiceFile> voiceFiles, ArrayList<RfqVideoFile> videoFiles) {
        List<AttachmentItem> attachments = new ArrayList<AttachmentItem>();
        banners.clear();
        if (annexFiles != null) {
            int size = annexFiles.size();
            for (int i = 0; i < size; i++) {
                annexFileEntity afe = annexFiles.get(i);
                if (FileHelper.isImageFile(FileHelper.getExtension(afe.fileName))) {
                    banners.add(new RFQDetailBannerInfo(afe.fileName, afe.imageUrl));
                } else {
                    attachments.add(new AttachmentItem(afe.fileUrl, afe.fileName, afe.imageUrl,
                            afe.fileSize));
                }
                // The first annex file is used whatever its type, so a non-image file's imageUrl
                // is stored as well.
                if (i == 0) {
                    // the first attachment's image is used for custom RFQ quotes
                    RFQQuoteModel.getInstance().setCustomRfqImgUrl(afe.imageUrl);
                }
            }
        }

        // The adapter's own list is replaced in place and then notified, so the pager holds
        // exactly the current banners.
        adapter.banners.clear();
        adapter.banners.addAll(banners);
        adapter.notifyDataSetChanged();

        if (banners == null || banners.size() == 0) {
            mPagerImage.setVisibility(View.GONE);
        }
        // The indicator appears only with two or more pages; a single image is shown without it.
        if (banners != null && banners.size() > 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }

        if (voiceFiles != null && voiceFiles.size() >= 1) {
            RfqVoiceFile rfqVoiceFile = voiceFiles.get(0);
            String voiceFileUrl = rfqVoiceFile.voiceFileUrl;
            // The voice URL serves as both the item's URL and its name. The size is 0, and the
            // screenshot and the file's time are passed along with it.
            attachments.add(new AttachmentItem(voiceFileUrl, voiceFileUrl, rfqVoiceFile.screenShoot, 0L, rfqVoiceFile.time));
        }

        if (videoFiles != null && videoFiles.size() >= 1) {
            RfqVideoFile rfqVideoFile = videoFiles.get(0);
            String videoFileUrl = rfqVideoFile.videoFileUrl;
            attachments.add(new AttachmentItem(videoFileUrl, videoFileUrl, rfqVideoFile.videoPicUrl, 0L, rfqVideoFile.time));
        }

        if (attachments.size() > 0) {
            mAttachTitle.setVisibility(View.VISIBLE);
            mAttachTopSep.setVisibility(View.VISIBLE);
            mAttachBottomSep.setVisibility(View.VISIBLE);
            rfq_attachment_layout.setVisibility(View.VISIBLE);

            // The previous previewer is released before a new one is built, so each load has
            // exactly one previewer.
            if (attachmentPreviewer != null) {
                attachmentPreviewer.deinit();
            }
            attachmentPreviewer = new AttachmentPreviewer();

            attachmentPreviewer.init(this, rfq_attachment_layout, attachments,
                    new AttachmentLayout.AttachPreClickListener() {
                        @Override
                        public void onClick(View v, AttachmentLayout.ClickAction clickAction) {
                            // File taps go through onClickFileAttach and video taps through
                            // onClickVideoAttach. Clicks of any other type are ignored here.
                            if (clickAction.getType() == AttachmentPreviewer.TYPE_FILE) {
                                onClickFileAttach(clickAction);
                            } else if (clickAction.getType() == AttachmentPreviewer.TYPE_VIDEO) {
                                onClickVideoAttach(clickAction);
                            }
                        }
                    });
        } else {
            mAttachTitle.setVisibility(View.GONE);
            mAttachTopSep.setVisibility(View.GONE);
            mAttachBottomSep.setVisibility(View.GONE);
            rfq_attachment_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Runs the attachment's own action. The network type is read from AppConfig.netType at tap
     * time, not when the screen loaded.
     */
    void onClickFileAttach(final AttachmentLayout.ClickAction action) {
        // On Wi-Fi the file opens at once. Any other network asks for confirmation first.
        if (AppConfig.netType == AppConfig.NET_WIFI) {
            action.doAction();
        } else {
            UIHelper.showAliInfoDialog(RFQDetailActivity.this,
                    RFQDetailActivity.this.getString(R.string.download_check),
                    RFQDetailActivity.this.getString(R.string.wifi_check),
                    RFQDetailActivity.this.getString(R.string.please_press_returnbutton),
                    null, null, null,
                    RFQDetailActivity.this.getString(R.string.download_confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            action.doAction();
                        }
                    });
        }
    }

    /**
     * Uses the video tip strings, with the play label on the confirm button that runs the action.
     */
    void onClickVideoAttach(final AttachmentLayout.ClickAction action) {
        // Mirrors the file case: off Wi-Fi it asks before playing, and on Wi-Fi it plays at once.
        if (AppConfig.netType != AppConfig.NET_WIFI) {
            UIHelper.showAliInfoDialog(this,
                    getString(R.string.play_video_network_tip_title),
                    getString(R.string.play_video_network_tip_details),
                    getString(R.string.play_video_stop),
                    null, null, null,
                    getString(R.string.play_video_play),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            action.doAction();
                        }
                    });
        } else {
            action.doAction();
        }
    }

    /**
     * Rebuilds the extra field rows. The table is cleared first so that reloads do not duplicate
     * rows. A row is added only when both key and value are non-blank, so a list of three with one
     * blank value gives two rows. Any exception is printed, and the rows added before it stay.
     */
    private void initRfaDetailsInfo(ArrayList<RFQDetailFieldInfo> fieldInfoList) {
        try {
            mInfoTable.removeAllViews();
            if (fieldInfoList == null || fieldInfoList.size() == 0) {
                viewLineThree.setVisibility(View.GONE);
            } else {
                // Rows are inflated with the application context and no parent.
                LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
                for (int i = 0; i < fieldInfoList.size(); i++) {
                    RFQDetailFieldInfo fieldInfo = fieldInfoList.get(i);
                    if (StringUtil.isNotBlank(fieldInfo.key) && StringUtil.isNotBlank(fieldInfo.value)) {
                        View item = mInflater.inflate(R.layout.rfq_details_change_item, null);
                        TextView title = (TextView) item.findViewById(R.id.title);
                        TextView value = (TextView) item.findViewById(R.id.value);
                        title.setText(fieldInfo.key);
                        value.setText(fieldInfo.value);
                        mInfoTable.addView(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Offers two ways to quote: importing details or filling in the form. The chosen item is
     * matched by its text against the same two strings, so those strings must stay distinct.
     * Import opens RFQQuoteCategoryActivity and the form opens RFQQuoteActivity, each with its own
     * tracking event. Cancelling is tracked separately.
     */
    public void showQuoteDialog() {

        mDialogSingleChoiceList = new DialogSingleChoiceList(this);
        String items[] = {getString(R.string.rfq_quote_import_details), getString(R.string.rfq_quote_input_form)};
        mDialogSingleChoiceList.items(items);
        mDialogSingleChoiceList.setCancelable(true);
        mDialogSingleChoiceList.setOnSingleChoiceListener(new DialogSingleChoiceList.OnSingleChoiceListener() {
            @Override
            public void onSelect(Dialog dialog, View view, int which, CharSequence charSequence) {
                if (!TextUtils.isEmpty(charSequence)) {
                    if (charSequence.equals(
                            RFQDetailActivity.this.getString(R.string.rfq_quote_import_details))) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                                "rfq_quote_bntquotebyimport", null);
                        Intent intent = new Intent(RFQDetailActivity.this, RFQQuoteCategoryActivity.class);
                        startActivity(intent);

                    } else if (charSequence.equals(RFQDetailActivity.this.getString(R.string.rfq_quote_input_form))) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                                "rfq_quote_bntquotemanully", null);
                        Intent intent = new Intent(RFQDetailActivity.this, RFQQuoteActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_bntquotecancel", null);
            }
        });

        mDialogSingleChoiceList.show();
    }

    /**
     * Replaces the label chips with one chip per name and stores a copy of the names as the
     * model's SKU names. A null or empty list hides the layout and leaves the model's SKU names
     * unchanged.
     */
    public void refreshCustomLabel(ArrayList<String> arrayList) {
        List<String> list = new ArrayList<String>();
        mFlowLayout.removeAllViews();
        if (arrayList != null && arrayList.size() > 0) {
            mFlowLayout.setVisibility(View.VISIBLE);
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_rfq_custom_label, null);
                TextView tagTv = (TextView) view.findViewById(R.id.item_rfq_custom_label_tv);
                tagTv.setText(arrayList.get(i));
                mFlowLayout.addView(view, mLayoutParms);
                list.add(arrayList.get(i));
            }
            RFQQuoteModel.getInstance().setSkuNames(list);
        } else {
            mFlowLayout.setVisibility(View.GONE);
        }
    }
}
