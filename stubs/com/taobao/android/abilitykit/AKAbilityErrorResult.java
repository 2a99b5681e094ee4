// Stand-in for the outside library com.taobao.android.abilitykit (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.abilitykit;

public class AKAbilityErrorResult extends AKAbilityExecuteResult {
    public AKAbilityErrorResult(AKAbilityError arg0, boolean arg1) {}
}
