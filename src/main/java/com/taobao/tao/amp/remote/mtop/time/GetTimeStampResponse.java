/*
 * A response wrapper whose data payload is a GetTimeStampData.
 */
package com.taobao.tao.amp.remote.mtop.time;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetTimeStampResponse extends BaseOutDo implements IMTOPDataObject
{
    private GetTimeStampData	data;

    static {
        ReportUtil.by(-1730972518);
        ReportUtil.by(-350052935);
    }

    /**
     * Returns the payload typed as Object, so callers cast it to GetTimeStampData; it is null
     * until setData runs.
     */
    @Override
    public Object getData()
    {
		return data;
	}

	public void setData(GetTimeStampData data) {
		this.data = data;
	}


}
