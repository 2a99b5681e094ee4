package com.taobao.taopai.stage;

import android.content.Context;

import com.taobao.taopai.business.session.CompositorCollector;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.tixel.android.graphics.TypefaceResolver;

/**
 * The compositor of the legacy scene path with race rendering, with its statistics collector and tracker
 * given at construction; either may be null.
 */
public class LegacyCompositorRaceImpl extends BasicCompositorImpl {
    public LegacyCompositorRaceImpl(Context context, DefaultCommandQueue commandQueue, TypefaceResolver typefaceResolver,
        boolean export, CompositorCollector collector, CompositorTracker tracker) {
        super(context, commandQueue, typefaceResolver, export);
        setStatisticsCallback(collector);
        setCompositorTracker(tracker);
    }
}
