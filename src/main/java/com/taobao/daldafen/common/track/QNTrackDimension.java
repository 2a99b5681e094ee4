/*
 * Dimension subclass that passes a name, and optionally a value, straight to the appmonitor
 * Dimension constructors.
 */
package com.taobao.daldafen.common.track;

import com.alibaba.mtl.appmonitor.model.Dimension;

public class QNTrackDimension extends Dimension {

    public QNTrackDimension(String name,String value){
      super(name,value);
    }

    public QNTrackDimension(String name){
        super(name);
    }
}
