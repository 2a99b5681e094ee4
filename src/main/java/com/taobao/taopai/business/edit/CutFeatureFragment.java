/*
 * Implements the cut (trim) tab of the editor as a fragment that inflates its layout and passes
 * all cut work to a TPCutFeatureManager. The manager is built in onActivityCreated from the
 * fragment, its view and the editing model. Until then cutManager is null, so each player callback
 * checks it first and each time getter returns 0. Player timeline, state and completion events are
 * forwarded to the manager. A delete confirmation dialog reports back through onActivityResult
 * under its own request code, and that result stops in this fragment.
 */
package com.taobao.taopai.business.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.edit.cut.TPCutFeatureManager;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.media.MediaPlayer2;

import java.util.HashMap;

/**
 * 裁剪
 *
 */
public class CutFeatureFragment extends TPEditFeatureBaseFragment{

    /**
     * Request code that tags the delete confirmation dialog's result. onActivityResult uses it to
     * keep that result from reaching the base class.
     */
    private static final int REQUEST_CODE_CONFIRM_DELETE = 1;

    private TPCutFeatureManager cutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tp_edit_cut_fragment,container,false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is the layout returned by onCreateView, so the manager has to be created after
        // it. Before this line runs, cutManager is null.
        cutManager = new TPCutFeatureManager(this,this.getView(),getModel());

    }

    public void onBeforeDelete() {
        FragmentManager fragmentManager = getFragmentManager();
        // The dialog is shown with no fragment tag.
        String tag = null;
        // The dialog cannot be dismissed by touching outside it, so the user must pick confirm or
        // cancel. The result comes back under REQUEST_CODE_CONFIRM_DELETE.
        new AlertDialogFragment.Builder()
                .setPositiveButton(R.string.tp_common_confirm)
                .setNegativeButton(R.string.tp_common_cancel)
                .setMessage(R.string.taopai_cut_delete_confirm)
                .setCanceledOnTouchOutside(false)
                .requestWindowFeature(Window.FEATURE_NO_TITLE)
                .get(this, REQUEST_CODE_CONFIRM_DELETE)
                .showAllowingStateLoss(fragmentManager, tag);
    }
    @Override
    public void onPlayerStateChange(MediaPlayer2 player) {
        // Player events can arrive before onActivityCreated has built the manager. In that case
        // they are dropped.
        if (cutManager != null) {
            cutManager.onTimelineChanged(player);
        }
    }

    @Override
    public void onPrimaryCompletion() {
        // The base class handles completion first, then the manager is told.
        super.onPrimaryCompletion();
        if (cutManager != null) {
            cutManager.onPrimaryCompletion();
        }
    }

    @Override
    public void onTimeChanged(MediaPlayer2 player, long currentTimeMillis) {
        if (cutManager != null) {
            cutManager.onTimeChanged(currentTimeMillis);
        }
    }

    @Override
    public void utTabVisible() {
        TPUTUtil.cutEntryClick();
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit","cutFeatureEntry",new HashMap<>());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public long getTimeLine(){
        // This and the two getters below return 0 while the manager does not yet exist, so callers
        // cannot tell "not ready" from a real 0 ms value.
        return cutManager !=null ? cutManager.getTimeline():0;
    }


    public long getVideoEndPoint() {
        return cutManager !=null ? cutManager.getVideoEndPoint():0;
    }

    public long getVideoStartPoint(){
        return cutManager !=null ? cutManager.getVideoStartPoint():0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the delete confirmation result is consumed here
        if (REQUEST_CODE_CONFIRM_DELETE != requestCode) {
            // Any other request code goes to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
