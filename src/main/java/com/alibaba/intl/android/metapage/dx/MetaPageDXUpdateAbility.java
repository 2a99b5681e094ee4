/*
 * Lets a template change data by paths and then show the change. The "dataModify" object maps each
 * path to a new value; with a "moduleId" the change goes to that module's data held by the meta
 * page browser, which is then written back, and without one it goes to the data of the DinamicX
 * root view, after which the nearest BaseComponent above that view binds it again.
 */
package com.alibaba.intl.android.metapage.dx;

import android.alibaba.support.util.LogUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.metapage.component.BaseComponent;
import com.alibaba.intl.android.metapage.ui.IMetaPageBrowser;
import com.alibaba.intl.android.metapage.util.DXAbilityUtil;
import com.alibaba.intl.android.metapage.util.JsonUtil;
import com.alibaba.intl.android.metapage.util.ViewUtils;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

public class MetaPageDXUpdateAbility extends AKBaseAbility {
    public static final long METAPAGEDXUPDATE = -1745912289710041293L;

    public static class Builder implements AKIBuilderAbility {
        @Override
        public MetaPageDXUpdateAbility build(Object param) {
            return new MetaPageDXUpdateAbility();
        }
    }

    /**
     * Each key of dataModify is a path and its value, read as text by getString, is written there
     * by JsonUtil.modifyByPath, in the order keySet gives them.
     */
    private void modifyData(JSONObject data, JSONObject dataModify) {
        for (String key : dataModify.keySet()) {
            JsonUtil.modifyByPath(key, data, dataModify.getString(key));
        }
    }

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        LogUtil.d(getClass(), "onExecuteWithData");
        // The UI runtime context is needed to reach the root view's data and the page, so other
        // contexts are logged and dropped.
        if (null == akBaseAbilityData || !(akAbilityRuntimeContext instanceof DXUIAbilityRuntimeContext)) {
            LogUtil.e(getClass(), "null == akBaseAbilityData || !(akAbilityRuntimeContext instanceof DXUIAbilityRuntimeContext)");
            return null;
        }
        JSONObject dataModify = null;
        try {
            // Without a "dataModify" object there is nothing to change and the call ends.
            dataModify = akBaseAbilityData.getJSONObject("dataModify");
            if (null == dataModify) {
                return null;
            }
            DXUIAbilityRuntimeContext uiAbilityRuntimeContext = (DXUIAbilityRuntimeContext) akAbilityRuntimeContext;
            DXRuntimeContext dxRuntimeContext = uiAbilityRuntimeContext.getDXRootViewRuntimeContext();
            String moduleId = akBaseAbilityData.getString("moduleId");
            // A module id means the data belongs to the page browser rather than to this view.
            if (null != moduleId) {
                IMetaPageBrowser metaPageBrowser = DXAbilityUtil.findMetaPage(akAbilityRuntimeContext);
                if (null != metaPageBrowser) {
                    JSONObject data = metaPageBrowser.getComponentData(moduleId, null, null);
                    if (null != data) {
                        modifyData(data, dataModify);
                        // The changed object is passed back so the browser stores and shows the
                        // new data; if the browser returns no data for the module, nothing is
                        // written.
                        metaPageBrowser.setComponentData(moduleId, null, null, data);
                    }
                }
            } else {
                // The root view's data object is changed in place.
                JSONObject data = dxRuntimeContext.getData();
                if (null == data) {
                    return null;
                }
                modifyData(data, dataModify);
                // Binding the data again on the enclosing component is what shows the change; with
                // no such component the data is still changed but not bound again.
                BaseComponent baseComponent = ViewUtils.getParentInstance(dxRuntimeContext.getRootView(), BaseComponent.class, null);
                if (null != baseComponent) {
                    baseComponent.bindData(data);
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a null root view runtime context, is only logged; the call
            // returns null on every path.
            LogUtil.e(getClass(), "onExecuteWithData fail");
        }
        return null;
    }

}
