/*
 * Holds no data; its only code is the static report call.
 */
package android.alibaba.member.sdk.pojo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class AccountBindCacheEntity {
    static {
        ReportUtil.by(572506255);
    }
}
