// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
package com.taobao.login4android.constants;

public class LoginConstants {
    public enum LoginSuccessType {
        TBLoginTypeAutoLogin("autoLogin"),
        TBLoginTypeManualLogin("manualLogin");

        private final String type;

        LoginSuccessType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
