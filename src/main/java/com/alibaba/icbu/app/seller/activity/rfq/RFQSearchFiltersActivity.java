/*
 * Collects RFQ search filters (four check boxes, region, country, a quantity range and a
 * posting-time window) and hands them back to the caller as an activity result. getIntent packs
 * the current options and their display labels into extras, and onCreate builds the views, sizes
 * the check boxes, then restores that state through initData. Region and country picks return
 * through onActivityResult, while the time window is picked in a wheel dialog whose done handler
 * writes straight into filterOptions. Confirm checks the quantity bounds, then sendFilterOptions
 * orders and clamps them and finishes with RESULT_OK carrying filterOptions plus the labels.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.ui.ScreenSizeInfo;
import com.alibaba.icbu.app.seller.ui.widget.TosGallery;
import com.alibaba.icbu.app.seller.ui.widget.Utils;
import com.alibaba.icbu.app.seller.ui.widget.WheelTextView;
import com.alibaba.icbu.app.seller.ui.widget.WheelView;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

public class RFQSearchFiltersActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell a region pick apart from a country pick.
     */
    private static final int REQUEST_SELECT_COUNTRY = 901;
    private static final int REQUEST_SELECT_REGION = 902;

    /**
     * The same keys name the launch extras read by initData and the result extras written by
     * sendFilterOptions, so the caller can pass the returned values straight back into getIntent.
     */
    static final String EXTRA_FILTER_OPTIONS = "extra_filter_options";
    static final String EXTRA_DISPLAY_COUNTRY = "extra_display_country";
    static final String EXTRA_DISPLAY_REGION = "extra_display_region";
    static final String EXTRA_QUANTITY_MIN = "extra_quantity_min";
    static final String EXTRA_QUANTITY_MAX = "extra_quantity_max";
    static final String EXTRA_OPEN_TIME = "extra_open_time";
    static final String EXTRA_CLOSE_TIME = "extra_close_time";
  
    private LinearLayout rfqRegion;
    private TextView rfqRegionInfo;
    private LinearLayout rfqCountry;
    private TextView rfqCountryInfo;
    private CheckBox rfqAttachments;
    private CheckBox rfqPhoto;
    private CheckBox rfqVip;
    private CheckBox rfqAvailability;
    private Button rfqConfirm;
    
    private EditText computeLeftNumber;
    private EditText computeRightNumber;
    private TextView rfqOpentimeInfo;
    private TextView rfqFilterDone;
    private TextView rfqFilterCancel;
    
    private LinearLayout rfqOpentime;
    
    private RFQSearchWidget.SearchFilterOptions filterOptions;
    /**
     * Static, so the last wheel index outlives this activity and becomes the initial wheel
     * selection the next time showDateUp runs in the same process; resetFilters does not touch it.
     */
    private static int position = 0;
    private NumberAdapter hourAdapter;
    /**
     * Order must match the index mapping in getSelectedItemInfo and the label comparisons in the
     * dialog's done handler.
     */
    private String [] hoursArray={"all", "last 24h","last 7 days","older than 7 days"};
    private WheelView mHours = null;
    /**
     * openTime and closeTime hold wheel labels such as "last 7 days" for display; the seconds
     * values sent to search live in filterOptions.
     */
    private String openTime = "";
    private String closeTime = "";

    /**
     * Quantity bounds travel as strings, and an empty or null display value leaves the default
     * "all" text in place when initData reads it.
     */
    public static Intent getIntent(Context context, RFQSearchWidget.SearchFilterOptions filterOptions,
                                   String countryDisplay, String regionDisplay, String openTime,
                                   String closeTime, String quantityMin, String quantityMax) {
        Intent intent = new Intent(context.getApplicationContext(), RFQSearchFiltersActivity.class);
        intent.putExtra(EXTRA_FILTER_OPTIONS, filterOptions);
        intent.putExtra(EXTRA_DISPLAY_COUNTRY, countryDisplay);
        intent.putExtra(EXTRA_DISPLAY_REGION, regionDisplay);
        intent.putExtra(EXTRA_QUANTITY_MIN, quantityMin);
        intent.putExtra(EXTRA_QUANTITY_MAX, quantityMax);
        intent.putExtra(EXTRA_OPEN_TIME, openTime);
        intent.putExtra(EXTRA_CLOSE_TIME, closeTime);
        
        return intent;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_search_filter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("Page_rfq_filters");
        initTitle();
        initViews();
        // initSize must run after initViews because it reads layout params of the views found
        // there, and initData runs last so restored labels override the defaults set in initViews.
        initSize();
        initData(getIntent());
    }

    private void initViews() {

        rfqAttachments = (CheckBox) findViewById(R.id.rfq_attachments);
        rfqAttachments.setOnClickListener(this);
        rfqPhoto = (CheckBox) findViewById(R.id.rfq_photo);
        rfqPhoto.setOnClickListener(this);
        rfqAvailability = (CheckBox) findViewById(R.id.rfq_availability);
        rfqAvailability.setOnClickListener(this);
        rfqVip = (CheckBox) findViewById(R.id.rfq_vip);
        rfqVip.setOnClickListener(this);
        rfqRegion = (LinearLayout) findViewById(R.id.rfq_region);
        rfqRegionInfo = (TextView) findViewById(R.id.rfq_region_info);
        rfqRegionInfo.setText(R.string.rfq_all_region);
        rfqRegion.setOnClickListener(this);
        rfqCountry = (LinearLayout) findViewById(R.id.rfq_country);
        rfqCountryInfo = (TextView) findViewById(R.id.rfq_country_info);
        rfqCountryInfo.setText(R.string.rfq_all_country);
        rfqCountry.setOnClickListener(this);
        rfqConfirm = (Button) findViewById(R.id.rfq_confirm);
        rfqConfirm.setOnClickListener(this);
		rfqOpentime = (LinearLayout) findViewById(R.id.rfq_searchfilters_opentime);
		rfqOpentime.setOnClickListener(this);
		rfqOpentimeInfo = (TextView) findViewById(R.id.rfq_opentime_info);
        computeLeftNumber = (EditText) findViewById(R.id.compute_left_number);
        computeRightNumber = (EditText) findViewById(R.id.compute_right_number);
        computeLeftNumber.requestFocus();

    }
    
    /**
     * Gives each check box half the screen width minus 30dp; for a 1080px screen where dip2px(30)
     * returns 90, each box is (1080 - 90) / 2 = 495px. The casts require each box's parent to be a
     * RelativeLayout, otherwise a ClassCastException is thrown.
     */
    private void initSize() {
        
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) rfqAttachments
                .getLayoutParams();
        
        params.width = (ScreenSizeInfo.getInstance().getWidthPixels()
                - ScreenSizeInfo.getInstance().dip2px(30)) / 2;
        rfqAttachments.setLayoutParams(params);
        
        RelativeLayout.LayoutParams params1 = (android.widget.RelativeLayout.LayoutParams) rfqPhoto
                .getLayoutParams();
        params1.width = (ScreenSizeInfo.getInstance().getWidthPixels()
                - ScreenSizeInfo.getInstance().dip2px(30)) / 2;
        rfqPhoto.setLayoutParams(params1);
        
        RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) rfqAvailability
                .getLayoutParams();
        params2.width = (ScreenSizeInfo.getInstance().getWidthPixels()
                - ScreenSizeInfo.getInstance().dip2px(30)) / 2;
        rfqAvailability.setLayoutParams(params2);
        
        RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) rfqVip
                .getLayoutParams();
        params3.width = (ScreenSizeInfo.getInstance().getWidthPixels()
                - ScreenSizeInfo.getInstance().dip2px(30)) / 2;
        rfqVip.setLayoutParams(params3);
    }
    
    /**
     * Only restyles to match the current checked state; on a tap the CheckBox has already toggled
     * itself before onClick reaches this method.
     */
    private void checkClick(CheckBox rfqBox) {
        if (rfqBox.isChecked()) {
            rfqBox.setBackgroundResource(R.drawable.ali_rfq_check_background);
            rfqBox.setTextColor(Color.rgb(25,150,230));
        } else {
            rfqBox.setBackgroundResource(R.drawable.rfq_check_selector_bg);
            rfqBox.setTextColor(Color.rgb(153,153,153));
        }
    }

    /**
     * Needed after any setChecked call made from code, since those changes do not pass through
     * onClick and would leave the old styling.
     */
    private void allCheckStatue() {
        checkClick(rfqAttachments);
        checkClick(rfqPhoto);
        checkClick(rfqAvailability);
        checkClick(rfqVip);
    }
    
    /**
     * After this runs filterOptions is never null, because a missing parcel is replaced with a
     * fresh options object. Every string extra that is null or empty is skipped, so the
     * corresponding view keeps whatever text it already shows.
     */
    private void initData(Intent intent) {
        RFQSearchWidget.SearchFilterOptions filterOptions = intent.getParcelableExtra(EXTRA_FILTER_OPTIONS);
        if (filterOptions != null) {
            this.filterOptions = filterOptions;
            rfqAttachments.setChecked(filterOptions.hasAttachment);
            rfqPhoto.setChecked(filterOptions.hasPhoto);
            rfqAvailability.setChecked(filterOptions.hasAvailability);
            rfqVip.setChecked(filterOptions.isVip);
        } else {
            this.filterOptions = new RFQSearchWidget.SearchFilterOptions();
        }
        allCheckStatue();

        String regionDisplay = intent.getStringExtra(EXTRA_DISPLAY_REGION);

        if (regionDisplay != null && regionDisplay.length() > 0) {
            rfqRegionInfo.setText(regionDisplay);
        }

        String countryDisplay = intent.getStringExtra(EXTRA_DISPLAY_COUNTRY);
        if (countryDisplay != null && countryDisplay.length() > 0) {
            rfqCountryInfo.setText(countryDisplay);
        }

        String openTime = intent.getStringExtra(EXTRA_OPEN_TIME);
        if (openTime != null && openTime.length() > 0) {
            this.openTime = openTime;
            rfqOpentimeInfo.setText(openTime);
        }

        // Also writes rfqOpentimeInfo, so when both times arrive the close-time label is the one
        // shown.
        String closeTime = intent.getStringExtra(EXTRA_CLOSE_TIME);
        if (closeTime != null && closeTime.length() > 0) {
            this.closeTime = closeTime;
            rfqOpentimeInfo.setText(closeTime);
        }

        String quantityMin = intent.getStringExtra(EXTRA_QUANTITY_MIN);
        if (quantityMin != null && quantityMin.length() > 0) {
            computeLeftNumber.setText(quantityMin);
        }

        String quantityMax = intent.getStringExtra(EXTRA_QUANTITY_MAX);
        if (quantityMax != null && quantityMax.length() > 0) {
            computeRightNumber.setText(quantityMax);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onRefresh() {
        // Re-reads the launch intent, replacing filterOptions with its parcel; fields whose extras
        // are empty keep their current on-screen text.
        initData(getIntent());
    }

    private void initTitle() {
        setActivityNavTitle(getResources().getString(R.string.rfq_more_filters));
        
    }

    @Override
    public String getActivityNavTextRight() {
        
        return  getResources().getString(R.string.rfq_reset);
    }

    @Override
    public boolean isNeedNavTextRight() {
        
        return true;
    }
    
    /**
     * The nav-bar reset text and the title_rightbtn click both lead to resetFilters.
     */
    @Override
    public void onNavIconRightClickAction() {
        resetFilters();
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.title_rightbtn:
                resetFilters();
                break;
            case R.id.rfq_region:
							// Passes the current region keys so the picker can start from the
							// existing selection.
							startActivityForResult(
									RFQRegionCountryActivity.getRegionIntent(RFQSearchFiltersActivity.this, filterOptions.region),
									REQUEST_SELECT_REGION
							);
                break;
            case R.id.rfq_country:
                // The country picker also receives the region, and choosing a new region clears
                // the country in onActivityResult.
                startActivityForResult(
						RFQRegionCountryActivity.getCountryIntent(RFQSearchFiltersActivity.this, filterOptions.country, filterOptions.region),
						REQUEST_SELECT_COUNTRY
				);
                break;
            case R.id.rfq_searchfilters_opentime:
            	showDateUp();
            	break;
            case R.id.rfq_attachments:
                  checkClick(rfqAttachments);   
                break;
            case R.id.rfq_photo:
                  checkClick(rfqPhoto);
               break;
            case R.id.rfq_availability:
                  checkClick(rfqAvailability);
                 
               break;
            case R.id.rfq_vip:
                  checkClick(rfqVip);
                
               break;
            case R.id.rfq_confirm:
                // Old bounds are cleared; the filled fields are written below.
                filterOptions.quantityMin = "";
                filterOptions.quantityMax = "";
                // The field's text is stored as the bound first, and the toast only warns that the
                // other side is missing; the decision to send is made below.
                if (!StringUtil.isEmpty(computeLeftNumber.getText().toString())) {
                    filterOptions.quantityMin = computeLeftNumber.getText().toString();
                    if (StringUtil.isBlank(computeRightNumber.getText().toString())){
                        UIHelper.showToastAsCenter(RFQSearchFiltersActivity.this, R.string.rfq_max_tip);
                    }
                }

                if (!StringUtil.isEmpty(computeRightNumber.getText().toString())) {
                    filterOptions.quantityMax = computeRightNumber.getText().toString();
                    if (StringUtil.isBlank(computeLeftNumber.getText().toString())) {
                        UIHelper.showToastAsCenter(RFQSearchFiltersActivity.this, R.string.rfq_min_tip);
                    }
                }

                boolean emptyRight = StringUtil.isBlank(computeRightNumber.getText().toString());
                boolean emptyLeft = StringUtil.isBlank(computeLeftNumber.getText().toString());
                // Sends only when both bounds are filled or both are blank. For example, min "10"
                // with max "" stores quantityMin "10", shows rfq_max_tip, and leaves the screen
                // open because emptyLeft is false while emptyRight is true.
                if ((emptyRight && emptyLeft) || (!emptyRight && !emptyLeft)) {
                    sendFilterOptions();
                }
            default:
                break;
        }
    }



    /**
     * Shows a wheel picker for choosing the open-time filter.
     */
    private void showDateUp() {
        // Each call builds a new dialog, adapter and wheel and reassigns the mHours, rfqFilterDone
        // and rfqFilterCancel fields, so those fields always refer to the most recently shown
        // dialog.
        final Dialog dialog = new Dialog(this,
                R.style.dialog3);
        View dialogcontent = LayoutInflater.from(this).inflate(
                R.layout.rfq_filter_wheelview, null);
        mHours = (WheelView) dialogcontent.findViewById(R.id.rfq_filter_wheel);
        rfqFilterDone = (TextView) dialogcontent.findViewById(R.id.rfq_filter_done);
        rfqFilterCancel = (TextView) dialogcontent.findViewById(R.id.rfq_filter_cancel);
        mHours.setScrollCycle(false);
        hourAdapter = new NumberAdapter(hoursArray);
        mHours.setAdapter(hourAdapter);
        // Restores the last confirmed choice held in the static position.
        mHours.setSelection(position, true);
        ((WheelTextView) mHours.getSelectedView())
                .setTextSize(30);
        rfqFilterDone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                        "Page_rfq_filters_dateapproved", null);
                // The label, the static position and the filter values are all updated together
                // when the user confirms.
                rfqOpentimeInfo.setText(getSelectedItemInfo(mHours.getSelectedItemPosition()));
                position = mHours.getSelectedItemPosition();
                // Maps the label to seconds: "last 24h" sets openTime 86400 (24 * 3600), "last 7
                // days" sets openTime 604800 (7 * 86400), and "older than 7 days" sets closeTime
                // 604800. At most one of the two is non-empty, and "all" clears both. Only the
                // matching display field (openTime or closeTime) is updated; the other keeps its
                // earlier label.
                if ("older than 7 days".equals(getSelectedItemInfo(mHours.getSelectedItemPosition()))) {
                    closeTime = getSelectedItemInfo(mHours.getSelectedItemPosition());
                    filterOptions.openTime = "";
                    filterOptions.closeTime = "604800";
                } else if ("last 7 days".equals(getSelectedItemInfo(mHours.getSelectedItemPosition()))){
                    openTime = getSelectedItemInfo(mHours.getSelectedItemPosition());
                    filterOptions.openTime = "604800";
                    filterOptions.closeTime = "";
                }else if ("last 24h".equals(getSelectedItemInfo(mHours.getSelectedItemPosition()))){
                    openTime = getSelectedItemInfo(mHours.getSelectedItemPosition());
                    filterOptions.openTime = "86400";
                    filterOptions.closeTime = "";
                } else {
                    openTime = getSelectedItemInfo(mHours.getSelectedItemPosition());
                    filterOptions.openTime = "";
                    filterOptions.closeTime = "";
                }
                dialog.cancel();
            }

        });

        // Cancel closes the dialog without changing the label, position or filter values.
        rfqFilterCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.cancel();
                
            }
        });
        // Rows other than the selected one are drawn at half opacity.
        mHours.setUnselectedAlpha(0.5f);
        dialog.setContentView(dialogcontent);
        dialog.show();
}

    /**
     * Turns a wheel index back into its label; any index outside 0 to 3, such as 4, falls back to
     * "all".
     */
    private String getSelectedItemInfo(int index){
        return index == 0 ? "all" : (index == 1 ? "last 24h" : (index == 2 ? "last 7 days" : (index == 3 ? "older than 7 days" : "all")));
    }
    
    /**
     * Supplies wheel rows as WheelTextViews with a fixed height and centred text, one per entry of
     * the given array.
     */
    class NumberAdapter  extends BaseAdapter { 
        int mHeight = 50;
        String[] mData= null;

        public NumberAdapter(String[] iData) {
            // Converts the 50dp row height to pixels once, so every row built in getView uses the
            // same pixel height.
            mHeight = Utils.dipToPx(RFQSearchFiltersActivity.this, mHeight);
            mData = iData;
        }

        @Override
        public int getCount() {
            // A null array yields an empty wheel instead of a NullPointerException.
            return mData != null ? mData.length : 0;
        }


        @Override
        public View getItem(int position) {
            // Builds a fresh row view on every call rather than returning the stored string.
            return this.getView(position, null, null);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WheelTextView txt = null;
            // Size, text size and gravity are set only on newly created rows; a recycled
            // convertView is assumed to be a WheelTextView already set up here, so it just gets
            // new text.
            if (convertView == null) {
                convertView = new WheelTextView(RFQSearchFiltersActivity.this);
                convertView.setLayoutParams(new TosGallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                txt = (WheelTextView) convertView;
                txt.setTextSize(25);
                txt.setGravity(android.view.Gravity.CENTER);
            }

            String str = mData[position];
            if (txt == null) {
                txt = (WheelTextView) convertView;
            }
            txt.setText(str);

            return convertView;
        }
    }
    
    /**
     * Normalises the quantity bounds, records tracking events, copies the check box states and
     * returns everything to the caller before finishing.
     */
    private void sendFilterOptions() {
        // With both bounds present, each is truncated to an int and, if needed, swapped so min is
        // the smaller. For example, min "20.7" and max "5" gives 20.7 >= 5, so the left field
        // becomes "5" and the right becomes "20". Equal values such as "3" and "3" take the swap
        // branch and stay "3" and "3".
        if (!StringUtil.isBlank(filterOptions.quantityMin) && !StringUtil.isBlank(filterOptions.quantityMax)) {
            if (Float.parseFloat(filterOptions.quantityMin) >= Float.parseFloat(filterOptions.quantityMax)) {
                computeLeftNumber.setText(""+(int)Float.parseFloat(filterOptions.quantityMax));
                computeRightNumber.setText(""+(int)Float.parseFloat(filterOptions.quantityMin));
                // The stored bounds are read back from the fields, so filterOptions and the screen
                // hold the same truncated text.
                filterOptions.quantityMax = computeRightNumber.getText().toString();
                filterOptions.quantityMin = computeLeftNumber.getText().toString();
            } else {
                computeLeftNumber.setText(""+(int)Float.parseFloat(filterOptions.quantityMin));
                computeRightNumber.setText(""+(int)Float.parseFloat(filterOptions.quantityMax));
                filterOptions.quantityMin = computeLeftNumber.getText().toString();
                filterOptions.quantityMax = computeRightNumber.getText().toString();
            }
        }


        // Clamps min to the range 0 to Integer.MAX_VALUE. For example, "-5" becomes "0", and a
        // value above 2147483647 becomes "2147483647". Max is only capped from above.
        if (StringUtil.isNotBlank(filterOptions.quantityMin)) {
            if (Float.parseFloat(filterOptions.quantityMin) < 0) {
                filterOptions.quantityMin = 0 + "";
                computeLeftNumber.setText(filterOptions.quantityMin);
            }
            if (Float.parseFloat(filterOptions.quantityMin) > Integer.MAX_VALUE) {
                filterOptions.quantityMin = Integer.MAX_VALUE + "";
                computeLeftNumber.setText(filterOptions.quantityMin);
            }
        }
        if (StringUtil.isNotBlank(filterOptions.quantityMax)) {
            if (Float.parseFloat(filterOptions.quantityMax) > Integer.MAX_VALUE) {
                filterOptions.quantityMax = Integer.MAX_VALUE + "";
                computeRightNumber.setText(filterOptions.quantityMax);
            }
        }

        // Tracking fires once per confirm for quantity use and once for time use, whichever of
        // them is set.
        if (!StringUtil.isBlank(filterOptions.quantityMin) || !StringUtil.isBlank(filterOptions.quantityMax)) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                "btnquantity", null);
        }

        if (!StringUtil.isBlank(filterOptions.openTime) || !StringUtil.isBlank(filterOptions.closeTime)) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                "btnselect", null);
        }

        Intent data = new Intent();
        // Check box states are copied only here, at send time; clicks in between change nothing
        // but the styling.
        filterOptions.hasAttachment = rfqAttachments.isChecked();
        filterOptions.hasPhoto = rfqPhoto.isChecked();
        filterOptions.hasAvailability = rfqAvailability.isChecked();
        filterOptions.isVip = rfqVip.isChecked();

        // Display labels are returned only for non-empty region or country keys, so an "all"
        // choice comes back with no display extra.
        if (!StringUtil.isEmpty(filterOptions.region)) {
            data.putExtra(EXTRA_DISPLAY_REGION, rfqRegionInfo.getText());
        }
        if (!StringUtil.isEmpty(filterOptions.country)) {
            data.putExtra(EXTRA_DISPLAY_COUNTRY, rfqCountryInfo.getText());
        }
        if (!StringUtil.isEmpty(filterOptions.quantityMin)){
            data.putExtra(EXTRA_QUANTITY_MIN, computeLeftNumber.getText().toString());
        }
        if (!StringUtil.isEmpty(filterOptions.quantityMax)){
            data.putExtra(EXTRA_QUANTITY_MAX, computeRightNumber.getText().toString());
        }
        if (!StringUtil.isEmpty(filterOptions.openTime)){
            // Returns the wheel label, not the seconds value, so the caller can show it and pass
            // it back in on the next launch.
            data.putExtra(EXTRA_OPEN_TIME, openTime);
        }
        if (!StringUtil.isEmpty(filterOptions.closeTime)){
            data.putExtra(EXTRA_CLOSE_TIME, closeTime);
        }
        data.putExtra(EXTRA_FILTER_OPTIONS, filterOptions);
        // The whole filterOptions parcel is always attached, so the caller receives the full
        // option set even when no display extras were added.
        setResult(RESULT_OK, data);
        finish();
    }
    
    /**
     * Clears every on-screen control and filterOptions but leaves the activity open; the static
     * wheel position and the openTime and closeTime labels keep their values.
     */
    private void resetFilters() {
        rfqAttachments.setChecked(false);
        rfqPhoto.setChecked(false);
        rfqAvailability.setChecked(false);
        rfqVip.setChecked(false);
        allCheckStatue();
        rfqRegionInfo.setText(R.string.rfq_all_region);
        rfqCountryInfo.setText(R.string.rfq_all_country);
        computeLeftNumber.setText("");
        computeRightNumber.setText("");
        // "all" matches the label for wheel index 0.
        rfqOpentimeInfo.setText("all");
        filterOptions.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_REGION && data != null) {
            String region = data.getStringExtra("extra_select_keys");
            // An empty key string means the user chose everything, so the default label is shown
            // and the region key is cleared.
            if (StringUtil.isEmpty(region)) {
                rfqRegionInfo.setText(getString(R.string.rfq_all_region));
                filterOptions.region = "";
            } else {
                filterOptions.region = region;
                String regionDisplay = data.getStringExtra("extra_displayname_list");
                // When no display list comes back, the old label stays even though the region key
                // has changed.
                if (regionDisplay != null) {
                    rfqRegionInfo.setText(regionDisplay);
                }
            }
            // Any region result resets the country to all, because country choices are tied to the
            // region passed into the country picker.
            rfqCountryInfo.setText(R.string.rfq_all_country);
            filterOptions.country = "";
        } else if (requestCode == REQUEST_SELECT_COUNTRY && data != null) {
            String countries = data.getStringExtra("extra_select_keys");
            // Mirrors the region branch: empty keys mean all countries, and the key is cleared.
            if (StringUtil.isEmpty(countries)) {
                rfqCountryInfo.setText(getString(R.string.rfq_all_country));
                filterOptions.country = "";
            } else {
                filterOptions.country = countries;
                String countryDisplay = data.getStringExtra("extra_displayname_list");
                if (countryDisplay != null) {
                    rfqCountryInfo.setText(countryDisplay);
                }
            }
        }
    }
}
