// Stand-in for the OpenIM (mobileim) SDK: AssociatingInputDataCache, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.associatinginput;

public class AssociatingInputDataCache {
}
