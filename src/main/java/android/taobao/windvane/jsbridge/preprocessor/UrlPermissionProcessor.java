/*
 * Decides before each JS bridge call whether the page URL may call ns.methodName. Without an
 * enabled rule, or with "*", every call passes; otherwise an exact listed entry is required.
 */
package android.taobao.windvane.jsbridge.preprocessor;

import android.taobao.windvane.permission.PermissionRule;
import android.taobao.windvane.jsbridge.WVJsBridge.WVJsPreprocessor;

/**
 * 检查某URL是否有调用API的权限
 * 
 * @see PermissionRule
 */
public class UrlPermissionProcessor implements WVJsPreprocessor{
	
	@Override
	public boolean beforeCall(String url, String ns, String methodName,String param) {
		// 找到该url匹配的配置
		PermissionRule rule = PermissionRule.find(url);
		if (rule == null || !rule.isEnabled()) {
			// 没找到匹配的配置或者规则未启用，允许调用
			return true;
		}
		
		String apis = rule.config.allowedMethods.trim();
		if ("*".equals(apis)) {
			// 通配符，允许所有调用
			return true;
		}
		
		// Entries are trimmed, so "a.b, c.d" permits ns "c" with method "d".
		String[] arrMethods = apis.split(",");
		String curMethod = String.format("%s.%s", ns, methodName);
		for (String api : arrMethods) {
			if (api.trim().equals(curMethod)) {
				return true;
			}
		}
		return false;
	}

}
