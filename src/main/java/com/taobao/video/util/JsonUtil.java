/*
 * Converts between Java objects and JSON text with org.json, using reflection over public fields
 * only. toJson walks a value recursively and writes into a single JSONStringer: beans go to
 * appendObject, arrays and collections go to their own appenders, and everything else is written
 * as a plain value. The parse and to* methods go the other way. They create a target through its
 * no-argument constructor and fill each public field through setField, which recurses back into
 * toObject, toArray and toCollection according to the field's declared type. Errors are printed
 * and swallowed, so callers get null or partly filled results instead of exceptions.
 */
package com.taobao.video.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonUtil {

	static {
		ReportUtil.by(-1972298512);
	}
	
	/**
	 * Accepts text that parses as either a JSON object or a JSON array; bare values such as 42 or
	 * a quoted string return false.
	 */
	public static boolean isJson(String json) {
		try {
			new JSONObject(json);
			return true;
		} catch (JSONException ex) {
			try {
				new JSONArray(json);
				return true;
			} catch (JSONException e) {
			}
		}
		return false;
	}
	
	public static String toJson(Object value) {
		JSONStringer js = new JSONStringer();

		appendValue(js, value);

		return js.toString();
	}
	
	private static void appendValue(JSONStringer js, Object value) {
		// A Java null is written as JSON null; if the stringer throws, the exception is only
		// printed.
		if (isNull(value)) {
			try {
				js.value(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else {
			Class<?> clazz = value.getClass();
			
			// isBean is true for anything that is not simple, array or collection, so every other
			// object is written field by field. Booleans, numbers, strings and chars fall through
			// to js.value.
			if (isBean(clazz)) {
				appendObject(js, value);
			} else if (isArrayType(clazz)) {
				appendArray(js, value);
			} else if (isCollectionType(clazz)) {
				appendCollection(js, (Collection<?>)value);
			} else {
				try {
					js.value(value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void appendArray(JSONStringer js,
			Object value) {
		try {
			js.array();
			
			for (int i=0; i<Array.getLength(value); i++) {
				appendValue(js, Array.get(value, i));
			}
			
			js.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void appendCollection(JSONStringer js, Collection<?> value) {
		try {
			js.array();
			
			Iterator<?> iter = value.iterator();
			while(iter.hasNext()) {
				appendValue(js, iter.next());
			}
			
			js.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void appendObject(JSONStringer js, Object value) {
		try {
			js.object();
			
			Class<?> clazz = value.getClass();
			// getFields returns only public fields, inherited ones included, so private state
			// never reaches the JSON. Each field is written as its name followed by its
			// recursively converted value.
			Field[] fields = clazz.getFields();
			
			for (Field field : fields) {
				Object fieldValue = field.get(value);
				
				js.key(field.getName());
				appendValue(js, fieldValue);
			}

			js.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static <T> T toObject(JSONObject json, Class<T> clazz) {
		if (clazz == null || isNull(json)) {
			return null;
		}
		
		// The target needs an accessible no-argument constructor; if creating it fails, the whole
		// conversion returns null.
		T t = createInstance(clazz);
		if (t == null) {
			return null;
		}
		
		Field[] fields = clazz.getFields();
		for (Field field : fields) {
			// Keys missing from the JSON leave the field at whatever value the constructor set.
			setField(t, field, json);
		}

		return t;
	}
	
	public static <T> T parseObject(String json, Class<T> clazz) {
		if (clazz == null || json == null || json.length() == 0) {
			return null;
		}
		
		JSONObject jobj = null;
		try {
			// isJson also accepts arrays, but a top-level array then fails in the JSONObject
			// constructor and the method returns null. Only JSON objects produce an instance.
			if (isJson(json)) {
				jobj = new JSONObject(json);	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (isNull(jobj)) {
			return null;
		}
		
		return toObject(jobj, clazz);
	}
	
	public static <T> T[] toArray(JSONArray array, Class<T> clazz) {
		if (clazz == null || isNull(array)) {
			return null;
		}
		
		int length = array.length();
		@SuppressWarnings("unchecked")
		T[] ts = (T[]) Array.newInstance(clazz, length);
		
		for (int i=0; i<length; i++) {
			try {
				// Each element is first read as text and tested with isJson. Object elements are
				// converted with toObject, and anything else is stored as its string form. An
				// element that raises JSONException is printed and left null.
				if (isJson(array.getString(i))) {
					ts[i] = toObject(array.getJSONObject(i), clazz);
				} else {
					ts[i] = (T) array.getString(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return ts;
	}
	
	public static <T> T[] parseArray(String json, Class<T> clazz) {
		if (clazz == null || json == null || json.length() == 0) {
			return null;
		}
		
		JSONArray jarray = null;
		try {
			// Unlike parseObject, there is no isJson check first; a parse failure is printed and
			// yields null.
			jarray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (isNull(jarray)) {
			return null;
		}
		
		return toArray(jarray, clazz);
	}

	public static <T> Collection<T> toCollection(JSONArray array, Class<?> genericityClass, Class<T> clazz) {
		if (clazz == null || genericityClass == null || isNull(array)) {
			return null;
		}
		
		@SuppressWarnings("unchecked")
		Collection<T> collection = (Collection<T>) createInstance(genericityClass);
		if (collection == null) {
			collection = Set.class.isAssignableFrom(genericityClass) ? new HashSet<T>() : new ArrayList<T>();
		}
		
		for (int i=0; i< array.length(); i++) {
			try {
				// Elements are converted according to clazz. String, char and Character types are
				// read with getString, other simple types take the raw JSON value, and anything
				// else must be a JSON object passed to toObject. A failing element is printed and
				// skipped.
				if (isStringType(clazz)) {
					collection.add((T) array.getString(i));
				} else if (isSimpleType(clazz)) {
					collection.add((T) array.get(i));
				} else {
					collection.add(toObject(array.getJSONObject(i), clazz));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return collection;
	}
	
	public static <T> Collection<T> parseCollection(String json, Class<?> genericityClass, Class<T> clazz) {
		if (clazz == null || genericityClass == null || json == null || json.length() == 0) {
			return null;
		}
		
		JSONArray jarray = null;
		try {
			jarray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (isNull(jarray)) {
			return null;
		}
		
		return toCollection(jarray, genericityClass, clazz);
	}
	
	public static Map parseStringMap(String json) {
		JSONObject jobj;
		try {
			jobj = new JSONObject(json);
			Map map = new HashMap();
			Iterator iter = jobj.keys();
			while(iter.hasNext()){
			     String key = iter.next().toString();
			     // Every value is stored as its toString text, so nested objects and arrays become
			     // JSON strings and numbers become their decimal text. A parse failure returns
			     // null.
			     map.put(key,jobj.get(key).toString());
			} 
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static <T> T createInstance(Class<T> clazz) {
		if (clazz == null) {
			return null;
		}
		
		T t = null;
		try {
			// Class.newInstance needs an accessible no-argument constructor; any failure is
			// printed, and the null result tells callers the instance could not be made.
			t = clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return t;
	}
	
	private static void setField(Object obj, Field field, JSONObject jobject) {
		String name = field.getName();
		Class<?> fieldType = field.getType();
		
		try {
			// The branch is chosen by the field's declared type, not by the JSON value. For
			// arrays, collections and beans, a missing key or a value of another JSON kind makes
			// opt* return null, and the field is left as it was.
			if (isArrayType(fieldType)) {
				// array
				Class<?> clazz = fieldType.getComponentType();
				
				JSONArray array = jobject.optJSONArray(name);
				if (!isNull(array)) {
					field.set(obj, toArray(array, clazz));
				}
				
			} else if (isCollectionType(fieldType)) {
				// collection
				Class<?> clazz = null;

				// The element class is the first type argument of the declared type, e.g. String
				// for List<String>. For a raw collection it stays null, so toCollection returns
				// null and the field is set to null.
				Type type = field.getGenericType();
				if (type instanceof ParameterizedType) {
					ParameterizedType pt = (ParameterizedType) type;
					Type[] types = pt.getActualTypeArguments();
					if (types != null && types.length > 0) {
						clazz = (Class<?>)types[0];
					}
				}
				
				JSONArray array = jobject.optJSONArray(name);
				if (!isNull(array)) {
					field.set(obj, toCollection(array, fieldType, clazz));
				}
				
			} else if (isSimpleType(fieldType)) {
				// simple type
				Object fieldValue = jobject.opt(name);
				
				if (fieldValue == null) {
					// set nothing
				} else {
					try {
						field.set(obj, fieldValue);
					} catch (Exception e) {
						// different field type, ignore
						e.printStackTrace();
					}
				}
				
			} else if (isBean(fieldType)) {
				// bean
				JSONObject jobj = jobject.optJSONObject(name);
				
				if (!isNull(jobj)) {
					field.set(obj, toObject(jobj, fieldType));
				}
			} else {
				throw new Exception("unknow type!");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static boolean isNull(Object value) {
		// For a JSONObject the check defers to JSONObject.NULL.equals; any other value counts as
		// null only when it is a Java null.
		if (value instanceof JSONObject) {
			return JSONObject.NULL.equals(value);
		} else {
			return value == null;
		}
	}
	
	private static boolean isSimpleType(Class<?> clazz) {
		return isBooleanType(clazz) || isNumberType(clazz) || isStringType(clazz);
	}
	
	private static boolean isBooleanType(Class<?> clazz) {
		return clazz != null && 
				(boolean.class.isAssignableFrom(clazz) || Boolean.class.isAssignableFrom(clazz));
	}
	
	private static boolean isNumberType(Class<?> clazz) {
		// Each primitive check matches only that exact primitive class. Boxed types are caught by
		// Number.class, so both int and Integer count as numbers.
		return clazz != null && 
				(byte.class.isAssignableFrom(clazz) || 
				short.class.isAssignableFrom(clazz) || 
				int.class.isAssignableFrom(clazz) || 
				long.class.isAssignableFrom(clazz) || 
				float.class.isAssignableFrom(clazz) || 
				double.class.isAssignableFrom(clazz) || 
				Number.class.isAssignableFrom(clazz));
	}
	
	private static boolean isStringType(Class<?> clazz) {
		return clazz != null && (String.class.isAssignableFrom(clazz) ||
				char.class.isAssignableFrom(clazz) ||
				Character.class.isAssignableFrom(clazz));
	}

	private static boolean isBean(Class<?> clazz) {
		// Every non-null class that is not simple, array or collection counts as a bean, including
		// maps and enums, and is handled field by field.
		return clazz != null &&  (!isSimpleType(clazz)) && (!isArrayType(clazz)) && (!isCollectionType(clazz));
	}
	
	private static boolean isArrayType(Class<?> clazz) {
		return clazz != null && clazz.isArray();
	}
	
	private static boolean isCollectionType(Class<?> clazz) {
		return clazz != null && Collection.class.isAssignableFrom(clazz);
	}

}
