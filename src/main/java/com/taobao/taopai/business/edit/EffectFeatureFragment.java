package com.taobao.taopai.business.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taopai.icbu.IcbuHookWrapper;

import java.util.HashMap;

/**
 * The video effect tab of the editor. It holds no effect list of its own: the effects live in
 * the project's effect track, which the player already renders.
 */
public class EffectFeatureFragment extends TPEditFeatureBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void utTabVisible() {
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "effectTab", new HashMap<String, String>());
    }
}
