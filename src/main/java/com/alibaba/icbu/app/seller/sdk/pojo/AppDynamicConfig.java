/*
 * Holds app-wide settings as public mutable fields with no methods or defaults; every list, map
 * and nested object stays null until a caller assigns it, so readers must check for null before
 * use.
 */
package com.alibaba.icbu.app.seller.sdk.pojo;

import com.alibaba.icbu.app.seller.sdk.response.AppGuiderInfoEnvelop;
import android.alibaba.support.language.sdk.pojo.LanguageSupport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AppDynamicConfig implements Serializable{

	public String patchVersionCode;
	public ArrayList<LanguageSupport> appLanguageList;  //all the language that app supported.
	public ArrayList<String> httpsWhiteList;
	public ArrayList<String> domainWhiteList;
	public HashMap<String,String> domainMapping;
	public String supportProtocol;
	public ArrayList<String> forbiddenH5List;
	public AppGuiderInfoEnvelop activityGuideInfo;
	public ArrayList<String> cardTypeList;
}
