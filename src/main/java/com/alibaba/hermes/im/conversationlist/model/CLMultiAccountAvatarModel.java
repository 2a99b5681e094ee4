package com.alibaba.hermes.im.conversationlist.model;

/**
 * One avatar of the multi-account row: the account's portrait, its name and whether it is marked.
 */
public class CLMultiAccountAvatarModel {

    private String avatarUrl;

    private String name;

    private boolean selected;

    public CLMultiAccountAvatarModel(String avatarUrl, String name, boolean selected) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.selected = selected;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
