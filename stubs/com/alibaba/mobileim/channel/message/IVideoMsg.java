// Stand-in for the OpenIM (mobileim) SDK: IVideoMsg, written from what the program's callers use.
package com.alibaba.mobileim.channel.message;

public interface IVideoMsg {
    default long getDuration() { return 0; }
    default String getPic() { return null; }
    default int getPicH() { return 0; }
    default int getPicW() { return 0; }
    default String getResource() { return null; }
    default long getSize() { return 0; }
}
