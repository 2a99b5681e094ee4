// Stand-in for the wxlib support library of the IM SDK: HttpMultipartMode, written from what the program's callers use.
package com.alibaba.wxlib.util.http.mime;

/**
 * How the parts of a multipart body are headed; browser-compatible parts carry only
 * Content-Disposition (and Content-Type for files).
 */
public enum HttpMultipartMode {
    BROWSER_COMPATIBLE
}
