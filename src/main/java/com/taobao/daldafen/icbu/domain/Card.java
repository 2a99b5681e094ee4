/*
 * Base type for the dashboard cards that extend it. It carries two flags, whether the card is
 * shown and whether the user may see it, and both stay true until a setter changes them.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class Card implements Serializable {
    private static final long serialVersionUID = -1068919895092639126L;

    /**
     * Boolean.TRUE is unboxed into the primitive field, so every new card, including each subclass
     * instance, starts visible.
     */
    protected boolean display = Boolean.TRUE;

    /**
     * Also starts true, so permission has to be switched off explicitly.
     */
    protected boolean hasPermissions = Boolean.TRUE;

    static {
        ReportUtil.by(989264326);
        ReportUtil.by(1028243835);
    }

    public boolean isHasPermissions() {
        return hasPermissions;
    }

    public void setHasPermissions(boolean hasPermissions) {
        this.hasPermissions = hasPermissions;
    }

    public boolean getDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}
