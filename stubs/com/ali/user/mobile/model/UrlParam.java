// Stand-in for the outside library com.ali.user.mobile.model (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.model;

public class UrlParam {
    public Object callback;
    public Object requestCode;
    public Object scene;
    public Object site;
    public Object snsType;
    public Object url;
}
