/*
 * A config entry whose storage key ties its templates to both the business name and its list url.
 */
package android.alibaba.support.dinamicpreload.pojo;

import android.nirvana.core.cache.name.MD5Generator;

import java.io.Serializable;

/**
 * 一个业务的动态模板预加载配置：业务名与模板列表地址
 */
public class PreloadInfo implements Serializable {

    public String bizName;
    public String bizTemplatesUrl;

    /**
     * 模板存储使用的键：业务名加模板列表地址的摘要，地址变化时键随之变化，旧模板不再使用
     */
    public String getStorageKey() {
        // String.valueOf turns a null url into the text null before hashing, so a key is still
        // built.
        return bizName + "_" + new MD5Generator().generate(String.valueOf(bizTemplatesUrl));
    }
}
