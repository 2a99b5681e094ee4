package com.alibaba.motu.crashreporter;

import java.util.HashMap;
import java.util.Map;

/**
 * One crash report: its properties (REPORT_TYPE is "java" for a Java exception) and its text.
 */
public class CrashReport {

    /** "ignore" keeps the report from being sent. */
    public String mReportType;

    private final Map<String, String> properties = new HashMap<>();
    private final String reportContent;

    CrashReport(String reportType, String reportContent) {
        this.mReportType = reportType;
        this.reportContent = reportContent;
        properties.put("REPORT_TYPE", reportType);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public String getReportContent() {
        return reportContent;
    }
}
