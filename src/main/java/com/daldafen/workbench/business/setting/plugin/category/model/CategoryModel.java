package com.daldafen.workbench.business.setting.plugin.category.model;

import java.io.Serializable;

/**
 * A plugin-market category, parsed from the category list JSON (id, name, icon) and handed to
 * the category detail page as a Serializable extra.
 */
public class CategoryModel implements Serializable {

    private long id;

    private String name;

    private String icon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
