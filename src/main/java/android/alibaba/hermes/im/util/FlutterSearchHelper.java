/*
 * Bridges IM message search to a Flutter method channel and blocks the calling thread until the
 * answer arrives. Each public method builds a parameter map and sends it through syncCallFlutter
 * to the "alisourcing_im_common" entry. It then converts the returned value into a sync trigger, a
 * readiness flag, JSON search hits grouped into SearchMessageModel lists, or an end time.
 * syncCallFlutter runs the channel call on the main looper and hands the first success value back
 * through a one-slot list and a CountDownLatch.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.hermes.im.sdk.pojo.LocalMessageSearchFlutterPojo;
import android.alibaba.hermes.im.search.model.SearchMessageModel;
import com.alibaba.openatm.util.ImLog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.MethodChannelResult;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class FlutterSearchHelper {

    private FlutterSearchHelper() {
        //util class
    }

    /**
     * 触发同步
     */
    public static void triggerSync(boolean hasDb) {
        Map<String, Object> map = new HashMap<>();
        // hasDb is sent as forceUpdate, and whatever the channel returns is discarded.
        map.put("forceUpdate", hasDb);

        syncCallFlutter("alisourcing_im_common", "triggerSync", map);
    }

    public static boolean isNewSearchReady() {
        boolean ready;
        try {
            // A null result and any thrown exception both count as not ready; null comes from
            // error, notImplemented, or no callback before the call returned on the main thread.
            Boolean result = syncCallFlutter("alisourcing_im_common", "readyForSearch", null);
            ready = result != null && result;
        } catch (Exception ignored) {
            ready = false;
        }

        return ready;
    }

    public static List<SearchMessageModel> queryMsg(String key, String contactLoginId) {
        Map<String, Object> param = new HashMap<>();
        param.put("key", key);
        // Without a contact id the query is not scoped, and the grouping below then merges hits
        // per contact.
        if (!TextUtils.isEmpty(contactLoginId)) {
            param.put("contactLoginId", contactLoginId);
        }

        // The channel result is cast unchecked to a list of JSON strings; null means the call
        // failed or produced nothing.
        List<String> result = FlutterSearchHelper.syncCallFlutter("alisourcing_im_common", "queryMsg", param);

        if (result == null) {
            return Collections.emptyList();
        }

        List<SearchMessageModel> resultList = new ArrayList<>();
        Map<String, List<LocalMessageSearchFlutterPojo>> groupByCid = new HashMap<>();
        for (String jsonStr : result) {
            LocalMessageSearchFlutterPojo pojo;
            try {
                pojo = JsonMapper.json2pojo(jsonStr, LocalMessageSearchFlutterPojo.class);
            } catch (Exception e) {
                // A string that fails to parse is skipped, so one bad hit does not drop the
                // others.
                continue;
            }
            // Hits are bucketed by contactLoginId in a HashMap, so the order of contacts in the
            // output is not tied to the order Flutter returned them.
            List<LocalMessageSearchFlutterPojo> list = groupByCid.get(pojo.contactLoginId);
            if (list == null) {
                list = new ArrayList<>();
                groupByCid.put(pojo.contactLoginId, list);
            }
            list.add(pojo);
        }

        for (List<LocalMessageSearchFlutterPojo> list : groupByCid.values()) {
            // Global search yields one model per contact holding all its hits, so hits A1, A2, B1
            // give two models; a search inside one contact yields one model per hit, three in that
            // example.
            if (TextUtils.isEmpty(contactLoginId)) {
                resultList.add(SearchMessageModel.createMessageModel(key, list));
            } else {
                for (LocalMessageSearchFlutterPojo pojo : list) {
                    resultList.add(SearchMessageModel.createMessageModel(key, Collections.singletonList(pojo)));
                }
            }
        }

        return resultList;
    }

    /**
     * 获取会话消息时间
     *
     * @param messageId   参考消息id
     * @param forwardFlag 方向标记
     * @param count       数量
     * @return endTime，无结果时返回 -1
     */
    public static long timeInteval(String messageId, boolean forwardFlag, int count) {
        Map<String, Object> param = new HashMap<>();
        param.put("messageId", messageId);
        param.put("forwardFlag", forwardFlag);
        param.put("count", count);
        Map<String, Object> result = FlutterSearchHelper.syncCallFlutter("alisourcing_im_common", "timeInteval", param);

        // The result is read as a map; when the call returned nothing or endTime is absent, -1
        // signals no result.
        if (result != null && result.containsKey("endTime")) {
            return (Long) result.get("endTime");
        }
        return -1;
    }

    private static <T> T syncCallFlutter(final String entry, final String method, final Map<String, Object> param) {
        // Whichever of success, error or notImplemented fires counts the latch down once, so a
        // waiting caller is released on every outcome.
        final CountDownLatch latch = new CountDownLatch(1);
        // The list is a final holder the anonymous callback can write into, and only its first
        // element is returned.
        final List<T> responseContainer = new ArrayList<>();
        Runnable task = () -> FlutterInterface.getInstance().invokeFlutterMethod("common", entry, method, param, new MethodChannelResult() {
            @Override
            public void success(Object o) {
                responseContainer.add((T) o);
                latch.countDown();
            }

            @Override
            public void error(String s, String s1, Object o) {
                if (ImLog.debug()) {
                    ImLog.e("flutter", "sdlu local search: error" + s1);
                }
                latch.countDown();
            }

            @Override
            public void notImplemented() {
                latch.countDown();
            }
        });

        // On the main thread the task runs inline and the latch is not awaited, so a value is
        // returned only if the callback already fired inside invokeFlutterMethod; otherwise the
        // result is null.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // From any other thread the call is posted to the main looper and this thread blocks
            // until a callback counts down; an interrupt ends the wait early and returns whatever
            // the holder has, possibly null.
            new Handler(Looper.getMainLooper()).post(task);
            try {
                latch.await();
            } catch (InterruptedException ignored) {
            }
        }

        return responseContainer.size() > 0 ? responseContainer.get(0) : null;
    }
}
