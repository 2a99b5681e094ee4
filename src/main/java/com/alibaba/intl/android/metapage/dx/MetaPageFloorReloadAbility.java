/*
 * Asks the meta page browser found from the ability context to reload the component with the given
 * "moduleId", passing the optional "pageParams" object along.
 */
package com.alibaba.intl.android.metapage.dx;

import android.alibaba.support.util.LogUtil;

import com.alibaba.intl.android.metapage.ui.IMetaPageBrowser;
import com.alibaba.intl.android.metapage.util.DXAbilityUtil;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

public class MetaPageFloorReloadAbility extends AKBaseAbility {

    public static final long METAPAGEFLOORRELOAD = -6008586242233820016L;

    public static class Builder implements AKIBuilderAbility {
        @Override
        public MetaPageFloorReloadAbility build(Object param) {
            return new MetaPageFloorReloadAbility();
        }
    }

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        LogUtil.d(getClass(), "AKAbilityExecuteResult onExecuteWithData");
        // Only the UI ability runtime context is accepted, since the page browser is looked up
        // from it.
        if (null == akBaseAbilityData || !(akAbilityRuntimeContext instanceof DXUIAbilityRuntimeContext)) {
            LogUtil.e(getClass(), "null == akBaseAbilityData || !(akAbilityRuntimeContext instanceof DXUIAbilityRuntimeContext)");
            return null;
        }
        String moduleId = akBaseAbilityData.getString("moduleId");
        // A module id is required to know which component to reload.
        if (null == moduleId) {
            return null;
        }
        IMetaPageBrowser metaPageBrowser = DXAbilityUtil.findMetaPage(akAbilityRuntimeContext);
        if (null != metaPageBrowser) {
            // fastjson's getJSONObject gives null when "pageParams" is absent, so the browser may
            // get null parameters; if no browser is found the request is dropped.
            metaPageBrowser.reoladComponent(moduleId, akBaseAbilityData.getJSONObject("pageParams"));
        }
        // Null is returned on every path, so callers get no success or error result.
        return null;
    }
}
