package com.taobao.wswitch.model;

/**
 * One config group as the server sends it: id, name, version and status, and its content
 * either inline (data) or at a CDN address (refer), with how often (ms) it is to be synced.
 */
public class ConfigFile {
    private Long id;
    private String name;
    private String data;
    private String refer;
    private long version;
    private int status;
    private Long syncPeriod;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getSyncPeriod() {
        return syncPeriod;
    }

    public void setSyncPeriod(Long syncPeriod) {
        this.syncPeriod = syncPeriod;
    }

    @Override
    public String toString() {
        return "ConfigFile [id=" + id + ", name=" + name + ", refer=" + refer + ", version=" + version
                + ", status=" + status + ", syncPeriod=" + syncPeriod + "]";
    }
}
