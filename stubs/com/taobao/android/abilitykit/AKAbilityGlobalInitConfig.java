// Stand-in for the outside library com.taobao.android.abilitykit (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.abilitykit;

public class AKAbilityGlobalInitConfig {

    private AKAbilityGlobalInitConfig() {
    }

    public static class Builder {

        public AKAbilityGlobalInitConfig build() {
            return new AKAbilityGlobalInitConfig();
        }
    }
}
