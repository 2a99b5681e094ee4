/*
 * Package-private no-argument callback given to sale cards through setSaleAction;
 * RcmdSalesWidget's version stops its flipper.
 */
package com.daldafen.workbench.business.rcmd;

interface SaleActionCallback {
    void action();
}
