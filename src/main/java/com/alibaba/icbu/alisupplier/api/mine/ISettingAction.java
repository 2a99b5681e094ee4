/*
 * Callback run for a setting entry; it receives a context and the non-null SettingModule.
 */
package com.alibaba.icbu.alisupplier.api.mine;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ISettingAction {

    void onAction(Context context, @NonNull SettingModule item);
}
