/*
 * Plain data holder with one public flag and no behaviour.
 */
package android.alibaba.member.sdk.pojo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class AccountPrivacyCardInfo {
    static {
        ReportUtil.by(1830865549);
    }

    public boolean sendCard;
}
