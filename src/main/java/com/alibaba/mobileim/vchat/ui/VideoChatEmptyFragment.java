/*
 * Supplies a blank pager page: a plain View built on the host activity with its background
 * cleared, so it draws nothing of its own.
 */
package com.alibaba.mobileim.vchat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

@Deprecated
public class VideoChatEmptyFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View emptyView = new View(getActivity());
        emptyView.setBackgroundDrawable(null);
        return emptyView;
    }
}
