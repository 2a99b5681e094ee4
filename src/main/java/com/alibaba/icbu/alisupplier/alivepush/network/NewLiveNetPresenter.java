/*
 * Runs live-push network calls on the RxJava IO scheduler and reports each outcome to a
 * ResponseDataCallBack on the Android main thread. Each public method wraps an AliveNetApi call in
 * a SingleOnSubscribe and passes it to doNormalRequest. That method does the thread switching,
 * maps success to onSuccess, and maps any error to onFailed with the error's message.
 */
package com.alibaba.icbu.alisupplier.alivepush.network;

import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.alivepush.model.RoomInfoModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import mtopsdk.mtop.domain.MtopResponse;

public class NewLiveNetPresenter {

    public NewLiveNetPresenter() {
    }

    /**
     * Subscribes at once, so the request starts as soon as this is called. The Disposable is not
     * kept, so a started request cannot be cancelled from here.
     */
    private <T> void doNormalRequest(SingleOnSubscribe<T> subscribe, ResponseDataCallBack<T> callBack) {
        Single.create(subscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @RequiresApi(api = 23)
                    @Override
                    public void onSuccess(T t) {
                        // With a null callback, the result is dropped without any error.
                        if(callBack != null) {
                            callBack.onSuccess(t);
                        }
                    }

                    @RequiresApi(api = 23)
                    @Override
                    public void onError(Throwable e) {
                        if(callBack != null) {
                            // Only the message reaches the caller, and it may be null or empty;
                            // for example, startAlivePush sends "" for a null response.
                            callBack.onFailed(e.getMessage());
                        }
                    }
                });
    }

    public void getRoomInfo(String roomId, ResponseDataCallBack<RoomInfoModel> callBack) {
        // Any exception thrown by the call goes to onError. A null result also ends in onFailed,
        // because RxJava turns onSuccess(null) into a NullPointerException.
        doNormalRequest(emitter -> emitter.onSuccess(AliveNetApi.getAliveRoomInfor(roomId, true)), callBack);
    }

    public void startAlivePush(String roomId, JSONObject data, ResponseDataCallBack<Boolean> callBack) {
        doNormalRequest(emitter -> {
            MtopResponse response = AliveNetApi.startAlivePush2Server(roomId, data);
            if(response == null) {
                // A null response gives an empty message, so onFailed receives "".
                emitter.onError(new Throwable(""));
            } else {
                if(response.isApiSuccess()) {
                    try {
                        // Success needs a "value" key whose string form is "true". A boolean true
                        // or the string "true" both pass, while false or a missing key fall
                        // through to the error branch.
                        if(response.getDataJsonObject().has("value") && TextUtils.equals(response.getDataJsonObject().get("value").toString(), "true")) {
                            emitter.onSuccess(true);
                        } else {
                            String message = response.getRetMsg();
                            // When the data carries an errorMessage, it replaces the response's
                            // retMsg.
                            if(response.getDataJsonObject().has("errorMessage")) {
                                message = response.getDataJsonObject().getString("errorMessage");
                            }
                            emitter.onError(new Throwable(message));
                        }
                    } catch (Exception e) {
                        // Reading the data object threw, so the generic retMsg is reported
                        // instead.
                        emitter.onError(new Throwable(response.getRetMsg()));
                    }
                } else {
                    emitter.onError(new Throwable(response.getRetMsg()));
                }
            }
        }, callBack);
    }

    public void stopAlivePush(String roomId, ResponseDataCallBack<Boolean> callBack) {
        // The result is passed on unchecked, so a null result ends in onFailed.
        doNormalRequest(emitter -> emitter.onSuccess(AliveNetApi.endAlivePush2Server(roomId)), callBack);
    }
}
