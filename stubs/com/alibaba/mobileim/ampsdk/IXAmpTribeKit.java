// Stand-in for the OpenIM (mobileim) SDK: IXAmpTribeKit, written from what the program's callers use.
package com.alibaba.mobileim.ampsdk;

public interface IXAmpTribeKit {
    default android.content.Intent getTbSelectTribeMemberIntent(com.alibaba.mobileim.utility.UserContext arg0, String arg1) { return null; }
}
