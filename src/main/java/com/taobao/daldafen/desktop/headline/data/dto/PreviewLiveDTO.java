/*
 * Flat fastjson mapping for one live preview card; isDataEmpty is always false. Dates are
 * java.util.Date, parsed by fastjson, and persons is a primitive int that reads 0 when the key is
 * absent.
 */
package com.taobao.daldafen.desktop.headline.data.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.Date;

public class PreviewLiveDTO extends IMtopData{

    @JSONField(name = "cover")
    public String cover;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "logoUrl")
    public String logoUrl;
    @JSONField(name = "cardType")
    public String cardType;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "type")
    public String type;
    /**
     * Typed Date here, while the nested card in RecommendMtopDTO keeps the same keys as strings.
     */
    @JSONField(name = "startDate")
    public Date startDate;
    @JSONField(name = "endDate")
    public Date endDate;
    @JSONField(name = "persons")
    public int persons;
    @JSONField(name = "lecturer")
    public String lecturer;
    @JSONField(name = "publishDate")
    public Date publishDate;

    @Override
    public boolean isDataEmpty() {
        return false;
    }
}
