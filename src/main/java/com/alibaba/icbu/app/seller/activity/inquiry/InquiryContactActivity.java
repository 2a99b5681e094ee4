/*
 * Shows a buyer's profile for an inquiry. onCreate binds the views and asks inquiryApi for contact
 * data under request code 406, passing the handler built around this activity and the encrypted
 * sender account id from the intent. handleResponse switches on msg.what, fills the header views
 * and the shared infoMap with labelled contact lines and 90-day activity counts, then posts a
 * UiUpdateTask to the UI thread. The add-customer button sends a request under code 408, and a
 * successful reply sets the button to its added state. Two tabs switch between the contact list
 * and the activity list, and tapping a contact row copies its value to the clipboard.
 */
package com.alibaba.icbu.app.seller.activity.inquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.ApiResponse;
import com.alibaba.icbu.app.seller.api.InquiryApi;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.DialogUtil;
import com.alibaba.icbu.app.seller.util.GoldenMemberHelper;
import com.alibaba.icbu.app.seller.util.ImageLoader;
import com.alibaba.icbu.app.seller.util.MessageUtils;
import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class InquiryContactActivity extends BaseActivity implements View.OnClickListener,
                                                                      AdapterView.OnItemClickListener {

    /**
     * Replaced by each request and dismissed once handleResponse has dealt with the reply.
     */
    private ProgressDialog progressDialog;

    private ListView       listView;

    ContactListAdapter     listAdapter;

    /**
     * Label-to-text map filled in handleResponse. onItemClick reads its 'true_email' entry to copy
     * the plain email address. Keys are localized label strings, so each label holds at most one
     * value.
     */
    HashMap<String, String> infoMap;

    private LinearLayout   infoContainer;

    private InquiryApi     inquiryApi;

    private ImageView      avatarView;

    private TextView       nameView;

    private TextView       companyView;

    private ImageView      yrsIcon;

    private TextView       contactTypeView;

    private ImageView      countryFlagView;

    ContactGridAdapter     gridAdapter;

    /**
     * Declared as a ListView although its id is contact_grid_info; it is the page shown by the
     * buyer_90_action tab.
     */
    private ListView       gridView;

    private FrameLayout    goldenMemberView;

    private CheckedTextView buyer90Tab;

    private CheckedTextView contactWayTab;

    private Button         addCustomerButton;

    /**
     * Created with this activity and passed to every inquiryApi call, together with the request
     * code that handleResponse switches on.
     */
    private Handler        handler = new ContactHandler(this);

    /**
     * Built in onCreate from the avatar_bg bitmap; it loads both the portrait and the country
     * flag.
     */
    private ImageLoader avatarLoader;

    /**
     * Handles the replies to both requests. A message that fails MessageUtils.checkMessage only
     * dismisses the progress dialog and returns. Otherwise msg.obj is read as an ApiResponse, and
     * response.code 1 counts as success; the progress dialog is dismissed after either branch.
     */
    void handleResponse(Message msg) {
        if (!MessageUtils.checkMessage(msg, this)) {
            BaseHelper.dismissProgress(this.progressDialog);
            return;
        }

        ApiResponse response = (ApiResponse) msg.obj;
        switch (msg.what) {
            // Contact info reply. On success the main container, hidden since onCreate, is shown
            // before its views are filled.
            case 406:
                if (response.code == 1) {
                    infoContainer.setVisibility(View.VISIBLE);
                    JSONObject obj = response.body.optJSONObject("data");


                    String portrait = obj.optString("portrait");
                    // No load is started for an empty portrait value.
                    if(portrait != null && portrait.length() > 0){
                        avatarLoader.load(portrait, avatarView);
                    }

                    String lastName = obj.optString("lastName");
                    String firstName = obj.optString("firstName");
                    String companyName = obj.optString("companyName");
                    String gmtPaidJoin = obj.optString("gmtPaidJoin");
                    String country = obj.optString("country");
                    String countryName = obj.optString("countryFullName");
                    String contactRelation =obj.optString("contactRelation");
                    // The comparison ignores case. 'NotCompanyContact' leaves the add button
                    // active, and 'CollegageContact' shows it as added by a colleague. Any other
                    // value, including the empty string from a missing field, shows it as already
                    // added.
                    if(contactRelation.equalsIgnoreCase("NotCompanyContact")){
                        setAddButtonState(false, false);
                    }else if(contactRelation.equalsIgnoreCase("CollegageContact")){
                        setAddButtonState(true, true);
                    }else{
                        setAddButtonState(true, false);
                    }

                    // contact info
                    String email = obj.optString("email");
                    // The key is spelled as the server sends it; the value is false when the field
                    // is absent.
                    boolean verified = obj.optBoolean("emailVirify");
                    String mobile = obj.optString("mobile");
                    String phone = "";
                    // Phone is joined as country-area-number only when a number exists, e.g. '86',
                    // '571' and '1234567' give '86-571-1234567'. With no number, the else branch
                    // appends an empty string, so phone stays empty and the phone row appears only
                    // if mobile is set.
                    if (obj.optString("phoneNumber").length() > 0) {
                        phone += obj.optString("phoneCountry");
                        phone += "-" + obj.optString("phoneArea");
                        phone += "-" + obj.optString("phoneNumber");
                    } else {
                        phone += obj.optString("phoneNumber");
                    }

                    String fax = "";
                    // Uses the same country-area-number joining as phone; when there is no fax
                    // number, fax stays empty and no fax row is added.
                    if (obj.optString("faxNumber").length() > 0) {
                        fax += obj.optString("faxCountry");
                        fax += "-" + obj.optString("faxArea");
                        fax += "-" + obj.optString("faxNumber");
                    } else {
                        fax += obj.optString("faxNumber");
                    }

                    String address = obj.optString("companyAddress");
                    String zip = obj.optString("zip");
                    String website = obj.optString("webSite");

                    nameView.setText(firstName + " " + lastName);
                    companyView.setText(companyName);

                    // Membership years are set only when gmtPaidJoin is non-empty; the value is
                    // parsed as an int before being handed to GoldenMemberHelper.
                    if (gmtPaidJoin.length() > 0) {
                        GoldenMemberHelper.setMemberYears(goldenMemberView, yrsIcon, Integer.parseInt(gmtPaidJoin));
                    }

                    // The flag image name is the country code lowercased in the default locale
                    // plus '.gif', e.g. 'CN' loads 'cn.gif' into countryFlagView.
                    if (country.length() > 0) {
                        avatarLoader.load("http://img.example/simg/single/flag/"
                                          + country.toLowerCase(Locale.getDefault()) + ".gif",
                                countryFlagView);
                    }

                    // contactTypeView receives the full country name.
                    contactTypeView.setText(countryName);

                    // The displayed email value carries a coloured confirmed or not-confirmed
                    // marker, which is why the raw address is stored under a separate key below.
                    if (email.length() > 0) {

                        if (verified) {
                            infoMap.put(getString(R.string.email),
                                        email + "   <font color=\"red\">[confirmed]</font>");
                        } else {
                            infoMap.put(getString(R.string.email),
                                        email
                                                + "   <font color=\"gray\">[not confirmed]</font>");
                        }
                        // plain address, used when copying to the clipboard
                        infoMap.put("true_email", email);
                    }
                    // A single phone row is added: mobile wins when present, otherwise the joined
                    // landline is used.
                    if (mobile.length() > 0 || phone.length() > 0) {
                        infoMap.put(getString(R.string.phone), mobile.length() > 0 ? mobile : phone);
                    }

                    if (fax.length() > 0) {
                        infoMap.put(getString(R.string.fax), fax);
                    }

                    if (address.length() > 0) {
                        infoMap.put(getString(R.string.address), address);
                    }

                    if (zip.length() > 0) {
                        infoMap.put(getString(R.string.zip), zip);
                    }

                    if (website.length() > 0) {
                        infoMap.put(getString(R.string.website), website);
                    }

                    // Activity counts appear only when buyer360 is present. Each count shows its
                    // number, or the inquiry_hidden text when privacyFieldsMap flags it. A missing
                    // map hides nothing, and a missing count shows 0.
                    JSONObject buyer360 = obj.optJSONObject("buyer360");
                    if (buyer360 != null) {
                        boolean hideLogin90 = false;
                        boolean hideSearch90 = false;
                        boolean hideBrowse90 = false;
                        boolean hideSend90 = false;
                        boolean hideBlocked90 = false;
                        boolean hideSpamed90 = false;
                        JSONObject privacy = buyer360.optJSONObject("privacyFieldsMap");
                        if (privacy != null) {
                            hideLogin90 = privacy.optBoolean("loginDays90");
                            hideSearch90 = privacy.optBoolean("searchCnt90");
                            hideBrowse90 = privacy.optBoolean("browseProductCnt90");
                            hideSend90 = privacy.optBoolean("sendInquiryCnt90");
                            hideBlocked90 = privacy.optBoolean("blockedCnt90");
                            hideSpamed90 = privacy.optBoolean("spamedCnt90");
                        }

                        int num = buyer360.optInt("loginDays90");
                        // onItemClick compares row content against this same string to skip
                        // copying hidden values.
                        String content = getString(R.string.inquiry_hidden);
                        infoMap.put(getString(R.string.loginDays90), hideLogin90 ? content
                                : String.valueOf(num));

                        num = buyer360.optInt("searchCnt90");
                        infoMap.put(getString(R.string.searchCnt90), hideSearch90 ? content
                                : String.valueOf(num));

                        num = buyer360.optInt("browseProductCnt90");
                        infoMap.put(getString(R.string.browseProductCnt90), hideBrowse90 ? content
                                : String.valueOf(num));

                        num = buyer360.optInt("sendInquiryCnt90");
                        infoMap.put(getString(R.string.sendInquiryCnt90), hideSend90 ? content
                                : String.valueOf(num));

                        num = buyer360.optInt("blockedCnt90");
                        infoMap.put(getString(R.string.blockedCnt90), hideBlocked90 ? content
                                : String.valueOf(num));

                        num = buyer360.optInt("spamedCnt90");
                        infoMap.put(getString(R.string.spamedCnt90), hideSpamed90 ? content
                                : String.valueOf(num));
                    }
                      // Posted only after every infoMap entry for this reply has been put.
                      runOnUiThread(new UiUpdateTask(this));

                } else {
                    String msgStr = response.message;
                    // Falls back to the network error text when the server message is empty.
                    if (StringUtils2.isEmpty(msgStr)) {
                        msgStr = getString(R.string.error_network);
                    }
                    DialogUtil.showMessage((Context) this, msgStr);
                }
                break;

            // Add-customer reply. Success switches the button to the plain added state; failure
            // leaves it as it was and shows a toast.
            case 408:
                if (response.code == 1) {
                    setAddButtonState(true, false);
                } else {
                    DialogUtil.showToast(InquiryContactActivity.this, R.string.add_profile_failed);
                }
                break;
        }

        DialogUtil.dismissProgress(progressDialog);
    }

    /**
     * Shows a progress dialog tied to inquiryApi, then requests the contact under code 406 with
     * the intent's encrypted account id and an empty last argument.
     */
    private void requestContactInfo() {
        progressDialog = DialogUtil.showProgress(this, inquiryApi);

        String accountId = getIntent().getStringExtra("senderAccountIdEncrypt");
        inquiryApi.getContactInfo(handler, 406, accountId, "");
    }

    @Override
    public void onReload() {
        requestContactInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_customer:
            	TBS.Page.buttonClicked("inquiryContact_add_customer");
                requestAddCustomer();
                break;

            case R.id.contact_way:
            	TBS.Page.buttonClicked("inquiryContact_choose_profile");
                contactWayTab.setChecked(true);
                buyer90Tab.setChecked(false);
                listView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                break;

            case R.id.buyer_90_action:
            	TBS.Page.buttonClicked("inquiryContact_choose_90actions");
                contactWayTab.setChecked(false);
                buyer90Tab.setChecked(true);
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sends the add request under code 408 for the same intent account id; handleResponse updates
     * the button when the reply arrives.
     */
    private void requestAddCustomer() {
        String accountId = getIntent().getStringExtra("senderAccountIdEncrypt");
        progressDialog = DialogUtil.showProgress(this, inquiryApi);
        inquiryApi.addContact(handler, 408, accountId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry_contact);
        createPage("inquiry_contact");

        initTitleBar();

        infoContainer = (LinearLayout)findViewById(R.id.main_container);
        infoContainer.setVisibility(View.GONE);

        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.contact_name);
        companyView = (TextView) findViewById(R.id.contact_company);
        countryFlagView = (ImageView) findViewById(R.id.contact_country);
        inquiryApi = new InquiryApi(this);
        goldenMemberView = (FrameLayout) findViewById(R.id.golden_member);
        yrsIcon = (ImageView) findViewById(R.id.yrs);

        contactTypeView = (TextView) findViewById(R.id.contact_type);
        addCustomerButton = (Button) findViewById(R.id.add_customer);
        addCustomerButton.setOnClickListener(this);
        contactWayTab = (CheckedTextView) findViewById(R.id.contact_way);
        // The contact list tab starts checked.
        contactWayTab.setChecked(true);
        contactWayTab.setOnClickListener(this);
        buyer90Tab = (CheckedTextView) findViewById(R.id.buyer_90_action);
        buyer90Tab.setOnClickListener(this);

        infoMap = new HashMap<String, String>();
        
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.avatar_bg);
        avatarLoader =new  ImageLoader(drawable.getBitmap());

        initGridView();
        initListView();

        requestContactInfo();
    }

    /**
     * isContact true greys the button on a transparent background, shows the added text and
     * disables clicks; isBySomeone selects the colleague wording. isContact false restores the
     * white-on-drawable add button and makes it clickable again.
     */
    private void setAddButtonState(boolean isContact, boolean isBySomeone){
        if(isContact){
            addCustomerButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            addCustomerButton.setText(isBySomeone ? R.string.added_profile_by_colleague : R.string.added_profile);
            addCustomerButton.setClickable(false);
            addCustomerButton.setTextColor(getResources().getColor(R.color.inquiry_listitem_fontcolor_grey));
        }else{
            addCustomerButton.setBackgroundResource(R.drawable.add_profile_btn);
            addCustomerButton.setText(R.string.add_profile);
            addCustomerButton.setClickable(true);
            addCustomerButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void initTitleBar() {
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText(R.string.buyer_profiles);

        textView = (TextView) findViewById(R.id.title_rightbtn);
        textView.setVisibility(View.GONE);

        bindBackButton();
    }

    private void bindBackButton() {
        // backListener is inherited from BaseActivity.
        findViewById(R.id.title_leftbtn).setOnClickListener(this.backListener);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.contact_list_info);
        listAdapter = new ContactListAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    private void initGridView() {
        gridView = (ListView) findViewById(R.id.contact_grid_info);
        gridAdapter = new ContactGridAdapter(InquiryContactActivity.this);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView contentView = (TextView) view.findViewById(R.id.content);
        TextView textView = (TextView) view.findViewById(R.id.title);
        String toastMes = textView.getText().toString();

        String content = null;
        if (textView.getText().toString().equalsIgnoreCase(getString(R.string.email))) {
            content = infoMap.get("true_email");
            toastMes = getString(R.string.email_full);
        } else if (contentView.getText().toString()
                .equalsIgnoreCase(getString(R.string.inquiry_hidden))) {
            return;
        } else if (textView.getText().toString().equalsIgnoreCase(getString(R.string.phone))) {
            content = contentView.getText().toString();
            toastMes = getString(R.string.phone_full);
        } else if (textView.getText().toString().equalsIgnoreCase(getString(R.string.fax))) {
            content = contentView.getText().toString();
            toastMes = getString(R.string.fax_full);
        } else if (textView.getText().toString().equalsIgnoreCase(getString(R.string.zip))) {
            content = contentView.getText().toString();
            toastMes = getString(R.string.zip_full);
        } else {
            content = contentView.getText().toString();
        }

        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);

        // The toast drops the label's last character and appends already_copy, e.g. a label 'Fax:'
        // gives 'Fax' followed by that text.
        DialogUtil.showToast(this, toastMes.substring(0, toastMes.length() - 1)
                                     + getString(R.string.already_copy));
    }
}
