package com.taobao.wswitch.model;

/**
 * A group asked for in a config request: its name, and the id and version of the copy held,
 * when there is one.
 */
public class ConfigGroup {
    private String name;
    private Long id;
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
