// Stand-in for the OpenIM (mobileim) SDK: AssociatingInputManager, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.associatinginput;

public class AssociatingInputManager {
    public void asyncRequest(String arg0, String arg1) {}
    public static com.alibaba.mobileim.gingko.presenter.associatinginput.AssociatingInputManager getInstance() { return AssociatingInputManagerHolder.INSTANCE; }

    private static final class AssociatingInputManagerHolder {
        static final AssociatingInputManager INSTANCE = new AssociatingInputManager();
    }
}
