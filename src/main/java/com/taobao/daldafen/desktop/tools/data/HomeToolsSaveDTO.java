/*
 * Carries the boolean outcome of saving the home tools. isDataEmpty reports non-empty whether
 * result is true, false or null.
 */
package com.taobao.daldafen.desktop.tools.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

public class HomeToolsSaveDTO extends IMtopData {
    @JSONField(name = "result")
    public Boolean result;

    @Override
    public boolean isDataEmpty() {
        return false;
    }
}
