/*
 * Plain data holder for the configuration of one system-message card. It keeps a card name, a body
 * template name, an icon type, a default title and two icon sources, a local key and a CDN URL,
 * all as public strings that may be null.
 */
package com.taobao.tao.amp.remote.mtop.config;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取TaoBao系统消息card的配置项数据
 */
public class FestivalCardItem implements  Serializable, IMTOPDataObject {

    public String cardName;         //对应的card的type

    public String cardTemplete; //对应的card的消息body的模板名称
    public String cardType; //对应的card的icon类型, 如chaoshi,yingyong等
    public String defaultTitle;     //对于这一类system消息的标题
    public String nativePic;        //对应的card的icon本地化key
    public String defaultPic;       //对应的card的icon CDN-URL

    static {
        ReportUtil.by(-1077236545);
        ReportUtil.by(-350052935);
        ReportUtil.by(1028243835);
    }
}
