/*
 * Shows the filter picker tab of the video editor and reports filter choices to the hosting
 * activity. On the first initFeature call it reads the filter index stored in the project's
 * recorder filter track metadata, builds a TPEditFilterController around this fragment's view with
 * that index, and registers itself as the controller's listener. Each filter callback records the
 * chosen index, and both filter and percentage callbacks are forwarded to the activity when the
 * activity implements the same listener interface, as checked in onAttach.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.edit.filter.TPEditFilterController;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.tixel.dom.v1.FilterTrack;

import java.util.HashMap;
import java.util.Map;

public class FilterFeatureFragment extends TPEditFeatureBaseFragment implements TPEditFilterController.IFilterChangedListener {
    private TPEditFilterController filterController;

    /**
     * Starts at 0, is replaced by the project's stored index on the first initFeature call and by
     * every filterChanged callback, and is read back through getFilterIndex.
     */
    private int mFilterIndex = 0;
    /**
     * Set in onAttach only when the host context implements the listener; while it is null,
     * controller callbacks stop here.
     */
    private TPEditFilterController.IFilterChangedListener mActivityListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (LinearLayout) inflater.inflate(R.layout.tp_edit_filter_fragment, container, false);
    }

    @Override
    public void changed(int percentage) {
        if (mActivityListener != null) {
            mActivityListener.changed(percentage);
        }
    }

    @Override
    public void filterChanged(FilterRes1 filterRes1, int index) {
        // Stored before forwarding so that getFilterIndex stays current even when no host listener
        // is attached.
        mFilterIndex = index;
        if (mActivityListener != null) {
            mActivityListener.filterChanged(filterRes1, index);
        }
    }

    public int getFilterIndex() {
        return mFilterIndex;
    }

    @Override
    public void initFeature() {
        final EditorComponent component = getComponent();
        // The controller is built once; later calls reuse it and only record exposure again.
        if (filterController == null) {
            FilterTrack recorderFilter = ProjectCompat.getRecorderFilter(component.getSessionClient().getProject());
            // Without a recorder filter track, the controller starts from the current index, which
            // is 0 unless a callback has already changed it.
            if (recorderFilter != null) {
                mFilterIndex = ProjectCompat.getMetadata(recorderFilter).index;
            }
            // Needs the view from onCreateView, whose root is cast to LinearLayout here.
            filterController = new TPEditFilterController(getActivity(), mFilterIndex, null, (LinearLayout)getView(), component.getFilterManager());
            filterController.setIFilterChangedListener(this);
        }
        filterController.trackExposure();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TPEditFilterController.IFilterChangedListener) {
            mActivityListener = (TPEditFilterController.IFilterChangedListener) context;
        }
    }

    @Override
    public void utTabVisible() {
        TPUTUtil.filterEntryClick();
        Map<String, String> trackerParams = new HashMap<>();
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "filterfeatureEntry", trackerParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
