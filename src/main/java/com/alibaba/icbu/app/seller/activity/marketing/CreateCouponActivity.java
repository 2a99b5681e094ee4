/*
 * Builds the create-coupon form. initBodyControl wires the two date labels, the add button and the
 * submit button, and seeds the adapter with one coupon row. pickDate stores each chosen day as
 * epoch milliseconds in mStartTime or mEndTime. submit checks those times, turns the adapter's
 * rows into a JSON array of type, money and number, and hands it to the presenter. Success comes
 * back through onRequestCreateCouponMarketingActivity, which closes the page with RESULT_OK;
 * onDestroy detaches the presenter.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.ocean.BaseOceanHttpResponse;
import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.marketing.adapter.CreateCouponAdapter;
import com.alibaba.icbu.app.seller.activity.marketing.presenter.CreateCouponPresenter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Creates a coupon marketing activity: a start and an end date, and up to four coupons edited in
 * CreateCouponAdapter. The activity covers all products and gives no seller priority.
 */
public class CreateCouponActivity extends BaseActivity {

    /**
     * The number each coupon row starts from; a row's default count is twice this.
     */
    private static final int DEFAULT_NUMBER = 1;

    private CreateCouponPresenter mPresenter;
    private CreateCouponAdapter mAdapter;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mAddCouponTv;
    /**
     * Both stay 0 until a date is picked, and submit reads a 0 start as no date chosen.
     */
    private long mStartTime;
    private long mEndTime;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_create_coupon;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.create_coupon);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mPresenter = new CreateCouponPresenter(this);
        mStartTimeTv = findViewById(R.id.create_coupon_start_time_tv);
        mEndTimeTv = findViewById(R.id.create_coupon_end_time_tv);
        mAddCouponTv = findViewById(R.id.create_coupon_add_tv);
        RecyclerView recyclerView = findViewById(R.id.create_coupon_list_rv);

        mAdapter = new CreateCouponAdapter(this, DEFAULT_NUMBER, getPageInfo());
        // The adapter reports whether another coupon may be added, and the add label is enabled
        // only then.
        mAdapter.setmCouponStatusListener((couponSize, isCanCreate) ->
                mAddCouponTv.setEnabled(isCanCreate));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // The form opens with one coupon row already in place.
        mAdapter.addCoupon();

        mStartTimeTv.setOnClickListener(v -> pickDate(true));
        mEndTimeTv.setOnClickListener(v -> pickDate(false));
        mAddCouponTv.setOnClickListener(v -> mAdapter.addCoupon());
        findViewById(R.id.create_coupon_submit_btn).setOnClickListener(v -> submit());
    }

    /**
     * A start date begins at 00:00:00 of its day and an end date ends at 23:59:59 of its day.
     */
    private void pickDate(final boolean start) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            // clear() drops the current time of day, so picked becomes local midnight at the start
            // of the chosen day.
            picked.clear();
            picked.set(year, month, dayOfMonth);
            if (start) {
                mStartTime = picked.getTimeInMillis();
                mStartTimeTv.setText(getString(R.string.create_coupon_start_time) + " "
                        + DateFormat.getDateFormat(this).format(picked.getTime()));
            } else {
                // The end is the next midnight minus 1000 ms. Picking the 10th gives midnight of
                // the 11th, minus one second, which is 23:59:59 on the 10th. Adding a day keeps
                // this right across month and year ends.
                picked.add(Calendar.DAY_OF_MONTH, 1);
                mEndTime = picked.getTimeInMillis() - 1000;
                // This steps back so the label shows the picked day, not the day after.
                picked.add(Calendar.DAY_OF_MONTH, -1);
                mEndTimeTv.setText(getString(R.string.create_coupon_end_time) + " "
                        + DateFormat.getDateFormat(this).format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void submit() {
        // Rejects an unpicked start and an end that is not after the start. Picking the same day
        // for both passes, since the start is 00:00:00 and the end is 23:59:59 of that day.
        if (mStartTime <= 0 || mEndTime <= mStartTime) {
            showToastMessage(getString(R.string.create_coupon_time_invalid), Toast.LENGTH_SHORT);
            return;
        }
        ArrayList<CreateCouponAdapter.CouponBean> coupons = mAdapter.getArrayList();
        if (coupons == null || coupons.isEmpty()) {
            showToastMessage(getString(R.string.create_coupon_none), Toast.LENGTH_SHORT);
            return;
        }
        JSONArray couponArray = new JSONArray();
        for (CreateCouponAdapter.CouponBean bean : coupons) {
            JSONObject coupon = new JSONObject();
            coupon.put("type", bean.type);
            coupon.put("money", bean.money);
            coupon.put("number", bean.number);
            couponArray.add(coupon);
        }
        mPresenter.requestCreateCouponMarketingActivity(mStartTime, mEndTime, false, "", true, "",
                couponArray.toJSONString());
    }

    /**
     * The presenter calls this only for a response with code 200.
     */
    public void onRequestCreateCouponMarketingActivity(BaseOceanHttpResponse response) {
        showToastMessage(getString(R.string.create_coupon_created), Toast.LENGTH_SHORT);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first request and reused for the rest of the page's life.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("CreateCoupon");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onDestroy() {
        // The presenter is still null if initBodyControl never ran.
        if (mPresenter != null) {
            mPresenter.onViewerDestroy();
        }
        super.onDestroy();
    }
}
