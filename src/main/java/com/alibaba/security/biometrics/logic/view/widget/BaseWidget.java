// Written from the program's own callers: the members they use.
package com.alibaba.security.biometrics.logic.view.widget;

public class BaseWidget {
}
