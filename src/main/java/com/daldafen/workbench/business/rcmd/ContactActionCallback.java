/*
 * Declares a package-private callback with one no-argument action method.
 */
package com.daldafen.workbench.business.rcmd;

interface ContactActionCallback {
    void action();
}
