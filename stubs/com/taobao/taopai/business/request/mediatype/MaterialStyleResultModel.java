/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.mediatype): the material style answer.
 */
package com.taobao.taopai.business.request.mediatype;

import java.util.List;

public class MaterialStyleResultModel {
    public List<com.taobao.taopai.business.request.paster.PasterType> result;
}
