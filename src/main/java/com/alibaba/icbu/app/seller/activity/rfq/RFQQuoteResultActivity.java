/*
 * Shows the outcome of a quote submission above a list of recommended RFQs. onCreate reads the
 * result text, RFQ id and success flag from the intent. It builds a RecyclerViewExtended with a
 * header (result image, text) and a footer (a link to the RFQ main page), and asks
 * RecommendRfqPresenter for recommendations. loadRecommendRfqData fills the list and shows the
 * hint. An exposure listener maps list positions to item ids and is paused and resumed with the
 * activity. The back key and the left nav icon log the same click event and finish.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.adapter.RecommendRfqAdapter;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RecommendRfqEntity;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RecommendRfqPresenter;
import com.alibaba.icbu.app.seller.service.AliSupplierExposeService;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

public class RFQQuoteResultActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate; when TAG_SUCCESSED is absent it defaults to true, so the
     * success image is shown.
     */
    public static final String TAG_INFO = "_tag_info";
    public static final String TAG_RFQ_ID = "_tag_rfq_id";
    public static final String TAG_SUCCESSED = "_tag_successed";

    private RecommendRfqAdapter mRfqAdapter;

    private RecyclerViewExtended mRecycleView;
    private View mHeaderView, mfooterView;

    private RecommendRfqPresenter mPresenter;
    private RecyclerView.OnChildAttachStateChangeListener mExposeLisenter;

    private String mRfqId;

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_quote_result;
    }

    @Override
    public void onNavIconLeftClickAction() {
        super.onNavIconLeftClickAction();
        // Logs the same event as the back key, so both exits are tracked alike.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_btnquotationresultback", null);
        returnToRFQDetail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("rfq_quote_result");
        Intent intent = getIntent();
        // A null intent ends the activity before any view or listener is set up.
        if (intent == null) {
            finish();
            return;
        }

        String info = intent.getStringExtra(TAG_INFO);
        mRfqId = intent.getStringExtra(TAG_RFQ_ID);
        // Defaults to true, so a missing flag shows the success image.
        boolean successed = intent.getBooleanExtra(TAG_SUCCESSED, true);

        mRecycleView = (RecyclerViewExtended) findViewById(R.id.rfq_quote_result_rcv_recommend_rfq);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(llm);
        mRfqAdapter = new RecommendRfqAdapter(this, getPageInfo());
        mRecycleView.setAdapter(mRfqAdapter);

        // Inflated without a parent and added as header and footer of the list, which is why
        // getProductId subtracts the header count from positions.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_rfq_quote_result_header, null);
        mfooterView = LayoutInflater.from(this).inflate(R.layout.view_rfq_quote_result_footer, null);

        mRecycleView.addHeaderView(mHeaderView);
        mRecycleView.addFooterView(mfooterView);

        ImageView imageView = (ImageView) mHeaderView.findViewById(R.id.rfq_quote_result_img);
        imageView.setImageDrawable(this.getResources().getDrawable(
                successed ? R.drawable.rfq_quote_result_successed : R.drawable.rfq_quote_result_failed));

        TextView infoView = (TextView) mHeaderView.findViewById(R.id.rfq_quote_result_info);
        infoView.setText(info);

        this.setActivityNavTitle(this.getResources().getString(R.string.rfq_quote_title));

        View goAliCenterView = mfooterView.findViewById(R.id.rfq_quote_result_goto_ali_channel);
        goAliCenterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                        "rfq_quote_quotationresulttoalisourcepro", null);
                jumpToOpenMarkPage();
            }

        });

        // 请求推荐询盘数据
        mPresenter = new RecommendRfqPresenter(this);
        mPresenter.getRecommendRfqs(mRfqId);

        // 曝光
        mExposeLisenter = AliSupplierExposeService.bindRecyclerViewExposeService(mPageTrackInfo, mRecycleView,
                new AliSupplierExposeService.ExposeCallBack() {
                    @Override
                    public String getProductId(final int position) {
                        String productId = null;
                        if (mRfqAdapter != null && mRecycleView != null) {
                            // Positions include header rows: with one header, position 0 gives
                            // realPos -1 and returns null, and position 3 maps to item 2. Footer
                            // positions at or past the item count also return null.
                            int realPos = position - mRecycleView.getHeaderViewsCount();

                            if (realPos < 0) {
                                return null;
                            }

                            if (realPos < mRfqAdapter.getItemCount()) {
                                // -1 marks "no id"; a null item or a negative id is reported as
                                // null.
                                long id = -1;
                                if (mRfqAdapter.getItem(realPos) != null) {
                                    id = mRfqAdapter.getItem(realPos).id;
                                }
                                productId = id < 0 ? null : String.valueOf(id);
                            }
                        }
                        return productId;
                    }
                });

        // The same listener object is passed to the pause and resume calls, so it must stay in
        // mExposeLisenter.
        mRecycleView.addOnChildAttachStateChangeListener(mExposeLisenter);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on first use so the adapter, the click tracking and the exposure binding
        // all share one instance.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("rfq_quote_result");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        AliSupplierExposeService.onResumeRV(mRecycleView, mExposeLisenter);
    }

    @Override
    public void onPause() {
        super.onPause();
        AliSupplierExposeService.onPauseRV(mRecycleView, mExposeLisenter);
    }

    private void returnToRFQDetail() {
        finish();
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // The RFQ id is sent under the product_id key; it may be null.
        TrackMap trackMap = new TrackMap("product_id", mRfqId);
        return trackMap;
    }

    public void loadRecommendRfqData(RecommendRfqEntity resp) {
        // Null or empty data leaves the list empty and the recommendation hint hidden.
        if (resp != null && resp.data != null && resp.data.size() > 0) {
            mRfqAdapter.setArrayList(resp.data);
            // 设置提示文案
            mHeaderView.findViewById(R.id.id_tv_recommend_hint_view_rfq_quote_result_header)
                       .setVisibility(View.VISIBLE);
        }
    }

    private void jumpToMyRFQPage() {
        // Opens the RFQ main page at tab index 1; the two flags reuse an existing instance and
        // clear the activities above it.
        Intent intent = new Intent(this, RFQMainActivity.class);
        intent.putExtra("extra_tab_index", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void jumpToOpenMarkPage() {
        // Same navigation as jumpToMyRFQPage but without a tab index, so the target uses its own
        // default tab.
        Intent intent = new Intent(this, RFQMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_btnquotationresultback", null);
            returnToRFQDetail();
            // Returning true consumes the key, so the default back handling does not run as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
