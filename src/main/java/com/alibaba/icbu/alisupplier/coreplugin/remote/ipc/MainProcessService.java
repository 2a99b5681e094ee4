/*
 * Acts as a fastipc Server that answers requests from another process: handleMessage reads "api"
 * and "request_code" from the message bundle and sends it to the account, tracking, mtop or login
 * handler. The Track, MtopRequestService and login handlers are created on their first request and
 * reused afterwards. Account replies go back through finishWithResult, which tags the bundle with
 * the caller's request code. Mtop replies go back later through CustomMtopResult, once the
 * asynchronous network call completes.
 */
package com.alibaba.icbu.alisupplier.coreplugin.remote.ipc;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.com.fastipc.server.Server;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.remote.ipc.remoteApi.MtopRequestService;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop.QAPLoginWrapper;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop.QAPMtopWrapper;
import com.alibaba.icbu.alisupplier.track.Constans;
import com.alibaba.icbu.alisupplier.track.Track;

import java.lang.ref.SoftReference;

import mtopsdk.mtop.domain.MtopResponse;

public class MainProcessService extends com.alibaba.com.fastipc.server.Server {

    private static String sTAG = "MainProcessService";
    Track mTrack = null;
    MtopRequestService mtopRequestService = null;
    QAPLoginWrapper.ServerProcess loginService = null;

    @Override
    public void handleMessage(Message msg) {
        if(msg == null) {
            return;
        }
        try {
            //分发API请求
            Bundle bundle = msg.getData();
            // getInt returns 0 for a missing key, so a bundle without "api" falls into the api <=
            // 0 check below and is dropped with no reply.
            int api = bundle.getInt("api");
            int requestCode = bundle.getInt("request_code");
            if(api <= 0) {
                return;
            }
            Log.d("qap-app","收到请求：{api:" + api + "}");
            //dispatch API
            if(api == Constans.API.ACCOUNT.getIndex()) {
                getAccount(requestCode);
            } else if(api == Constans.API.UTTrack.getIndex()) {
                if(mTrack == null) {
                    mTrack = new Track();
                }
                mTrack.dispatchApi(this,bundle);
            } else if(api == Constans.API.MTOP.getIndex()) {
                if(mtopRequestService == null) {
                    mtopRequestService = new MtopRequestService();
                }
                // Mtop requests carry their own request-code key, separate from "request_code",
                // and it is echoed back in the mtop reply.
                int request_code = bundle.getInt(QAPMtopWrapper.MTOP_REQUEST_CODE);
                mtopRequestService.request(bundle, new CustomMtopResult(request_code,this));
            } else if(api == Constans.API.LOGIN.getIndex()) {
                if(loginService == null) {
                    loginService = new QAPLoginWrapper.ServerProcess();
                }
                loginService.dispatchApi(this,bundle);
            }
        } catch (Exception e) {
            // Any exception during dispatch is logged here and does not propagate out of
            // handleMessage.
            Log.e("MainProcessService",""+e.getMessage(),e);
        }
    }

    /**
     * Looks up the current account and sends it back. The cast requires the account implementation
     * to be an Account so it can be put as a Serializable; otherwise the ClassCastException is
     * caught in handleMessage and no reply is sent.
     */
    protected void getAccount(int requestCode) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account",(Account)account);
        finishWithResult(requestCode,bundle);
    }

    void finishWithResult(int requestCode,Bundle result) {
        // The waiting client matches the reply to its blocked request by this code.
        result.putInt("request_code",requestCode);
        try {
            send(result);
        } catch (RemoteException e) {
            Log.e(sTAG,""+e.getMessage(),e);
        }
    }


    /**
     * Holds the server only through a SoftReference, so a server the collector has reclaimed makes
     * onResult drop the result silently.
     */
    static class CustomMtopResult implements MtopRequestService.MtopResult {

        SoftReference<Server> mServerRef = null;
        int mRequestCode = -1;
        CustomMtopResult(int requestCode,Server server) {
            mServerRef = new SoftReference<Server>(server);
            mRequestCode = requestCode;
        }
        @Override
        public void onResult(boolean success, MtopResponse response) {
            if(mServerRef == null || mServerRef.get() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // The api index lets the receiver tell that this reply is an mtop result.
            bundle.putInt("api", Constans.API.MTOP.getIndex());
            bundle.putInt(QAPMtopWrapper.MTOP_REQUEST_CODE,mRequestCode);
            bundle.putBoolean(QAPMtopWrapper.MTOP_RES_SUCCESS,success);
            // A null body becomes an empty string; the bytes are decoded with the platform default
            // charset.
            String data = response.getBytedata() == null ? "" : new String(response.getBytedata());
            bundle.putString(QAPMtopWrapper.MTOP_RES_DATA,data);
            // Error code and message are added only on failure, so success replies lack these
            // keys.
            if(!success) {
                bundle.putString(QAPMtopWrapper.MTOP_RES_ERROR_CODE,response.getRetCode());
                bundle.putString(QAPMtopWrapper.MTOP_RES_ERROR_MSG,response.getRetMsg());
            }
            try {
                mServerRef.get().send(bundle);
            } catch (RemoteException e) {
                Log.e("sTAG",""+e.getMessage(),e);
            }
        }

    }

}
