/*
 * Shows the details of one inquiry and lets the user act on it. onCreate looks up the views and
 * wires the title bar and command buttons, then loadInquiry reads the id and type from the intent
 * and sends a request through InquiryApi with the activity's handler. On a successful reply,
 * handleDetailResponse reveals the content and runs the bind helpers over the "data" JSON, and
 * they fill inquiryType-dependent fields, encryptedAccountId and memberLoginId. hideSenderActions
 * and onClick read those fields later. A type of "sendbox" changes which account keys are read,
 * swaps the sender and receiver styling and hides the command panel. The command buttons use their
 * visible labels as state, so the current label decides what a click does.
 */
package com.alibaba.icbu.app.seller.activity.inquiry;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.user.UserSession;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.api.ApiResponse;
import com.alibaba.icbu.app.seller.api.InquiryApi;
import com.alibaba.icbu.app.seller.util.DialogUtil;
import com.alibaba.icbu.app.seller.util.ImageLoader;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inquiry/TM Detail Screen
 * 
 */
public class InquiryDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key; when the boolean it names is true, initTitleBar hides the history button
     * in the title bar.
     */
    public static String keyFromHistory = "key_from_hestory";

    private InquiryApi inquiryLoader;
    private ProgressDialog progressDialog;
    /**
     * Taken from the intent's "type" extra and compared case-insensitively with "sendbox" by
     * several methods; the bind helpers call equalsIgnoreCase on it without a null check, so they
     * rely on a request having been sent, which loadInquiry does only when this is non-null.
     */
    private String inquiryType;
    private ScrollView mainContainer;
    private TextView senderNameView;
    private TextView receiverNameView;
    private TextView titleView;
    private TextView timeView;
    private TextView sendOnlyView;
    private TextView senderIpView;
    private ImageView countryFlagView;
    private TextView countryNameView;
    private LinearLayout countryZone;
    private TextView detailView;
    private LinearLayout productZone;
    private ImageView productImageView;
    private TextView productSubjectView;
    private TextView remarkView;
    private LinearLayout attachmentZone;
    private LinearLayout commandPanel;
    private LinearLayout rightArrowIconZone;

    private Handler handler;

    private ImageLoader imageLoader;

    /**
     * Assigned at runtime as the id of the arrow's parent layout so onClick can route it; it is a
     * constant variable, which is what lets it serve as a case label, and it must not equal any
     * other id handled in that switch.
     */
    private final int expandId = 100000;

    private LinearLayout moreButton;
    LinearLayout chatButton;
    private LinearLayout replyButton;
    private LinearLayout assignButton;

    /**
     * Copied from receiverAccountId for sent items or senderLoginId otherwise, and replaced by
     * handleLoginIdResponse on a successful lookup; optString yields "" for a missing key, so an
     * empty string means the id is unknown.
     */
    private String memberLoginId;
    /**
     * Encrypted account id of the other party, the receiver for "sendbox" and the sender
     * otherwise; the contact page opens only when this is non-empty.
     */
    private String encryptedAccountId;

    /**
     * The handler is created with the activity before onCreate runs, and the same instance is
     * passed to every detail request.
     */
    public InquiryDetailActivity() {
        handler = new InquiryHandler(this);
    }

    /**
     * Sets the sender and receiver names and picks which encrypted account id to keep, so it must
     * run before hideSenderActions reads encryptedAccountId.
     */
    private void bindSenderInfo(JSONObject properties, String senderName) {
        senderNameView.setText(senderName);
        if (inquiryType.equalsIgnoreCase("sendbox")) {
            encryptedAccountId = properties.optString("receiverAccountIdEncrypt");
        } else {
            encryptedAccountId = properties.optString("senderAccountIdEncrypt");
        }
        // 2. Receiver Name
        String receiverName = properties.optString("receiverName");
        receiverNameView.setText(receiverName);
    }

    /**
     * An AsyncTask instance can be executed only once, so loadMemberInfo replaces this with a
     * fresh MemberInfoTask before each execute; the instance created here is never executed by the
     * code shown.
     */
    AsyncTask<String, Void, Boolean> userInfoTask = new MemberInfoTask(this);

    /**
     * Picks the login id from "detail" for sent items and from the top-level "data" object
     * otherwise, then starts the asynchronous member lookup with it.
     */
    private void loadMemberInfo(JSONObject data, JSONObject properties) {
        if (inquiryType.equalsIgnoreCase("sendbox")) {
            memberLoginId = properties.optString("receiverAccountId");
        } else {
            memberLoginId = data.optString("senderLoginId");
        }

        // The lookup is skipped when the id is empty, for example when the key is absent from the
        // JSON.
        if (null != memberLoginId && memberLoginId.length() > 0) {
            userInfoTask = new MemberInfoTask(this);
            userInfoTask.execute(memberLoginId);
        }
    }

    /**
     * Binds the product card. A null productView, or one with neither an image URL nor a subject,
     * hides both the description header and the product zone. If only one is present the zone
     * stays visible: an empty imageUrl with subject "Bolts" shows the subject with no image.
     */
    private void bindProductView(JSONObject productView) {
        if (null != productView) {
            boolean imageMissing = false;
            boolean subjectMissing = false;

            // 1 product image
            String productImageUrl = productView.optString("imageUrl");
            if (productImageUrl.length() > 0) {
                imageLoader.loadImage(productImageUrl, productImageView);
            } else {
                imageMissing = true;
            }

            // 2. product subject
            String productSubject = productView.optString("subject");
            if (productSubject.length() > 0) {
                productSubjectView.setText(productSubject);
            } else {
                subjectMissing = true;
            }
            // 3. product url
            String productUrl = productView.optString("productUrl");
            // A click listener is attached only when a product URL exists.
            if (productUrl.length() > 0) {
                productZone.setOnClickListener(new ProductClickListener(this, productUrl));
            }

            // Both parts must be missing to hide the zone; one missing part alone leaves it shown.
            if (imageMissing && subjectMissing) {
                detailView.setVisibility(View.GONE);
                productZone.setVisibility(View.GONE);
            }
        } else {
            detailView.setVisibility(View.GONE);
            productZone.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the action buttons for sent items and for messages whose sender name matches "System"
     * ignoring case, so "SYSTEM" also hides them.
     */
    private void updateCommandPanel(String senderName) {
        if (inquiryType.equalsIgnoreCase("sendbox") || senderName.equalsIgnoreCase("System")) {
            commandPanel.setVisibility(View.GONE);
        } else {
            commandPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the title, creation time, sender IP, country name and country flag from the detail
     * object.
     */
    private void bindInquiryHeader(JSONObject properties) {
        // 1. Inquiry Title
        String inquiryTitle = properties.optString("subject");
        titleView.setText(inquiryTitle);
        // 2. Inquiry Time
        Long inquiryTime = properties.optLong("gmtCreate");
        timeView.setText(formatTime(inquiryTime));

        String ipAddress = properties.optString("senderIp");
        // The IP is HTML-encoded before it is embedded in the markup, so characters such as < in
        // the value show literally instead of being parsed as tags.
        senderIpView.setText(Html.fromHtml("<font color=\"#999999\">"
                + getResources().getString(R.string.send_ip) + "</font>" + "   <font color=\"#333\">["
                + TextUtils.htmlEncode(ipAddress) + "]</font>"));

        String countryFullName = properties.optString("senderCountryFullName");
        // An empty name, or one that StringUtils2.isHidden accepts, falls back to the localized
        // hidden label.
        if (countryFullName.length() > 0 && !StringUtils2.isHidden(countryFullName)) {
            countryNameView.setText(countryFullName);
        } else {
            countryNameView.setText(getString(R.string.inquiry_hidden));
        }

        String countryCode = properties.optString("senderCountry");
        if (countryCode.length() > 0 && !StringUtils2.isHidden(countryCode)) {
            // The flag image path is built from the lowercased country code, so "CN" becomes
            // ".../cn.gif".
            String countryFlagUrl = "http://img.example/simg/single/flag/" + countryCode.toLowerCase()
                    + ".gif";
            imageLoader.loadScaledImage(countryFlagUrl, countryFlagView, null, 26, 13, null);
        } else {
            // Without a usable country code only the flag is hidden; the country name still shows.
            countryFlagView.setVisibility(View.GONE);
        }
    }

    /**
     * The remark arrives as HTML; img tags are resolved through RemarkImageGetter, and
     * LinkMovementMethod makes anchors in the text clickable.
     */
    private void bindRemark(JSONObject properties) {
        String inquiryRemark = properties.optString("remark");
        Spanned spannedRemark = Html.fromHtml(inquiryRemark, new RemarkImageGetter(this), null);
        remarkView.setText(spannedRemark);
        remarkView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The "properties" value is itself a JSON string, so it is parsed a second time here. When it
     * is empty or fails to parse, the industry, quantity, request and RFQ zones keep whatever
     * state they had before, and a parse error is only logged.
     */
    private void bindProperties(JSONObject properties) {
        String propertyText = properties.optString("properties");
        if (propertyText.length() > 0) {
            try {
                JSONObject json = new JSONObject(propertyText);
                bindIndustryInfo(json);
                JSONObject options = json.optJSONObject("options");
                // options may be null; bindQuantity and bindRequestDetails then hide their zones.
                bindQuantity(options);
                bindRequestDetails(options);
                bindRfqNotice(json);
            } catch (JSONException e) {
                Logger.error("orderQuantity", e.getMessage(), e);
            }
        }
    }

    /**
     * Four title/value slot pairs filled by findInquiryViews; industry entries beyond the fourth
     * are not shown.
     */
    private TextView[] industryTitleViews = new TextView[4];
    private TextView[] industryValueViews = new TextView[4];
    private View industryInfoZone;

    /**
     * Shows each industryInfo entry as a title/value pair in the order keys() returns them. With
     * two keys, slots 0 and 1 are shown and slots 2 and 3 are hidden. With six keys, only the
     * first four appear. An empty or missing object hides the whole zone.
     */
    private void bindIndustryInfo(JSONObject json) {
        JSONObject industryInfo = json.optJSONObject("industryInfo");
        if (industryInfo != null && industryInfo.length() > 0) {
            industryInfoZone.setVisibility(View.VISIBLE);
            Iterator<String> keys = industryInfo.keys();
            int namesLength = industryTitleViews.length; // 这个要根据总的视图的句柄的数组的大小
            int i = 0;
            while (keys.hasNext() && i < namesLength) {
                String key = keys.next();
                String value = industryInfo.optString(key);
                industryTitleViews[i].setVisibility(View.VISIBLE);
                industryTitleViews[i].setText(key);
                industryValueViews[i].setVisibility(View.VISIBLE);
                industryValueViews[i].setText(value);
                i++;
            }
            // Hides the unused slots so entries from an earlier load do not stay on screen.
            while (i < namesLength) {
                industryTitleViews[i].setVisibility(View.GONE);
                industryValueViews[i].setVisibility(View.GONE);
                i++;
            }
        } else {
            industryInfoZone.setVisibility(View.GONE);
        }
    }

    private LinearLayout quantityZone;
    private TextView quantityView;

    /**
     * Shows orderQuantity only when it is non-empty; a null options object or an empty value hides
     * the zone.
     */
    private void bindQuantity(JSONObject options) {
        if (options != null) {
            String orderQuantity = options.optString("orderQuantity");
            if (!TextUtils.isEmpty(orderQuantity)) {
                quantityView.setText(orderQuantity);
                quantityZone.setVisibility(View.VISIBLE);
                return;
            }
        }
        quantityZone.setVisibility(View.GONE);
    }

    private View requestZone;
    private TextView requestDetailsView;

    /**
     * Joins the non-empty values of the four option keys in a fixed order with ", " and ends the
     * text with ".". For example, fobPrices "US $5" and deliveryTime "15 days" give "US $5, 15
     * days.". If all four are empty, or options is null, the zone is hidden.
     */
    private void bindRequestDetails(JSONObject options) {
        if (options != null) {
            StringBuilder text = new StringBuilder();
            String fobPrices = options.optString("fobPrices");
            if (!TextUtils.isEmpty(fobPrices)) {
                text.append(fobPrices);
            }
            String minimumOrderQuatity = options.optString("minimumOrderQuatity");
            if (!TextUtils.isEmpty(minimumOrderQuatity)) {
                // A separator is added only after some earlier value was written, so no leading
                // comma appears when the first fields are empty.
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(minimumOrderQuatity);
            }
            String deliveryTime = options.optString("deliveryTime");
            if (!TextUtils.isEmpty(deliveryTime)) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(deliveryTime);
            }
            String paymentTerms = options.optString("paymentTerms");
            if (!TextUtils.isEmpty(paymentTerms)) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(paymentTerms);
            }
            if (text.length() > 0) {
                text.append(".");
                requestDetailsView.setText(text.toString());
                requestZone.setVisibility(View.VISIBLE);
                return;
            }
        }
        requestZone.setVisibility(View.GONE);
    }

    /**
     * Attaches backBtnListener, which this class does not declare, to the left title button.
     */
    private void initBackButton() {
        View backButton = findViewById(R.id.title_leftbtn);
        backButton.setOnClickListener(backBtnListener);
    }

    /**
     * Builds one clickable row per attachment. When the list is empty or missing, the zone is
     * hidden and the time view's compound drawables are cleared.
     */
    private void bindAttachments(JSONObject properties) {
        JSONArray attachmentList = properties.optJSONArray("attachments");
        if (attachmentList != null && attachmentList.length() > 0) {
            attachmentZone.setVisibility(View.VISIBLE);
        } else {
            timeView.setCompoundDrawables(null, null, null, null);
            attachmentZone.setVisibility(View.GONE);
        }

        // Existing rows are removed first, so reloading does not duplicate attachments.
        attachmentZone.removeAllViews();
        // The null check in the loop condition skips the loop entirely when there is no
        // attachments array.
        for (int i = 0; attachmentList != null && i < attachmentList.length(); i++) {
            JSONObject attachment = attachmentList.optJSONObject(i);
            String fileSize = attachment.optString("attachSize");
            String fileName = attachment.optString("attachName");
            String downloadUrl;
            // When attachType equals 3, the link is the large-attachment download page plus
            // largetFileDownloadToken; any other type uses attachUrl as given.
            if (attachment.optInt("attachType") == 3) {
                String baseUrl = "http://message.example/feedback/downloadLargeAttach.htm?";
                downloadUrl = baseUrl + attachment.optString("largetFileDownloadToken");
            } else {
                downloadUrl = attachment.optString("attachUrl");
            }

            TextView attachmentFileView = (TextView) LayoutInflater.from(this).inflate(
                    R.layout.ui_attachment_view, null);
            // The name and size are HTML-encoded before they go into the markup.
            attachmentFileView.setText(Html.fromHtml(TextUtils.htmlEncode(fileName)
                    + "   <font color=\"#DCE8F7\">[" + TextUtils.htmlEncode(fileSize) + "]</font>"));
            // Each row carries its own URL as its view tag, so every row can use the same kind of
            // listener.
            attachmentFileView.setTag(downloadUrl);
            attachmentFileView.setOnClickListener(new AttachmentClickListener(this));

            attachmentZone.addView(attachmentFileView);
        }
    }

    /**
     * Sets the screen title and the history button, which is hidden when the screen was opened
     * with the keyFromHistory flag set.
     */
    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.enquiry_detail);
        // right button
        TextView rightBtn = (TextView) findViewById(R.id.title_rightbtn);
        rightBtn.setText(R.string.enquiry_history);
        rightBtn.setOnClickListener(this);
        if (getIntent() != null && getIntent().getBooleanExtra(keyFromHistory, false)) {
            rightBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A count of 0 or 1, including a missing value read as 0, shows the "only sent to you" text; 2
     * or more shows "sent to all".
     */
    private void bindBroadcastInfo(JSONObject properties) {
        int broadcastCount = properties.optInt("broadcastCount");
        if (broadcastCount <= 1) {
            sendOnlyView.setText(R.string.only_sent_to_you);
        } else {
            sendOnlyView.setText(R.string.sent_to_all);
        }
    }

    /**
     * Must run after setContentView. The scroll container starts hidden and is shown only by a
     * successful detail response.
     */
    private void findInquiryViews() {
        senderNameView = (TextView) findViewById(R.id.sender_button);
        receiverNameView = (TextView) findViewById(R.id.receiver_name);
        titleView = (TextView) findViewById(R.id.detail_title);
        timeView = (TextView) findViewById(R.id.detail_title_time);
        sendOnlyView = (TextView) findViewById(R.id.send_only);
        senderIpView = (TextView) findViewById(R.id.send_ip);
        countryFlagView = (ImageView) findViewById(R.id.send_country_img);
        countryNameView = (TextView) findViewById(R.id.send_country_name);
        countryZone = (LinearLayout) findViewById(R.id.send_country_zone);
        productZone = (LinearLayout) findViewById(R.id.product_zone);
        productImageView = (ImageView) findViewById(R.id.product_image);
        productSubjectView = (TextView) findViewById(R.id.product_subject);

        quantityZone = (LinearLayout) findViewById(R.id.quantity_zone);
        quantityView = (TextView) findViewById(R.id.quantity);

        remarkView = (TextView) findViewById(R.id.detail_desc_zone);
        attachmentZone = (LinearLayout) findViewById(R.id.attachment_zone);
        detailView = (TextView) findViewById(R.id.detail_desc);
        mainContainer = (ScrollView) findViewById(R.id.main_container);
        mainContainer.setVisibility(View.GONE);
        industryInfoZone = findViewById(R.id.industry_info_zone);
        industryTitleViews[0] = (TextView) findViewById(R.id.industry_info_item_title_1);
        industryValueViews[0] = (TextView) findViewById(R.id.industry_info_item_value_1);
        industryTitleViews[1] = (TextView) findViewById(R.id.industry_info_item_title_2);
        industryValueViews[1] = (TextView) findViewById(R.id.industry_info_item_value_2);
        industryTitleViews[2] = (TextView) findViewById(R.id.industry_info_item_title_3);
        industryValueViews[2] = (TextView) findViewById(R.id.industry_info_item_value_3);
        industryTitleViews[3] = (TextView) findViewById(R.id.industry_info_item_title_4);
        industryValueViews[3] = (TextView) findViewById(R.id.industry_info_item_value_4);
        requestZone = findViewById(R.id.request_zone);
        requestDetailsView = (TextView) findViewById(R.id.request_details);
        rfq24HourZone = findViewById(R.id.rfq_24hour_zone);
    }

    private View rfq24HourZone;

    /**
     * The RFQ notice shows whenever "notices" contains a "toRfq" key, whatever its value.
     */
    void bindRfqNotice(JSONObject json) {
        JSONObject notices = json.optJSONObject("notices");
        if (notices != null && notices.has("toRfq")) {
            rfq24HourZone.setVisibility(View.VISIBLE);
        } else {
            rfq24HourZone.setVisibility(View.GONE);
        }
    }

    /**
     * Labels each command button and registers this activity for clicks. The "more" button starts
     * hidden. The labels set here are what onClick compares against to decide each button's
     * action.
     */
    private void initCommandButtons() {
        commandPanel = (LinearLayout) findViewById(R.id.command_panel);

        moreButton = (LinearLayout) findViewById(R.id.command_button_0);
        moreButton.setOnClickListener(this);
        ((TextView) moreButton.findViewById(R.id.button_name)).setText(R.string.more_option);
        moreButton.setVisibility(View.GONE);

        chatButton = (LinearLayout) findViewById(R.id.command_button_1);
        chatButton.setOnClickListener(this);
        ((TextView) chatButton.findViewById(R.id.button_name)).setText(R.string.rfq_chat_now);

        Drawable image = getResources().getDrawable(R.drawable.ic_atm_online);
        ((ImageView) (chatButton.findViewById(R.id.button_icon))).setImageDrawable(image);

        replyButton = (LinearLayout) findViewById(R.id.command_button_2);
        replyButton.setOnClickListener(this);
        ((TextView) replyButton.findViewById(R.id.button_name)).setText(R.string.reply);

        assignButton = (LinearLayout) findViewById(R.id.command_button_3);
        assignButton.setOnClickListener(this);
        ((TextView) assignButton.findViewById(R.id.button_name)).setText(R.string.assign_to);
    }

    /**
     * Called from onCreate and refreshData. A missing id yields the -1 sentinel, and in that case,
     * or with no type, no request is sent and the content stays hidden. Apart from the request,
     * the method sets header styling by type: sent items emphasise the receiver (size 20, bold,
     * blue) and show the down arrow, while other items show the up arrow.
     */
    private void loadInquiry() {
        Long inquiryId = getIntent().getLongExtra("inquiry_id", -1);
        inquiryType = getIntent().getStringExtra("type");

        // The panel stays hidden until handleDetailResponse shows it, so the buttons cannot be
        // used before data arrives.
        commandPanel.setVisibility(View.GONE);

        if (inquiryId != -1 && inquiryType != null) {
            progressDialog = DialogUtil.showProgress(this, inquiryLoader);
            inquiryLoader.request(handler, 402, inquiryId, inquiryType);
        }

        if (inquiryType != null && inquiryType.equalsIgnoreCase("sendbox")) {
            sendOnlyView.setVisibility(View.GONE);
            senderIpView.setVisibility(View.GONE);
            countryZone.setVisibility(View.GONE);

            senderNameView.setTextColor(Color.BLACK);
            senderNameView.setTextSize(16);
            senderNameView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

            receiverNameView.setTextColor(getResources().getColor(R.color.inquiry_detail_fontcolor_blue));
            receiverNameView.setTextSize(20);
            receiverNameView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            findViewById(R.id.up_arrow).setVisibility(View.GONE);
            View downArrow = findViewById(R.id.down_arrow);
            downArrow.setVisibility(View.VISIBLE);
            // The arrow's parent must be a LinearLayout for this cast to succeed.
            rightArrowIconZone = (LinearLayout) downArrow.getParent();
            rightArrowIconZone.setOnClickListener(this);
            // The parent's id is replaced with expandId so that clicks on it reach the expandId
            // case in onClick.
            rightArrowIconZone.setId(expandId);

        } else {
            View upArrow = findViewById(R.id.up_arrow);
            upArrow.setVisibility(View.VISIBLE);
            findViewById(R.id.down_arrow).setVisibility(View.GONE);
            rightArrowIconZone = (LinearLayout) upArrow.getParent();
            rightArrowIconZone.setOnClickListener(this);
            rightArrowIconZone.setId(expandId);
        }
    }

    /**
     * Hides the sender's IP, country and broadcast line and turns the name black when either the
     * encrypted account id or the login id is empty. It reads the login id that loadMemberInfo has
     * just copied from the JSON.
     */
    private void hideSenderActions() {
        if (TextUtils.isEmpty(encryptedAccountId)) {
            senderNameView.setTextColor(Color.BLACK);
            sendOnlyView.setVisibility(View.GONE);
            senderIpView.setVisibility(View.GONE);
            countryZone.setVisibility(View.GONE);
        } else if (memberLoginId == null || memberLoginId.length() == 0) {
            senderNameView.setTextColor(Color.BLACK);
            sendOnlyView.setVisibility(View.GONE);
            senderIpView.setVisibility(View.GONE);
            countryZone.setVisibility(View.GONE);
        }
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the default time zone; 0 gives
     * "1970-01-01 00:00" in UTC.
     */
    public String formatTime(Long inquiryTime) {
        java.util.Date date = new java.util.Date(inquiryTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strDate = dateFormat.format(date);
        return strDate;
    }

    /**
     * On result code 1, replaces memberLoginId with data.loginId, which becomes "" if the key is
     * missing; any other code leaves the current value.
     */
    void handleLoginIdResponse(ApiResponse response) {
        int resultType = response.resultCode;
        if (resultType == 1) {
            JSONObject dataObject = response.json.optJSONObject("data");
            String loginId = dataObject.optString("loginId");
            memberLoginId = loginId;
        }
    }

    /**
     * Binding order matters here. bindSenderInfo and loadMemberInfo set the two ids before
     * hideSenderActions reads them, and updateCommandPanel runs after the panel was made visible
     * so it can hide it again. Any exception, for example a missing "detail" object, is caught and
     * shown as a server data error, and views bound before the failure stay visible. Result codes
     * other than 1 do nothing.
     */
    void handleDetailResponse(ApiResponse response) {
        try {
            if (response.resultCode == 1) {
                mainContainer.setVisibility(View.VISIBLE);
                commandPanel.setVisibility(View.VISIBLE);
                JSONObject dataObject = response.json.optJSONObject("data");

                JSONObject productView = dataObject.optJSONObject("productView");
                bindProductView(productView);

                JSONObject properties = dataObject.optJSONObject("detail");
                String senderName = properties.optString("senderName");
                bindSenderInfo(properties, senderName);

                bindInquiryHeader(properties);
                bindProperties(properties);
                bindRemark(properties);
                bindBroadcastInfo(properties);
                bindAttachments(properties);
                loadMemberInfo(dataObject, properties);// 获取loginId和后续操作
                updateCommandPanel(senderName);
                hideSenderActions();
            }
        } catch (Exception e) {
            int errorResId = R.string.server_error_data;
            DialogUtil.showError(this, errorResId);
        }
    }

    /**
     * Builds a translucent two-button confirmation dialog for id 1000 and passes the dialog's args
     * to ConfirmDownloadListener; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        if (id == 1000) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.my_alertdialog);
            ((TextView) (dialog.findViewById(R.id.dialog_title)))
                    .setText(R.string.download_check);
            ((TextView) (dialog.findViewById(R.id.dialog_message)))
                    .setText(R.string.wifi_check);
            ((Button) (dialog.findViewById(R.id.cancel)))
                    .setText(R.string.back);
            ((Button) (dialog.findViewById(R.id.cancel))).setOnClickListener(new CancelDialogListener(this, dialog));
            ((Button) (dialog.findViewById(R.id.ok))).setOnClickListener(new ConfirmDownloadListener(this, args, dialog));
            ((Button) (dialog.findViewById(R.id.ok)))
                    .setText(R.string.downlaod_confirm);
        }
        return dialog;
    }

    /**
     * The order is required: views are looked up only after setContentView, and the views and
     * command panel must exist, and inquiryLoader must be created, before loadInquiry uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry_detail);

        createPage("inquiry_detail");

        initTitleBar();
        initBackButton();
        findInquiryViews();// find view after set content view
        initCommandButtons();
        inquiryLoader = new InquiryApi(this);
        imageLoader = new ImageLoader();

        // 加载详情
        loadInquiry();
    }

    /**
     * Sends the detail request again and reapplies the type-based header styling.
     */
    @Override
    public void refreshData() {
        loadInquiry();

    }

    /**
     * Dismisses the progress dialog only while the activity is not finishing.
     */
    void dismissProgress() {
        if (this != null && !this.isFinishing()) {
            DialogUtil.dismiss(progressDialog);
        }
    }

    /**
     * Routes clicks by view id; the arrow zone is matched through the runtime id expandId.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case expandId:
                // Opens the contact page only when both account ids are known
                if (!TextUtils.isEmpty(encryptedAccountId) && memberLoginId != null && memberLoginId.length() > 0) {
                    Intent intent = new Intent(this, InquiryContactActivity.class);
                    intent.putExtra("senderAccountIdEncrypt", encryptedAccountId);
                    intent.putExtra("type", inquiryType);
                    startActivity(intent);
                }
                break;
            case R.id.title_rightbtn:
                // Opens the history screen with the same id and type this screen was started with.
                Long inquiryId = getIntent().getLongExtra("inquiry_id", -1);
                Intent intent = new Intent(this, InquiryHistoryActivity.class);
                intent.putExtra("type", inquiryType);
                intent.putExtra("inquiry_id", inquiryId);
                startActivity(intent);
                break;
            case R.id.command_button_0:
                // Toggles the button set. If the "more" label is showing, the buttons switch to
                // cancel, delete, move-to and assign, and the assign button is shown; otherwise
                // the original labels return and assign is hidden. The comparisons ignore case, so
                // labels that differ only in case cannot be told apart.
                if (((TextView) moreButton.findViewById(R.id.button_name)).getText().toString()
                        .equalsIgnoreCase(getResources().getString(R.string.more_option))) {
                    ((TextView) moreButton.findViewById(R.id.button_name)).setText(R.string.cancel);
                    ((TextView) chatButton.findViewById(R.id.button_name)).setText(R.string.delete);
                    ((TextView) replyButton.findViewById(R.id.button_name)).setText(R.string.move_to);

                    ((TextView) assignButton.findViewById(R.id.button_name)).setText(R.string.assign_to);
                    assignButton.setVisibility(View.VISIBLE);
                } else {
                    ((TextView) moreButton.findViewById(R.id.button_name))
                            .setText(R.string.more_option);
                    ((TextView) chatButton.findViewById(R.id.button_name))
                            .setText(R.string.rfq_chat_now);
                    ((TextView) replyButton.findViewById(R.id.button_name)).setText(R.string.reply);
                    assignButton.setVisibility(View.GONE);
                }
                break;
            case R.id.command_button_1:
                // While the chat label is showing, a null login id does nothing, the user's own id
                // or an empty id shows a toast, and any other id launches chat with it. When the
                // delete label is showing instead, the activity finishes.
                if (((TextView) chatButton.findViewById(R.id.button_name)).getText().toString()
                        .equalsIgnoreCase(getResources().getString(R.string.rfq_chat_now))) {
                    if (null != memberLoginId) {
                        // The own-account check comes before the empty check, so an empty id
                        // reaches the empty-id toast only when it does not match the session's
                        // login id.
                        if (memberLoginId.equalsIgnoreCase(UserSession.getLoginId())) {
                            DialogUtil.showToast(this, R.string.can_not_chat_yourself);
                        } else if (memberLoginId.length() == 0) {
                            DialogUtil.showToast(this, R.string.get_account_error);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("memberId", memberLoginId);
                            // The member's login id travels to the chat plugin in the bundle under
                            // "memberId".
                            com.alibaba.icbu.app.alicustomer.PluginLauncher.launch(this, "atm",
                                    com.ali.crm.plugin.PluginConfig.getAction("AtmChatTo"), 4, bundle);
                        }
                    }
                } else {
                    finish();
                }
                break;
            case R.id.command_button_2:
                if (((TextView) replyButton.findViewById(R.id.button_name)).getText().toString()
                        .equalsIgnoreCase(getResources().getString(R.string.reply))) {
                    // The sender name and title are read back from the views, so the reply screen
                    // gets whatever the last binding displayed.
                    Long id = getIntent().getLongExtra("inquiry_id", -1);
                    intent = new Intent(this, InquiryReplyActivity.class);
                    intent.putExtra("inquiry_id", id);
                    String senderName = senderNameView.getText().toString();
                    String title = titleView.getText().toString();

                    intent.putExtra("name", senderName);
                    intent.putExtra("title", title);
                    startActivity(intent);
                } else {
                    DialogUtil.showToast(this, "Go to MOVE TO");
                }
                break;
            case R.id.command_button_3:
                DialogUtil.showToast(this, "Go to ASSIGN TO");
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
