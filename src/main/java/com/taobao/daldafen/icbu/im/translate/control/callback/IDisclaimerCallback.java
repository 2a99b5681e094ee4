/*
 * Callback reporting whether the user refused or agreed to a disclaimer.
 */
package com.taobao.daldafen.icbu.im.translate.control.callback;

public interface IDisclaimerCallback {

    void refuse();

    void agree();
}
