package android.alibaba.onetouch.profit.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The detail of one profit: its amount, the calculator rows that make it up and the blocks of
 * order facts.
 */
public class ProfitDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String amount;
    public String pageTile;
    public String businessType;
    public String currency;
    public String businessTypeName;
    public ArrayList<FormElement> calculator;
    public ArrayList<SectionInfo> blocks;

    /** A titled block of facts. */
    public static class SectionInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String name;
        public ArrayList<FormElement> formEles;
    }
}
