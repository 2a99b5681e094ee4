// Stand-in for the OpenIM (mobileim) SDK: YWFileManagerImpl, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.conversation;

public class YWFileManagerImpl extends com.alibaba.mobileim.conversation.YWFileManager {
    private Object mCurrentAccount;

    public void setCurrentAccount(Object arg0) { mCurrentAccount = arg0; }
}
