/*
 * Placeholder fragment that shows a status layout set to state 3. When attached, it posts a
 * RefreshEvent on MsgBus carrying its arguments bundle.
 */
package com.taobao.daldafen.desktop.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.component.CoStatusLayout;

/**
 * 空内容的占位Fragment
 */
public class EmptyFragment extends BaseFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments is null when the fragment was created without arguments, so subscribers can
        // receive a null mParams.
        MsgBus.postMsg(new RefreshEvent(getArguments()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_desk_common_empty, container, false);
        CoStatusLayout statusLayout = root.findViewById(R.id.status_layout);
        statusLayout.setStatus(3);
        return root;
    }

    /**
     * Event whose mParams holds the arguments this fragment was instantiated with, such as the tab
     * args TabManager passes in.
     */
    public static class RefreshEvent extends MsgRoot {
        public Bundle mParams;
        public RefreshEvent(Bundle params) {
            this.mParams = params;
        }
    }
}
