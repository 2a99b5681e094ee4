/*
 * Stand-in for the SPDY client library (org.android.spdy): the callbacks of one SPDY stream.
 */
package org.android.spdy;

import java.util.List;
import java.util.Map;

public interface Spdycb {
    void spdyDataChunkRecvCB(SpdySession session, boolean isEof, long streamId, byte[] data, int len, Object connectionInfo);

    void spdyDataRecvCallback(SpdySession session, boolean isFin, long streamId, int len, Object connectionInfo);

    void spdyDataSendCallback(SpdySession session, boolean isFin, long streamId, int len, Object connectionInfo);

    void spdyOnStreamResponse(SpdySession session, long streamId, Map<String, List<String>> headers, Object connectionInfo);

    void spdyRequestRecvCallback(SpdySession session, long streamId, Object connectionInfo);

    void spdyStreamCloseCallback(SpdySession session, long streamId, int status, Object connectionInfo, SuperviseData superviseData);
}
