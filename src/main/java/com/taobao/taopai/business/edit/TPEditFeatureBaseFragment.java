package com.taobao.taopai.business.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import com.taobao.taopai.business.EditorComponent;

public class TPEditFeatureBaseFragment {
    private Bundle mArguments;
    private boolean mFirstInFlag;

    public void setFirstInFlag(boolean p0) {
        this.mFirstInFlag = p0;
    }

    public void onActivityCreated(Bundle p0) {
    }

    public Object getModel() {
        return null;
    }

    public Object getView() {
        return null;
    }

    public FragmentManager getFragmentManager() {
        return null;
    }

    public void onPrimaryCompletion() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int p0, int p1, Intent p2) {
    }

    public void setArguments(Bundle p0) {
        this.mArguments = p0;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public Context getContext() {
        return null;
    }

    public EditorHost getActivity() {
        return null;
    }

    public EditorComponent getComponent() {
        return null;
    }

    public void onAttach(Context p0) {
    }
}
