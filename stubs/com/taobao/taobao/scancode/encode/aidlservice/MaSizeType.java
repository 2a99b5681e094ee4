// Stand-in for the code-encoding service of the scan SDK: MaSizeType, written from what the program's callers use.
package com.taobao.taobao.scancode.encode.aidlservice;

public class MaSizeType {
    public MaSizeType() {}
    public MaSizeType(int arg0, int arg1, int arg2) {}
    public android.os.IBinder asBinder() { return null; }
    public void onError(com.taobao.taobao.scancode.encode.aidlservice.EncodeError arg0) throws android.os.RemoteException {}
    public void onSuccess(com.taobao.taobao.scancode.encode.aidlservice.BitmapHolder arg0) throws android.os.RemoteException {}
}
