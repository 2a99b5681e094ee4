package android.alibaba.support.security;

import android.content.ContentValues;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Entry to the tools of the security module. The tools come from the factory installed with
 * {@link #init}; before that there is none and asking for one is an error.
 */
public final class SecurityManager {

    private static final SecurityManager INSTANCE = new SecurityManager();

    private Context mContext;
    private SecurityFactory mFactory;

    private SecurityManager() {
    }

    public static SecurityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, SecurityFactory factory) {
        mContext = context;
        mFactory = factory;
    }

    /**
     * Sets the context; the factory that an earlier init installed stays.
     */
    public synchronized void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    private SecurityFactory factory() {
        SecurityFactory factory = mFactory;
        if (factory == null) {
            throw new IllegalStateException("SecurityManager is not initialized");
        }
        return factory;
    }

    public IStorage createSecurityStorageTool() {
        return factory().createSecurityStorageTool();
    }

    public ISecurityBody createSecurityBody() {
        return factory().createSecurityBody();
    }

    public IApiSignature createApiSignatureTool() {
        return factory().createApiSignatureTool();
    }

    public IPersist createSecurityPersistTool() {
        return factory().createSecurityPersistTool();
    }

    /**
     * Encrypts with the dynamic key of this device; null stays null.
     */
    public String encryptString(String plain) {
        return plain == null ? null : factory().createDynamicEncyptTool().encrypt(plain);
    }

    /**
     * Decrypts what {@link #encryptString} produced; null stays null.
     */
    public String decryptString(String encrypted) {
        return encrypted == null ? null : factory().createDynamicEncyptTool().decrypt(encrypted);
    }

    /**
     * A copy of the values with every text value encrypted by {@link #encryptString}; other values
     * are copied as they are.
     */
    public ContentValues encryptContentValues(ContentValues values) {
        if (values == null) {
            return null;
        }
        ContentValues encrypted = new ContentValues(values.size());
        for (String key : values.keySet()) {
            Object value = values.get(key);
            if (value instanceof String) {
                encrypted.put(key, encryptString((String) value));
            } else {
                encrypted.putAll(singleValue(values, key));
            }
        }
        return encrypted;
    }

    /**
     * Decrypts, in place, every text field of the model (its own and its superclasses'), as read
     * back from values that {@link #encryptContentValues} stored.
     */
    public <T> T decryptModel(T model) throws IllegalAccessException {
        if (model == null) {
            return null;
        }
        for (Class<?> type = model.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())
                        || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(model, decryptString((String) field.get(model)));
            }
        }
        return model;
    }

    private static ContentValues singleValue(ContentValues values, String key) {
        ContentValues one = new ContentValues(1);
        Object value = values.get(key);
        if (value == null) {
            one.putNull(key);
        } else if (value instanceof Integer) {
            one.put(key, (Integer) value);
        } else if (value instanceof Long) {
            one.put(key, (Long) value);
        } else if (value instanceof Boolean) {
            one.put(key, (Boolean) value);
        } else if (value instanceof Double) {
            one.put(key, (Double) value);
        } else if (value instanceof Float) {
            one.put(key, (Float) value);
        } else if (value instanceof Short) {
            one.put(key, (Short) value);
        } else if (value instanceof Byte) {
            one.put(key, (Byte) value);
        } else if (value instanceof byte[]) {
            one.put(key, (byte[]) value);
        } else {
            one.put(key, String.valueOf(value));
        }
        return one;
    }
}
