/*
 * Supplies the uploader library with its environment code, app key and user id; TaskUploadToCdn
 * creates it and sets the user id before each upload.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.content.Context;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.brinoro.portal.UploaderEnvironmentImpl;

public class QNUploadEnvironment extends UploaderEnvironmentImpl {
    ConfigManager configManager = ConfigManager.getInstance();

    public QNUploadEnvironment(Context context) {
        super(context);
    }

    /**
     * 获取环境配置
     */
    @Override
    public int getEnvironment() {
        // Each branch, the fallback included, returns 0, so the result does not change with
        // ConfigManager's environment.
        if (configManager.getEnvironment() == ConfigManager.Environment.DAILY) {
            return 0;
        }

        if (configManager.getEnvironment() == ConfigManager.Environment.PRERELEASE) {
            return 0;
        }

        return 0;
    }

    @Override
    public String getAppKey() {
        // Returns the same constant key string whatever the environment.
        return "YOUR_APP_KEY";
    }

    /**
     * Null until setUserId is called; getUserId hands the uploader whatever was set last.
     */
    private String userId;

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
