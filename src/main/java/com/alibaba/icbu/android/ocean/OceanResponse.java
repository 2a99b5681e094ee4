/*
 * Holds either the outcome of a completed HTTP exchange (status, content length, body and headers)
 * or the exception that stopped it, depending on which constructor built it. isRequestError tells
 * the two cases apart.
 */
package com.alibaba.icbu.android.ocean;

import com.alibaba.icbu.android.ocean.exception.OceanException;

import java.util.List;
import java.util.Map;

public class OceanResponse {

    private int mStatusCode;
    private int mContenteLength;
    private String mBody;
    private Map<String, List<String>> mHeaders;

    private OceanException oceanException;

    public OceanResponse(int statuCode, int contenteLength, String body, Map<String, List<String>> headers) {
        this.mStatusCode = statuCode;
        this.mContenteLength = contenteLength;
        this.mBody = body;
        this.mHeaders = headers;
    }

    /**
     * Built this way, the status and length stay 0 and the body and headers stay null.
     */
    public OceanResponse(OceanException oceanException){
        this.oceanException = oceanException;
    }


    /**
     * True only when built with a non-null exception; the status constructor always yields false.
     */
    public boolean isRequestError(){
        return this.oceanException != null;
    }



    public int getStatusCode() {
        return mStatusCode;
    }


    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public String getBody() {
        return mBody;
    }

    public int getContenteLength() {
        return mContenteLength;
    }

    public OceanException getOceanException() {
        return this.oceanException;
    }
}
