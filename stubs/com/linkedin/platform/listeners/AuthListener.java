// Stand-in for the LinkedIn SDK: the listener of a LinkedIn sign-in.
package com.linkedin.platform.listeners;

import unnamed.gf;

public interface AuthListener {

    void onAuthSuccess();

    void onAuthError(gf error);
}
