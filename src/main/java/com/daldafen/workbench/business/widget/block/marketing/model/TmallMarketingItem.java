/*
 * Holds one marketing campaign entry as plain fields with getters and setters, and derives two
 * display strings from its time fields. getWarmUpTime and getActivityTime each parse stored
 * timestamps in the pattern yyyy/MM/dd HH:mm:ss and reformat them to date-only yyyy/MM/dd, joining
 * start and end with a hyphen. A parse failure prints the stack trace and leaves that part out
 * instead of failing the call.
 */
package com.daldafen.workbench.business.widget.block.marketing.model;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.DateUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class TmallMarketingItem implements Serializable {

    private String id;
    private String name;
    /**
     * Start and end times are kept as raw strings; the display getters only format them correctly
     * when they follow yyyy/MM/dd HH:mm:ss.
     */
    private String startTime;
    private String endTime;
    private int campLevel;
    private String campDesc;
    private int status;
    /**
     * Warm-up times use the same string format as the activity times and are spelled warnup in the
     * field and accessor names.
     */
    private String warnupStartTime;
    private String warnupEndTime;

    static {
        ReportUtil.by(1147178838);
        ReportUtil.by(1028243835);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getCampLevel() {
        return campLevel;
    }

    public void setCampLevel(int campLevel) {
        this.campLevel = campLevel;
    }

    public String getCampDesc() {
        return campDesc;
    }

    public void setCampDesc(String campDesc) {
        this.campDesc = campDesc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWarnupStartTime() {
        return warnupStartTime;
    }

    public void setWarnupStartTime(String warnupStartTime) {
        this.warnupStartTime = warnupStartTime;
    }

    public String getWarnupEndTime() {
        return warnupEndTime;
    }

    public void setWarnupEndTime(String warnupEndTime) {
        this.warnupEndTime = warnupEndTime;
    }

    /**
     * Returns an empty string whenever no warm-up start is set, even if an end exists; with both
     * set the result is start date, hyphen, end date, with the time of day dropped.
     */
    public String getWarmUpTime() {
        StringBuffer sb = new StringBuffer();
        if(StringUtils.isNotEmpty(warnupStartTime)) {
            try {
                Date date = DateUtils.parseDate(warnupStartTime, new String[]{"yyyy/MM/dd HH:mm:ss"});
                sb.append(DateFormatUtils.format(date, "yyyy/MM/dd"));
            } catch (ParseException pe) {
                pe.printStackTrace();
            }

            if(StringUtils.isNotEmpty(warnupEndTime)) {
                try {
                    Date date = DateUtils.parseDate(warnupEndTime, new String[]{"yyyy/MM/dd HH:mm:ss"});
                    sb.append("-");
                    sb.append(DateFormatUtils.format(date, "yyyy/MM/dd"));
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
            } else {
                sb.append("");
            }

            return sb.toString();
        }
        return "";
    }

    /**
     * Unlike getWarmUpTime, an empty start does not short-circuit here, and a missing end is shown
     * as the long-term label instead of an empty part.
     */
    public String getActivityTime() {
        StringBuffer sb = new StringBuffer();
        if(StringUtils.isNotEmpty(startTime)) {
            try {
                Date date = DateUtils.parseDate(startTime, new String[]{"yyyy/MM/dd HH:mm:ss"});
                sb.append(DateFormatUtils.format(date, "yyyy/MM/dd"));
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }

        if(StringUtils.isNotEmpty(endTime)) {
            try {
                Date date = DateUtils.parseDate(endTime, new String[]{"yyyy/MM/dd HH:mm:ss"});
                sb.append("-");
                sb.append(DateFormatUtils.format(date, "yyyy/MM/dd"));
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        } else {
            // The label is appended with no hyphen, so an item with only a start reads as the
            // formatted start date followed directly by the localized label, resolved through the
            // application-wide context held by AppContext.
            sb.append(AppContext.getInstance().getContext().getString(R.string.marketing_item_longterm));
        }

        return sb.toString();
    }
}
