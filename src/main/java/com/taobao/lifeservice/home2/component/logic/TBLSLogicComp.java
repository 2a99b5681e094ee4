/*
 * Base of a tree of JSON-configured logic components. Each node may own a yes child, a no child
 * and a tracking child, all built by the factory with this node's delegate. Subclasses call
 * super.execute first, so tracking fires before their own action.
 */
package com.taobao.lifeservice.home2.component.logic;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class TBLSLogicComp {
    TBLSLogicComp yesComp;
    TBLSLogicComp noComp;
    TBLSLogicComp maiDianComp;
    public WeakReference<TBLSLogicCompProtocol> eventDelegate;

    /**
     * eventDelegate must already be set here, because it is handed to every child; the factory
     * sets it before calling this.
     */
    public void parseCompData(JSONObject data) {
        JSONObject yesData = data.optJSONObject("yes");
        if (yesData != null) {
            // A null type means a yes or no object without a "cId" produces a null child.
            yesComp = TBLSLogicCompFactory.logicComp(null, yesData, eventDelegate);
        }
        JSONObject noData = data.optJSONObject("no");
        if (noData != null) {
            noComp = TBLSLogicCompFactory.logicComp(null, noData, eventDelegate);
        }
        JSONObject maiDianData = data.optJSONObject("maiDian");
        if (maiDianData != null) {
            maiDianComp = TBLSLogicCompFactory.logicComp("maiDian", maiDianData, eventDelegate);
        }
    }

    public boolean execute() {
        if (maiDianComp != null) {
            maiDianComp.execute();
        }
        // Subclasses decide their own return value; this true only reports that tracking was
        // attempted.
        return true;
    }
}
