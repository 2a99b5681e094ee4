/*
 * Builds the upstream byte messages sent to the Rainbow server, and loads the default connection
 * config from a properties file. The HTTP-proxy builders pass their arguments to Encoder for the
 * proxy body. They then wrap that body with PacketUtils.createPacket, which prepends the 17-byte
 * header with the message type and a zero flag. The ping builder wraps an empty body the same way,
 * while the bind builder writes the same header layout itself around the UTF-8 bytes of the user
 * id.
 */
package com.taobao.qianniu.android.newrainbow.base.biz;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.qianniu.android.base.FileItem;
import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.android.newrainbow.base.util.ByteUtils;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 逻辑层各种接口
 */

public class BizUtils {
    /**
     * 1. 读取rainbow_default.properties
     * 2. 创建CConfig并赋值
     * @param context
     * @param cfgFileName 属性文件名
     * @return
     */
    public static CConfig getDefaultConfig(Context context, String cfgFileName) {
        CConfig config = new CConfig();
        // A null or empty name falls back to the default properties file name.
        if (TextUtils.isEmpty(cfgFileName)) {
            cfgFileName = "rainbow_default.properties";
        }
        Map<String,String> cfgs = Utils.readProperties(context, cfgFileName);
        // When the properties cannot be read, the config comes back with neither host nor port
        // set.
        if(cfgs != null) {
            config.setRainbowHost(cfgs.get("RAINBOW_HOST"));
            try {
                // A missing or non-numeric RAINBOW_PORT makes parseInt throw; the exception is
                // swallowed, so the host already set is kept and the port stays as CConfig holds
                // it.
                config.setRainbowPort(Integer.parseInt(cfgs.get("RAINBOW_PORT")));
            } catch (Exception e) {

            }
        }
        return config;
    }

    /**
     * 生成http代理请求的上行消息数据
     *
     * @param url          请求地址
     * @param method       请求方法，如get|post
     * @param textParams   文本参数map
     * @param headerParams 请求头参数
     * @param fileMap      文件map
     * @param charset      编码，默认UTF-8
     * @return
     * @throws IOException
     */
    public static byte[] generatorHttpRequestContent(String url, String method,
            Map<String, String> textParams, Map<String, String> headerParams,
            Map<String, FileItem> fileMap, String charset) throws IOException {
        if (TextUtils.isEmpty(charset)) {
            charset = ProtocolConstants.UTF8;
        }
        byte[] body = Encoder.encode(url, method, textParams, headerParams, fileMap, charset);
        // Flag 0 leaves the compression bit clear, so the body is sent as-is.
        return PacketUtils.createPacket(ProtocolConstants.RainbowMsgType.HTTP_PROXY.getCode(), (byte) 0, body);
    }

    /**
     * 生成http代理请求的上行消息数据
     *
     * @param url         请求地址
     * @param method      请求方法，如get|post
     * @param contentType 请求内容类型
     * @param headers     请求头参数
     * @param content     请求正文
     * @param charset     编码，默认UTF-8
     * @return 不空
     */
    public static byte[] generatorHttpRequestContent(String url, String method,
            String contentType, Map<String, String> headers, byte[] content, String charset) throws IOException {
        if (TextUtils.isEmpty(charset)) {
            charset = ProtocolConstants.UTF8;
        }
        byte[] body = Encoder.encode(url, method, contentType, headers, content, charset);
        return PacketUtils.createPacket(ProtocolConstants.RainbowMsgType.HTTP_PROXY.getCode(), (byte) 0, body);
    }

    /**
     * 生成rainbow心跳上行数据
     *
     * @return byte []
     */
    public static byte[] generatorPingRequestContent() {
        // An empty body yields a header-only packet of 17 bytes whose data length field is 0.
        byte[] body = new byte[0];
        return PacketUtils.createPacket(ProtocolConstants.RainbowMsgType.PING.getCode(), (byte) 0, body);
    }


    public static byte[] generatorBindRequestContent(String userId) {
        byte[] content = null;
        try {
            // userId must be non-null, since getBytes is called on it directly.
            content = userId.getBytes(ProtocolConstants.UTF8);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        // Lays out the same 17-byte header as PacketUtils.createPacket: magic at 0-1, version at
        // 2, message type at 3, session id 4-7 left zero, flag at 8, PKG_NUM 9-12 set to 1 and
        // data length 13-16, then the id bytes. A 5-byte id gives a 22-byte array.
        byte[] body = new byte[content.length + 17];

        System.arraycopy(ProtocolConstants.MAGIC_NUM, 0, body, 0, 2);
        body[2] = 0;
        body[3] = ProtocolConstants.RainbowMsgType.BIND_USER.getCode();
        body[8] = 0;
        ByteUtils.setInt(1, body, 9);
        ByteUtils.setInt(content.length, body, 13);
        System.arraycopy(content, 0, body, 17, content.length);
        return body;
    }
}
