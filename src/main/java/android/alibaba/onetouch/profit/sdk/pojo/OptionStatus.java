package android.alibaba.onetouch.profit.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the status options that profits can be filtered by.
 */
public class OptionStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<StatusItem> resultList;
    public int totalNumber;

    /** One status option: its code and its shown name. */
    public static class StatusItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public String stateCode;
        public String stateName;
    }
}
