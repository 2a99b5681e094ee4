/*
 * Gathers the recorder screen's collaborators, injected once through the constructor, and the
 * sub-bindings built from them. The settings binding exists from construction. The process binding
 * is built lazily by initProcessBinding from the container, parameters, model, clip manager and
 * action callback. Goods updates are passed on to the business binding. A binding callback and a
 * filter to show are kept as replaceable state.
 */
package com.taobao.taopai.social.viewbinding;

import android.content.Intent;
import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.android.camera.CameraClient;

import javax.inject.Inject;

public class RecordBinding {
    /**
     * Replaced on each setBindingCallback call; null until the first one.
     */
    private BindingCallback mBindingCallback;
    /**
     * Holds the value last given to setFilterShow; null until then.
     */
    private FilterRes1 mFilterShow;
    private final View mContainer;
    private final TaopaiParams mParams;
    private final RecorderModel mModel;
    private final TPClipManager mClipManager;
    private final CameraClient mCameraClient;
    private final RecordActionCallback mActionCallback;
    private final RecordBusinessBinding mBusinessBinding;
    /**
     * Created together with this binding, so getRecordSettingsBinding never returns null, unlike
     * getRecordProcessBinding.
     */
    private final RecordSettingsBinding mSettingsBinding = new RecordSettingsBinding();
    /**
     * Built at most once, by the first initProcessBinding call.
     */
    private RecordProcessBinding mProcessBinding;

    /** The bindings of the recorder screen's content view, with what they show and drive. */
    @Inject
    public RecordBinding(View container, TaopaiParams params, RecorderModel model, TPClipManager clipManager,
            CameraClient cameraClient, RecordActionCallback actionCallback, RecordBusinessBinding businessBinding) {
        // All seven references are stored as given and none is checked for null here; only the
        // business binding is checked later, in updateGoods.
        this.mContainer = container;
        this.mParams = params;
        this.mModel = model;
        this.mClipManager = clipManager;
        this.mCameraClient = cameraClient;
        this.mActionCallback = actionCallback;
        this.mBusinessBinding = businessBinding;
    }

    public void onVideoSizeChanged(int[] size) {
    }

    public void update(boolean visible) {
    }

    public void updateNoHideModel(String p0) {
    }

    public void updateSetting(String key, Object value) {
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

    /** Binds the record button, clip timeline and import/preview controls. */
    public void initProcessBinding() {
        // Later calls keep the first binding, which was built from the same final fields, so
        // repeating the call is harmless.
        if (mProcessBinding == null) {
            mProcessBinding = new RecordProcessBinding(mContainer, mParams, mModel, mClipManager, mActionCallback);
        }
    }

    public void initAreaLayoutBinding() {
    }

    public void setBindingCallback(BindingCallback bindingCallback) {
        this.mBindingCallback = bindingCallback;
    }

    public RecordSettingsBinding getRecordSettingsBinding() {
        return mSettingsBinding;
    }

    /** Null until initProcessBinding. */
    public RecordProcessBinding getRecordProcessBinding() {
        return mProcessBinding;
    }

    public void onBussinessActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void updateState(String key, Object value) {
    }

    public void focusInCenter() {
    }

    public void setFilterShow(FilterRes1 filterShow) {
        this.mFilterShow = filterShow;
    }

    public void onDestroy() {
    }

    public void initCameraOverlayBinding(CameraClient cameraClient, Project project) {
    }

    /** Shows the picture of the goods chosen for the video. */
    public void updateGoods(String goodsImageUrl) {
        // A null business binding makes this a no-op instead of a failure.
        if (mBusinessBinding != null) {
            mBusinessBinding.updateGoods(goodsImageUrl);
        }
    }

    /** Hears the layout: a view's insets changed, and the recording reached its limit. */
    public interface BindingCallback {
        void onInsetChange(View target, int left, int top, int right, int bottom);

        void onRecordLimitReached();
    }
}
