// Stand-in for the share SDK's URL service (com.taobao.share.aidl): written from what the program's callers use.
package com.taobao.share.aidl;

/** The binder interface of the share service: the page address that a short share address stands for. */
public interface IShareDecodeURL extends android.os.IInterface {
    String decodeURL(String url) throws android.os.RemoteException;
}
