/*
 * Serializable bean with thirteen String fields and one nested ExtendBean. Each field has a plain
 * getter and setter with no validation or conversion, so any field may be null until it is set.
 * ExtendBean holds two more strings, creator and privateChatName. Instances are built field by
 * field through the setters.
 */
package com.taobao.daldafen.icbu.im.chatdoc.sdk.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or renaming fields changes that value, and instances serialized before the change will then fail
 * to deserialize.
 */
public class DocFileModel implements Serializable {

    private String bucket;
    /**
     * extend has no default, so getExtend returns null until setExtend is called. Callers must
     * null-check it before they read creator or privateChatName.
     */
    private ExtendBean extend;
    /**
     * Creation and modification times are kept as raw strings. Nothing here parses them or checks
     * their format.
     */
    private String gmtCreate;
    private String gmtModified;
    private String id;
    private String materialType;
    /**
     * md5 is stored exactly as it is set. This class never computes or verifies it.
     */
    private String md5;
    private String nodeName;
    /**
     * nodeSize is a String, so callers must parse it before they use it as a number. A non-numeric
     * value would only fail at that point.
     */
    private String nodeSize;
    private String nodeType;
    private String ossKey;
    private String parentId;
    private String source;
    private String viewStatus;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public ExtendBean getExtend() {
        return extend;
    }

    public void setExtend(ExtendBean extend) {
        this.extend = extend;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeSize() {
        return nodeSize;
    }

    public void setNodeSize(String nodeSize) {
        this.nodeSize = nodeSize;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getOssKey() {
        return ossKey;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(String viewStatus) {
        this.viewStatus = viewStatus;
    }

    /**
     * ExtendBean implements Serializable. A DocFileModel whose extend is non-null can be
     * serialized along with it.
     */
    public static class ExtendBean implements Serializable {

        private String creator;
        private String privateChatName;

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getPrivateChatName() {
            return privateChatName;
        }

        public void setPrivateChatName(String privateChatName) {
            this.privateChatName = privateChatName;
        }
    }
}
