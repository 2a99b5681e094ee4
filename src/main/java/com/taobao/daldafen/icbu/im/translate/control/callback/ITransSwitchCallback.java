/*
 * Callback that LanguageSettingControl calls with the new checked state when the user taps a
 * translation switch.
 */
package com.taobao.daldafen.icbu.im.translate.control.callback;

public interface ITransSwitchCallback {

   void onSwitchClick(boolean isChecked);
}
