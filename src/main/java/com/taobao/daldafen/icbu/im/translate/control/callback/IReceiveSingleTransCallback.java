/*
 * Single-method callback fired, carrying no data, when one translation succeeds.
 */
package com.taobao.daldafen.icbu.im.translate.control.callback;

public interface IReceiveSingleTransCallback {

    public void onSingleTransSuccess();
}
