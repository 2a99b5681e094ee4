/*
 * Turns an object's own declared fields into request parameters by reflection, and reads single
 * values either through a getter or by field name. convert and convertToApiRequest run the same
 * loop. It lists the fields of the object's exact class, skips a fixed set of constant-like names
 * and any name containing "$", reads each value with access forced open, and adds the non-null
 * ones under the field name. Inherited fields are never visited, because getDeclaredFields returns
 * only those declared by the class itself.
 */
package android.taobao.apirequest;

import android.taobao.apirequest.top.TopApiRequest;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 
 * 此类 包含有一些反射用到的方法
 *
 */
public class ReflectUtil {
	private static final String TAG = "ReflectUtil"; 
	
	static {
		ReportUtil.by(1130689222);
	}
	
	/**
	 * 利用反射 动态的将 object 中的属性转换为请求参数
	 * 
	 * @param always_json 是否总采用json转换
	 */
	public static MTaoApiRequest convert(Object object,boolean always_json) {
		MTaoApiRequest mTaoApiRequest = new MTaoApiRequest();
		if (object == null) {
			return mTaoApiRequest;
		}
		// Declared fields include static ones, and Field.get ignores the instance for those, so
		// static values are sent as parameters too unless their name is in the skip list.
		Field[] fields = object.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String fieldName = field.getName();

			// Matching ignores case, so a field named "version" is skipped just like "VERSION";
			// the "$" test drops names such as this$0.
			if ("VERSION".equalsIgnoreCase(fieldName) || "API_NAME".equalsIgnoreCase(fieldName) || "NEED_ECODE".equalsIgnoreCase(fieldName)
					|| "NEED_SESSION".equalsIgnoreCase(fieldName) || fieldName.indexOf("$") != -1 || "serialVersionUID".equalsIgnoreCase(fieldName)
					|| "NEED_SESSION".equalsIgnoreCase(fieldName) || "ORIGINALJSON".equalsIgnoreCase(fieldName)) {
				continue;
			}
			// If reading fails, the exception is printed and value stays null, so that field is
			// simply left out of the request.
			Object value = null;
			try {
				field.setAccessible(true);
				value = field.get(object);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
			if (value != null) {
				try {
					// With always_json, every value goes through JSON.toJSONString into the data
					// params, so the String abc is sent as "abc" with quotes; otherwise toString()
					// is used, and the Integer 5 becomes 5.
					if (always_json) {
						mTaoApiRequest.addDataParam(fieldName, JSON.toJSONString(value));
					} else {
						mTaoApiRequest.addParams(fieldName, value.toString());
					}
				} catch (Throwable e) {
					TaoLog.Loge(TAG+":", "convert() addDataParam exception.");
	           }

			}
		}
		return mTaoApiRequest;
	}
	
	/**
	 * 
	 * 利用反射 将一些object的数据转换成api请求体的数据格式
	 * 
	 */
	public static TopApiRequest convertToApiRequest(Object object){
		TopApiRequest topApiRequest = new TopApiRequest();
		if (object == null) {
			return topApiRequest;
		}
		Field[] fields = object.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String fieldName = field.getName();

			// Unlike convert, NEED_SESSION and ORIGINALJSON are not skipped here, so such fields
			// become parameters.
			if ("VERSION".equalsIgnoreCase(fieldName) || "API_NAME".equalsIgnoreCase(fieldName)
					|| "NEED_ECODE".equalsIgnoreCase(fieldName)  || fieldName.indexOf("$") != -1
					|| "serialVersionUID".equalsIgnoreCase(fieldName) ) {
				continue;
			}
			Object value = null;
			try {
				field.setAccessible(true);
				value = field.get(object);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if (value != null) {
				// Every double quote is removed, including quotes inside values: the String abc
				// gives "abc" then abc, and the list ["a","b"] gives [a,b].
				try {
					//去掉json输出中的双引号
					topApiRequest.addParams(fieldName, JSON.toJSONString(value).replace("\"", ""));
				} catch (Throwable e) {
					TaoLog.Loge(TAG+":", "convert() addDataParam exception.");
	           }

			}
		}
		return topApiRequest;
	}
	
//	反射相关
	public static Object getFieldValueByName(String fieldName, Object o) {
		if(o==null || fieldName==null){
			return null;
		}
        try {    
            // Builds a bean getter name, e.g. "userId" becomes "getUserId"; getMethod finds only
            // public methods, and an empty name makes substring throw, which the catch below turns
            // into null.
            String firstLetter = fieldName.substring(0, 1).toUpperCase();    
            String getter = "get" + firstLetter + fieldName.substring(1);    
            Method method = o.getClass().getMethod(getter, new Class[] {});    
            Object value = method.invoke(o, new Object[] {});    
            return value;    
        } catch (Exception e) {    
        	TaoLog.Logi(TAG,"Field not exist:"+fieldName);
            return null;    
        }    
    }

	/**
	 * 通过反射获取public变量的值
	 */
	public static Object getPublicFieldValueByName(String fieldName, Object o) {
		if(o==null || fieldName==null){
			return null;
		}
		
		// Fields of any visibility match here, since access is forced; names are compared ignoring
		// case, and the first declared match wins.
		Field[] fields = o.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			if(field.getName().equalsIgnoreCase(fieldName)){
				try{
					return field.get(o);
				}catch(IllegalArgumentException e){
					TaoLog.Loge(TAG, e.toString());
				}catch(IllegalAccessException e){
					TaoLog.Loge(TAG, e.toString());
				}
			}
		}
		return null;
	}
	
}
