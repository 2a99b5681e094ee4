/*
 * Describes one settings entry that can only be built through Builder and has no setters. Name and
 * description are stored as string resource ids and resolved through the app context on each
 * getter call. A module is identified by its dotted path alone.
 */
package com.alibaba.icbu.alisupplier.api.mine;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;

/**
 * 设置模块 数据定义
 * Title:SettingModule
 */
public class SettingModule {

    /**
     * Identity key: equals and hashCode use only this field, so two modules with the same path
     * count as one in sets and maps.
     */
    private String path;//格式 key.subkey.subsubKey
    private int index;
    private String iconFont;
    private int nameRes;
    private String subName;
    private int descriptionRes;
    private ISettingAction settingAction;



    /**
     * A null or non-SettingModule argument returns false. TextUtils.equals makes two null paths
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof SettingModule)) {
            return false;
        }
        return TextUtils.equals(path, ((SettingModule) o).getPath());
    }

    public String getDescription() {
        // A zero or negative id means no description was set. The Builder default of 0 lands here
        // and returns null without a resource lookup.
        if (descriptionRes <= 0) {
            return null;
        }
        return AppContext.getInstance().getContext().getString(descriptionRes);
    }


    public String getName() {
        // Same rule as getDescription: an id of 0 or less yields null.
        if (nameRes <= 0) {
            return null;
        }
        return AppContext.getInstance().getContext().getString(nameRes);
    }


    /**
     * Private: instances come only from Builder.build, which goes through the overload below.
     */
    private SettingModule(String path, int index, String iconFont, int nameRes, int descriptionRes, ISettingAction settingAction) {
        this.path = path;
        this.index = index;
        this.iconFont = iconFont;
        this.nameRes = nameRes;
        this.descriptionRes = descriptionRes;
        this.settingAction = settingAction;
    }


    /**
     * Chains to the base constructor for the shared fields, then adds subName.
     */
    private SettingModule(String path, int index, String iconFont, int nameRes, String subName, int descriptionRes, ISettingAction settingAction) {
        this(path, index, iconFont, nameRes, descriptionRes, settingAction);
        this.subName = subName;
    }

    public String getIconFont() {
        return iconFont;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public ISettingAction getSettingAction() {
        return settingAction;
    }

    public String getSubName() {
        return subName;
    }

    /**
     * Hashes on path alone to stay consistent with equals. A null path makes this throw
     * NullPointerException.
     */
    @Override
    public int hashCode() {
        return path.hashCode();
    }

    /**
     * Fields start at Java defaults (null, 0), so unset resource ids make getName and
     * getDescription return null. Every setter returns this for chaining. Each build call makes a
     * new module from the current field values.
     */
    public static class Builder {
        String path;//格式 key.subkey.subsubKey
        int index;
        String iconFont;
        int nameRes;
        String subName;
        int descriptionRes;
        ISettingAction settingAction;


        public SettingModule build() {
            return new SettingModule(path, index, iconFont, nameRes, subName, descriptionRes, settingAction);
        }

        public Builder setAction(ISettingAction action) {
            this.settingAction = action;
            return this;
        }

        public Builder setDescription(int description) {
            this.descriptionRes = description;
            return this;
        }

        public Builder setIconFont(String iconFont) {
            this.iconFont = iconFont;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setNameRes(int nameRes) {
            this.nameRes = nameRes;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setSubName(String subName) {
            this.subName = subName;
            return this;
        }

    }
}
