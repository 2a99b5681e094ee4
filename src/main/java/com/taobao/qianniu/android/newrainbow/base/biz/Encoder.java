/*
 * Serialises an HTTP request into the binary body of a proxy message. The form-style encode turns
 * parameters and files into a Content-Type header and raw body bytes, then delegates to the
 * byte-level encode. For GET the query goes onto the URL; for POST the body is either a
 * url-encoded form or multipart. The byte-level encode writes the method flag, URL, JSON headers
 * and body as length-prefixed fields. The header map passed in is modified in place whenever a
 * Content-Type is added.
 */
package com.taobao.qianniu.android.newrainbow.base.biz;

import android.text.TextUtils;

import com.taobao.qianniu.android.base.FileItem;
import com.taobao.daldafen.android.newrainbow.base.util.ByteUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class Encoder {

    /**
     * http代理包体内容编码
     *
     * @param url         地址
     * @param method      请求方式,如果get会把参数拼接到url中
     * @param contentType 请求内容类型
     * @param headers     请求头参数
     * @param content     请求内容
     * @param charset     编码，默认utf8
     * @return 不空
     * @throws UnsupportedEncodingException
     */
    public static byte[] encode(String url, String method, String contentType, Map<String, String> headers,
                         byte[] content, String charset) throws UnsupportedEncodingException {
        // Any method other than POST, compared case-insensitively, is encoded as 0.
        boolean post = "post".equalsIgnoreCase(method);
        if (TextUtils.isEmpty(charset)) {
            charset = ProtocolConstants.UTF8;
        }
        byte[] urlContent = null;
        int urlLen = 0;
        if (!TextUtils.isEmpty(url)) {
            urlContent = url.getBytes(charset);
            urlLen = urlContent.length;
        }
        if (headers == null) {
            headers = new HashMap<>(5);
        }
        if (!TextUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType + ";charset=" + charset);
        }
        // Headers travel as a JSON object; even an empty map produces the two bytes of "{}", so
        // the header field is never empty.
        byte[] headerContent = new JSONObject(headers).toString().getBytes(charset);
        int headerLen = headerContent.length;
        int bodyLen = 0;
        if (content != null) {
            bodyLen = content.length;
        }
        // The 13 is one method byte plus three 4-byte length fields. An 8-byte URL, "{}" headers
        // and no content give 23 bytes: method, URL length 8, URL, header length 2, headers, body
        // length 0.
        byte[] body = new byte[13 + urlLen + headerLen + bodyLen];
        body[0] = (byte) (post ? 1 : 0);
        ByteUtils.setInt(urlLen, body, 1);
        int offset = 5;
        if (urlLen > 0) {
            System.arraycopy(urlContent, 0, body, offset, urlLen);
            offset += urlLen;
        }
        ByteUtils.setInt(headerLen, body, offset);
        offset += 4;
        if (headerLen > 0) {
            System.arraycopy(headerContent, 0, body, offset, headerLen);
            offset += headerLen;
        }
        ByteUtils.setInt(bodyLen, body, offset);
        offset += 4;
        if (bodyLen > 0) {
            System.arraycopy(content, 0, body, offset, bodyLen);
        }
        return body;
    }


    /**
     * @param url
     * @param method
     * @param headers
     * @param params
     * @param files   文件，非空时以multipart/form-data提交，边界字符串为System.currentTimeMillis
     * @return
     * @throws IOException
     */
    public static byte[] encode(String url, String method, Map<String, String> params,
                         Map<String, String> headers, Map<String, FileItem> files, String charset) throws IOException {
        if (TextUtils.isEmpty(charset)) {
            charset = ProtocolConstants.UTF8;
        }
        // For GET the parameters go into the URL query and are never put in the body.
        if (!TextUtils.isEmpty(url) && "get".equalsIgnoreCase(method)) {
            url = URLUtils.buildGetUrlForString(url, params, charset);
        }
        if (headers == null) {
            headers = new HashMap<>(5);
        }
        // The current time in milliseconds becomes the multipart boundary; it is computed once so
        // the Content-Type header and every delimiter below use the same string.
        String tmp = "" + System.currentTimeMillis();
        if (files != null && !files.isEmpty()) {
            headers.put("Content-Type", "multipart/form-data;charset=" + charset + ";boundary=" + tmp);
        } else {
            headers.put("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
        }
        if (params == null) {
            params = new HashMap<>(5);
        }
        byte[] bodyContent = null;
        if ("post".equalsIgnoreCase(method)) {
            if (files != null && !files.isEmpty()) {
                List<Byte> content = new ArrayList<>();
                // Each part is preceded by CRLF, two dashes, the boundary and CRLF. After all text
                // parts and file parts, a closing delimiter with a trailing "--" ends the body.
                byte[] boundaryB = ("\r\n--" + tmp + "\r\n").getBytes(charset);
                for (Entry<String, String> entry : params.entrySet()) {
                    byte[] textEntry = getTextEntry(entry.getKey(), entry.getValue(), charset);
                    ByteUtils.addByteList(content, boundaryB);
                    ByteUtils.addByteList(content, textEntry);
                }
                for (Entry<String, FileItem> entry : files.entrySet()) {
                    FileItem fileItem = entry.getValue();
                    byte[] fileEntry = getFileEntry(entry.getKey(), fileItem.getFileName(),
                            fileItem.getMimeType(), charset);
                    ByteUtils.addByteList(content, boundaryB);
                    ByteUtils.addByteList(content, fileEntry);
                    // The raw file bytes follow the part headers directly, without any encoding.
                    ByteUtils.addByteList(content, fileItem.getContent());
                }
                ByteUtils.addByteList(content, ("\r\n--" + tmp + "--\r\n").getBytes(charset));
                bodyContent = ByteUtils.toByteArray(content);
            } else {
                // buildQuery returns null only for an empty map, which leaves bodyContent null and
                // the body length 0. If every entry has an empty name or value it returns "",
                // giving a zero-byte body as well.
                String query = URLUtils.buildQuery(params, charset);
                if (query != null) {
                    bodyContent = query.getBytes(charset);
                }
            }
        }
        // A null contentType keeps the Content-Type already put into headers instead of
        // overwriting it.
        return encode(url, method, null, headers, bodyContent, charset);
    }

    private static byte[] getTextEntry(String key, String value, String charset) throws IOException {
        // One text part: its headers, the blank line ending them, then the value appended
        // unencoded.
        String entry = "Content-Disposition:form-data;" + "name=\"" + key + "\"\r\nContent-Type:text/plain\r\n\r\n"
                + value;
        return entry.getBytes(charset);
    }

    private static byte[] getFileEntry(String key, String fileName, String mimeType, String charset)
            throws IOException {
        // Only the part headers and the blank line are built here; the caller appends the file
        // content after them.
        String entry = "Content-Disposition:form-data;" + "name=\"" + key + "\";filename=\"" + fileName
                + "\"\r\nContent-Type:" + mimeType + "\r\n\r\n";
        return entry.getBytes(charset);
    }

}
