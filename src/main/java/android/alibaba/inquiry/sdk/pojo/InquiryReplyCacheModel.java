/*
 * Serializable reply draft: email text, local attachment paths and cloud attachment records, which
 * serialize only if CloudFileInfo does.
 */
package android.alibaba.inquiry.sdk.pojo;

import com.alibaba.intl.android.attach.pojo.CloudFileInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply缓存模型
 */

public class InquiryReplyCacheModel implements Serializable {

    public String emailContent;

    //根据路径获取附件，再写入
    public ArrayList<String> localAttach;

    public ArrayList<CloudFileInfo> cloudAttach;

}
