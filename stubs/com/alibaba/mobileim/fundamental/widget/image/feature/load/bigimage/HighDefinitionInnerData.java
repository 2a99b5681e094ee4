// Stand-in for the OpenIM (mobileim) SDK: HighDefinitionInnerData, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.widget.image.feature.load.bigimage;

public class HighDefinitionInnerData {
    public long id;
    public Object longUserId;
    public Object type;
}
