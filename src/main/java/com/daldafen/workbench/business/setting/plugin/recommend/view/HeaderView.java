/*
 * Header of the plugin recommendation screen, holding a search banner, a shop score dashboard with
 * its tip text and up to three package cards. initViews inflates the layout into this FrameLayout
 * and makes this view the click listener of the search banner and the three cards.
 * setRecommendData shows or hides those parts according to which data is present and keeps the
 * package list. onClick maps each card back to the list index it was filled from and opens the
 * topic page with that TopicModel. It also records a tracking event for each card or search tap.
 */
package com.daldafen.workbench.business.setting.plugin.recommend.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.recommend.model.ScoreModel;
import com.daldafen.workbench.business.setting.plugin.topic.model.TopicModel;
import com.daldafen.workbench.component.CommonSearchView;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.List;

/**
 * 插件推荐头部视图
 */

public class HeaderView extends FrameLayout implements View.OnClickListener {

    private final String TAG = "RecommendView";

    private ScoreDashboard scoreDashboard; //店铺评分
    private TextView dashBoardTips; //店铺评分提示质量
    private PackageView juniorPackage;//初级卖家应用包
    private PackageView mediumPackage;//中级卖家应用包
    private PackageView seniorPackage;//高级卖家应用包
    private TextView mRecommendTitelTv;//推荐为您提供的应用标题
    private LinearLayout mSearchLayout;//搜索
    private RelativeLayout recommendContentLayout;

    /**
     * Set by the last setRecommendData call that had a non-null list, so onClick can find the
     * model behind a card. It is null until then, and card taps open nothing but are still
     * tracked.
     */
    private List<TopicModel> topicModelList;
    /**
     * Tips row shown when either a score or a package list is supplied.
     */
    private View mTipsLayout;

    static {
        ReportUtil.by(-41660029);
        ReportUtil.by(-1201612728);
    }

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the child views exist whether this view is created in
        // code or inflated from XML.
        initViews();
    }

    private void initViews(){
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout and the
        // findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_workbench_plugin_recommend_header, this, true);
        CommonSearchView searchView = (CommonSearchView) findViewById(R.id.plugin_center_recommend_search_banner);
        searchView.setBottomLineViewVisiable(View.GONE);
        searchView.setOnClickListener(this);
        scoreDashboard = (ScoreDashboard)findViewById(R.id.plugin_center_recommend_dashboard);
        dashBoardTips = (TextView)findViewById(R.id.plugin_center_recommend_dashboard_tips);
        mTipsLayout = findViewById(R.id.plugin_center_recommend_recommen_package_tips);
        juniorPackage = (PackageView)findViewById(R.id.plugin_center_recommend_junior);
        // All three cards share the PackageView layout; only the top banner drawable tells junior,
        // medium and senior apart.
        juniorPackage.setTopBannerBackground(R.drawable.selector_workbench_plugin_center_recommend_package_banner_junior_top);
        juniorPackage.setOnClickListener(this);
        mediumPackage = (PackageView)findViewById(R.id.plugin_center_recommend_medium);
        mediumPackage.setTopBannerBackground(R.drawable.selector_workbench_plugin_center_recommend_package_banner_middle_top);
        mediumPackage.setOnClickListener(this);
        seniorPackage = (PackageView)findViewById(R.id.plugin_center_recommend_senior);
        seniorPackage.setTopBannerBackground(R.drawable.selector_workbench_plugin_center_recommend_package_banner_senior_top);
        seniorPackage.setOnClickListener(this);
        mRecommendTitelTv = (TextView)findViewById(R.id.plugin_center_recommend_header_default_title);
    }

    /**
     * Either argument may be null. A null score hides the dashboard, the tip and the tips row. A
     * null list leaves the three cards and the stored list exactly as they were.
     */
    public void setRecommendData(ScoreModel scoreModel, List<TopicModel> topicModelList){
        if(scoreModel != null){
            mTipsLayout.setVisibility(View.VISIBLE);
            scoreDashboard.setVisibility(View.VISIBLE);
            dashBoardTips.setVisibility(View.VISIBLE);
            scoreDashboard.setScoreModel(scoreModel);
            // The colour is read only after setScoreModel has received the new model.
            dashBoardTips.setTextColor(scoreDashboard.getScoreColor());
            dashBoardTips.setText(scoreModel.getDescription());
        }else{
            mTipsLayout.setVisibility(View.GONE);
            scoreDashboard.setVisibility(View.GONE);
            dashBoardTips.setVisibility(View.GONE);
        }
        if(topicModelList != null){
            // This runs after the score branch, so a list turns the tips row back on even when a
            // missing score has just hidden it.
            mTipsLayout.setVisibility(View.VISIBLE);
            this.topicModelList = topicModelList;
            // A slot within the list size is shown with its model. A slot beyond the list size is
            // hidden.
            if(topicModelList.size() > 0){
                juniorPackage.setVisibility(View.VISIBLE);
                juniorPackage.setPackageView(topicModelList.get(0));
            }else{
                juniorPackage.setVisibility(View.GONE);
            }
            if(topicModelList.size() > 1){
                mediumPackage.setVisibility(View.VISIBLE);
                mediumPackage.setPackageView(topicModelList.get(1));
            }else{
                mediumPackage.setVisibility(View.GONE);
            }
            // For example, a list of two shows the junior and medium cards and hides the senior
            // card.
            if(topicModelList.size() > 2){
                seniorPackage.setVisibility(View.VISIBLE);
                seniorPackage.setPackageView(topicModelList.get(2));
            }else{
                seniorPackage.setVisibility(View.GONE);
            }
        }
    }


    public TextView getRecommendTitelTv(){
        return mRecommendTitelTv;
    }

    @Override
    public void onClick(View v) {
        // Each card checks the list size again because the stored list can be null or shorter than
        // three. Indexes 0, 1 and 2 match junior, medium and senior, as in setRecommendData.
        if(v.getId() == R.id.plugin_center_recommend_junior){
            TopicModel topicModel = null;
            if(topicModelList != null && topicModelList.size() > 0){
                topicModel = topicModelList.get(0);
            }
            if(topicModel != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("TopicModel", topicModel);
                // The model goes as a Serializable under the key TopicModel to the page routed as
                // plugin_center_topic.
                UIPageRouter.startActivity(getContext(), "plugin_center_topic", bundle);
            }
            // Tracking fires on every tap, even when no model was found and no page was opened.
            QnTrackUtil.ctrlClickWithParam("Page_ToolsRecommend", "a21ah.10642102", "Btn_Junior", null);
        }else if(v.getId() == R.id.plugin_center_recommend_medium){
            TopicModel topicModel = null;
            if(topicModelList != null && topicModelList.size() > 1){
                topicModel = topicModelList.get(1);
            }
            if(topicModel != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("TopicModel", topicModel);
                UIPageRouter.startActivity(getContext(), "plugin_center_topic", bundle);
            }
            QnTrackUtil.ctrlClickWithParam("Page_ToolsRecommend", "a21ah.10642102", "Btn_Medium", null);
        }else if(v.getId() == R.id.plugin_center_recommend_senior){
            TopicModel topicModel = null;
            if(topicModelList != null && topicModelList.size() > 2){
                topicModel = topicModelList.get(2);
            }
            if(topicModel != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("TopicModel", topicModel);
                UIPageRouter.startActivity(getContext(), "plugin_center_topic", bundle);
            }
            QnTrackUtil.ctrlClickWithParam("Page_ToolsRecommend", "a21ah.10642102", "Btn_Senior", null);
        }else if (v.getId() == R.id.plugin_center_recommend_search_banner) {
            Bundle bundle = new Bundle();
            bundle.putString("kb", "market");
            bundle.putBoolean("back", true);
            bundle.putString("kb", "market_loacl");
            // Search taps open global_search whether or not recommendation data has been loaded.
            UIPageRouter.startActivity(getContext(), "global_search", bundle);
            QnTrackUtil.ctrlClick("Page_ToolsRecommend", "a21ah.10642102", "Btn_Search");
        }
    }
}
