/*
 * Plain holder of public fields for one QR code record: numeric id and channelId, a channel name
 * and several URL strings.
 */
package com.taobao.daldafen.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class QRCodeDO {
   public int id;
   public String destUrl;
   public String shortDestUrl;
   public int channelId;
   public String channelName;
   public String url;
   public String epsUrl;

   static {
      ReportUtil.by(756243383);
   }
}
