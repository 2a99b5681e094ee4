/*
 * Turns the anetwork callbacks for one request into a single outcome on the picture library's
 * FinishCallback, and records network statistics into the caller's extras map. The mOnceCalled
 * flag lets the first decisive event win. A non-200 response code reports an HTTP error, and a
 * received stream reports success. onFinished reports an error only if neither of these came
 * first. classifyException maps the finish event's error code to a specific exception type.
 */
package com.alibaba.intl.android.picture.connection.anetwork;

import android.os.RemoteException;
import android.text.TextUtils;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.statist.StatisticData;

import com.alibaba.intl.android.picture.exception.CertificateException;
import com.alibaba.intl.android.picture.exception.ConnectTimeoutException;
import com.alibaba.intl.android.picture.exception.IndifferentException;
import com.alibaba.intl.android.picture.exception.InvalidHostException;
import com.alibaba.intl.android.picture.exception.InvalidUrlException;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.network.HttpCodeResponseException;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.loader.network.IncompleteResponseException;
import com.taobao.phenix.loader.network.NetworkResponseException;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AnetworkResponseListener implements NetworkCallBack.FinishListener, NetworkCallBack.InputStreamListener,
        NetworkCallBack.ResponseCodeListener {
    private final HttpLoader.FinishCallback mFinishCallback;
    private final Map<String, String> mLoadExtras;
    /**
     * Set by whichever callback first reports to mFinishCallback. Later callbacks may still record
     * statistics, but they report nothing.
     */
    private boolean mOnceCalled;

    public AnetworkResponseListener(HttpLoader.FinishCallback callback, Map<String, String> extras) {
        mFinishCallback = callback;
        mLoadExtras = extras;
        // The extras map must be mutable, since it is tagged here and later filled with the
        // statistics entries.
        if (extras != null) {
            extras.put("HttpLoaderType", "Anetwork");
        }
    }

    @Override
    public void onFinished(NetworkEvent.FinishEvent finishEvent, Object o) {
        // Statistics are written whether or not an outcome has already been reported.
        if (mLoadExtras != null && finishEvent != null) {
            StatisticData statisticData = finishEvent.getStatisticData();
            if (statisticData != null) {
                mLoadExtras.put(AnetworkHttpLoader.EXTRA_CONNECT_TYPE, statisticData.connectionType);
                mLoadExtras.put(AnetworkHttpLoader.EXTRA_CDN_DATA_SPEED, String.valueOf(statisticData.dataSpeed));
                mLoadExtras.put(AnetworkHttpLoader.EXTRA_FIRST_DATA, String.valueOf(statisticData.firstDataTime));
                mLoadExtras.put(AnetworkHttpLoader.EXTRA_SEND_BEFORE, String.valueOf(statisticData.sendBeforeTime));
                mLoadExtras.put(AnetworkHttpLoader.EXTRA_SERVER_RT, String.valueOf(statisticData.serverRT));
            }
        }

        // If no stream or error code came first, finishing counts as a failure, even when the
        // event's code is 200.
        if (!mOnceCalled) {
            mOnceCalled = true;
            mFinishCallback.onError(classifyException(finishEvent));
        }
    }

    @Override
    public void onInputStreamGet(ParcelableInputStream parcelableInputStream, Object o) {
        // A null stream is ignored, which leaves the outcome to onResponseCode or onFinished.
        if (!mOnceCalled && parcelableInputStream != null) {
            AnetResponseInputStream is = new AnetResponseInputStream(parcelableInputStream);
            int length = 0;
            // If reading the length fails, the failure is logged and success is still reported,
            // with length 0.
            try {
                length = parcelableInputStream.length();
                UnitedLog.d("Network", "%s get content length(%d) from stream success", AnetworkHttpLoader.ANETWORK_PREFIX, length);
            } catch (RemoteException e) {
                UnitedLog.e("Network", "%s get content length from stream failed", AnetworkHttpLoader.ANETWORK_PREFIX);
            }
            mOnceCalled = true;
            mFinishCallback.onFinished(new ResponseData(is, length));
        }
    }

    @Override
    public boolean onResponseCode(int responseCode, Map<String, List<String>> map, Object o) {
        String cdnType = null;
        if (map != null) {
            cdnType = getHeaderValue(map, "X-Cache");
        }
        if (mLoadExtras != null) {
            if (!TextUtils.isEmpty(cdnType)) {
                // A value starting with "HIT", e.g. "HIT TCP_MEM_HIT", stores "1", and "MISS"
                // stores "0". A missing or empty header stores nothing.
                mLoadExtras.put(AnetworkHttpLoader.EXTRA_HIT_CDN_CACHE, cdnType.startsWith("HIT") ? "1" : "0");
            }
            // The start time is subtracted from System.currentTimeMillis, so it must be a numeric
            // millisecond string on the same clock, e.g. start 1000 and now 1250 give "250". A
            // non-numeric value makes parseLong throw.
            String startTimeStr = mLoadExtras.get("inner_network_start_time");
            if (startTimeStr != null) {
                mLoadExtras.put(AnetworkHttpLoader.EXTRA_RESPONSE_TIME, String.valueOf(System.currentTimeMillis() - Long.parseLong(startTimeStr)));
            }
        }
        // Any code other than exactly 200 is reported as an error, including other 2xx codes such
        // as 206.
        if (!mOnceCalled && responseCode != 200) {
            mOnceCalled = true;
            mFinishCallback.onError(new HttpCodeResponseException(responseCode));
        }
        return true;
    }

    private NetworkResponseException classifyException(NetworkEvent.FinishEvent finishEvent) {
        // A null event yields code 0. That falls to the default branch and produces an
        // IndifferentException described as "unknown".
        final int errCode = finishEvent != null ? finishEvent.getHttpCode() : 0;
        switch (errCode) {
        case -405:
        case -403:
            return new InvalidHostException(errCode);
        case -202:
        case -401:
        case -400:
            return new ConnectTimeoutException(errCode);
        case -102:
            return new InvalidUrlException(errCode);
        case -402:
            return new CertificateException(errCode);
        case 200: // status is succeed but does not receive any data
            return new IncompleteResponseException();
        default:
            return new IndifferentException(errCode, finishEvent != null ? finishEvent.getDesc() : "unknown");
        }
    }

    /**
     * The exact key is tried first and the lower-case key second, e.g. "X-Cache" then "x-cache".
     * Other casings such as "X-CACHE" are not found.
     */
    private String getHeaderValue(final Map<String, List<String>> map, final String headerKey) {
        List<String> vals = map.get(headerKey);
        String lowerCaseKey = headerKey.toLowerCase(Locale.ENGLISH);
        if (vals == null && !headerKey.equals(lowerCaseKey)) {
            vals = map.get(lowerCaseKey); // fall back to the lower-case key
        }
        // Only the first value is used, and an empty list gives null, as a missing key does.
        return vals != null && vals.size() > 0 ? vals.get(0) : null;
    }
}
