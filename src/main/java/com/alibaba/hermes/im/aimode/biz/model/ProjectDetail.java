/*
 * Holds one project record and parses its extInfo1 JSON string into a ProjectDetailExtInfo1 on
 * first request, keeping the result in mDetailExtInfo.
 */
package com.alibaba.hermes.im.aimode.biz.model;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class ProjectDetail {
    public long aliId; //用户id
    public String chatToken;
    public long companyId; //公司id
    public String extInfo1;
    public long gmtCreate;
    public String projectId; //项目id
    public int status; //项目状态
    public String targetId;
    private ProjectDetailExtInfo1 mDetailExtInfo;

    // 解析 extInfo1 并缓存结果
    @Nullable
    public ProjectDetailExtInfo1 getCacheExtInfo1() {
        if (null == extInfo1 || extInfo1.isEmpty()) {
            return null;
        }

        // After one successful parse, the cached object is returned even if a non-empty extInfo1
        // has since changed.
        if (null != mDetailExtInfo) {
            return mDetailExtInfo;
        }
        try {
            mDetailExtInfo = JSON.parseObject(extInfo1, new TypeReference<ProjectDetailExtInfo1>() {});
            return mDetailExtInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
