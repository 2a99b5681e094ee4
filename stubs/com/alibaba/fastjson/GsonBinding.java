// Part of the stand-in for the fastjson library: hands parsing, binding to Java objects and writing
// over to Gson. Values parsed without a target type become JSONObject, JSONArray, String, Boolean,
// Integer/Long/BigInteger or BigDecimal, as fastjson gives them. @JSONField names and skips are
// honoured, and the serializers and deserializers registered in SerializeConfig and ParserConfig are
// called for their types.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Keeps up to eight Gson instances, one for each mix of null-writing, pretty-printing and
 * custom-serializer use, built lazily under the class lock, and routes parse, write, bind and
 * bindTree through them. Parsing goes through Gson's tree, which fromElement turns into
 * JSONObject, JSONArray and number types chosen by size; writing goes the other way through
 * toElement. Three adapters adjust Gson. StringAdapter lets a String place take object or array
 * text, and TreeFactory reads Object-typed maps and lists as fastjson trees. BeanFactory hands
 * beans to the registered serializers and deserializers, or lets Gson bind their fields and then
 * normalizes the Object-typed ones.
 */
public final class GsonBinding {

    /** Index bits: 1 writes null members, 2 pretty-prints, 4 calls the registered (de)serializers. */
    private static final Gson[] GSONS = new Gson[8];

    private GsonBinding() {
    }

    public static synchronized Gson gson(boolean writeNulls, boolean pretty, boolean custom) {
        int index = (writeNulls ? 1 : 0) | (pretty ? 2 : 0) | (custom ? 4 : 0);
        if (GSONS[index] == null) {
            GsonBuilder builder = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeSpecialFloatingPointValues()
                    .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                    .setFieldNamingStrategy(GsonBinding::fieldName)
                    .addSerializationExclusionStrategy(new Skip(true))
                    .addDeserializationExclusionStrategy(new Skip(false))
                    .registerTypeAdapterFactory(new TreeFactory())
                    .registerTypeAdapter(String.class, new StringAdapter().nullSafe())
                    .registerTypeAdapterFactory(new BeanFactory(custom));
            if (writeNulls) {
                builder.serializeNulls();
            }
            if (pretty) {
                // Gson's pretty printing indents with two spaces, while fastjson's PrettyFormat
                // indents with tabs, so pretty-printed text differs from fastjson's in its
                // whitespace.
                builder.setPrettyPrinting();
            }
            GSONS[index] = builder.create();
        }
        return GSONS[index];
    }

    // ---- text and trees

    /** Parses JSON text into JSONObject, JSONArray or a plain value. */
    public static Object parse(String text) {
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(true);
            return fromElement(JsonParser.parseReader(reader));
        } catch (JsonParseException | IllegalStateException e) {
            throw new JSONException("can not parse JSON: " + e.getMessage(), e);
        }
    }

    static Object fromElement(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.put(entry.getKey(), fromElement(entry.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JSONArray array = new JSONArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(fromElement(item));
            }
            return array;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            return number(primitive.getAsString());
        }
        return primitive.getAsString();
    }

    static Object number(String text) {
        try {
            if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
                BigInteger value = new BigInteger(text);
                if (value.bitLength() < 32) {
                    return value.intValue();
                }
                return value.bitLength() < 64 ? (Object) value.longValue() : value;
            }
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return Double.valueOf(text);
        }
    }

    /** Turns a tree (maps, lists, arrays, plain values, beans) into Gson's tree. */
    static JsonElement toElement(Object value, Gson gson) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null || gson.serializeNulls()) {
                    object.add(String.valueOf(entry.getKey()), toElement(entry.getValue(), gson));
                }
            }
            return object;
        }
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object item : (Collection<?>) value) {
                array.add(toElement(item, gson));
            }
            return array;
        }
        if (value instanceof Object[]) {
            JsonArray array = new JsonArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.add(toElement(Array.get(value, i), gson));
            }
            return array;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Character) {
            return new JsonPrimitive(value.toString());
        }
        if (value instanceof Enum) {
            return new JsonPrimitive(((Enum<?>) value).name());
        }
        return gson.toJsonTree(value);
    }

    /** Writes any value as JSON text. */
    public static String write(Object value, boolean writeNulls, boolean pretty) {
        Gson gson = gson(writeNulls, pretty, true);
        if (value == null) {
            return "null";
        }
        try {
            return gson.toJson(value);
        } catch (JsonParseException e) {
            throw new JSONException("can not write JSON: " + e.getMessage(), e);
        }
    }

    /** Binds JSON text to the given type. */
    public static <T> T bind(String text, Type type) {
        if (type == Object.class) {
            @SuppressWarnings("unchecked") T value = (T) parse(text);
            return value;
        }
        try {
            return gson(false, false, true).fromJson(text, type);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            throw new JSONException("can not bind JSON to " + type + ": " + e.getMessage(), e);
        }
    }

    /** Binds a tree already parsed (or any value) to the given type. */
    @SuppressWarnings("unchecked")
    public static <T> T bindTree(Object tree, Type type, boolean custom) {
        if (tree == null) {
            return null;
        }
        if (type == Object.class || (type instanceof Class && ((Class<?>) type).isInstance(tree)
                && (tree instanceof JSON || !(tree instanceof Map || tree instanceof Collection)))) {
            return (T) tree;
        }
        Gson gson = gson(false, false, custom);
        try {
            return gson.fromJson(toElement(tree, gson), type);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            throw new JSONException("can not bind JSON to " + type + ": " + e.getMessage(), e);
        }
    }

    /** Turns the maps, lists and numbers that Gson gives for Object-typed places into fastjson's. */
    static Object normalize(Object value) {
        if (value instanceof JSON) {
            return value;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.add(normalize(item));
            }
            return array;
        }
        if (value instanceof Number && !(value instanceof Integer || value instanceof Long
                || value instanceof BigDecimal || value instanceof BigInteger || value instanceof Double
                || value instanceof Float || value instanceof Short || value instanceof Byte)) {
            return number(value.toString());
        }
        return value;
    }

    // ---- names and skips from @JSONField

    static String fieldName(Field field) {
        JSONField annotation = annotationOf(field);
        if (annotation != null && !annotation.name().isEmpty()) {
            return annotation.name();
        }
        return field.getName();
    }

    /** The field's @JSONField, else its getter's or setter's, else its constructor parameter's. */
    static JSONField annotationOf(Field field) {
        JSONField annotation = field.getAnnotation(JSONField.class);
        if (annotation != null) {
            return annotation;
        }
        Class<?> owner = field.getDeclaringClass();
        String name = field.getName();
        String cap = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : owner.getDeclaredMethods()) {
            String m = method.getName();
            boolean getter = method.getParameterCount() == 0
                    && (m.equals("get" + cap) || m.equals("is" + cap) || m.equals(name));
            boolean setter = method.getParameterCount() == 1
                    && (m.equals("set" + cap) || (name.startsWith("is") && m.equals("set" + cap.substring(2))));
            if ((getter || setter) && method.getAnnotation(JSONField.class) != null) {
                return method.getAnnotation(JSONField.class);
            }
        }
        return parameterAnnotation(field);
    }

    /**
     * A class built from a constructor (Kotlin's primary constructor, or a @JSONCreator one) declares
     * its fields in the order of that constructor's parameters: the parameter at the field's place,
     * of the field's type, names it.
     */
    private static JSONField parameterAnnotation(Field field) {
        Class<?> owner = field.getDeclaringClass();
        int index = 0;
        for (Field f : owner.getDeclaredFields()) {
            if (f.equals(field)) {
                break;
            }
            if (!Modifier.isStatic(f.getModifiers())) {
                index++;
            }
        }
        Constructor<?> chosen = null;
        for (Constructor<?> constructor : owner.getDeclaredConstructors()) {
            if (constructor.getAnnotation(JSONCreator.class) != null) {
                chosen = constructor;
                break;
            }
            if (chosen == null && hasJSONFieldParameter(constructor)) {
                chosen = constructor;
            }
        }
        if (chosen == null || index >= chosen.getParameterCount()
                || chosen.getParameterTypes()[index] != field.getType()) {
            return null;
        }
        for (Annotation annotation : chosen.getParameterAnnotations()[index]) {
            if (annotation instanceof JSONField) {
                return (JSONField) annotation;
            }
        }
        return null;
    }

    private static boolean hasJSONFieldParameter(Constructor<?> constructor) {
        for (Annotation[] annotations : constructor.getParameterAnnotations()) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof JSONField) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final class Skip implements ExclusionStrategy {
        private final boolean serialize;

        Skip(boolean serialize) {
            this.serialize = serialize;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes attributes) {
            JSONField annotation;
            try {
                annotation = annotationOf(attributes.getDeclaringClass().getDeclaredField(attributes.getName()));
            } catch (NoSuchFieldException e) {
                return false;
            }
            return annotation != null && !(serialize ? annotation.serialize() : annotation.deserialize());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    // ---- adapters

    /** A String-typed place takes an object or array as its JSON text, as fastjson does. */
    private static final class StringAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case BEGIN_OBJECT:
                case BEGIN_ARRAY:
                    return JsonParser.parseReader(in).toString();
                case BOOLEAN:
                    return Boolean.toString(in.nextBoolean());
                default:
                    return in.nextString();
            }
        }
    }

    /** JSON values, and maps and lists of Object, are read into JSONObject and JSONArray. */
    private static final class TreeFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Class<? super T> raw = typeToken.getRawType();
            boolean tree = JSON.class.isAssignableFrom(raw)
                    || (Map.class.isAssignableFrom(raw) && objectArgument(typeToken.getType(), 1))
                    || (Collection.class.isAssignableFrom(raw) && objectArgument(typeToken.getType(), 0));
            if (!tree) {
                return null;
            }
            if (!raw.isAssignableFrom(JSONObject.class) && !raw.isAssignableFrom(JSONArray.class)
                    && (raw.isInterface() || Modifier.isAbstract(raw.getModifiers()))) {
                return null;
            }
            TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    elements.write(out, toElement(value, gson));
                }

                @Override
                @SuppressWarnings("unchecked")
                public T read(JsonReader in) throws IOException {
                    Object value = fromElement(elements.read(in));
                    if (value instanceof String && JSON.class.isAssignableFrom(raw)) {
                        value = ((String) value).isEmpty() ? null : parse((String) value);
                    }
                    if (value == null || raw.isInstance(value)) {
                        return (T) value;
                    }
                    try {
                        Object target = raw.getDeclaredConstructor().newInstance();
                        if (target instanceof Map && value instanceof Map) {
                            ((Map<String, Object>) target).putAll((Map<String, Object>) value);
                            return (T) target;
                        }
                        if (target instanceof Collection && value instanceof Collection) {
                            ((Collection<Object>) target).addAll((Collection<Object>) value);
                            return (T) target;
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new JSONException("can not create " + raw.getName(), e);
                    }
                    throw new JSONException("can not bind " + value + " to " + raw.getName());
                }
            };
        }

        private static boolean objectArgument(Type type, int index) {
            if (type instanceof Class) {
                return true;
            }
            if (!(type instanceof ParameterizedType)) {
                return false;
            }
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index >= arguments.length) {
                return false;
            }
            Type argument = arguments[index];
            if (argument instanceof WildcardType) {
                Type[] upper = ((WildcardType) argument).getUpperBounds();
                argument = upper.length == 0 ? Object.class : upper[0];
            }
            return argument == Object.class;
        }
    }

    /**
     * Beans: the registered serializers and deserializers are called for their types; otherwise Gson
     * binds the fields, and the Object-typed fields get fastjson's values.
     */
    private static final class BeanFactory implements TypeAdapterFactory {
        private final boolean custom;

        BeanFactory(boolean custom) {
            this.custom = custom;
        }

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Class<? super T> raw = typeToken.getRawType();
            if (!isBean(raw)) {
                return null;
            }
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, typeToken);
            List<Field> objectFields = objectFields(raw);
            TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    ObjectSerializer serializer = custom && value != null
                            ? SerializeConfig.getGlobalInstance().get(value.getClass()) : null;
                    if (serializer == null) {
                        // Gson's reflective writer emits every non-static, non-transient field,
                        // private ones included, and calls no getter, whereas fastjson writes the
                        // values of public getters and public fields.
                        delegate.write(out, value);
                        return;
                    }
                    JSONSerializer written = new JSONSerializer();
                    serializer.write(written, value, null, typeToken.getType());
                    String text = written.toString();
                    if (text.isEmpty()) {
                        out.nullValue();
                    } else {
                        elements.write(out, JsonParser.parseString(text));
                    }
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    ObjectDeserializer deserializer = custom
                            ? ParserConfig.getGlobalInstance().getDeserializer(raw) : null;
                    if (deserializer != null) {
                        Object tree = fromElement(elements.read(in));
                        return tree == null ? null
                                : deserializer.deserialze(new DefaultJSONParser(tree), typeToken.getType(), null);
                    }
                    // Gson's reflective reader sets the fields directly and calls no setter,
                    // whereas fastjson fills a bean through its setters or its creator
                    // constructor.
                    T value = delegate.read(in);
                    if (value != null) {
                        for (Field field : objectFields) {
                            try {
                                Object current = field.get(value);
                                Object normalized = normalize(current);
                                if (normalized != current) {
                                    field.set(value, normalized);
                                }
                            } catch (IllegalAccessException | RuntimeException e) {
                                // the field keeps Gson's value
                            }
                        }
                    }
                    return value;
                }
            };
        }

        private static boolean isBean(Class<?> raw) {
            if (raw.isPrimitive() || raw.isArray() || raw.isEnum() || raw.isInterface()
                    || JSON.class.isAssignableFrom(raw) || Map.class.isAssignableFrom(raw)
                    || Collection.class.isAssignableFrom(raw) || raw == Object.class) {
                return false;
            }
            String name = raw.getName();
            // Types under java. are left to Gson's built-in adapters, so a java.util.Date is
            // written as Gson's formatted date text, whereas fastjson writes it by default as a
            // number of milliseconds.
            return !(name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("kotlin.") || name.startsWith("com.google.gson."));
        }

        private static List<Field> objectFields(Class<?> raw) {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (field.getType() == Object.class && !Modifier.isStatic(modifiers)
                            && !Modifier.isTransient(modifiers)) {
                        try {
                            field.setAccessible(true);
                            fields.add(field);
                        } catch (RuntimeException e) {
                            // not reachable: the field keeps Gson's value
                        }
                    }
                }
            }
            return fields;
        }
    }
}
