/*
 * A guide entry that serves both as the configured rule and as the stored record of how often it
 * has been shown.
 */
package com.taobao.taopai.business.unipublish.guide;

import android.text.TextUtils;

public class RecordGuideItem {
    public int showCount;// 已经展示的次数

    // 以下参数来源于orange参数
    public String bizScene; // 录制场景
    public String ugcScene; // 基本UGC场景

    public String startTime; // 开始生效时间
    public String endTime; // 失效时间

    public int maxCount;// 最多展示次数
    public String url; // 点击跳转参数


    /**
     * 参数匹配
     *
     * @param target 要匹配的
     * @return 成功或失败
     */
    public boolean match(RecordGuideItem target) {
        // Identity for counting covers only the two scenes and url, so changing the times or
        // maxCount of a guide keeps its stored count.
        if (target == null) {
            return false;
        }
        return TextUtils.equals(bizScene, target.bizScene) &&
            TextUtils.equals(ugcScene, target.ugcScene) &&
            TextUtils.equals(url, target.url);
    }

    /**
     * 复制函数，手写逐字段复制
     *
     * @return 复制后的对象
     */
    @Override
    public RecordGuideItem clone() {
        // Copies every field, the count included. The Strings are shared, which is harmless
        // because they are immutable.
        RecordGuideItem model = new RecordGuideItem();
        model.showCount = showCount;
        model.maxCount = maxCount;
        model.bizScene = bizScene;
        model.ugcScene = ugcScene;
        model.startTime = startTime;
        model.endTime = endTime;
        model.url = url;
        return model;
    }
}
