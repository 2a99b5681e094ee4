/*
 * Wraps a caller's DefaultMtopCallback and reads the "m-async" header of each successful response
 * to decide whether to deliver the result or keep polling. A poll-type response makes it post a
 * delayed follow-up request through its Handler. That request carries the task id and poll count
 * and registers this same object as listener, so each poll result re-enters onFinished. Failures,
 * non-poll types, exhausted polls and scheduling errors end in callbackOnFinished, which marks the
 * interceptor finished. setCallback, setOriginalRequest and setTtid must be called before the
 * first response arrives, and cancelPolling stops both pending polls and any later delivery.
 */
package mtopsdk.mtop.intf.async4j;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONObject;

public class Async4jInterceptor extends DefaultMtopCallback {
  /**
   * Response type values read from the first "m-async" response header; any other value, including
   * the 0 used when the header is absent, is delivered straight to the callback.
   */
  public static final int ASYNC4J_RESPONSE_SUCCESS = 20;
  public static final int ASYNC4J_RESPONSE_PUSH = 21;
  public static final int ASYNC4J_RESPONSE_POLL = 22;

  /**
   * Request header values sent under the same key: "10" tags the first request and "12" each poll.
   */
  public static final String ASYNC4J_HEADER_KEY = "m-async";
  public static final String ASYNC4J_REQUEST_TRADE = "10";
  public static final String ASYNC4J_REQUEST_MTOP = "11";
  public static final String ASYNC4J_REQUEST_POLL = "12";

  /**
   * Fallbacks used when the response data gives no positive tkStartTime or tryTime.
   */
  private static final int DEFAULT_TIME_INTERVAL = 2000; // 2 seconds
  private static final int MAX_POLL_COUNT = 5;

  /**
   * Once set, onFinished drops every later response, so the wrapped callback is never called.
   */
  private boolean cancel = false;
  private boolean finished = false;
  /**
   * Number of poll-type responses seen so far; it is also sent as "count" in each poll body.
   */
  private int count = 0;
  private DefaultMtopCallback callback;
  private MtopRequest originalRequest;
  private String taskId;
  private String ttid;

  /**
   * The no-argument Handler binds to the constructing thread's Looper, so polls run on that thread
   * and it must have a Looper.
   */
  private Handler handler = new Handler();
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      startPolling();
    }
  };

  @Override
  public void onFinished(MtopFinishEvent event, Object customObj) {
    if (!cancel) {
      MtopResponse response = event.getMtopResponse();
      if (response.isApiSuccess()) {
        onSuccess(event, customObj);
      } else {
        onFailure(event, customObj);
      }
    }
  }

  private void onFailure(MtopFinishEvent event, Object customObj) {
    callbackOnFinished(event, customObj);
  }

  private void onSuccess(MtopFinishEvent event, Object customObj) {
    int type = 0;
    MtopResponse response = event.getMtopResponse();
    Map<String, List<String>> headers = response.getHeaderFields();
    if (headers != null) {
      List<String> async4j = headers.get(ASYNC4J_HEADER_KEY);
      if (async4j != null && !async4j.isEmpty()) {
        // Only the first header value is used; it must parse as an int, and this parse sits
        // outside the try below.
        type = Integer.valueOf(async4j.get(0));
      }
    }

    try {
      switch (type) {
      case ASYNC4J_RESPONSE_SUCCESS:
        break;
      case ASYNC4J_RESPONSE_PUSH:
        break;
      case ASYNC4J_RESPONSE_POLL:
        // The count goes up before the limit check: with the default limit of 5, responses 1 to 5
        // each schedule a poll, and the 6th fails the check and becomes an internal error.
        ++count;
        boolean ok = scheduleNextPolling(response);
        if (!ok) {
          setResponseAsync4jInternalError(event);
        } else {
          // A poll is pending, so the callback is held back until a later response ends the cycle.
          return;
        }
        break;
      default:
        break;
      }
    } catch (Throwable e) {
      // Any exception while reading the data or scheduling is reported to the callback as the
      // internal error response.
      setResponseAsync4jInternalError(event);
    }

    callbackOnFinished(event, customObj);
  }

  /**
   * Builds a fresh failure response that keeps only the API name and version, and swaps it into
   * the event so the callback sees an error code instead of the poll payload.
   */
  private void setResponseAsync4jInternalError(MtopFinishEvent event) {
    MtopResponse response = event.getMtopResponse();
    MtopResponse errorResponse = new MtopResponse();
    errorResponse.setApi(response.getApi());
    errorResponse.setV(response.getV());
    errorResponse.setRetCode("ANDROID_SYS_ASYNC4J_INTERNAL_ERROR");
    errorResponse.setRetMsg("交易异步化内部错误");
    event.setMtopResponse(errorResponse);
  }

  private boolean scheduleNextPolling(final MtopResponse response) {
    boolean res = false;
    JSONObject obj = response.getDataJsonObject();
    // optString and optInt yield "" and 0 for missing keys, which select the fallbacks below or
    // block scheduling. For example, tryTime 3 with no tkStartTime gives at most 3 polls, 2000 ms
    // apart.
    taskId = obj.optString("rtId");
    int tryTime = obj.optInt("tryTime");
    int tkStartTime = obj.optInt("tkStartTime");
    int maxCount = tryTime > 0? tryTime : MAX_POLL_COUNT;
    long delay = tkStartTime > 0? tkStartTime : DEFAULT_TIME_INTERVAL;

    if (count <= maxCount && !taskId.isEmpty()) {
      handler.postDelayed(runnable, delay);
      res = true;
    }

    return res;
  }

  /**
   * Copies only the API name, version and the ecode and session flags from the original request;
   * the poll body holds nothing but rtId and count.
   */
  final void startPolling() {
    MtopRequest request = new MtopRequest();
    request.setApiName(originalRequest.getApiName());
    request.setVersion(originalRequest.getVersion());
    request.setNeedEcode(originalRequest.isNeedEcode());
    request.setNeedSession(originalRequest.isNeedSession());
    request.setData(String.format("{\"rtId\":\"%s\",\"count\":\"%s\"}", taskId, count));

    Map<String, String> headers = new HashMap<>();
    headers.put(ASYNC4J_HEADER_KEY, ASYNC4J_REQUEST_POLL);

    MtopBuilder mtopBuilder = Mtop.instance(null).build(request, ttid);
    mtopBuilder.headers(headers);
    // Registering this object again routes the poll response back through onFinished.
    mtopBuilder.addListener(this);
    mtopBuilder.asyncRequest();
  }

  private void callbackOnFinished(MtopFinishEvent event, Object customObj) {
    // Set before delivery so that a cancelPolling call made afterwards does nothing.
    finished = true;
    callback.onFinished(event, customObj);
  }

  public void cancelPolling() {
    // After delivery there is nothing to cancel. Before it, the flag also discards a response
    // already in flight, not just the queued poll.
    if (!finished) {
      cancel = true;
      handler.removeCallbacks(runnable);
    }
  }

  public void setCallback(DefaultMtopCallback callback) {
    this.callback = callback;
  }

  public void setOriginalRequest(MtopRequest originalRequest) {
    this.originalRequest = originalRequest;
  }

  public void setTtid(String ttid) {
    this.ttid = ttid;
  }
}
