/*
 * Stand-in for the SPDY client library (org.android.spdy): the figures of one stream.
 */
package org.android.spdy;

public class SuperviseData {
    public long sendStart;
    public long sendEnd;
    public long responseStart;
    public long responseEnd;
    public long bodySize;

    @Override
    public String toString() {
        return "SuperviseData[send=" + (sendEnd - sendStart) + "ms, response=" + (responseEnd - responseStart)
                + "ms, body=" + bodySize + "]";
    }
}
