/*
 * Controls a filter panel view. Construction makes the view dismiss itself on click and builds a
 * BeautyFilterWindow over it. showFilter makes the panel visible and fires the window's show
 * tracking. A click on the panel hides it, saves beauty and shape settings through the face
 * template manager, and then notifies the optional dismiss listener.
 */
package com.taobao.taopai.business.beautyfilter;

import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.logging.Log;

import javax.inject.Inject;

public class BeautyFilterManager implements View.OnClickListener{

    private static final String TAG = "BeautyFilterManager";

    private BeautyFilterWindow beautyFilterWindow;

    private final View contentView;
    private final TaopaiParams params;
    private final FaceTemplateManager faceTemplateManager;
    private WindowDismissListener windowDismissListener;


    @Inject
    public BeautyFilterManager(View pane, TaopaiParams params, RecorderModel model,
        FaceTemplateManager faceTemplateManager, FilterManager filterManager)
    {
        this.contentView = pane;
        this.params = params;
        this.faceTemplateManager = faceTemplateManager;
        // Registering this manager as the pane's own click listener is what makes a tap on the
        // panel dismiss it.
        contentView.setOnClickListener(this);
        Log.e(TAG,"showFilter: new BeautyFilterWindow");
        beautyFilterWindow = new BeautyFilterWindow(
            contentView, model, faceTemplateManager, filterManager, params
        );
    }

    @Override
    public void onClick(View v) {

        // INVISIBLE rather than GONE, so the panel keeps its layout space while hidden.
        contentView.setVisibility(View.INVISIBLE);
        faceTemplateManager.saveBeautyInfo();
        faceTemplateManager.saveShapeInfo();

        // The listener is optional; with none set, a dismissal only hides the panel and saves
        // settings.
        if(windowDismissListener!=null){
            windowDismissListener.windowDismiss();
        }
    }

    public void showFilter(){

        if(contentView!=null){
            contentView.setVisibility(View.VISIBLE);
        }

        if(beautyFilterWindow != null){
            beautyFilterWindow.onShowTrack();
        }

    }

    public void setWindowDismissListener(WindowDismissListener listener){
        windowDismissListener = listener;
    }
}
