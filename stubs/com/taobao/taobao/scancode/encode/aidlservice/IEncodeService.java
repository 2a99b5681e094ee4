// Stand-in for the code-encoding service of the scan SDK: IEncodeService, written from what the program's callers use.
package com.taobao.taobao.scancode.encode.aidlservice;

/** The binder interface of the code service: the text of the code in a picture file. */
public interface IEncodeService extends android.os.IInterface {
    String decodeLocalPath(String arg0) throws android.os.RemoteException;
}
