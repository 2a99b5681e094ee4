/*
 * Top-level recommendation payload parsed by fastjson: a diagnosis score, a list of news banners
 * and a list of recommended packages. Each of them stays null when its key is absent from the
 * JSON.
 */
package com.daldafen.workbench.business.setting.plugin.recommend.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.daldafen.workbench.business.setting.plugin.topic.model.TopicModel;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.List;

public class RecommendModel implements Serializable{

    /**
     * The controller reports success when this score is non-null or mPackageList is non-empty;
     * mBannerList plays no part in that decision.
     */
    @JSONField(name = "diagnosis")
    private ScoreModel mScoreModel;
    @JSONField(name = "resource_banner")
    private List<NewsModel> mBannerList;
    @JSONField(name = "recommend_package")
    private List<TopicModel> mPackageList;

    static {
        ReportUtil.by(-1873641716);
        ReportUtil.by(1028243835);
    }

    public ScoreModel getmScoreModel() {
        return mScoreModel;
    }

    public void setmScoreModel(ScoreModel mScoreModel) {
        this.mScoreModel = mScoreModel;
    }

    public List<NewsModel> getmBannerList() {
        return mBannerList;
    }

    public void setmBannerList(List<NewsModel> mBannerList) {
        this.mBannerList = mBannerList;
    }

    public List<TopicModel> getmPackageList() {
        return mPackageList;
    }

    public void setmPackageList(List<TopicModel> mPackageList) {
        this.mPackageList = mPackageList;
    }
}
