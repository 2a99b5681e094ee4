// Stand-in for the outside library com.taobao.android.abilitykit (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.abilitykit;

public class AKAbilityError {
    public AKAbilityError(int arg0, String arg1) {}
}
