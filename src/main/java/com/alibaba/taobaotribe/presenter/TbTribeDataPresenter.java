/*
 * Fetches a group's statistics for yesterday and passes them to a callback, caching the raw JSON
 * and the time it was saved in preferences. All work runs in a task handed to WXThreadPoolMgr, and
 * the callback is called from inside that task. A synchronous Mtop request is sent only when no
 * JSON is cached or TimeUtils.isToday rejects the stored time. Cached or fresh, the JSON then goes
 * through one parse path, which rewrites the cache and calls onSuccess.
 */
package com.alibaba.taobaotribe.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.utility.TimeUtils;
import com.alibaba.taobaotribe.mtop.MtopTaobaoChattingGroupStatBaseStatInfoWithAuthRequest;
import com.alibaba.taobaotribe.mtop.TaoBaoGroupStatInfo;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mtop请求
 * <p>
 * 请求部落数据，结果按天缓存，每天最多请求一次
 */

public class TbTribeDataPresenter {
    static {
        ReportUtil.by(648379093);
    }

    public void requestTribeData(final Context context, final String groupId, final long userId, final IWxCallback callback) {
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                // Keys join userId, groupId and a suffix, so userId 42 and groupId g1 give
                // 42g1tribe_data_json, which keeps a cache entry per user and group.
                final String KEY_DATA_JSON = userId + groupId + "tribe_data_json";
                final String KEY_TIME = userId + groupId + "time_request_tribe_data";
                String jsonString = IMPrefsTools.getStringPrefs(SysUtil.getApplication(), KEY_DATA_JSON, "");
                long oldTime = IMPrefsTools.getLongPrefs(SysUtil.getApplication(), KEY_TIME, 0);
                try {
                    if (TextUtils.isEmpty(jsonString) || !TimeUtils.isToday(oldTime)) {   // 今天重来都没有请求过数据 || 数据不是今天请求的
                        MtopTaobaoChattingGroupStatBaseStatInfoWithAuthRequest mopRequest = new MtopTaobaoChattingGroupStatBaseStatInfoWithAuthRequest();
                        mopRequest.setGroupId(groupId);
                        mopRequest.setUserId(userId);
                        mopRequest.setNEED_ECODE(true);

                        // 请求前一天的
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Calendar calendar = Calendar.getInstance();
                        // Calendar.add rolls the month and year over, so on the first of a month
                        // this gives the last day of the previous month.
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        String dateStr = sdf.format(calendar.getTime());
                        mopRequest.setStartStatDate(dateStr);
                        mopRequest.setEndStatDate(dateStr);

                        MtopBusiness mtopBusine = MtopBusiness.build(Mtop.instance("INNER", context), mopRequest, WXUtil.getTTID());
                        MtopResponse mresponse = mtopBusine.syncRequest();
                        // With no response or no body, the task returns without calling the
                        // callback and leaves the cache unchanged.
                        if (mresponse == null || mresponse.getBytedata() == null) {
                            return;
                        }
                        jsonString = new String(mresponse.getBytedata(), "UTF-8");
                    }

                    if (!TextUtils.isEmpty(jsonString)) {
                        JSONObject data = new JSONObject(jsonString);
                        JSONObject json = data.optJSONObject("data");
                        // A body without a data or value object makes these lookups throw, and the
                        // catch below turns that into onError.
                        JSONObject valueData = json.optJSONObject("value");
                        JSONArray dataArray = valueData.optJSONArray("statInfoList");
                        TaoBaoGroupStatInfo mTleInfo = new TaoBaoGroupStatInfo();
                        if (dataArray != null) {
                            // Only the first list entry is used; an empty list or a non-object
                            // entry ends the task with no callback and no cache write.
                            JSONObject jsonData = dataArray.optJSONObject(0);
                            if (jsonData != null) {
                                IMPrefsTools.setStringPrefs(SysUtil.getApplication(), KEY_DATA_JSON, jsonString);
                                // The cache and timestamp are written only after a usable entry is
                                // found, so a bad response is retried on the next call.
                                IMPrefsTools.setLongPrefs(SysUtil.getApplication(), KEY_TIME, System.currentTimeMillis());
                                mTleInfo.parseData(jsonData);
                                if (callback != null) {
                                    callback.onSuccess(mTleInfo);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // Any exception, whether from the network call, decoding or JSON parsing,
                        // reports code -1 with an empty message.
                        callback.onError(-1, "");
                    }
                }
            }
        });

    }


}
