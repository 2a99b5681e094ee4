package com.taobao.tao.amp.db.model;

import android.content.ContentValues;

import com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableKey;
import com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableModel;
import com.taobao.tao.amp.db.orm.field.DataType;
import com.taobao.tao.amp.db.orm.field.DatabaseField;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the stored models: the columns every table has, and the record of changed fields.
 * A setter records its new value under the store key (the column) and the remote key (the server's
 * field) that its {@link ChangeSenseableKey} names; an update then writes only the recorded
 * columns. asParam() starts a fresh record, so a model used as an update parameter carries just the
 * fields set after it.
 */
public class BaseModel implements Serializable {

    @DatabaseField(columnName = "id", dataType = DataType.INTEGER)
    protected long id;

    @DatabaseField(columnName = "owner_id", dataType = DataType.STRING, index = true, uniqueCombo = true, width = 64)
    protected String ownerId;

    @DatabaseField(columnName = "create_time", dataType = DataType.INTEGER)
    protected long createTime;

    @DatabaseField(columnName = "modify_time", dataType = DataType.INTEGER)
    protected long modifyTime;

    @DatabaseField(columnName = "col1", dataType = DataType.STRING)
    protected String col1;

    @DatabaseField(columnName = "col2", dataType = DataType.STRING)
    protected String col2;

    private transient boolean param;
    private transient Map<String, Object> storeChanges;
    private transient Map<String, Object> remoteChanges;

    /** Clears the record of changes; the fields set from now on are the ones an update writes. */
    public void asParam() {
        param = true;
        storeChanges().clear();
        remoteChanges().clear();
    }

    public boolean isParam() {
        return param;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    @ChangeSenseableKey(storeKey = "owner_id")
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
        recordChange(new Object() {}, ownerId);
    }

    public long getCreateTime() {
        return createTime;
    }

    @ChangeSenseableKey(storeKey = "create_time")
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
        recordChange(new Object() {}, createTime);
    }

    public long getModifyTime() {
        return modifyTime;
    }

    @ChangeSenseableKey(storeKey = "modify_time")
    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
        recordChange(new Object() {}, modifyTime);
    }

    public String getCol1() {
        return col1;
    }

    @ChangeSenseableKey(storeKey = "col1")
    public void setCol1(String col1) {
        this.col1 = col1;
        recordChange(new Object() {}, col1);
    }

    public String getCol2() {
        return col2;
    }

    @ChangeSenseableKey(storeKey = "col2")
    public void setCol2(String col2) {
        this.col2 = col2;
        recordChange(new Object() {}, col2);
    }

    /**
     * Records a change made by the setter that encloses the anonymous class of marker, under the
     * keys of that setter's {@link ChangeSenseableKey}. A setter without the annotation records
     * nothing.
     */
    protected void recordChange(Object marker, Object value) {
        if (marker == null) {
            return;
        }
        Method setter = marker.getClass().getEnclosingMethod();
        if (setter == null) {
            return;
        }
        ChangeSenseableKey key = setter.getAnnotation(ChangeSenseableKey.class);
        if (key == null) {
            return;
        }
        if (key.storeKey().length() > 0) {
            storeChanges().put(key.storeKey(), value);
        }
        if (key.remoteKey().length() > 0) {
            remoteChanges().put(key.remoteKey(), value);
        }
    }

    protected void recordStoreChange(String storeKey, Object value) {
        storeChanges().put(storeKey, value);
    }

    protected void recordRemoteChange(String remoteKey, Object value) {
        remoteChanges().put(remoteKey, value);
    }

    /** Whether the column was set since the model was made or since asParam(). */
    public boolean isChanged(String storeKey) {
        return storeChanges().containsKey(storeKey);
    }

    /** The changed fields under the server's names. */
    public Map<String, Object> getRemoteSenseableMap() {
        return new HashMap<>(remoteChanges());
    }

    /** The changed columns and their values. */
    public Map<String, Object> getStoreSenseableMap() {
        return new HashMap<>(storeChanges());
    }

    /** Puts the column into cv when it was changed; returns this model so calls can be chained. */
    public BaseModel putContentValuesForUpdate(ContentValues cv, String storeKey) {
        return putContentValuesForUpdate(cv, storeKey, null);
    }

    /**
     * Like {@link #putContentValuesForUpdate(ContentValues, String)}, with the value passed through
     * convertor first (for lists and maps, which a column holds as text).
     */
    public BaseModel putContentValuesForUpdate(ContentValues cv, String storeKey, ChangeSenseableModel.IValueConvertor convertor) {
        if (cv == null || !isChanged(storeKey)) {
            return this;
        }
        Object value = storeChanges().get(storeKey);
        if (convertor != null) {
            value = convertor.convert(value);
        }
        putValue(cv, storeKey, value);
        return this;
    }

    private static void putValue(ContentValues cv, String key, Object value) {
        if (value == null) {
            cv.putNull(key);
        } else if (value instanceof String) {
            cv.put(key, (String) value);
        } else if (value instanceof Long) {
            cv.put(key, (Long) value);
        } else if (value instanceof Integer) {
            cv.put(key, (Integer) value);
        } else if (value instanceof Boolean) {
            cv.put(key, (Boolean) value);
        } else if (value instanceof Double) {
            cv.put(key, (Double) value);
        } else if (value instanceof Float) {
            cv.put(key, (Float) value);
        } else if (value instanceof Short) {
            cv.put(key, (Short) value);
        } else if (value instanceof Byte) {
            cv.put(key, (Byte) value);
        } else if (value instanceof byte[]) {
            cv.put(key, (byte[]) value);
        } else {
            cv.put(key, String.valueOf(value));
        }
    }

    private Map<String, Object> storeChanges() {
        if (storeChanges == null) {
            storeChanges = new HashMap<>();
        }
        return storeChanges;
    }

    private Map<String, Object> remoteChanges() {
        if (remoteChanges == null) {
            remoteChanges = new HashMap<>();
        }
        return remoteChanges;
    }
}
