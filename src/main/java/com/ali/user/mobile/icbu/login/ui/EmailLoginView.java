// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.login.ui;

public interface EmailLoginView {
}
