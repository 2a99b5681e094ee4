/*
 * A response wrapper that carries a MtopTaobaoAmpImUpdateToReadResponseData payload.
 */
package com.taobao.tao.amp.remote.mtop.updatetoread;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImUpdateToReadResponse extends BaseOutDo
{
	   private MtopTaobaoAmpImUpdateToReadResponseData data;

       static {
           ReportUtil.by(2126442529);
       }

      /**
       * Narrows the inherited return type, so callers get the payload without a cast; it is null
       * until setData runs.
       */
      @Override
       public MtopTaobaoAmpImUpdateToReadResponseData getData() {
           return this.data;
       }

       public void setData(MtopTaobaoAmpImUpdateToReadResponseData data) {
           this.data = data;
       }



}
