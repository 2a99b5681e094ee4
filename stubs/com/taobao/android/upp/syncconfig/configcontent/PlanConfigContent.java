// Stand-in for the outside library com.taobao.android.upp.syncconfig.configcontent (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.syncconfig.configcontent;

import java.util.Collection;
import java.util.List;

public class PlanConfigContent {
    public Collection<PlanConfigContentItem> getPlans() {
        return null;
    }
    public void setPlans(List<PlanConfigContentItem> arg0) {}
    public PlanConfigContent shallowClone() {
        return this;
    }
}
