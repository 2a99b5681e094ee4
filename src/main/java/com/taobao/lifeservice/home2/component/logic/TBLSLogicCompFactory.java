/*
 * Creates a logic component from a JSON object, chosen by its "cId", then gives it the delegate
 * and lets it parse its own data and children.
 */
package com.taobao.lifeservice.home2.component.logic;

import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class TBLSLogicCompFactory {
    public static TBLSLogicComp logicComp(String type, JSONObject data, WeakReference<TBLSLogicCompProtocol> eventDelegate) {
        TBLSLogicComp comp = null;
        String cId = data.optString("cId");
        // With an empty cId, only a "maiDian" type produces a component, a tracking node; anything
        // else returns null.
        if (TextUtils.isEmpty(cId)) {
            if ("maiDian".equals(type)) {
                comp = new TBLSMaiDianComp();
            }
        } else {
            // An unrecognised cId leaves comp null, so null is returned.
            if ("selectTab".equals(cId)) {
                comp = new TBLSSelectTabLogicComp();
            }
            if ("setTabStatus".equals(cId)) {
                comp = new TBLSSetTabStatusLogicComp();
            }
            if ("cityMatch".equals(cId)) {
                comp = new TBLSCityMatchLogicComp();
            }
            if ("dialog".equals(cId)) {
                comp = new TBLSDialogLogicComp();
            }
        }
        if (comp != null) {
            // Assigned before parsing because parseCompData passes eventDelegate on to child
            // components.
            comp.eventDelegate = eventDelegate;
            comp.parseCompData(data);
        }
        return comp;
    }
}
