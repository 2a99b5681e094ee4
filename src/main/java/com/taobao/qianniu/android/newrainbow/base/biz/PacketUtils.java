/*
 * Handles the binary frame around Rainbow messages. createPacket prepends the 17-byte header to
 * outgoing bodies. getBody and fillBody take incoming frames and gunzip the payload when bit 0 of
 * the flag byte is set. They turn any failure into an AppMonitor alarm plus a log entry.
 * Standalone RSA encryption and DES decryption helpers work on byte ranges.
 */
package com.taobao.qianniu.android.newrainbow.base.biz;

import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.daldafen.android.newrainbow.base.util.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Rainbow上下行消息体通用处理，如压缩、解压等
 */
public class PacketUtils {
    static final String sTag = "PacketUtils";

    /**
     * 从body中截取消息体
     *
     * @param body
     * @return 失败返回空
     */
    public static byte[] getBody(byte[] body) {
        // body is a whole frame: header at 0-16 and payload from HEADER_LEN, with the payload
        // length read from bytes 13-16.
        byte flag = body[ProtocolConstants.FLAG_INDEX];
        int dataLen = ByteUtils.getInt(body, ProtocolConstants.DATA_LEN_INDEX);
        byte[] data = new byte[dataLen];
        try {
            // A frame shorter than its declared length makes arraycopy throw; the catch handles it
            // and the method returns null.
            System.arraycopy(body, ProtocolConstants.HEADER_LEN, data, 0, dataLen);
            // 判断是否需要解压
            if (isCompress(flag)) {
                data = decompress(data);
            }
        } catch (Exception e) {
            AppMonitor.Alarm.commitFail("Page_Msg", "process", sTag, e.getClass().getSimpleName(), e.getMessage());
            int id = ByteUtils.getInt(body, ProtocolConstants.SESSION_ID_INDEX);

            Log.e(sTag, "packet:" + Arrays.toString(body) + " sessionId:" + id, e);
            data = null;
        }
        return data;
    }

    /**
     * Takes the {header, data} pair produced by RainbowPacketReader.nextPacket and replaces
     * body[1] with its decompressed form when the header flag asks for it. On failure body[1]
     * becomes an empty array rather than null.
     */
    public static void fillBody(byte[][] body) {
        byte[] source = body[0];
        byte flag = source[ProtocolConstants.FLAG_INDEX];
        try {
            // 判断是否需要解压
            if (isCompress(flag)) {
                body[1] = decompress(body[1]);
            }
        } catch (Exception e) {
            AppMonitor.Alarm.commitFail("Page_Msg", "process", sTag, e.getClass().getSimpleName(),
                    e.getMessage());
            int id = ByteUtils.getInt(source, ProtocolConstants.SESSION_ID_INDEX);
            Log.e(sTag, "packet:" + Arrays.toString(body) + " sessionId:" + id, e);
            body[1] = new byte[0];
        }
    }

    /**
     * 解压缩
     *
     * @param data
     * @return
     */
    public static byte[] decompress(byte[] data) {
        byte[] output = null;
        // A null input returns null without opening any stream.
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPInputStream gzip = null;
            try {
                gzip = new GZIPInputStream(bais);
                byte[] buff = new byte[8192];
                int n = -1;
                // Copies the inflated stream in 8 KB chunks until read returns -1 at end of
                // stream. A malformed gzip stream surfaces as a RuntimeException wrapping the
                // IOException.
                while ((n = gzip.read(buff)) > 0) {
                    baos.write(buff, 0, n);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                try {
                    gzip.close();
                    baos.close();
                } catch (Exception e2) {
                }
            }

            if (baos != null) {
                output = baos.toByteArray();
            }
        }
        return output;
    }

    /**
     * 构造消息包数据
     *
     * @param bizType
     * @param flag
     * @param body
     * @return
     */
    public static byte[] createPacket(byte bizType, byte flag, byte[] body) {
        if (body == null) {
            throw new IllegalArgumentException("body must not null.");
        }
        // For example, a 23-byte body gives a 40-byte packet with 23 in bytes 13-16. The session
        // id bytes 4-7 stay zero because new arrays are zero-filled.
        byte[] packet = new byte[ProtocolConstants.HEADER_LEN + body.length];
        System.arraycopy(ProtocolConstants.MAGIC_NUM, 0, packet, 0, 2);
        packet[2] = 0; // version
        packet[3] = bizType; // biz type
        packet[8] = flag;  // flag
        ByteUtils.setInt(1, packet, 9); // PKG_NUM
        ByteUtils.setInt(body.length, packet, 13); // data len
        System.arraycopy(body, 0, packet, ProtocolConstants.HEADER_LEN, body.length);
        return packet;
    }

    public static byte[] encryptRSA(PublicKey key, byte[] data, int offset, int len) throws Exception {
        if (key == null) {
            throw new IllegalArgumentException("publickey must not null");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int blockSize = cipher.getBlockSize();
        int outputSize = cipher.getOutputSize(len);

        // The block count is len divided by the cipher block size, rounded up. With a block size
        // of 100 and len 250, this gives 3 chunks of 100, 100 and 50 bytes.
        int blocks = (len % blockSize != 0) ? (len / blockSize + 1) : (len / blockSize);
        byte[] newbyte = new byte[outputSize * blocks];
        int index = 0;
        while (true) {
            int length = len - index * blockSize;
            if (length <= 0) {
                break;
            }
            if (length > blockSize) {
                // Each chunk is encrypted on its own and written at index * outputSize, so the
                // result is the ciphertexts laid end to end in fixed-size slots.
                cipher.doFinal(data, index * blockSize + offset, blockSize, newbyte, index * outputSize);
            } else {
                cipher.doFinal(data, index * blockSize + offset, length, newbyte, index * outputSize);
            }
            index++;
        }
        return newbyte;
    }

    /**
     * Eight bytes, the DES block size, which CBC needs as its initialisation vector.
     */
    private static byte[] iv = {8, 7, 6, 5, 5, 6, 7, 8};

    public static byte[] decryptDES(byte[] data, int offset, int len, String key)
            throws Exception {
        IvParameterSpec zeroVector = new IvParameterSpec(iv);
        // The UTF-8 bytes of the key string are used directly as the DES key material.
        Key realKey = new SecretKeySpec(key.getBytes("UTF-8"), "DES");
        Cipher cc = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cc.init(Cipher.DECRYPT_MODE, realKey, zeroVector);
        byte[] value = cc.doFinal(data, offset, len);
        return value;
    }

    private static boolean isCompress(byte flag) {
        // Only the lowest bit marks compression; the other flag bits are ignored here.
        return (flag & 0x01) == 1;
    }
}
