/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.share): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.share;

import android.text.Editable;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;
import java.util.ArrayList;

public class PublishModel {
    private String mPosterImagePath;
    private Project mProject;
    private boolean mPublishWeitao;
    private boolean mSaveEnabled;
    private Object mSelectedGoods;
    private Object mShopGoodsList;
    private Editable mVideoDesc;
    private WeitaoRemainModel mWeitaoData;

    public PublishModel(Object p0, Object p1, Object p2) {
    }

    public void setWeitaoData(WeitaoRemainModel p0) {
        this.mWeitaoData = p0;
    }

    public boolean isPublishWeitaoMutable() {
        return false;
    }

    public boolean isPublishWeitao() {
        return mPublishWeitao;
    }

    public void onConfirmPublish() {
    }

    public void setPublishWeitao(boolean p0) {
        this.mPublishWeitao = p0;
    }

    public boolean isSaveEnabled() {
        return mSaveEnabled;
    }

    public boolean shouldShowGoodsDetaiList() {
        return false;
    }

    public boolean hasGoodsDetailList() {
        return false;
    }

    public Object loadGoodsDetailList(Object p0) {
        return null;
    }

    public boolean shouldLinkShopGoods() {
        return false;
    }

    public ArrayList getShopGoodsList() {
        return null;
    }

    public int getRemainingRecommendedGoodsCount() {
        return 0;
    }

    public boolean isShopGoodsListEmpty() {
        return false;
    }

    public void setVideoDesc(Editable p0) {
        this.mVideoDesc = p0;
    }

    public boolean hasPosterImage() {
        return false;
    }

    public void setPosterImagePath(String p0) {
        this.mPosterImagePath = p0;
    }

    public String getVideoDesc() {
        return null;
    }

    public void setSaveEnabled(boolean p0) {
        this.mSaveEnabled = p0;
    }

    public void save() {
    }

    public boolean isWeitaoPublishDepleted() {
        return false;
    }

    public int getGoodsDetailCount() {
        return 0;
    }

    public void onDestroy() {
    }

    public void onPostResume() {
    }

    public void updateParams(Object p0) {
    }

    public void onPause() {
    }

    public com.taobao.taopai.business.request.share.GoodsDetail getGoodsDetail(int p0) {
        return null;
    }

    public void setProject(Project p0) {
        this.mProject = p0;
    }

    public void setSelectedGoods(Object p0) {
        this.mSelectedGoods = p0;
    }

    public void setShopGoodsList(Object p0) {
        this.mShopGoodsList = p0;
    }
}
