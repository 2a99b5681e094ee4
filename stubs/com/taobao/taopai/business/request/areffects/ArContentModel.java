/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.areffects): the content answer of one material; content is a JSON document.
 */
package com.taobao.taopai.business.request.areffects;

import java.util.List;

public class ArContentModel {
    public String content;
}
