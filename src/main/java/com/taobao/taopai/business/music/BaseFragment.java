/*
 * Base for list tabs: onCreateView inflates a FrameLayout that holds a RecyclerView, and init
 * stores the tab's data. Subclasses load their content in bindingFragmentData when the tab becomes
 * visible to the user.
 */
package com.taobao.taopai.business.music;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;

import java.io.Serializable;

/**
 * 父fragment
 */
public abstract class BaseFragment<T extends Serializable> extends Fragment {

    protected RecyclerView recyclerView;
    public FrameLayout flContentParent;
    /**
     * This flag is only read here, so while it stays false every setUserVisibleHint(true) posts
     * another bindingFragmentData call.
     */
    protected boolean isViewLoaded = false;
    protected T tabInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        flContentParent = (FrameLayout)inflater.inflate(R.layout.tp_parent_fragment, container, false);
        recyclerView = flContentParent.findViewById(R.id.rv_music);
        return flContentParent;
    }

    public abstract void bindingFragmentData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isViewLoaded) {
            // new Handler() uses the calling thread's Looper, so the load runs after
            // setUserVisibleHint returns rather than inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    bindingFragmentData();
                }
            });

        }
    }

    public void init(@NonNull T tabInfo){
        this.tabInfo = tabInfo;
    }
}
