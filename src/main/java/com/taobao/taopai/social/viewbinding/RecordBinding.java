package com.taobao.taopai.social.viewbinding;

import android.content.Intent;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.android.camera.CameraClient;

public class RecordBinding {
    private Object mBindingCallback;
    private FilterRes1 mFilterShow;

    public void onVideoSizeChanged(int[] p0) {
    }

    public void update(boolean p0) {
    }

    public void updateNoHideModel(String p0) {
    }

    public void updateSetting(String p0, Object p1) {
    }

    public void onRecordTimeChanged() {
    }

    public void show(String p0) {
    }

    public void hide(String p0) {
    }

    public void reset() {
    }

    public void bind(Object p0) {
    }

    public void updateHideModel(String p0) {
    }

    public void initProcessBinding() {
    }

    public void initAreaLayoutBinding() {
    }

    public Object setBindingCallback(Object p0) {
        this.mBindingCallback = p0;
        return null;
    }

    public RecordSettingsBinding getRecordSettingsBinding() {
        return null;
    }

    public RecordProcessBinding getRecordProcessBinding() {
        return null;
    }

    public void onBussinessActivityResult(int p0, int p1, Intent p2) {
    }

    public void updateState(String p0, Object p1) {
    }

    public void focusInCenter() {
    }

    public void setFilterShow(FilterRes1 p0) {
        this.mFilterShow = p0;
    }

    public void onDestroy() {
    }

    public void initCameraOverlayBinding(CameraClient p0, Project p1) {
    }

    public void updateGoods(boolean p0) {
    }

    public interface BindingCallback {
    }
}
