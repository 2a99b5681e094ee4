/*
 * Supplies the _aop_signature parameter value by signing raw parameter values together with the
 * URL, or with only the part of it starting at param2 when that text occurs.
 */
package com.alibaba.icbu.app.seller.network.ocean;

import com.alibaba.icbu.app.seller.network.SignatureTool;

import java.util.HashMap;

public class OceanSignatureTool implements SignatureTool {

	/**
	 * @return 返回签名参数名
	 */
	@Override
	public String getParamName() {

		return "_aop_signature";
	}

	@Override
	public String signature(String url, HashMap<String, String> paramsMap) {
		int pos = url.indexOf("param2");
		String reurl = url;
		if (pos >= 0) {
			reurl = url.substring(pos);
			return OceanApiUtil.generateSignature(true, reurl, paramsMap);
		}
		return OceanApiUtil.generateSignature(true, url, paramsMap);
	}

}
