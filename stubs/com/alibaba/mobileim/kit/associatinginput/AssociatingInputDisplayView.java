// Stand-in for the OpenIM (mobileim) SDK: AssociatingInputDisplayView, written from what the program's callers use.
package com.alibaba.mobileim.kit.associatinginput;

public class AssociatingInputDisplayView {
    public void hideAssociatingInputContainer() {}
}
