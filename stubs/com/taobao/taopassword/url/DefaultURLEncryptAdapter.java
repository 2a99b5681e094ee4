// Stand-in for the outside library com.taobao.taopassword.url (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.taopassword.url;

public class DefaultURLEncryptAdapter {
}
