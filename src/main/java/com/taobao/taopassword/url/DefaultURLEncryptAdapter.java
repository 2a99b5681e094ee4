// Written from the program's own callers: the members they use.
package com.taobao.taopassword.url;

public class DefaultURLEncryptAdapter extends URLEncryptAdapter {
}
