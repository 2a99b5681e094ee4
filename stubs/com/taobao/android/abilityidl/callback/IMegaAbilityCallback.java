// Stand-in for the outside library com.taobao.android.abilityidl.callback (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.abilityidl.callback;

import com.alibaba.ability.result.ErrorResult;

/** Callback of a generated ability interface. */
public interface IMegaAbilityCallback {
    void onError(ErrorResult result);
}
