/*
 * Plain holder that pairs an integer index with an ImageHandler; it has no behavior of its own.
 */
package com.taobao.tao.imagepool;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ScheduleInfo {
    public int index;
    public ImageHandler imageHandler;

    static {
        ReportUtil.by(1822404765);
    }
}
