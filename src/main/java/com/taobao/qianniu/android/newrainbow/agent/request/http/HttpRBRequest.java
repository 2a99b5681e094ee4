/*
 * Turns a raw agent reply into an HttpRBResponse. doGeneratorResponse first splits the bytes into
 * a header map and a decoded body, then reads the leading result code, and wraps all three. Any
 * framing, JSON or decoding failure becomes a RequestException, which is returned as an error
 * response with code -5. That is the same code used when the base request reports an error. The
 * body charset comes from the first Content-Type value and falls back to UTF-8.
 */
package com.taobao.qianniu.android.newrainbow.agent.request.http;

import android.text.TextUtils;
import android.util.Pair;

import com.taobao.daldafen.android.newrainbow.agent.request.AgentRBRequestPool;
import com.taobao.daldafen.android.newrainbow.base.exception.RequestException;
import com.taobao.daldafen.android.newrainbow.base.request.AbsRBRequest;
import com.taobao.daldafen.android.newrainbow.base.request.http.HttpRBResponse;
import com.taobao.daldafen.android.newrainbow.base.request.http.HttpRBResponses;
import com.taobao.daldafen.android.newrainbow.base.util.ByteUtils;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class HttpRBRequest extends AbsRBRequest<HttpRBResponse> {


    public HttpRBRequest(AgentRBRequestPool agentRBRequestPool) {
        super(agentRBRequestPool);
    }

    @Override
    protected HttpRBResponse doGeneratorErrorResponse(RequestException e) {
        return HttpRBResponses.generatorOptErrorResp(-5, e.getMessage());
    }

    @Override
    protected HttpRBResponse doGeneratorResponse(byte[] data) {

        try {
            // Headers and body are parsed before the result code, so a null packet is rejected
            // here and never reaches parseResCode.
            Pair<Map<String, List<String>>, String> heads = parseResHeadsAndBody(data);
            return HttpRBResponses.generatorResp(parseResCode(data), heads.first, heads.second);
        } catch (RequestException ex) {
            return HttpRBResponses.generatorOptErrorResp(-5, ex.getMessage());
        }
    }

    /**
     * Layout: result code (4) | header length (4) | header json | body length (4) | body
     */
    private Pair<Map<String, List<String>>, String> parseResHeadsAndBody(byte[] data) throws RequestException {

        if (data == null) {
            throw new RequestException("invalid response");
        }

        String defaultCharset = "UTF-8";

        try {
            int headLen = ByteUtils.getInt(data, 4);
            // The 8 bytes before the header (the code and the header length) are subtracted so the
            // copy cannot run past the array. For example, a 20-byte packet allows a header of at
            // most 12 bytes.
            if (headLen < 0 || headLen > data.length - 8) {
                throw new RequestException("invalid response");
            }
            byte[] headBytes = new byte[headLen];
            System.arraycopy(data, 8, headBytes, 0, headLen);

            int bodyLen = ByteUtils.getInt(data, 8 + headLen);
            // This also leaves room for the 4-byte body length field. With 20 bytes and a 4-byte
            // header, the body length is read at offset 12 and may be at most 20 - 8 - 4 - 4 = 4,
            // so the body fills offsets 16 to 19.
            if (bodyLen < 0 || bodyLen > data.length - 8 - headLen - 4) {
                throw new RequestException("invalid response");
            }
            byte[] bodyBytes = new byte[bodyLen];
            System.arraycopy(data, 8 + headLen + 4, bodyBytes, 0, bodyLen);


            // The header block is always decoded as UTF-8 JSON, whatever charset the body uses.
            Map<String, List<String>> header = Utils.json2Map(new JSONObject(new String(headBytes, defaultCharset)));

            List<String> contentTypeList = header.get("Content-Type");

            String charset = null;
            if (contentTypeList != null && contentTypeList.size() > 0) {
                charset = getResponseCharset(contentTypeList.get(0));
            }

            // An unsupported charset name makes this String constructor throw, and the catch below
            // reports it as an invalid response.
            return new Pair<>(header, new String(bodyBytes, !TextUtils.isEmpty(charset) ? charset : defaultCharset));
        } catch (Exception e) {
            throw new RequestException("invalid response");
        }
    }

    private int parseResCode(byte[] data) throws RequestException {

        try {
            // The code occupies the first 4 bytes, so shorter packets are rejected before the
            // read.
            if (data == null || data.length < 4) {
                throw new RequestException("invalid response");
            }
            return ByteUtils.getInt(data, 0);
        } catch (RequestException e) {
            throw e;
        } catch (Exception e) {
            throw new RequestException("invalid response");
        }
    }

    private String getResponseCharset(String contentType) {

        String defaultCharset = "UTF-8";

        if (!TextUtils.isEmpty(contentType)) {

            // Stops at the first parameter starting with "charset", matched case-sensitively. For
            // "text/html; charset=GBK" it returns "GBK"; "charset=" with no value, or no such
            // parameter, leaves "UTF-8".
            String[] params = contentType.split(";");
            for (String param : params) {

                param = param.trim();
                if (param.startsWith("charset")) {

                    String[] pair = param.split("=", 2);
                    if (pair.length == 2) {
                        if (!TextUtils.isEmpty(pair[1])) {
                            defaultCharset = pair[1].trim();
                        }
                    }
                    break;
                }
            }
        }
        return defaultCharset;
    }
}
