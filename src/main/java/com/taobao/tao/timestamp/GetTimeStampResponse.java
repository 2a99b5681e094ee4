/*
 * Response wrapper whose getData returns the GetTimeStampData set through setTimeStampData;
 * TimeStampManager casts getData's result after a successful call.
 */
package com.taobao.tao.timestamp;

import android.taobao.apirequest.BaseOutDo;
import android.taobao.common.i.IMTOPDataObject;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class GetTimeStampResponse extends BaseOutDo implements IMTOPDataObject {

	private GetTimeStampData	timeStampData;

	static {
		ReportUtil.by(-1466581094);
		ReportUtil.by(-74709679);
	}
	
	 @Override
	 public Object getData() {
	  return timeStampData;
	 }
	 
	 public void setTimeStampData(GetTimeStampData data){
		 timeStampData=data;
	 }
	
	
	
}
