package com.taobao.taopai.business.edit;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.common.ObjectLocator;

/**
 * A tab of the video editor. It takes the editor's model and component from its activity, and
 * follows the model as an EditorModule while it exists.
 */
public class TPEditFeatureBaseFragment extends Fragment implements EditorModule {

    private boolean mFirstInFlag;

    /**
     * Set on the tab the editor opens with.
     */
    public void setFirstInFlag(boolean firstIn) {
        this.mFirstInFlag = firstIn;
    }

    public boolean isFirstIn() {
        return mFirstInFlag;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EditorModel model = getModel();
        if (model != null) {
            model.addModule(this);
        }
        initFeature();
    }

    /**
     * Sets the tab up once its activity exists.
     */
    public void initFeature() {
    }

    @Override
    public void onDestroy() {
        EditorModel model = getModel();
        if (model != null) {
            model.removeModule(this);
        }
        super.onDestroy();
    }

    public EditorModel getModel() {
        return locate(EditorModel.class);
    }

    public EditorComponent getComponent() {
        return locate(EditorComponent.class);
    }

    @SuppressWarnings("unchecked")
    private <T> T locate(Class<T> type) {
        if (getActivity() instanceof ObjectLocator) {
            return ((ObjectLocator<Object>) getActivity()).locate(null, type);
        }
        return null;
    }

    /**
     * Called when the tab becomes the visible one, for usage tracking.
     */
    public void utTabVisible() {
    }
}
