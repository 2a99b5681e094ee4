/*
 * Helpers for chat text. One splits a message body into segments around pattern matches, keeping
 * item links as their own segments. The other produces an uppercase hex HMAC-SHA1 signature of a
 * message under a token key, running from generateSignature through toBytes, hmacSha1 and
 * encodeHexStr.
 */
package com.alibaba.mobileim.kit.common;

import android.content.Context;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.task.TaobaoItemUrlMatch;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 *@通用辅助类
 */
public class AtmHelper {
    
    private AtmHelper() {
        
    }

    /**
     * Only matches accepted by the item-URL check start a new segment. Gap text and other matches
     * are appended to the last segment, whatever it holds, and text after the last match is always
     * its own segment. With item links U1 and U2, "U1 x U2 y" gives ["U1 x ", "U2", " y"]. Any
     * exception returns the whole text as one segment.
     */
    public static List<String> getSpiltMessage(Context context, YWMessage message,Pattern tempPatten) {
        List<String> list = new ArrayList<String>();
        int index = 0;
        String text = message.getMessageBody().getContent();
        try {
            Matcher matcher = tempPatten.matcher(text);
            // Equals the list size throughout the loop, since every plain add increments it and
            // every merge removes one entry before adding one, so remove(count-1) always takes the
            // last segment.
            int taobaoItemCount = 0;
            while (matcher.find()) {
                if (index < matcher.start()) {
                   String substring = text.substring(index, matcher.start());
                   if(taobaoItemCount>0){
                       String tempStr = list.remove(taobaoItemCount-1);
                       list.add(tempStr+substring);
                       }
                        else{
                            list.add(substring);
                            taobaoItemCount++;
                        }
                }
                String substring = text.substring(matcher.start(), matcher
                        .end());
             
                //如果能解析成功，则添加成商品
                if (TaobaoItemUrlMatch.getInstance().isTaobaoItemUrl(substring, context)) {
                    list.add(substring);
                    taobaoItemCount++;
                }
                else{
                    //不是商品链接，则将当前分段拼接到已有分段
                    if(taobaoItemCount>0){
                        String tempStr = list.remove(taobaoItemCount-1);
                        list.add(tempStr+substring);
                    }
                    else{
                        list.add(substring);
                        taobaoItemCount++;
                    }
                }
               
                index = matcher.end();
            }
            if (index < text.length()) {
                list.add(text.substring(index));
            }
        } catch (Exception e) {
            list.clear();
            list.add(text);
        }
        return list;
    }
    
    // HmacSHA1 加密算法
    private static byte[] hmacSha1(String[] msgs, byte[] key) {
        // Checked exceptions from the algorithm lookup, key setup and encoding are rethrown as
        // RuntimeException, so callers handle no checked exceptions.
        String type = "HmacSHA1";
        SecretKeySpec secret = new SecretKeySpec(key, type);
        Mac mac;
        try {
            mac = Mac.getInstance(type);
            mac.init(secret);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage(), e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        // 依次写入各个串
        try {
            // Feeding each string in turn gives the same MAC as one update over their concatenated
            // UTF-8 bytes.
            for (String msg : msgs) {
                mac.update(msg.getBytes("UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return mac.doFinal();
    }

    private static byte[] toBytes(String msg) {
        // A null token passes through as a null key, which the SecretKeySpec constructor rejects
        // with IllegalArgumentException.
        if (msg == null) {
            return null;
        }
        try {
            return msg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    private static final char[] digital = "0123456789ABCDEF".toCharArray();
    // 将byte数组中的元素转换成16进制，得到大写字符串。
    private static String encodeHexStr(byte[] bytes) {
        if(bytes == null) {
            return null;
        }
        // Two characters per byte, so a 20-byte HMAC-SHA1 result becomes 40 characters.
        char[] buf = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int position = i * 2;
            // Masking before the shift drops the byte's sign extension: for 0xAF (-81), (0xAF &
            // 0xF0) >> 4 is 10, giving 'A', and 0xAF & 0xF is 15, giving 'F'.
            buf[position] = digital[(bytes[i] & 0xf0) >> 4];
            buf[position + 1] = digital[bytes[i] & 0xf];
        }
        return new String(buf);
    }
    
    // 生成签名字符串。
    public static String generateSignature(String message,String token) {
        // The token is the key and the message is the data; the result is 40 uppercase hex
        // characters.
        byte[] hmacSha1 = hmacSha1(new String[] { message }, toBytes(token));
        // 转换成16进制字符串。
        return encodeHexStr(hmacSha1);
    }
}
