/*
 * Cuts complete frames out of a stream buffer that may hold partial frames, several frames or
 * stray bytes. nextPacket resynchronises on the magic bytes and returns a frame only once both
 * header and payload are present. It then leaves the buffer positioned just after that frame.
 * Header arrays are drawn from a small pool.
 */
package com.taobao.qianniu.android.newrainbow.base.biz;

import android.util.Log;

import com.taobao.daldafen.android.newrainbow.base.util.ByteUtils;
import androidx.core.util.Pools;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 下行消息读取器，需处理分包、粘包
 */

public class RainbowPacketReader {
    final static String sTag = "RainbowPacketReader";
    private LPool headerPool = new LPool(5);

    /**
     * @param buf
     * @return 返回为空，即传输数据包有分包
     */
    public byte[][] nextPacket(ByteBuffer buf) {
        int remaining = buf.remaining();
        ((Buffer) buf).mark();
        while (remaining >= ProtocolConstants.HEADER_LEN) {
            byte[] header = headerPool.acquire();
            buf.get(header);
            // 包头校验正确,包内容不全需再等待
            if (header[0] == ProtocolConstants.MAGIC_NUM[0] && header[1] == ProtocolConstants.MAGIC_NUM[1]) {
                int dataLen = ByteUtils.getInt(header, ProtocolConstants.DATA_LEN_INDEX);
                // A zero or negative length is treated as an empty payload, giving a header-only
                // frame.
                if (dataLen <= 0) {
                    Log.w(sTag, "dataLen is 0 !!! raw byte:" + Arrays.toString(header));
                    dataLen = 0;
                }
                if (remaining >= ProtocolConstants.HEADER_LEN + dataLen) {
                    byte[] data = new byte[dataLen];
                    buf.get(data);
                    return new byte[][]{header, data};
                } else {
                    break;
                }
            } else {
                ((Buffer) buf).reset();
                headerPool.release(header);
                buf.get();
                ((Buffer) buf).mark();
                remaining = buf.remaining();
            }
        }
        ((Buffer) buf).reset();
        return null;
    }

    private static class LPool extends Pools.SimplePool<byte[]> {
        private int headerBufReuseCount;

        public LPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public byte[] acquire() {
            byte[] buf = super.acquire();
            // SimplePool returns null when empty, so a fresh header-sized array is made.
            if (buf == null) {
                return new byte[ProtocolConstants.HEADER_LEN];
            } else {
                headerBufReuseCount++;
                return buf;
            }
        }
    }
}
