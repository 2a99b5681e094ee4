/*
 * Declares this module's scheme-route classes, ActivityTrend and ActivityTrendDetail, to the
 * SchemeRouteImpl base through getDeclareSchemeRouteClazz.
 */
package com.alibaba.information.channel;

import android.nirvana.core.bus.route.SchemeRouteImpl;

import com.alibaba.information.channel.trend.ActivityTrend;
import com.alibaba.information.channel.trendDetail.ActivityTrendDetail;

import java.util.ArrayList;

public class AliSouringInformationChannelImpl extends SchemeRouteImpl {


    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        // A fresh list is built on each call, so changing it does not affect later calls.
        ArrayList<Class<?>> list=new ArrayList<Class<?>>();
        list.add(ActivityTrend.class);
        list.add(ActivityTrendDetail.class);
        return list;
    }
}
