/*
 * Holds one name-value row in a form that can travel in a Parcel between components. The private
 * fields have getters and setters, while warning is public. writeToParcel writes six fields, and
 * the protected constructor reads them back in the same order.
 */
package android.alibaba.support.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 名称-值列表中的一行：名称、值、值的类型（例如 "STRING"）、点击动作类型（例如 "NORMAL"），
 * 以及是否以警示样式显示。
 */
public class ListItemDesc implements Parcelable {

    private String name;
    private String value;
    private String valueType;
    private String actionType;
    /** Date pattern of a TIMESTAMP value, for example "yyyy-MM-dd". */
    private String format;
    public boolean warning;

    public ListItemDesc() {
    }

    /**
     * The reads must follow the write order in writeToParcel exactly: four strings, one byte for
     * warning, then format. A new field must be added at the same position in both methods.
     */
    protected ListItemDesc(Parcel in) {
        name = in.readString();
        value = in.readString();
        valueType = in.readString();
        actionType = in.readString();
        // The boolean travels as a byte: writeToParcel writes 1 or 0, and any non-zero byte reads
        // back as true.
        warning = in.readByte() != 0;
        format = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel, for example from an
     * Intent extra or a Bundle.
     */
    public static final Creator<ListItemDesc> CREATOR = new Creator<ListItemDesc>() {
        @Override
        public ListItemDesc createFromParcel(Parcel in) {
            return new ListItemDesc(in);
        }

        @Override
        public ListItemDesc[] newArray(int size) {
            return new ListItemDesc[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no special contents are declared.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(valueType);
        dest.writeString(actionType);
        dest.writeByte((byte) (warning ? 1 : 0));
        dest.writeString(format);
    }
}
