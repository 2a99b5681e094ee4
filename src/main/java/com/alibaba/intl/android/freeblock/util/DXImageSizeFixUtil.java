/*
 * Finds the nearest DXScrollerLayout above an image node and rewrites, through reflection on
 * non-public fields, the scroller's stored old measure spec along its scroll axis to UNSPECIFIED
 * with the same size. It runs only while the Orange switch reads "1", which is also the default.
 * Any reflection failure is swallowed and leaves the layout untouched.
 */
package com.alibaba.intl.android.freeblock.util;

import android.view.View;

import com.alibaba.intl.android.freeblock.ext.view.DXALIImageViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXNodeFrame;
import com.taobao.android.dinamicx.widget.DXScrollerLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.orange.OrangeConfig;

import java.lang.reflect.Field;

/**
 * 修复DXRecyclerView里ImageWidget测量尺寸可能被修改掉的问题
 */
public class DXImageSizeFixUtil {
    /**
     * Image node whose ancestors are searched; it may be null, which
     * tryFixImageSizeInDxRecyclerView checks before use.
     */
    private DXALIImageViewWidgetNode mImageViewWidgetNode;
    private static final String ORANGE_CONFIG = "android_dx_image_render_fix";
    private static final String ORANGE_CONFIG_ENABLE = "open";


    public DXImageSizeFixUtil(DXALIImageViewWidgetNode imageViewWidgetNode) {
        this.mImageViewWidgetNode = imageViewWidgetNode;
    }

    /**
     * Walks up parent widgets and returns the closest DXScrollerLayout, or null after passing the
     * root.
     */
    private DXScrollerLayout getParentScrollerLayout(){
        DXWidgetNode parent = mImageViewWidgetNode.getParentWidget();
        while (parent != null){
            if(parent instanceof DXScrollerLayout){
                return (DXScrollerLayout) parent;
            }
            parent = parent.getParentWidget();
        }
        return null;
    }

    private boolean isConfigEnable(){
        // Reads key "open" in namespace "android_dx_image_render_fix". The default "1" keeps the
        // fix on when no config is delivered, and any other value turns it off.
        String config = OrangeConfig.getInstance().getConfig(ORANGE_CONFIG,ORANGE_CONFIG_ENABLE,"1");
        return "1".equals(config);
    }

    private void modifyOldMeasureSpec(DXScrollerLayout scrollerLayout){
        if(scrollerLayout == null ){
            return;
        }
        try {
            // getDeclaredField only sees fields declared on the exact class, so the lookup goes
            // through DXWidgetNode, where dxNodeFrame is declared, rather than through the
            // scroller's own subclass.
            Field field = DXWidgetNode.class.getDeclaredField("dxNodeFrame");
            field.setAccessible(true);
            Object obj = field.get(scrollerLayout);
            if(!(obj instanceof DXNodeFrame)){
                return;
            }

            DXNodeFrame dxNodeFrame = (DXNodeFrame) obj;
            // orientation 0 is horizontal
            String fieldName = scrollerLayout.getOrientation() == 0 ? "oldWidthMeasureSpec":"oldHeightMeasureSpec";
            // Looked up on the frame's runtime class. If that class does not itself declare the
            // field, NoSuchFieldException is thrown and caught below.
            Field oldMeasure = dxNodeFrame.getClass().getDeclaredField(fieldName);
            oldMeasure.setAccessible(true);

            Object measureSpecObj = oldMeasure.get(dxNodeFrame);
            if(!(measureSpecObj instanceof Integer)){
                return;
            }
            // Example: a stored EXACTLY spec of size 300 becomes an UNSPECIFIED spec of size 300.
            // The size is kept and only the mode changes.
            int oldMeasureSpec = (int) measureSpecObj;
            int size = View.MeasureSpec.getSize(oldMeasureSpec);
            oldMeasure.set(dxNodeFrame,View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.UNSPECIFIED));

        }catch (Exception e){
            // A missing field, an access error or a failed set all end here, and the frame stays
            // as it was.
            return;
        }
    }

    /**
     * The checks run in order: config switch, node, ancestor scroller. Any failing check returns
     * with no change, and the config is queried on every call.
     */
    public void tryFixImageSizeInDxRecyclerView(){
        if(!isConfigEnable()){
            return;
        }
        if(mImageViewWidgetNode == null){
            return;
        }
        DXScrollerLayout scrollerLayout =  getParentScrollerLayout();
        if(scrollerLayout == null){
            return;
        }
        modifyOldMeasureSpec(scrollerLayout);
    }
}
