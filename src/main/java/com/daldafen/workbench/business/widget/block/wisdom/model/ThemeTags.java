package com.daldafen.workbench.business.widget.block.wisdom.model;

import java.io.Serializable;
import java.util.List;

/**
 * The theme of the wisdom block: its label, its category and the tags offered under it.
 */
public class ThemeTags implements Serializable {
    private String label;
    private String categoryName;
    private List<Tags> tags;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<Tags> getTags() {
        return tags;
    }

    public void setTags(List<Tags> tags) {
        this.tags = tags;
    }
}
