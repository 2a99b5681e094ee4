/*
 * Forwards an ErrorResult to an IMegaAbilityCallback through its onError method, unchanged.
 */
package app.ability.callback

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IMegaAbilityCallback

fun reportError(callback: IMegaAbilityCallback, result: ErrorResult) {
    callback.onError(result)
}
