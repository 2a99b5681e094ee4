// Stand-in for the OpenIM (mobileim) SDK: AssociatingInputManager, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.associatinginput;

public class AssociatingInputManager {
}
