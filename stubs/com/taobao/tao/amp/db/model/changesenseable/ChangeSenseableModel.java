// Stand-in for the AMP messaging SDK: ChangeSenseableModel, written from what the program's callers use.
package com.taobao.tao.amp.db.model.changesenseable;

public class ChangeSenseableModel {

    public static class IValueConvertor {
        public Object convert(Object arg0) { return null; }
    }
}
