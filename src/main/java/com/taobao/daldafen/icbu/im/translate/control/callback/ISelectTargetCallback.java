/*
 * Callback that LanguageSettingControl calls, with no data, when the target-language row is
 * tapped.
 */
package com.taobao.daldafen.icbu.im.translate.control.callback;

public interface ISelectTargetCallback {

    public void onSelectClick();
}
