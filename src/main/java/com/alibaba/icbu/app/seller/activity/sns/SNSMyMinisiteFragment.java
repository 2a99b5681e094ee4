/*
 * Shows a summary of the seller's own minisite: company icon, name, a gold-years badge, a flag
 * pair, a country flag and code, plus a share button. When the view is created,
 * requestMyMinisiteTask checks the network, asks a hosting SNSPopularizeListActivity to run its
 * SNS check, then loads the minisite info on a background AsyncTask. The result fills the views,
 * or shows the empty view when the company is disabled or has no product. The loaded entity is
 * kept in a field so the share button can build share data from it together with the host
 * activity's supported auth models.
 */
package com.alibaba.icbu.app.seller.activity.sns;

import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.MonkeyUtils;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.biz.BizSNSPopularize;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSMinisiteInfoEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSOneStepShareData;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.icbu.app.seller.util.NetworkInfoHelper;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class SNSMyMinisiteFragment extends FragmentParentBase implements View.OnClickListener {

    private LoadableImageView mMinisiteLIV;
    private TextView mNameTV;
    private ImageView mGoldIV;
    private ImageView mTAIV;
    private TextView mTATV;
    private LoadableImageView mCountryLIV;
    private TextView mCountryTV;
    private ButtonDPL mButton;
    private CommonNoneView mNoneDataView;

    private View mNoneNetwork;

    /**
     * Null until a background load succeeds; the share button does nothing while it is null.
     */
    private SNSMinisiteInfoEntity mSNSMinisite;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public SNSMyMinisiteFragment() {

    }

    public static Fragment newInstance() {
        return new SNSMyMinisiteFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_my_minisite, container, false);

        mMinisiteLIV = (LoadableImageView) view.findViewById(R.id.fg_my_mini_liv);
        mNameTV = (TextView) view.findViewById(R.id.fg_my_mini_name_tv);
        mGoldIV = (ImageView) view.findViewById(R.id.fg_my_mini_gold_iv);
        mTAIV = (ImageView) view.findViewById(R.id.fg_my_mini_ta_iv);
        mTATV = (TextView) view.findViewById(R.id.fg_my_mini_ta_tv);
        mCountryLIV = (LoadableImageView) view.findViewById(R.id.fg_my_mini_country_liv);
        mCountryTV = (TextView) view.findViewById(R.id.fg_my_mini_country_tv);
        mButton = (ButtonDPL) view.findViewById(R.id.fg_my_mini_btn);

        view.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);

        mNoneDataView = (CommonNoneView) view.findViewById(R.id.fg_my_minisite_none_view);
        mNoneNetwork = view.findViewById(R.id.fg_my_minisite_unavailable_network);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners and the empty-view text are set here because the views were bound in
        // onCreateView; the empty view starts hidden until a result decides.
        mButton.setOnClickListener(this);
        mNoneDataView.displayEmpty(getString(R.string.common_noitem));
        mNoneDataView.setVisibility(View.GONE);

        requestMyMinisiteTask();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return super.getPageInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fg_my_mini_btn:
                // The button does nothing when MonkeyUtils.isMonkeyEnable reports true, or when
                // the host is not SNSPopularizeListActivity.
                if (!MonkeyUtils.isMonkeyEnable(getActivity())) {
                    if (getActivity() instanceof SNSPopularizeListActivity && mSNSMinisite != null) {
                        SNSOneStepShareData oneStepShareData = new SNSOneStepShareData();
                        // The company name serves as both the title and targetId; targetType is
                        // the fixed string "c".
                        oneStepShareData.title = mSNSMinisite.getCompanyName();
                        oneStepShareData.url = mSNSMinisite.getUrl();
                        oneStepShareData.imageUrl = mSNSMinisite.getCompanyIconUrl();
                        oneStepShareData.targetId = mSNSMinisite.getCompanyName();
                        oneStepShareData.targetType = "c";
                        startActivity(SNSShareActionActivity.getLauncherIntent(getActivity(), ((SNSPopularizeListActivity) getActivity()).getSNSAuthSupportModel(), oneStepShareData));
                    }
                }
                break;
            case R.id.id_refresh_network_unavailable_tips:
                requestMyMinisiteTask();
                break;
        }
    }

    public void requestMyMinisiteTask() {
        // When offline, only the banner is shown and no request is made; the banner is hidden
        // again only after a later load finishes while online.
        if (!NetworkInfoHelper.isNetworkAvailable(getActivity())) {
            mNoneNetwork.setVisibility(View.VISIBLE);
            return;
        }
        
        // The host's SNS check is started before every load, including retries from the refresh
        // tip.
        if (getActivity() instanceof SNSPopularizeListActivity) {
            ((SNSPopularizeListActivity) getActivity()).requestCheckSNS();
        }

        // The arguments are passed unchanged to this AsyncTask class's execute.
        new MyMinisiteTask().execute(2, new Void[0]);
    }

    class MyMinisiteTask extends AsyncTask<Void, Void, SNSMinisiteInfoEntity> {

        @Override
        protected SNSMinisiteInfoEntity doInBackground(Void... params) {
            SNSMinisiteInfoEntity minisiteInfoEntity = null;
            // Both exception types are caught and logged, so a failed call returns null.
            try {
                minisiteInfoEntity = BizSNSPopularize.getInstance().getMinisiteInfo();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return minisiteInfoEntity;
        }

        @Override
        protected void onPostExecute(SNSMinisiteInfoEntity entity) {
            super.onPostExecute(entity);

            // Results that arrive after the fragment has lost its activity are dropped before any
            // view is touched.
            if (!isActivityAvaiable()) {
                return;
            }
            
            if (NetworkInfoHelper.isNetworkAvailable(getActivity())) {
                mNoneNetwork.setVisibility(View.GONE);
            }

            // A null entity leaves every view unchanged and shows no empty view.
            if (entity != null) {
                mSNSMinisite = entity;

                // The entity is stored before this check, so sharing still works even when the
                // empty view is shown and the details are skipped.
                if (!entity.isCompanyEnable() || !entity.productExist) {
                    mNoneDataView.setVisibility(View.VISIBLE);
                    return;
                }

                mNoneDataView.setVisibility(View.GONE);

                mMinisiteLIV.load(entity.getCompanyIconUrl());
                mNameTV.setText(entity.getCompanyName());

                // The badge shows only for a positive join-year count. For example, 3 years loads
                // the icon from BusinessCardUtil.getGoldYearIcon(3); 0 hides it.
                if (entity.getCompanyJoinYears() > 0) {
                    mGoldIV.setVisibility(View.VISIBLE);
                    int resId = BusinessCardUtil.getGoldYearIcon(entity.getCompanyJoinYears());
                    mGoldIV.setImageResource(resId);
                } else {
                    mGoldIV.setVisibility(View.GONE);
                }


                // The image and text in this pair are always shown or hidden together.
                if (entity.isBaoEnable()) {
                    mTAIV.setVisibility(View.VISIBLE);
                    mTATV.setVisibility(View.VISIBLE);
                } else {
                    mTAIV.setVisibility(View.GONE);
                    mTATV.setVisibility(View.GONE);
                }

                // A non-empty abbreviation such as "CN" loads its flag through CountryUtils and
                // shows the code itself as text; an empty one hides both views.
                if (!TextUtils.isEmpty(entity.getCountryAbbr())) {
                    mCountryLIV.setVisibility(View.VISIBLE);
                    mCountryTV.setVisibility(View.VISIBLE);

                    mCountryLIV.load(CountryUtils.getCountryFlag(entity.getCountryAbbr()));
                    mCountryTV.setText(entity.getCountryAbbr());
                } else {
                    mCountryLIV.setVisibility(View.GONE);
                    mCountryTV.setVisibility(View.GONE);
                }
            }
        }
    }
}
