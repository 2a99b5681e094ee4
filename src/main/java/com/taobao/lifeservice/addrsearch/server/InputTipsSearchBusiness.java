/*
 * Sends an input-tips search for a keyword, city and coordinates through RemoteBusiness. Before
 * each new search it cancels the request still held in MTopBusiness, so an earlier keyword's
 * search does not keep running. Results go to the MTopListener registered from MTopBusiness.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

public class InputTipsSearchBusiness extends MTopBusiness {

    public InputTipsSearchBusiness() {
        
    }
    
    public InputTipsSearchBusiness(MTopListener l) {
        mtopListener = l;
    }
    
    public void getTips(String key, String city, double lontitude, double latitude) {
        // A null key sends nothing and leaves any earlier request running; an empty key is still
        // sent.
        if (key == null) {
            return;
        }
        InputTipsSearchBusinessRequest request = new InputTipsSearchBusinessRequest();
        request.setKey(key);
        request.setCity(city);
        request.setLongitude(lontitude);
        request.setLatitude(latitude);
        LogUtil.d("InputTipsSearchBusiness", "getTips mtop--" + key + ", " + city + ", " + lontitude +", "+ latitude);
        //请求 
        if (mRemoteBusiness != null) {
            // The earlier keyword's request is cancelled before the newer one is built and
            // started.
            mRemoteBusiness.cancelRequest();
        }
        mRemoteBusiness = RemoteBusiness.build(Globals.getApplication(), request, TaoApplication.getTTID());
        //注册回调对象
        mRemoteBusiness.registeListener((MtopListener) mtopListener).showLoginUI(false);
        mRemoteBusiness.setBizId(67);
        //真正的开始请求远端接口
        mRemoteBusiness.startRequest(InputTipsSearchBusinessResponse.class);
    }

}
