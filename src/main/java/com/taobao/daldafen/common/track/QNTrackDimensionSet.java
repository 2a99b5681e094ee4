/*
 * Mutable holder of a list of QNTrackDimension objects, built from a given list or from names,
 * whose add methods all append to that one list.
 */
package com.taobao.daldafen.common.track;

import java.util.ArrayList;
import java.util.List;

public class QNTrackDimensionSet  {

    public List<QNTrackDimension> dimensions = new ArrayList<>();
    /**
     * The given list is stored as is, so later adds go into the caller's list.
     */
    public QNTrackDimensionSet(List<QNTrackDimension> dimensions){
        this.dimensions = dimensions;
    }

    public void addDimension(QNTrackDimension dimension){
        dimensions.add(dimension);
    }

    public void addDimension(String key){
        QNTrackDimension dimension = new QNTrackDimension(key);
        dimensions.add(dimension);
    }

    public QNTrackDimensionSet(String...dimensions){
        // With no names the default empty list is kept.
        if(dimensions.length<1){
            return;
        }

        for(int i=0;i<dimensions.length;i++){
            QNTrackDimension measur = new QNTrackDimension(dimensions[i]);
            this.dimensions.add(measur);
        }
    }

    public void addDimension(String key,String value){
        QNTrackDimension dimension = new QNTrackDimension(key,value);
        dimensions.add(dimension);
    }
}
