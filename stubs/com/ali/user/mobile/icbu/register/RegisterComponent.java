// Stand-in for the outside library com.ali.user.mobile.icbu.register (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.register;

public class RegisterComponent {
    private static final RegisterComponent INSTANCE = new RegisterComponent();
    public static RegisterComponent getInstance() {
        return INSTANCE;
    }
}
