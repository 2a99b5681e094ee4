// Stand-in for the OpenIM (mobileim) SDK: MulitImageVO, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.base;

public class MulitImageVO implements java.io.Serializable {
    public MulitImageVO() {}
    public MulitImageVO(int arg0, java.util.List<com.alibaba.mobileim.gingko.model.base.PicViewObject> arg1) {}
}
