/*
 * Settings row extended with an integer push model, read and written through its own accessors.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.settings.model;

public class UserSettings extends SettingsEntity {

    private  int pushModel;

    public int getPushModel() {
        return pushModel;
    }

    public void setPushModel(int pushModel) {
        this.pushModel = pushModel;
    }

}
