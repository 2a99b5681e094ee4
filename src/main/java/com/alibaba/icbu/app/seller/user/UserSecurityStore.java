/*
 * UserStore backed by one SecStorage per user, where each key is reduced to its String hash code
 * and each value is stored as Java-serialized bytes. Getters deserialize and check the type, and
 * return the default when the entry is absent, unreadable or of another type. Single saves commit
 * at once, while saveValues commits once after all its puts.
 */
package com.alibaba.icbu.app.seller.user;

import com.alibaba.icbu.app.util.storage.SecStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 基于SecStorage加密的存储方案<br/>
 * 用于提供用户级别安全存储的方案<br/>
 * 不提供removeValue接口<br/>
 */
public class UserSecurityStore implements UserStore {
    private SecStorage storage;
    private static final String USER_SECURITY_PRIFIX = "user_secstore_";

    UserSecurityStore(String userId) {
        // The storage is named by the fixed prefix followed by the id UserSession passes, so each
        // user gets separate storage.
        storage = new SecStorage(USER_SECURITY_PRIFIX + userId);
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean default_value) {
        Object obj = unmarshal(storage.getData(key.hashCode()));
        // A value saved under another type, e.g. saveInt("n", 5) then getBoolean("n"),
        // deserializes as an Integer and yields the default.
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return default_value;
    }

    @Override
    public void saveBoolean(String key, boolean v) {
        storage.putData(key.hashCode(), marshal(v));
        storage.commit();
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int default_value) {
        Object obj = unmarshal(storage.getData(key.hashCode()));
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        return default_value;
    }

    @Override
    public void saveInt(String key, int v) {
        storage.putData(key.hashCode(), marshal(v));
        storage.commit();
    }

    @Override
    public String getString(String key) {
        return getString(key, "");
    }

    @Override
    public String getString(String key, String default_value) {
        Object obj = unmarshal(storage.getData(key.hashCode()));
        if (obj instanceof String) {
            default_value = (String) obj;
        }
        return default_value;
    }

    @Override
    public void saveString(String key, String value) {
        storage.putData(key.hashCode(), marshal(value));
        storage.commit();
    }

    @Override
    public void saveValues(Map<String, Object> values) {
        for (String key : values.keySet()) {
            Object value = values.get(key);
            // A null value is stored as an empty array, which fails to deserialize and so reads
            // back as the default.
            storage.putData(key.hashCode(), marshal(value));
        }
        storage.commit();
    }

    @Override
    public void removeValue(String key) {
    }

    private byte[] marshal(Object obj) {
        if (obj == null) {
            return new byte[]{};
        } else {
            ByteArrayOutputStream ou = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            // Serialization errors are dropped, and whatever bytes were written are returned.
            try {
                oos = new ObjectOutputStream(ou);
                oos.writeObject(obj);
            } catch (Exception e) {
            } finally {
                // Closing flushes the object stream's buffer into ou, which must happen before
                // toByteArray or the tail of the data would be missing.
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                    }
                }
            }
            return ou.toByteArray();
        }
    }

    private Object unmarshal(byte[] bytes) {
        Object obj = null;

        // Null bytes, an empty array or any read error leave obj null, which every getter treats
        // as absent.
        if (bytes != null) {
            ObjectInputStream ois = null;
            try {
            	ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
                obj = ois.readObject();
            } catch (Exception e) {
            } finally {
                if (ois != null) {
                    try {
						ois.close();
					} catch (IOException e) {
					}
                }
            }
        }

        return obj;
    }
}
