/*
 * Target type that fastjson fills from the data part of the opportunity query reply, matching
 * public fields by name. Ids, timestamps and flags stay text, and nested lists hold products and
 * freight entries.
 */
package com.taobao.daldafen.module.im.ui.opportunity.model;

import java.util.List;
import java.util.Objects;

public class OpportunityDetail {
    public String id;
    public String aliId;
    public String contactAliId;
    public String lastMessageId;
    public String note;
    public int progressPercentage;
    public OpportunityProgressSuggestion progressSuggestion;
    public List<OpportunityProduct> products;
    public String startTimeStamp;
    public String endTimeStamp;
    public List<OpportunityFreightInformation> freightInformation;
    public OpportunityOrderPrice orderPriceInfo;
    public String extInfo;
    public String needShowGuide;

    /**
     * Only the exact lowercase text true gives true. A null value, TRUE or 1 all give false.
     */
    public boolean isNeedShowGuide(){
        return Objects.equals(needShowGuide, "true");
    }

}
