/*
 * Turns an object's fields into a compact byte stream and parses the stream back into a new
 * instance. Every scalar is written as a varint: Long, Integer and Boolean (as 1 or 0) store the
 * number itself, while String and BigDecimal store a byte length followed by that many UTF-8
 * bytes. toBodyBytes and parseBody both walk FieldUtil.getSortedFields, so writer and reader must
 * see the same field order. A list field starts with a varint count. A list carrying DescribeField
 * holds Integer type codes, and buildTypeMap turns them into a per-index class map keyed by the
 * annotation value. A later list without DescribeField looks up its element classes in that map
 * through its Sort value, so the describing list must come first; the map exists only for one
 * call.
 */
package com.taobao.wireless.amp.im.api.service;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.DescribeField;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.annotation.Sort;
import com.taobao.wireless.amp.im.api.enu.ParamType;
import com.taobao.wireless.amp.im.api.model.Result;
import com.taobao.wireless.amp.im.api.util.ArraycopyExt;
import com.taobao.wireless.amp.im.api.util.FieldUtil;
import com.taobao.wireless.amp.im.api.util.NumberUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认实现类，使用自定义打包规则
 */
@Id(1)
public class AMPProtocolEnvelopeDefaultServiceImpl implements AMPProtocolEnvelopeService {
	static {
		ReportUtil.by(77078671);
		ReportUtil.by(1761890938);
	}

	/**
	 * Used for both encoding and decoding text, so the byte lengths written and read agree.
	 */
	public static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * A single zero byte, which parseValue reads as a varint of zero: null for String or
	 * BigDecimal, 0 for Long or Integer, and false for Boolean.
	 */
	public static final byte[] NULL_MARKER = new byte[] { 0 };
	/**
	 * Created eagerly, and the private constructor keeps this the only instance.
	 */
	private static AMPProtocolEnvelopeDefaultServiceImpl INSTANCE = new AMPProtocolEnvelopeDefaultServiceImpl();

	private AMPProtocolEnvelopeDefaultServiceImpl() {
	}

	public static AMPProtocolEnvelopeDefaultServiceImpl getInstance() {
		return INSTANCE;
	}

	/**
	 * Builds the target through its no-arg constructor and fills each sorted field in turn. The
	 * first failing field returns a Result that carries only a message, with success left unset.
	 * Reflection errors, such as a missing constructor or an inaccessible field, end up in the
	 * message through the catch.
	 */
	@Override
	public <T> Result<T> parseBody(byte[] bodyBytes, Class<T> t) {
		Result<T> result = new Result<>();
		try {
			T newInstance = t.newInstance();
			List<Field> fields = FieldUtil.getSortedFields(t);
			// Maps a DescribeField value to a map from element index to class; lists parsed
			// earlier fill it and later lists read it.
			Map<Long, Map<Integer, Class<?>>> typeMapMap = new HashMap<>();
			// One shared cursor starting at 0: each read advances it, so fields must be consumed
			// in exactly the order they were written.
			ArraycopyExt arraycopyExt = new ArraycopyExt(0);
			for (Field field : fields) {
				Object value;
				// Non-list fields go through parseValue, which accepts only String, BigDecimal,
				// Long, Integer and Boolean and fails on any other type.
				if (!List.class.isAssignableFrom(field.getType())) {
					Result<Object> valueResult = parseValue(bodyBytes, arraycopyExt, field.getType());
					if (!valueResult.isSuccess()) {
						result.setMessage(valueResult.getMessage());
						return result;
					}
					value = valueResult.getValue();
				} else {
					Result<List<Object>> listResult = parseListField(bodyBytes, arraycopyExt, field, typeMapMap);
					if (!listResult.isSuccess()) {
						result.setMessage(listResult.getMessage());
						return result;
					}
					value = listResult.getValue();
				}
				field.set(newInstance, value);
			}
			result.setValue(newInstance);
			result.setSuccess(true);
		} catch (Exception e) {
			result.setMessage(e.getMessage());
		}
		return result;

	}

	/**
	 * Reads a varint element count and then that many values. Elements are parsed as Integer type
	 * codes when the field has DescribeField. Otherwise each element's class is taken from
	 * typeMapMap by the field's Sort value and the element's index. For example, a count of 2
	 * reads two values, using the classes at indexes 0 and 1.
	 */
	private static Result<List<Object>> parseListField(byte[] body, ArraycopyExt offset, Field field, Map<Long, Map<Integer, Class<?>>> typeMapMap) {
		Result<List<Object>> tResult = new Result<>();
		List<Object> values = new ArrayList<>();
		DescribeField describeField = field.getAnnotation(DescribeField.class);
		Sort varInt = field.getAnnotation(Sort.class);
		// Number of bytes the varint at the cursor occupies; a value of zero or less means no
		// varint could be found there.
		int length = NumberUtil.varintLength(body, offset.getOffset());
		if (length <= 0) {
			tResult.setMessage("error parse long size");
			return tResult;
		}
		byte[] lengthBytes = new byte[length];
		offset.copyFrom(body, lengthBytes, 0, lengthBytes.length);
		Long size = NumberUtil.decodeVarint(lengthBytes);
		for (int j = 0; j < size; j++) {
			Class<?> classz = Integer.class;
			if (describeField == null) {// 重用类型
				// Requires that a DescribeField list whose value equals this field's Sort value
				// was parsed earlier in the same call.
				classz = typeMapMap.get(varInt.value()).get(j);
			}
			Result<Object> vResult = parseValue(body, offset, classz);
			if (!vResult.isSuccess()) {
				tResult.setMessage(vResult.getMessage());
				return tResult;
			}
			values.add(vResult.getValue());
		}
		// Type codes are recorded only after this list is fully read, so only later fields can
		// reuse them.
		if (describeField != null) {
			typeMapMap.put(describeField.value(), buildTypeMap(values));
		}
		tResult.setValue(values);
		tResult.setSuccess(true);
		return tResult;

	}

	/**
	 * Reads one varint at the cursor. For numeric and Boolean types that varint is the value. For
	 * String and BigDecimal it is a byte length, and that many UTF-8 bytes follow: a 3-byte string
	 * advances the cursor by 1 + 3.
	 */
	private static Result<Object> parseValue(byte[] body, ArraycopyExt arraycopyExt, Class<?> classz) {
		Object value = null;
		Result<Object> cResult = new Result<>();
		try {
			// 第一个值是长度
			int length = NumberUtil.varintLength(body, arraycopyExt.getOffset());
			if (length <= 0) {
				cResult.setMessage("error parse long size");
				return cResult;
			}
			/** 长度或者整数类型 */
			byte[] lengthBytes = new byte[length];
			arraycopyExt.copyFrom(body, lengthBytes, 0, lengthBytes.length);
			Long intOrStringLength = NumberUtil.decodeVarint(lengthBytes);
			if (intOrStringLength == null) {
				cResult.setMessage("parse error for clazz:" + classz);
				return cResult;
			}
			if (String.class.isAssignableFrom(classz) || BigDecimal.class.isAssignableFrom(classz)) {
				// A zero length reads back as null, so null and empty text both come back as null.
				if (intOrStringLength == 0) {
					cResult.setSuccess(true);
					cResult.setValue(null);
					return cResult;
				}
				// Checks the declared length against the bytes left after the cursor before
				// allocating the buffer.
				if (intOrStringLength < 0 || intOrStringLength > body.length - arraycopyExt.getOffset()) {
					cResult.setMessage("parse error for clazz:" + classz);
					return cResult;
				}
				/** 需要再次解析字符串 */
				byte[] dataBytes = new byte[intOrStringLength.intValue()];
				arraycopyExt.copyFrom(body, dataBytes, 0, dataBytes.length);
				String string = new String(dataBytes, DEFAULT_CHARSET);
				if (BigDecimal.class.isAssignableFrom(classz)) {
					value = new BigDecimal(string.toString());
				} else {
					value = string;
				}
			} else if (Long.class.isAssignableFrom(classz)) {
				value = intOrStringLength;
			} else if (Integer.class.isAssignableFrom(classz)) {
				// Keeps only the low 32 bits of the decoded long.
				value = intOrStringLength.intValue();
			} else if (Boolean.class.isAssignableFrom(classz)) {
				// Only exactly 1 reads as true; 0 and every other value read as false.
				value = intOrStringLength == 1 ? true : false;
			} else {
				cResult.setMessage("not support type. " + classz);
				return cResult;
			}
			cResult.setSuccess(true);
			cResult.setValue(value);
		} catch (Exception e) {
			cResult.setMessage(e.getMessage());
		}
		return cResult;
	}

	/**
	 * Scalar fields are serialized using the runtime class of their value, and List fields go
	 * through serializeListField. The first field of any other type stops the loop: it and all
	 * later fields are left out, and the result still reports success.
	 */
	@Override
	public Result<byte[]> toBodyBytes(Object t) {
		Result<byte[]> result = new Result<>();
		try {
			List<byte[]> bytes = new ArrayList<>();
			List<Field> fields = FieldUtil.getSortedFields(t.getClass());
			Map<Long, Map<Integer, Class<?>>> typeMapMap = new HashMap<>();
			for (Field field : fields) {
				Object value = field.get(t);
				if (Long.class.isAssignableFrom(field.getType()) || Integer.class.isAssignableFrom(field.getType()) || Boolean.class.isAssignableFrom(field.getType())
						|| String.class.isAssignableFrom(field.getType()) || BigDecimal.class.isAssignableFrom(field.getType())) {
					// Passing no class makes serializeValue use the value's own class; a null
					// value becomes NULL_MARKER.
					Result<byte[]> setValueResult = serializeValue(value, null);
					if (!setValueResult.isSuccess()) {
						result.setMessage(setValueResult.getMessage());
						return result;
					}
					bytes.add(setValueResult.getValue());
				} else if (List.class.isAssignableFrom(field.getType())) {// 序列化list
					Result<byte[]> setListResult = serializeListField(t, field, typeMapMap);
					if (!setListResult.isSuccess()) {
						result.setMessage(setListResult.getMessage());
						return result;
					}
					bytes.add(setListResult.getValue());
				} else {
					break;
				}
			}
			result.setSuccess(true);
			result.setValue(concatBytes(bytes));
		} catch (Exception e) {
			result.setMessage(e.getMessage());
		}
		return result;

	}

	/**
	 * Writes a varint element count followed by each element. For a DescribeField list, the type
	 * map is built from the list's own Integer codes before writing, and the elements are written
	 * as Integer. For any other list, each element's class comes from the map recorded under the
	 * field's Sort value; a missing index fails with a message.
	 */
	private static Result<byte[]> serializeListField(Object t, Field field, Map<Long, Map<Integer, Class<?>>> typeMapMap) {
		Result<byte[]> tResult = new Result<>();
		List<byte[]> bytes = new ArrayList<>();
		try {
			List<?> value = (List<?>) field.get(t);
			DescribeField describeField = field.getAnnotation(DescribeField.class);
			if (describeField != null) {
				Map<Integer, Class<?>> List = buildTypeMap(value);
				if (List != null) {
					typeMapMap.put(describeField.value(), List);
				}
			}
			Sort varInt = field.getAnnotation(Sort.class);
			// A null list is written as a count of zero, the same as an empty list, so both parse
			// back as an empty list.
			Long listSize = new Long(value == null ? 0 : value.size());
			byte[] encodeVarint = NumberUtil.encodeVarint(listSize);
			bytes.add(encodeVarint);
			if (value != null && value.size() > 0) {
				for (int i = 0; i < value.size(); i++) {
					Class<?> classz = Integer.class;
					if (describeField == null) {// 重用类型
						classz = typeMapMap.get(varInt.value()).get(i);
					}
					if (classz == null) {
						tResult.setMessage("not support type at index " + i);
						return tResult;
					}
					Result<byte[]> elementResult = serializeValue(value.get(i), classz);
					if (!elementResult.isSuccess()) {
						tResult.setMessage(elementResult.getMessage());
						return tResult;
					}
					bytes.add(elementResult.getValue());
				}
			}
			tResult.setValue(concatBytes(bytes));
			tResult.setSuccess(true);
		} catch (Exception e) {
			tResult.setMessage(e.getMessage());
		}
		return tResult;
	}

	/**
	 * Maps each index to ParamType.getTypeClass of the Integer code stored there; for codes [a, b]
	 * the result is {0: class of a, 1: class of b}. A null or empty list gives an empty map. An
	 * exception, for example from a non-Integer element, is swallowed and keeps the entries built
	 * before it.
	 */
	@SuppressWarnings("unchecked")
	private static Map<Integer, Class<?>> buildTypeMap(List<?> value) {
		Map<Integer, Class<?>> typeMap = new HashMap<>();
		try {
			if (value != null && !value.isEmpty()) {
				int size = Integer.valueOf(value.size());
				for (int i = 0; i < size; i++) {
					Class<?> clz = ParamType.getTypeClass((Integer) value.get(i));
					typeMap.put(i, clz);
				}
			}
		} catch (Exception e) {
		}
		return typeMap;
	}

	/**
	 * Encodes a single value, using the class given or, when that is null, the value's own class.
	 */
	private static Result<byte[]> serializeValue(Object value, Class<?> classz) {
		Result<byte[]> cResult = new Result<>();
		try {
			if (value == null) {
				cResult.setSuccess(true);
				cResult.setValue(AMPProtocolEnvelopeDefaultServiceImpl.NULL_MARKER);
				return cResult;
			}
			List<byte[]> bytesList = new ArrayList<>();// 字符串或者数值的列表
			// 如果没有指定类型，采用value的类作为类型。
			if (classz == null) {
				classz = value.getClass();
			}

			if (String.class.isAssignableFrom(classz) || BigDecimal.class.isAssignableFrom(classz)) {
				byte[] dateBytes = value.toString().getBytes(DEFAULT_CHARSET);
				byte[] lengthBytes = NumberUtil.encodeVarint(new Long(dateBytes.length));
				bytesList.add(lengthBytes);
				bytesList.add(dateBytes);
			} else if (Long.class.isAssignableFrom(classz) || Integer.class.isAssignableFrom(classz) || Boolean.class.isAssignableFrom(classz)) {
				Long longValue = null;
				if (Long.class.isAssignableFrom(classz)) {
					longValue = (Long) value;
				} else if (Integer.class.isAssignableFrom(classz)) {
					// Going through toString means that, under a class taken from the type map,
					// any value whose text is a whole number can be written as Integer.
					longValue = Long.valueOf(value.toString());
				} else if (Boolean.class.isAssignableFrom(classz)) {
					// Written as 1 or 0, matching parseValue, which reads only 1 as true.
					longValue = (Boolean) value ? 1L : 0L;
				}
				byte[] lengthBytes = NumberUtil.encodeVarint(longValue);
				bytesList.add(lengthBytes);
			} else {
				// unsupported types still succeed, with empty bytes
				cResult.setMessage("not support type " + classz);
			}
			cResult.setSuccess(true);
			cResult.setValue(concatBytes(bytesList));
		} catch (Exception e) {
			cResult.setMessage(e.getMessage());
		}
		return cResult;
	}

	/**
	 * Adds up the array lengths first, then copies each array in list order; an empty list yields
	 * a zero-length array.
	 */
	private static byte[] concatBytes(List<byte[]> allBytes) {
		int totalLength = 0;
		for (byte[] bytes : allBytes) {
			totalLength += bytes.length;
		}
		int length = totalLength;
		byte[] result = new byte[length];
		int offset = 0;
		for (byte[] byteArray : allBytes) {
			System.arraycopy(byteArray, 0, result, offset, byteArray.length);
			offset += byteArray.length;
		}
		return result;
	}

	@Override
	public boolean isSuportVersion(long version) {
		// Accepts versions 10 through 19 inclusive.
		return version >= 10 && version < 20;
	}

}
