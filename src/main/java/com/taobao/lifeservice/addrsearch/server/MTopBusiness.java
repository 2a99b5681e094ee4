/*
 * Base class for request classes. It holds the current RemoteBusiness and its MTopListener, which
 * subclasses set when they build and start a request. destroy cancels the active request, flags
 * the listener as cancelled and drops both references. After destroy, the object has no listener
 * until setMtopListener is called again.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.tao.remotebusiness.RemoteBusiness;

/**
 * 
 * 功能：请求接口多个，可继承实现
 *
 */
public class MTopBusiness {
	public RemoteBusiness getRemoteBusiness() {
		return mRemoteBusiness;
	}

	public void setRemoteBusiness(RemoteBusiness mRemoteBusiness) {
		this.mRemoteBusiness = mRemoteBusiness;
	}

	public MTopListener getMtopListener() {
		return mtopListener;
	}

	public void setMtopListener(MTopListener mtopListener) {
		this.mtopListener = mtopListener;
	}

	/**
	 * 远程请求对象
	 */
	protected RemoteBusiness mRemoteBusiness;
	
	/**
	 * mtop 的结果监听
	 */
	protected  MTopListener mtopListener;
	public MTopBusiness()
	{

	}
	
    public void destroy() {
        destroyPreRequest();
        if (mtopListener != null) {
            mtopListener.setCancel(true);
            mtopListener = null;
        }
    }

    private void destroyPreRequest() {
        if (mRemoteBusiness != null) {
            // The request's listener reference is cleared before cancelling, so the cancelled
            // request no longer holds the old listener.
            mRemoteBusiness.listener = null;
            mRemoteBusiness.cancelRequest();
            mRemoteBusiness = null;
        }
    }
}
