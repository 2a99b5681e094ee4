/*
 * Holds the one string field t that a time-stamp response carries as its data, in a serializable
 * object the mtop SDK can fill; it does no parsing of its own.
 */
package com.taobao.tao.amp.remote.mtop.time;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetTimeStampData implements Serializable,IMTOPDataObject
{
	private static final long	serialVersionUID	= 1L;
    private String t;

    static {
        ReportUtil.by(548627587);
        ReportUtil.by(-350052935);
        ReportUtil.by(1028243835);
    }

    public String getT()
    {

        return t;
    }

    public void setT(String t)
    {

        this.t = t;
    }


}
