/*
 * Holds the stickers for one host and passes each lifecycle code to them in registration order.
 * The constructor always creates a TrackSticker, which getTrackSticker returns, but only a
 * non-FRAGMENT registry keeps it in the dispatch list. A FRAGMENT registry swaps in an empty list,
 * so its track sticker gets no events.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.lifecycle;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 注册机, 支持全类型
 *
 */
public class LifeCycleRegistry {

    /**
     * The capacity of 5 is only a starting size; the list grows as stickers are added.
     */
    private ArrayList<LifeCycleSticker> stickers = new ArrayList<>(5);

    private TrackSticker trackSticker;

    public LifeCycleRegistry(@REG_TYPE int type){

        trackSticker = new TrackSticker();
        stickers.add(trackSticker);

        // Any type other than FRAGMENT keeps the track sticker registered, the same as ACTIVITY.
        if (type == FRAGMENT){
            // fragment registries start without the track sticker
            stickers = new ArrayList<>();
        }
        else if (type == ACTIVITY){
            // do nothing
        }
    }

    /**
     * There is no duplicate or null check: a sticker added twice gets each event twice, and a null
     * entry throws during dispatch.
     */
    public void registerSticker(LifeCycleSticker sticker){
        stickers.add(sticker);
    }

    /**
     * 可以选择在base类中每个地方都调用这个方法进行管理.
     * @param activityLifeCycle {@link LifeCycle.ACTIVITY}
     */
    public void onActivityLifeCycle(@LifeCycle.ACTIVITY int activityLifeCycle){
        // Nothing in this class sets stickers to null, so in practice the guard only skips an
        // empty list.
        if (stickers != null && stickers.size() > 0){
            for (LifeCycleSticker s :stickers){
                s.onActivityLifeCycle(activityLifeCycle);
            }
        }
    }

    public void onFragmentLifeCycle(@LifeCycle.FRAGMENT int fragmentLifeCycle){
        if (stickers != null && stickers.size() > 0){
            for (LifeCycleSticker s :stickers){
                s.onFragmentLifeCycle(fragmentLifeCycle);
            }
        }
    }

    public TrackSticker getTrackSticker(){
        return this.trackSticker;
    }


    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {FRAGMENT,
            ACTIVITY})
    public @interface REG_TYPE{}

    public static final int FRAGMENT = 1;
    public static final int ACTIVITY = 2;

}
