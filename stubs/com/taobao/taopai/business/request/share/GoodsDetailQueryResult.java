/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.share): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.share;

import com.taobao.taopai.business.request.paster.PasterType;
import java.util.List;

public class GoodsDetailQueryResult {
    public Object content;
    public boolean data;
    public Object errCode;
    public Object model;
    public Object module;
    public List<PasterType> result;
    public Object shareUrl;
    public Object videoId;
}
