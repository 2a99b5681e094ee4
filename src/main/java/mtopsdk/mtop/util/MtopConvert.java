/*
 * Builds a gateway request from any request object by reflection, and turns a JSON answer body
 * into an answer object. inputDoToMtopRequest walks the object's class and its superclasses,
 * taking the API name, version and flags from fields of those names and the data from the rest.
 * jsonToOutputDO parses bytes with one shared Gson, and mtopResponseToOutputDO feeds it a
 * response's body.
 */
package mtopsdk.mtop.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Converts between the program's request/answer objects and gateway requests and JSON bodies.
 * A request object names its API in API_NAME and VERSION fields, static or per instance (NEED_ECODE
 * and NEED_SESSION optional); its other fields are the data.
 */
public class MtopConvert {
    private static final Gson GSON = new Gson();

    public static MtopRequest inputDoToMtopRequest(Object inputDo) {
        if (inputDo == null) {
            return null;
        }
        MtopRequest request = new MtopRequest();
        Map<String, String> params = new HashMap<>();
        Class<?> cls = inputDo.getClass();
        // Subclass fields are read first, so when a superclass declares a field of the same name,
        // the subclass's value is the one kept.
        while (cls != null && cls != Object.class) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(Modifier.isStatic(field.getModifiers()) ? null : inputDo);
                    String name = field.getName();
                    // the request's name, version and flags, whether the class keeps them static or per instance
                    if (Modifier.isStatic(field.getModifiers()) || "API_NAME".equals(name) || "VERSION".equals(name)
                            || "NEED_ECODE".equals(name) || "NEED_SESSION".equals(name)) {
                        // Every static field ends here whatever its name, so a static field other
                        // than these four never becomes data. A null name or version leaves the
                        // request's own value unchanged.
                        if ("API_NAME".equals(name) && value != null) {
                            request.setApiName(String.valueOf(value));
                        } else if ("VERSION".equals(name) && value != null) {
                            request.setVersion(String.valueOf(value));
                        } else if ("NEED_ECODE".equals(name) && value instanceof Boolean) {
                            request.setNeedEcode((Boolean) value);
                        } else if ("NEED_SESSION".equals(name) && value instanceof Boolean) {
                            request.setNeedSession((Boolean) value);
                        }
                        continue;
                    }
                    if (value == null || Modifier.isTransient(field.getModifiers()) || params.containsKey(name)) {
                        continue;
                    }
                    // Simple values go as their text, so a size of 1024 becomes "1024"; any other
                    // object goes as its Gson JSON text, so a list becomes a JSON array string.
                    if (value instanceof String || value instanceof Number || value instanceof Boolean
                            || value instanceof Character) {
                        params.put(name, String.valueOf(value));
                    } else {
                        params.put(name, GSON.toJson(value));
                    }
                } catch (IllegalAccessException ignored) {
                    // a field that can't be read is left out
                }
            }
            cls = cls.getSuperclass();
        }
        // The request keeps both the parameter map and its JSON text.
        request.dataParams = params;
        request.setData(ReflectUtil.convertMapToDataStr(params));
        return request;
    }

    public static BaseOutDo jsonToOutputDO(byte[] jsonData, Class<?> outClass) {
        if (jsonData == null || jsonData.length == 0 || outClass == null) {
            return null;
        }
        try {
            // Bytes are read as UTF-8. Malformed JSON throws a RuntimeException that the catch
            // turns into null, and an answer class that is not a BaseOutDo also gives null.
            Object out = GSON.fromJson(new String(jsonData, StandardCharsets.UTF_8), outClass);
            return out instanceof BaseOutDo ? (BaseOutDo) out : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null) {
            return null;
        }
        return jsonToOutputDO(response.getBytedata(), outClass);
    }
}
