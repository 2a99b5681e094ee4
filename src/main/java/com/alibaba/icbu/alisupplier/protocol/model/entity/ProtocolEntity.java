/*
 * Persistent, serializable record of one protocol definition, mapped by the steelorm annotations
 * onto the PROTOCOL table with one column per field; Protocol extends it with views derived from
 * the stored values.
 */
package com.alibaba.icbu.alisupplier.protocol.model.entity;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(ProtocolEntity.TABLE_NAME)
public class ProtocolEntity implements Serializable {

    public static final String TABLE_NAME = "PROTOCOL";
    /**
     * Fixed, so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 4072354822328834048L;

    /**
     * Primary key of the local row, with its column name written as a literal instead of through
     * Columns. protocolId below is the only column marked unique.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    //以下是接口字段
    @Column(value = Columns.PROTOCOL_ID, primaryKey = false, unique = true)
    private Long protocolId;

    @Column(value = Columns.TYPE, primaryKey = false, unique = false)
    private String type;

    @Column(value = Columns.CODE, primaryKey = false, unique = false)
    private String code;

    @Column(value = Columns.EVENT_NAME, primaryKey = false, unique = false)
    private String eventName;

    @Column(value = Columns.PARAMETERS, primaryKey = false, unique = false)
    private String parameters;

    /**
     * Nullable Integer like the other numeric columns, so an unset value reads back as null, not
     * 0.
     */
    @Column(value = Columns.HAS_RESPONSE, primaryKey = false, unique = false)
    private Integer hasResponse;

    @Column(value = Columns.KEEP_IN_BACKGROUND, primaryKey = false, unique = false)
    private Integer keepInBackground;

    /**
     * Nullable; Protocol.isPublic treats exactly 0 as public.
     */
    @Column(value = Columns.LEVEL, primaryKey = false, unique = false)
    private Integer level;

    @Column(value = Columns.URL, primaryKey = false, unique = false)
    private String url;

    /**
     * Holds raw JSON array text, which Protocol parses lazily into a set.
     */
    @Column(value = Columns.ACCESS_CONTROL, primaryKey = false, unique = false)
    private String accessControl;

    public String getAccessControl() {
        return accessControl;
    }

    public String getCode() {
        return code;
    }

    public String getEventName() {
        return eventName;
    }

    public Integer getHasResponse() {
        return hasResponse;
    }

    public Integer getId() {
        return id;
    }

    public Integer getKeepInBackground() {
        return keepInBackground;
    }

    public Integer getLevel() {
        return level;
    }

    public String getParameters() {
        return parameters;
    }

    public Long getProtocolId() {
        return protocolId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Protocol overrides this to drop its parsed set, so the field must be changed through this
     * method for that cache to stay in step.
     */
    public void setAccessControl(String accessControl) {
        this.accessControl = accessControl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setHasResponse(Integer hasResponse) {
        this.hasResponse = hasResponse;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKeepInBackground(Integer keepInBackground) {
        this.keepInBackground = keepInBackground;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public void setProtocolId(Long protocolId) {
        this.protocolId = protocolId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints every column in full, including accessControl and parameters.
     */
    @Override
    public String toString() {
        return "ProtocolEntity{" +
                "accessControl='" + accessControl + '\'' +
                ", id=" + id +
                ", protocolId=" + protocolId +
                ", type='" + type + '\'' +
                ", code='" + code + '\'' +
                ", eventName='" + eventName + '\'' +
                ", parameters='" + parameters + '\'' +
                ", hasResponse=" + hasResponse +
                ", keepInBackground=" + keepInBackground +
                ", level=" + level +
                ", url=" + url +
                '}';
    }

    public interface Columns {

        String PROTOCOL_ID = "PROTOCOL_ID";

        String TYPE = "TYPE";
        String CODE = "CODE";
        String EVENT_NAME = "EVENT_NAME";
        String PARAMETERS = "PARAMETERS";
        String HAS_RESPONSE = "HAS_RESPONSE";
        String KEEP_IN_BACKGROUND = "KEEP_IN_BACKGROUND";
        String LEVEL = "LEVEL";
        String ACCESS_CONTROL = "ACCESS_CONTROL";
        String URL = "URL";
        String _ID = "_ID";

    }

}
