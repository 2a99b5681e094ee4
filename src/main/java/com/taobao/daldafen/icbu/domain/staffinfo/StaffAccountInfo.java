package com.taobao.daldafen.icbu.domain.staffinfo;

import java.io.Serializable;

/**
 * An account of the staff widget, known by its login id.
 */
public class StaffAccountInfo implements Serializable {

    public String loginId;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
