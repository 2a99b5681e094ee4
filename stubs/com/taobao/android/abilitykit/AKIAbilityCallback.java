// Stand-in for the outside library com.taobao.android.abilitykit (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.abilitykit;

public interface AKIAbilityCallback {
    void callback(String arg0, AKAbilityFinishedErrorResult arg1);
    void callback(String arg0, AKAbilityFinishedResult arg1);
}
