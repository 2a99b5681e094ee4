package android.alibaba.onetouch.profit.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the type options that profits can be filtered by.
 */
public class OptionType implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TypeItem> resultList;
    public int totalNumber;

    /** One type option: its code and its shown name. */
    public static class TypeItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public String stateCode;
        public String stateName;
    }
}
