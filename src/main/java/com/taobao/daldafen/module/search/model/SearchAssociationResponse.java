/*
 * Holds the business type and suggestion words parsed from an association response; getList and
 * setList read and write the suggestions field.
 */
package com.taobao.daldafen.module.search.model;

import java.io.Serializable;
import java.util.List;

public class SearchAssociationResponse implements Serializable {

    private String biz_type; //搜索的业务类型
    private List<String> suggestions;


    public String getBiz_type() {
        return biz_type;
    }

    public void setBiz_type(String biz_type) {
        this.biz_type = biz_type;
    }

    public List<String> getList() {
        return suggestions;
    }

    public void setList(List<String> list) {
        this.suggestions = list;
    }


}
