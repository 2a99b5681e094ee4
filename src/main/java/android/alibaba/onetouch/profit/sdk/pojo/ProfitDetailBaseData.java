package android.alibaba.onetouch.profit.sdk.pojo;

import java.io.Serializable;

/**
 * One row of the profit detail list: type 1 a section title, 2 a fact of a section, 3 a
 * calculator row, 4 the header.
 */
public class ProfitDetailBaseData implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public ProfitDetailHeader header;
    public ProfitDetailSection section;
    public FormElement calculate;
    public FormElement content;

    /** The header row: amount, currency and business type. */
    public static class ProfitDetailHeader implements Serializable {

        private static final long serialVersionUID = 1L;

        public String amount;
        public String pageTile;
        public String businessType;
        public String currency;
        public String businessTypeName;
    }

    /** A section title row. */
    public static class ProfitDetailSection implements Serializable {

        private static final long serialVersionUID = 1L;

        public String sectionTitle;

        public ProfitDetailSection(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }
    }
}
