// Stand-in for the code-encoding service of the scan SDK: EncodeCallback, written from what the program's callers use.
package com.taobao.taobao.scancode.encode.aidlservice;

/** Hears an encode: the failure, or the picture of the code. */
public abstract class EncodeCallback implements android.os.IInterface {
    public abstract void onError(EncodeError error) throws android.os.RemoteException;

    public abstract void onSuccess(BitmapHolder bitmap) throws android.os.RemoteException;
}
