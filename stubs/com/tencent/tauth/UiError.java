// Stand-in for the outside library com.tencent.tauth (not served by a registry): only the members the program calls, written from its callers.
package com.tencent.tauth;

public class UiError {
    public Object errorCode;
}
