// Stand-in for the AMP messaging SDK: ChangeSenseableModel, holds the converter a model applies to a
// changed value before it is written to a column (a list or map becomes text).
package com.taobao.tao.amp.db.model.changesenseable;

public class ChangeSenseableModel {

    public interface IValueConvertor {
        Object convert(Object value);
    }
}
