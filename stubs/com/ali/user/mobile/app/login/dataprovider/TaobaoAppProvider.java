// Stand-in for the outside library com.ali.user.mobile.app.login.dataprovider (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.app.login.dataprovider;

public class TaobaoAppProvider {
}
