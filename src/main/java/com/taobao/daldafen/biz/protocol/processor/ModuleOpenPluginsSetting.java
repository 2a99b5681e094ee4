/*
 * Picks a plugin settings screen from the cur argument and starts it from the application context
 * with the user id attached. "app" opens PlatformPluginSettingActivity and "number" opens
 * PlatformNumberSettingActivity. Any other value, or none, builds the default plugin settings
 * intent from the location argument and the user id.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.workbench.business.setting.DefaultPluginSettingActivity;
import com.daldafen.workbench.business.setting.PlatformNumberSettingActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.setting.PlatformPluginSettingActivity;

/**
 * 打开插件设置页面
 * 参数:
 * 参数名    类型          说明
 * cur       String      仅为"app","number"，其他情况以及缺省的时候显示Plugin插件设置
 * location  String      仅在Plugin插件设置时有效，传给插件设置页
 */
public class ModuleOpenPluginsSetting implements ProtocolProcessor {
    static {
        ReportUtil.by(637487089);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> ret = new BizResult<Void>();
        String cur = protocolParams.args.get("cur");
        String location = protocolParams.args.get("location");
        Intent intent;
        // The value is matched against fixed literals, so anything other than "app" or "number"
        // ends in the default branch.
        if (StringUtils.equals("app", cur)) {
            intent = new Intent(AppContext.getInstance().getContext(), PlatformPluginSettingActivity.class);
        } else if (StringUtils.equals("number", cur)) {
            intent = new Intent(AppContext.getInstance().getContext(), PlatformNumberSettingActivity.class);
            intent.putExtra("key_user_id", protocolParams.metaData.userId);
        } else {
            // Location is read only on this branch; the other two screens never receive it.
            intent = DefaultPluginSettingActivity.getIntentWithCode(AppContext.getInstance().getContext(), location, protocolParams.metaData.userId);
        }
        // Runs after the branch, so every chosen screen receives key_user_id whichever intent was
        // built.
        intent.putExtra("key_user_id", protocolParams.metaData.userId);
        // Required because the start is made from the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
        ret.setSuccess(true);
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
