// Stand-in for the outside library com.ali.user.mobile.login.model (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.login.model;

public class AppLaunchInfo {
}
