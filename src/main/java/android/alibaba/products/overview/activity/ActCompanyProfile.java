/*
 * Shows a supplier's company profile from its minisite data. The ids are read in initRuntimeEnv,
 * and initBodyControl finds the views and starts the load on the network queue. A success or an
 * error both end in bind, which shows a not-found name for missing data. Otherwise bind fills the
 * logo, the name and one label line per non-empty fact.
 */
package android.alibaba.products.overview.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.biz.BizMinisite;
import android.alibaba.products.overview.sdk.pojo.Minisite;
import android.alibaba.products.overview.sdk.pojo.MinistiteCompanyInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * A supplier's company profile: name, logo and the facts of its minisite (year established,
 * employees, business type, location, address). Started with "_company_id" and, when known,
 * "_product_id".
 */
public class ActCompanyProfile extends ActivityParentSecondary {

    /**
     * Either id may be null when its extra is absent; both are passed to the request as they are.
     */
    private String mCompanyId;
    private String mProductId;
    private LoadableImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mDetailsTv;
    /**
     * Created on the first getPageInfo call and reused after that.
     */
    private PageTrackInfo mPageTrackInfo;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mCompanyId = getIntent().getStringExtra("_company_id");
        mProductId = getIntent().getStringExtra("_product_id");
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_act_company_profile;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.company_profile_title);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("CompanyProfile");
        }
        return mPageTrackInfo;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mAvatarIv = (LoadableImageView) findViewById(R.id.id_company_profile_avatar);
        mNameTv = (TextView) findViewById(R.id.id_company_profile_name);
        mDetailsTv = (TextView) findViewById(R.id.id_company_profile_details);
        loadProfile();
    }

    private void loadProfile() {
        Async.on(this, new Job<Minisite>() {
            @Override
            public Minisite doJob() throws Exception {
                MemberInterface memberInterface = MemberInterface.getInstance();
                // The buyer's country is sent only when an account is logged in; otherwise it is
                // an empty string.
                String countryCode = memberInterface.hasAccountLogin() ? memberInterface.getCurrentAccountCountry() : "";
                // Same order as the minisite page: buyer country, product id, company id.
                return BizMinisite.getInstance().onMinisiteInfoGet(countryCode, mProductId, mCompanyId);
            }
        }).success(new Success<Minisite>() {
            @Override
            public void result(Minisite minisite) {
                // A null minisite and a minisite without company info are treated alike, as no
                // info.
                bind(minisite == null ? null : minisite.getCompanyInfo());
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                // A failed request looks the same as missing data to the user.
                bind(null);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void bind(MinistiteCompanyInfo info) {
        // The result can arrive after the screen has started finishing; the views are then left
        // untouched.
        if (isFinishing()) {
            return;
        }
        if (info == null) {
            mNameTv.setText(R.string.common_company_not_found);
            // Clearing the details stops text from an earlier bind from staying under the
            // not-found name.
            mDetailsTv.setText(null);
            return;
        }
        mAvatarIv.load(info.getAvatarUrl());
        mNameTv.setText(info.getCompanyName());
        StringBuilder details = new StringBuilder();
        // Facts appear in this fixed order, and empty ones are skipped. With only the employee
        // count missing, four lines result.
        appendLine(details, R.string.company_profile_year_established, info.getYearEstablished());
        appendLine(details, R.string.company_profile_employees, info.getNumberOfEmployees());
        appendLine(details, R.string.company_profile_business_type, info.getBusinessType());
        appendLine(details, R.string.company_profile_location, info.getLocationName());
        appendLine(details, R.string.company_profile_address, info.getMinisiteAddress());
        mDetailsTv.setText(details);
    }

    private void appendLine(StringBuilder sb, int labelRes, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // A newline goes only between lines, so the text never starts or ends with one.
        if (sb.length() > 0) {
            sb.append('\n');
        }
        sb.append(getString(labelRes)).append(": ").append(value);
    }
}
