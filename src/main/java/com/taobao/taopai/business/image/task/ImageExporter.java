/*
 * Runs one bitmap through the session's image compositor, optionally with a filter, and hands back
 * the rendered bitmap. The constructor records the filter, resolves SessionBootstrap and
 * SessionClient from the context, builds a compositor sized to the bitmap and feeds the bitmap to
 * it. start then asks BitmapOutputExtension for one capture, and the result goes to the Callback.
 * The expected order is build, setCallback, start, and release once the result has been used.
 */
package com.taobao.taopai.business.image.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.stage.BitmapExtension;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.Compositor;

public class ImageExporter {


    private boolean beautyEnable = false;

    private boolean beautyShapeEnable = false;

    private boolean stickerEnable = false;

    private boolean filterEnable = false;

    private SessionClient session;

    private Compositor imageCompositor;

    private BitmapOutputExtension bitmapOut;

    private FilterRes1  filterRes1;

    private Bitmap bitmap;

    private Context context;

    private Callback callback;

    public ImageExporter(Context context1,FilterRes1 filterRes,Bitmap bitmap1){
        this.context=context1;
        // Filtering is enabled only when both the resource and its dir are non-null. These fields
        // must be set before initCompositor reads them.
        if (filterRes!=null && filterRes.dir!=null){

            filterEnable=true;
            this.filterRes1=filterRes;
        }
        // bitmap is assigned before initCompositor and initBitmap run. Both skip all work for a
        // null or recycled bitmap, which leaves imageCompositor null.
        bitmap=bitmap1;
        initCompositor();
        initBitmap();
    }

    private void initBitmap() {
        try {
            if (bitmap !=null && !bitmap.isRecycled()){
                imageCompositor.getExtension(BitmapExtension.class).setBitmap(bitmap, null);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void initCompositor(){
        if (bitmap !=null && !bitmap.isRecycled()){
            // The context must implement ObjectLocator, or this cast throws ClassCastException.
            ObjectLocator oc = (ObjectLocator) context;
            SessionBootstrap imageSession = (SessionBootstrap) oc.locate(null, SessionBootstrap.class);
            session = (SessionClient) oc.locate(null, SessionClient.class);
            imageCompositor = imageSession.createImageExporter(session,bitmap.getWidth(), bitmap.getHeight());
            imageCompositor.onResume();
            if (filterEnable && filterRes1 !=null){
                Project project = session.getProject();
                // The filter is written into the session's project, and the composition is then
                // notified of the project change.
                ProjectCompat.setFilter(project, filterRes1);
                imageCompositor.getComposition().notifyContentChanged(project, 1);
            }
            bitmapOut = imageCompositor.getExtension(BitmapOutputExtension.class);
            bitmapOut.setCaptureCallback(new BitmapOutputExtension.CaptureCallback() {
                @Override
                public void captured(Bitmap bitmap) {
                    // A capture that arrives before setCallback is called is dropped.
                    if (callback!=null){
                        callback.call(bitmap);
                    }
                }
            });
        }
    }

    public void release() {
        // This recycles the input bitmap handed over through the Builder, so the caller must not
        // use that bitmap afterwards.
        if (bitmap != null){
            bitmap.recycle();
            bitmap =null;
        }
        if (imageCompositor!=null){
            imageCompositor.onPause();
            imageCompositor.close();
        }
        if (session != null){
            session.close();
        }
    }

    public void start(){
        if (bitmap !=null && !bitmap.isRecycled()){
            // Both the desired output size and the input size are set to the bitmap's own width
            // and height before capturing.
            bitmapOut.setDesiredVideoSize(bitmap.getWidth(), bitmap.getHeight());
            bitmapOut.setVideoInputSize(bitmap.getWidth(), bitmap.getHeight());
            bitmapOut.capture();
        }
    }

    public void setCallback(Callback callback1){
        this.callback=callback1;
    }



    public interface Callback{
        void call(Bitmap bitmap1);
    }

    /**
     * The Builder only collects the bitmap and filter. All setup happens in build, through the
     * constructor, which needs the Context.
     */
    public static class Builder{
        Bitmap bitmap;
        FilterRes1 filterRes1;

        public Builder bindBitmap(Bitmap bitmap1){
            bitmap=bitmap1;
            return this;
        }
        public Builder bindFilter(FilterRes1 filterRes){
            filterRes1=filterRes;
            return this;
        }

        public ImageExporter build(Context context){
            return new ImageExporter(context,filterRes1,bitmap);
        }
    }





}
