// Written from the program's own callers: the members they use.
package com.taobao.android.upp.network;

import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContent;

import mtopsdk.mtop.domain.BaseOutDo;

/** The server's answer to a UPP config request: the plan config content. */
public class UppConfigContentResponse extends BaseOutDo {
    private PlanConfigContent data;

    @Override
    public PlanConfigContent getData() {
        return data;
    }

    public void setData(PlanConfigContent data) {
        this.data = data;
    }
}
