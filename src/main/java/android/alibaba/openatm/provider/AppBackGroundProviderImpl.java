/*
 * Reports to the messaging kit whether the app is in the background, returning true exactly when
 * SysUtil finds no foreground activity, and logs the answer when debug logging is on.
 */
package android.alibaba.openatm.provider;

import com.alibaba.openatm.util.ImLog;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.message.kit.provider.IAppBackGroundProvider;

public class AppBackGroundProviderImpl implements IAppBackGroundProvider {

    @Override
    public boolean isAppBackGround() {
        if (ImLog.debug()) {
            ImLog.e("PaaSLoginProvider", "background=" + !SysUtil.hasForegroundActivity());
        }
        return !SysUtil.hasForegroundActivity();
    }
}
