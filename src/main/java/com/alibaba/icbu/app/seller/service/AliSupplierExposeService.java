/*
 * Tracks product exposure. A view's attach callback stamps the current time into its tag under
 * id_rfq_tag_key_expose_time. The detach callback reads that stamp back and logs an
 * rfq_ContentExposedInfo event with product_id when the view stayed longer than 500 ms; a detach
 * with no stamp logs nothing. onResumeRV and onPauseRV replay attach and detach over a
 * RecyclerView's visible children, so exposure also starts and ends with the page.
 */
package com.alibaba.icbu.app.seller.service;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

public class AliSupplierExposeService {

    /**
     * Maps an adapter position to a product id; a null or empty id skips the event.
     */
    public interface ExposeCallBack{
        String getProductId(int pos);
    }

    /**
     * For one view whose product id is fixed when the listener is built.
     */
    public static View.OnAttachStateChangeListener bindBaseAdapterExposeService(final PageTrackInfo pageInfo, final String productId, final int pos){
        return new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if(v != null){
                    v.setTag(R.id.id_rfq_tag_key_expose_time, System.currentTimeMillis());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if(v != null){
                    long time = System.currentTimeMillis();
                    Long mBeginShowTimeStamp = (Long)v.getTag(R.id.id_rfq_tag_key_expose_time);
                    if(mBeginShowTimeStamp != null){
                        // Example: attached at 10,000 ms and detached at 10,600 ms gives 600,
                        // which logs; a stay of exactly 500 does not.
                        long stayTime = time - mBeginShowTimeStamp;
                        if(stayTime > 500){
                            TrackMap trackMap = new TrackMap();
                            trackMap.put("product_id", productId);
                            BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "rfq_ContentExposedInfo", trackMap);
                        }
                    }
                }
            }
        };
    }

    /**
     * One listener serves every child. The product id is looked up at detach time from the child's
     * adapter position, so it matches the item the recycled view shows at that moment.
     */
    public static RecyclerView.OnChildAttachStateChangeListener bindRecyclerViewExposeService(final PageTrackInfo pageInfo, final RecyclerViewExtended recyclerViewExtended, final ExposeCallBack callBack){
        return new RecyclerView.OnChildAttachStateChangeListener(){
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if(view != null && recyclerViewExtended != null){
                    view.setTag(R.id.id_rfq_tag_key_expose_time, System.currentTimeMillis());
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if(view != null && recyclerViewExtended != null){
                    // This can be RecyclerView.NO_POSITION (-1) for a view no longer bound to an
                    // item, so the callback must handle -1.
                    int pos = recyclerViewExtended.getChildAdapterPosition(view);
                    long time = System.currentTimeMillis();
                    Long mBeginShowTimeStamp = (Long)view.getTag(R.id.id_rfq_tag_key_expose_time);
                    if(mBeginShowTimeStamp != null){
                        long stayTime = time - mBeginShowTimeStamp;
                        if(stayTime > 500 && callBack != null){
                            String productId = callBack.getProductId(pos);
                            if(!TextUtils.isEmpty(productId)){
                                TrackMap trackMap = new TrackMap();
                                trackMap.put("product_id", productId);
                                BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "rfq_ContentExposedInfo", trackMap);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * For page resume: treats each laid-out child as newly attached, restarting its stay timer
     * from now.
     */
    public static void onResumeRV(RecyclerViewExtended recyclerViewExtended, RecyclerView.OnChildAttachStateChangeListener l){
        if(recyclerViewExtended != null && l != null){
            int count = recyclerViewExtended.getChildCount();
            for(int i=0; i<count; i++){
                View view = recyclerViewExtended.getChildAt(i);
                if(view != null){
                    l.onChildViewAttachedToWindow(view);
                }
            }
        }
    }

    /**
     * For page pause: runs the detach logic on each visible child, which may log, then clears the
     * stamp. A later real detach then finds no stamp and does not log the same exposure again.
     */
    public static void onPauseRV(RecyclerViewExtended recyclerViewExtended, RecyclerView.OnChildAttachStateChangeListener l){
        if(recyclerViewExtended != null && l != null){
            int count = recyclerViewExtended.getChildCount();
            for(int i=0; i<count; i++){
                View view = recyclerViewExtended.getChildAt(i);
                if(view != null){
                    l.onChildViewDetachedFromWindow(view);
                    view.setTag(R.id.id_rfq_tag_key_expose_time, null);
                }
            }
        }
    }
}
