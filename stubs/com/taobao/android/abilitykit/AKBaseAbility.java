// Stand-in for the outside library com.taobao.android.abilitykit (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.abilitykit;

public class AKBaseAbility {
    public void getEngine() {}
    public void getSystemService(String arg0) {}
    public void onAccountLogin(String arg0, String arg1, boolean arg2) {}
    public void onAccountLogout(String arg0, String arg1) {}
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData arg0, AKAbilityRuntimeContext arg1, AKIAbilityCallback arg2) {
        return null;
    }
    public void onLoginCancel() {}
    public void onPostAccountLoadFinished(boolean arg0) {}
    public void onRefreshAccessToken(String arg0, String arg1, String arg2, boolean arg3) {}
    public void withHeightSpec(Object arg0) {}
    public void withWidthSpec(Object arg0) {}
}
