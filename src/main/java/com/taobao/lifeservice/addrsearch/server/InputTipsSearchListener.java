/*
 * Turns input-tips responses into a list of SearchTipsData for OnInputTipsDataListener. On success
 * it reparses the body with AppMtopManager.ConvertResponseToResult and passes on getTips(). Any
 * error, or a body that parses to nothing, delivers null instead, so null means "no tips".
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.business.MTopBusinessError;
import com.taobao.lifeservice.addrsearch.model.SearchTipsData;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class InputTipsSearchListener extends MTopListener {

    public interface OnInputTipsDataListener {
        void onTipsData(List<SearchTipsData> datas);
    }
    
    private OnInputTipsDataListener mOnInputTipsDataListener;
    
    @Override
    public void onError(MTopBusinessError e) {
        // Logging needs a response, but the listener is told of every error, with null.
        if (e != null && e.getMtopResponse() != null) {
            LogUtil.d("InputTipsSearchListener", " onError " + e.getMtopResponse().toString());
        }
        if (mOnInputTipsDataListener != null) {
            mOnInputTipsDataListener.onTipsData(null);
        }
    }

    @Override
    public void onSuccess(MtopResponse response, BaseOutDo obj) {
        // A null response returns without any callback.
        if (response == null) {
            return;
        }
        LogUtil.d("testmtopinterface", "DeliverAddresslistener onSuccess -- " + response.toString());
        InputTipsSearchBusinessResponse businessResponse 
        = AppMtopManager.ConvertResponseToResult(response, InputTipsSearchBusinessResponse.class);
        if (businessResponse == null || businessResponse.getData() == null) {
            if (mOnInputTipsDataListener != null) {
                mOnInputTipsDataListener.onTipsData(null);
            }
            return;
        }
        
        InputTipsSearchBusinessResponseData tipsResult = businessResponse.getData();
        
        // With no listener set, the parsed tips are dropped.
        if (mOnInputTipsDataListener != null) {
            mOnInputTipsDataListener.onTipsData(tipsResult.getTips());
        }
    }

    public void setOnInputTipsDataListener(OnInputTipsDataListener l) {
        mOnInputTipsDataListener = l;
    }

}
