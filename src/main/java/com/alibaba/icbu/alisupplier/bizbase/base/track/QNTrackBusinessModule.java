/*
 * Collects tracking constants for four pages in nested static holders, each pairing a page name
 * with that page's spm string; callers read them statically and need no instance.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

public class QNTrackBusinessModule {

    /**
     * Unlike the QNTrackMineModule holders, these carry no button names.
     */
    public static class BusinessWorkBenchent {
        public static final String pageName = "Page_workbenchent";
        public static final String pageSpm = "a21ah.8985897";

    }

    public static class BusinessAddressent {
        public static final String pageName = "Page_addressent";
        public static final String pageSpm = "a21ah.8985927";
    }

    public static class BusinessMessageent {
        public static final String pageName = "Page_messageent";
        public static final String pageSpm = "a21ah.8985916";
    }

    public static class BusinessMyent {
        public static final String pageName = "Page_myent";
        public static final String pageSpm = "a21ah.8985931";
    }
}
