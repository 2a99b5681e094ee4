/*
 * Measure subclass forwarding to the appmonitor Measure constructors; the min/max form starts the
 * value at 0.0.
 */
package com.taobao.daldafen.common.track;

import com.alibaba.mtl.appmonitor.model.Measure;

public class QNTrackMeasure extends Measure {

    public QNTrackMeasure(String name){
        super(name);
    }

    public QNTrackMeasure(String name,Double value,Double min,Double max){
        super(name,value,min,max);
    }

    public QNTrackMeasure(String name,Double min,Double max){
        this(name,0.0,min,max);
    }

    public QNTrackMeasure(String name,Double constantValue){
        super(name,constantValue);
    }
}
