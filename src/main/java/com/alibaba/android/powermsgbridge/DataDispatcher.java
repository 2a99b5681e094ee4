/*
 * Keeps one live-message connection per process. buildConnection reads remote config flags, then
 * tries a server-sent-events link and falls back to long polling when that link fails.
 * registerMessage and unRegisterMessage subscribe or unsubscribe a channel over HTTP. Every
 * transport hands raw batches to dealData, which parses a JSON array, skips entries with no
 * message id or already held in the LRU cache, wraps each entry by liveMsgType and passes it to
 * the shared IDataDispatcher. lastSeq is shared state: parsing advances it, polling and SSE read
 * it back through suppliers, and disConnection resets it to 0 and clears startTask, so
 * buildConnection must run again before data is handled.
 */
package com.alibaba.android.powermsgbridge;

import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.android.powermsgbridge.api.PollDataDispatcher;
import com.alibaba.android.powermsgbridge.base.DataModelList;
import com.alibaba.android.powermsgbridge.compensation.MsgCompensationHelper;
import com.alibaba.android.powermsgbridge.sse.SingleSseMsgDispatcher;
import com.alibaba.android.powermsgbridge.utils.MemberInfoUtils;
import com.alibaba.android.powermsgbridge.utils.MsgLruCache;
import com.alibaba.android.powermsgbridge.utils.MsgUTUtils;
import com.alibaba.android.powermsgbridge.utils.MultilingualUtils;
import com.alibaba.android.powermsgbridge.utils.NetworkUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.network.extras.DefaultParamsUtil;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.alibaba.intl.android.orange.OrangePlatform;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class DataDispatcher extends BaseApiWorker {

  private final NetworkUtils networkUtils = new NetworkUtils();
  /**
   * Set by buildConnection and registerMessage; while null, entries still update lastSeq and
   * seqList but nothing is delivered.
   */
  private IDataDispatcher dataReceiver;
  /**
   * Sequence of the last entry that parsed to a non-null model, duplicates included; polling and
   * SSE read it through suppliers to resume, and disConnection resets it to 0.
   */
  private long lastSeq = 0;
  /**
   * Gate for dealData: true from buildConnection until disConnection, so batches arriving outside
   * that window are ignored.
   */
  private boolean startTask = false;

  private static volatile DataDispatcher dispatcher;

  /**
   * Becomes true only when the SSE build callback reports success; registerDispatcher reads it to
   * choose between querying an existing connection and building a new one.
   */
  private boolean isLinkSse = false;

  private final MsgCompensationHelper msgCompensationHelper = new MsgCompensationHelper();

  /**
   * Created fresh by each buildConnection and dropped by disConnection; while null the duplicate
   * check is skipped and every entry with a msgId counts as new.
   */
  private MsgLruCache msgLruCache;

  /**
   * Starts true; openMsgCompensation can only turn it off, and nothing here turns it back on.
   */
  private boolean openMsgCompention = true;

  private DataDispatcher() {
  }

  /**
   * Parses a batch and delivers each new entry. Example: for the batch
   * [{seq:5,msgId:"a"},{seq:6,msgId:null}], lastSeq ends at 6, but only 5 reaches seqList and the
   * compensation helper.
   */
  private void dealData(String data) {
    if (startTask && !TextUtils.isEmpty(data)) {
      try {

        JSONArray dataList = JSON.parseArray(data);

        List<Long> seqList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
          String mergeMsg = dataList.getString(i);
          DataModelList.DataModel dataModel = JSON.parseObject(mergeMsg,
              DataModelList.DataModel.class);

          // 根据当前liveMsgType，设置组件id
          IcbuMsgWrapper msgWrapper = null;
          // An entry that parses to null is only tracked as empty data; it neither moves lastSeq
          // nor enters seqList.
          if (dataModel == null) {
            MsgUTUtils.doTrackMsgFilter(MsgUTUtils.buildParameters("emptyData", mergeMsg, null, null));
          } else {
            // 如果数据为空或者是消息重复，就不收发消息
            lastSeq = dataModel.seq;

            // lastSeq already holds this entry's seq here, so an entry without a msgId still moves
            // the resume point but is skipped before the duplicate check.
            if (null == dataModel.msgId) {
              continue;
            }
            if (null != msgLruCache && msgLruCache.hasKey(dataModel.msgId)) {
              // lru cache 不为空，携带消息id进行UT，用于筛选统计重复消息
              MsgUTUtils.doTrackMsgFilter(
                      MsgUTUtils.buildParameters("duplicateMessage", mergeMsg, dataModel.msgId, null));
            } else {
              // Only sequences of new messages are collected, so the compensation helper never
              // counts duplicates.
              seqList.add(lastSeq);
              switch (dataModel.liveMsgType) {
                // Type 2 translates liveMsgInfo in place from mcmsMap, then wraps its inner map
                // under the comment component name; if liveMsgInfo is not an object, no wrapper is
                // built but the raw string is still delivered.
                case 2:
                  if (dataModel.liveMsgInfo instanceof JSONObject) {
                    MultilingualUtils.replaceObject((JSONObject) dataModel.liveMsgInfo, dataModel.mcmsMap, null, true);
                    msgWrapper = new IcbuMsgWrapper("icbu-live-component-comment",
                        ((JSONObject) dataModel.liveMsgInfo).getInnerMap());
                  }
                  break;
                // Type 3 wraps liveMsgInfo as room status without translation.
                case 3:
                  if (dataModel.liveMsgInfo instanceof JSONObject) {
                    msgWrapper = new IcbuMsgWrapper("icbu-live-component-room-status",
                        ((JSONObject) dataModel.liveMsgInfo).getInnerMap());
                  }
                  break;
                case 1: // 原来的消息逻辑，0也在这里
                default:
                  // Any other type re-parses the whole entry as generic JSON; a wrapper is built
                  // only when it has a components key, and it gets the notice name if none was
                  // set.
                  JSONObject originMessage = JSON.parseObject(mergeMsg);

                  if (originMessage.containsKey("components")) {
                    msgWrapper = MessageUtils.convertToMsgWrapper(originMessage);
                  }

                  if (null != msgWrapper && msgWrapper.name == null) {
                    msgWrapper.name = "icbu-live-component-notice";
                  }

                  break;
              }

              // The raw string goes out for every new entry, before the wrapper and even when no
              // wrapper was built.
              if (dataReceiver != null) {
                dataReceiver.onRawDataDispatch(mergeMsg);
              }

              if (msgWrapper != null && dataReceiver != null) {
                dataReceiver.onDispatch(msgWrapper);
              }
            }

          }
        }
        // Receives the batch's new sequences; a batch of only duplicates passes an empty list.
        if (openMsgCompention) {
          msgCompensationHelper.calculateMaxContinuousSeq(seqList);
        }
      } catch (Exception e) {
        MsgUTUtils.doTrackMsgFilter(MsgUTUtils.buildParameters("error", data, "", e.toString()));
        e.printStackTrace();
      }
    }
  }


  public static DataDispatcher getInstance() {
    if (dispatcher == null) {
      dispatcher = new DataDispatcher();
    }
    return dispatcher;
  }

  /**
   * The host depends on NetworkUtils.isPreDev; method and query are joined as given, so callers
   * must encode parameter values first.
   */
  private String getUrl(String method, String data) {
    String baseUrl = NetworkUtils.isPreDev() ? "https://pre-fmessage.alibaba.com" :
            "https://fmessage.alibaba.com";
    return baseUrl + method + data;
  }

  /**
   * Only an exact "0" for openMsgCompensation disables compensation; a missing config or key keeps
   * the current value.
   */
  private void openMsgCompensation() {
    Map<String, String> orangeConfig = OrangePlatform.getConfigs("asc_live_performance");
    if (orangeConfig != null) {
      if (orangeConfig.containsKey("openMsgCompensation") && TextUtils.equals(orangeConfig.get("openMsgCompensation"), "0")) {
        openMsgCompention = false;
      }
    }
  }

  boolean useSse = true;

  /**
   * Same rule as openMsgCompensation: SSE is turned off only when use_sse is exactly "0".
   */
  private void useSse() {
    Map<String, String> orangeConfig = OrangePlatform.getConfigs("asc_live_performance");
    if (orangeConfig != null && orangeConfig.containsKey("use_sse")){
      if (TextUtils.equals(orangeConfig.get("use_sse"), "0")){
        useSse = false;
      }
    }
  }

  /**
   * Flags are read first because the branches below depend on useSse and openMsgCompention.
   * lastSeqStr is captured before any data arrives, so tracking reports the starting sequence. On
   * SSE success the channel is subscribed, polling stops and compensation is re-registered to feed
   * dealData. On failure compensation is dropped, the channel is subscribed and polling restarts
   * from lastSeq.
   */
  public void buildConnection(String appKey, String channelId, IDataDispatcher dataReceiver,
      String endpointId, PowerMsgInitializer.OnRegisterListener orListener) {
    useSse();
    openMsgCompensation();
    MultilingualUtils.setNetTranslateList();
    msgLruCache = new MsgLruCache();
    startTask = true;
    String lastSeqStr = String.valueOf(lastSeq);
    this.dataReceiver = dataReceiver;
    MsgUTUtils.init(appKey, MemberInfoUtils.getDeviceId(), MemberInfoUtils.getAliId());
    MsgUTUtils.doTrackMsgSubscribe(useSse ? "1" : "0", lastSeqStr);


    if (useSse) {
      SingleSseMsgDispatcher.getInstance().buildConnect(
          MemberInfoUtils.getDeviceId(),
          appKey,
          (success) -> {
            if (success) {
              isLinkSse = true;
              registerMessage(channelId, appKey, this.dataReceiver, endpointId, orListener);

              // SSE now carries the data, so any polling registration is dropped.
              PollDataDispatcher.getInstance().unRegister();

              MsgUTUtils.doTrackBuildResult("1", false, lastSeqStr, true);
              if (openMsgCompention) {
                msgCompensationHelper.unRegister();
                msgCompensationHelper.register((data -> {
                  dealData(data);
                }));
              }
            } else {
              isLinkSse = false;
              if (openMsgCompention) {
                 msgCompensationHelper.unRegister();
              }
              registerMessage(channelId, appKey, this.dataReceiver, endpointId, orListener);

              // Unregistering first drops an earlier polling registration before the new one is
              // added.
              PollDataDispatcher.getInstance().unRegister();

              PollDataDispatcher.getInstance().register((data -> {
                dealData(data);
              }), () -> lastSeq);

              MsgUTUtils.doTrackBuildResult("0", true, lastSeqStr, true);

            }
          },
          () -> lastSeq,
          (data -> {
            dealData(data);
          })
      );
    } else {
      if (openMsgCompention) {
        msgCompensationHelper.unRegister();
      }
      registerMessage(channelId, appKey, this.dataReceiver, endpointId, orListener);
      PollDataDispatcher.getInstance().register((data) -> {
        dealData(data);
      }, () -> lastSeq);

      MsgUTUtils.doTrackBuildResult("0", false, lastSeqStr, true);
    }
  }

  /**
   * Clearing startTask first turns late batches from any transport into no-ops in dealData;
   * lastSeq goes back to 0, so the next build starts from zero.
   */
  public void disConnection() {
    startTask = false;

    SingleSseMsgDispatcher.getInstance().disConnect();

    PollDataDispatcher.getInstance().unRegister();// complete long polling

    if (openMsgCompention) {
      msgCompensationHelper.unRegister();
    }

    MsgUTUtils.doTrackMsgUnregister(String.valueOf(lastSeq));
    MsgUTUtils.destroy();
    lastSeq = 0;
    if (msgLruCache != null) {
      msgLruCache.clear();
      msgLruCache = null;
    }
  }


  /**
   * Asks the server whether a connection exists for this device. An empty result or a failed
   * request leads to a full buildConnection; a non-empty result only subscribes the channel.
   * Errors while building the request are rethrown unchecked.
   */
  public void getSseQueryResult(String appKey, String channelId, IDataDispatcher dataReceiver,
      String endpointId, PowerMsgInitializer.OnRegisterListener orListener) {
    try {
      String queryUrlMethod = "/connection/query";
      String queryParams = "?appkey=" + appKey;

      Request request = new Request.Builder()
          .url(getUrl(queryUrlMethod, queryParams))
          .addHeader("deviceId", MemberInfoUtils.getDeviceId())
          .build();

      Async.on(() -> networkUtils.sendOkHttp3Request(request))
          .error(e -> {
            e.printStackTrace();
            buildConnection(appKey, channelId, dataReceiver, endpointId, orListener);
          })
          .success(object -> {
            if (TextUtils.isEmpty(object.getString("result"))) {
              buildConnection(appKey, channelId, dataReceiver, endpointId, orListener);
            } else {
              registerMessage(channelId, appKey, dataReceiver, endpointId, orListener);
            }
          })
          .fireNetworkAsync();


    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * An empty channelId returns without calling the listener. The listener gets 1000 only when the
   * request succeeds; on failure the error is only printed and the listener is never called.
   */
  public void registerMessage(String channelId, String appKey, IDataDispatcher dataReceiver,
      String endpointId, PowerMsgInitializer.OnRegisterListener orListener) {
    if (TextUtils.isEmpty(channelId)) {
      return;
    }
    MsgUTUtils.doTrackRegisterMsg(channelId, true);
    this.dataReceiver = dataReceiver;
    try {
      String requestUrlMethod = "/connection/subscribe";
      String params =
          "?appkey=" + appKey + "&channelId=" + URLEncoder.encode(channelId, "UTF-8")
              + "&endpoint="
              + endpointId;

      Request requestReg = new Request.Builder()
          .url(getUrl(requestUrlMethod, params))
          .addHeader("deviceId", MemberInfoUtils.getDeviceId())
          .addHeader("userId", MemberInfoUtils.getAliId())
          .addHeader("currency", DefaultParamsUtil.getCurrentCurrency())
          .addHeader("language", DefaultParamsUtil.getCurrentLanguage())
          .build();

      Async.on(() -> networkUtils.sendOkHttp3Request(requestReg))
          .error(Throwable::printStackTrace)
          .success(object -> {
            if (orListener != null) {
              orListener.onRegister(1000, channelId);
            }
          })
          .fireNetworkAsync();


    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Mirrors registerMessage, but errors while building the request are rethrown unchecked instead
   * of printed.
   */
  public void unRegisterMessage(String channelId, String appKey, String endpointId,
      PowerMsgInitializer.OnUnRegisterListener orListener) {
    if (TextUtils.isEmpty(channelId)) {
      return;
    }
    MsgUTUtils.doTrackRegisterMsg(channelId, false);
    try {
      String requestUrlMethod = "/connection/unsubscribe";
      String params =
          "?appkey=" + appKey + "&channelId=" + URLEncoder.encode(channelId, "UTF-8")
              + "&endpoint="
              + endpointId;

      Request requestReg = new Request.Builder()
          .url(getUrl(requestUrlMethod, params))
          .addHeader("deviceId", MemberInfoUtils.getDeviceId())
          .build();

      Async.on(() -> networkUtils.sendOkHttp3Request(requestReg))
          .error(Throwable::printStackTrace)
          .success(object -> {
            if (orListener != null) {
              orListener.onUnRegister(1000);
            }
          })
          .fireNetworkAsync();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Reads the singleton's field rather than this instance's.
   */
  public boolean getSseStatus() {
    return DataDispatcher.getInstance().isLinkSse;
  }
}
