/*
 * Route hook that prefetches data for a Flutter page while the page opens. getDataSync maps the
 * schema's host to registered IFlutterParallels classes, runs the first one synchronously and
 * wraps the outcome as JSON in a Response. While a request runs, its API name and parameters sit
 * in the shared tempList. isParallels checks that list so other callers can tell that a matching
 * request is already in flight.
 */
package com.alibaba.android.intl.teldrassil.before;

import android.net.Uri;
import android.nirvana.ext.parallels.BaseParallelBefore;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.darkportal.mtop.pojo.DpMtopResponsePojo;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterParallels;
import com.alibaba.android.intl.teldrassil.base.inter.ParallelsResponsePojo;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

// 对将要打开的pattern进行hook前置操作，
// 加载flutter提前所需要请求数据
public class FlutterParallelsBefore extends BaseParallelBefore<FlutterParallelsBefore.Response> implements DarkPortalPlugin.ParallelsExistCallback {

  private static boolean isInited = false;

  public static final String ID_FLUTTER_PARALLELS = "flutterParallels";

  // 临时存储，当前正在请求中的api
  private static Vector<ParallelsInfo> tempList = new Vector();

  public FlutterParallelsBefore() {
    if (!isInited) {
      init();
      isInited = true;
    }
  }

  private void init() {
  }

  @Override
  public void onCreate(LifecycleOwner owner) {
    super.onCreate(owner);
  }

  @Override
  public void onStart(LifecycleOwner owner) {
    super.onStart(owner);
  }

  @Override
  public void onResume(LifecycleOwner owner) {
    super.onResume(owner);
  }

  @Override
  public void onPause(LifecycleOwner owner) {
    super.onPause(owner);
  }

  @Override
  public void onStop(LifecycleOwner owner) {
    super.onStop(owner);
  }

  @Override
  public void onDestroy(LifecycleOwner owner) {
    super.onDestroy(owner);
  }

  @Override
  protected Response getDataSync(String schema) throws Exception {
    // The lookup uses the URI host only, so the scheme and path of the schema do not affect which
    // classes are found.
    List<Class<? extends IFlutterParallels>> parallels = FlutterParallelsCenter.getInstance().getParallels(getHostOfScheme(schema));
    if (parallels == null || parallels.isEmpty()) {
      return null;
    }
    long startTime = System.currentTimeMillis();
    // Only the first registered class is used, even when several share the host.
    Class<? extends IFlutterParallels> parallel = parallels.iterator().next();
    // newInstance needs an accessible no-arg constructor; its exceptions, like those from
    // getDataSync, propagate to the caller.
    IFlutterParallels flutterParallels = parallel.newInstance();
    Map<String, String> parameters = flutterParallels.getParameters(schema);
    ParallelsInfo parallelsInfo = new ParallelsInfo(flutterParallels.mtopApiName(), parameters);
    // The entry is added before the request so isParallels sees it as in flight; the finally block
    // removes it even when the request throws.
    tempList.add(parallelsInfo);
    try {
      ParallelsResponsePojo responsePojo = flutterParallels.getDataSync(schema);
      String apiResultData = null;
      // Only a successful response is serialized; a failed or null one still yields a Response
      // whose data is null.
      if (null != responsePojo && responsePojo.isSuccess()) {
        DpMtopResponsePojo usedObj = new DpMtopResponsePojo();
        usedObj.data = responsePojo.data;
        usedObj.retCode = responsePojo.retCode;
        usedObj.retMsg = responsePojo.retMsg;

        //序列化结果
        apiResultData = JsonMapper.getJsonString(usedObj);
      }

      return new Response(flutterParallels.mtopApiName(), parameters, apiResultData);
    } finally {
      // remove drops one equal entry, so while two identical requests run, the second stays listed
      // until it also finishes.
      tempList.remove(parallelsInfo);
    }
  }

  /**
   * Returns the host of the parsed URI, or null when it has none; a null host finds nothing in the
   * registry, because null schemes are never registered.
   */
  private String getHostOfScheme(String scheme) {
    Uri uri = Uri.parse(scheme);
    return uri.getHost();
  }

  /**
   * Returns the live shared Vector, not a copy.
   */
  public static Vector<ParallelsInfo> getRequestingApi(){
    return tempList;
  }

  @Override
  public String getId() {
    return ID_FLUTTER_PARALLELS;
  }

  public static class Response {
    public String data;
    public String mtopApi;
    public Map<String, String> params;

    public Response(String mtopApi, Map<String, String> params, String data) {
      this.mtopApi = mtopApi;
      this.data = data;
      this.params = params;
    }
  }

  public static class ParallelsInfo {
    public String mtopApi;
    public Map<String, String> params;

    public ParallelsInfo(String mtopApi, Map<String, String> params) {
      this.mtopApi = mtopApi;
      this.params = params;
    }

    @Override
    public int hashCode() {
      return mtopApi.hashCode() + Objects.hashCode(this.params);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if (obj instanceof ParallelsInfo) {
        // TextUtils.equals treats two null API names as equal.
        if (!TextUtils.equals(this.mtopApi, ((ParallelsInfo) obj).mtopApi)) {
          return false;
        }
        if (params == null && ((ParallelsInfo) obj).params == null) {
          return true;
        }
        return Objects.equals(params, ((ParallelsInfo) obj).params);
      }
      return super.equals(obj);
    }
  }

  @Override
  public boolean isParallels(String mtopApi, Map<String, String> params) {
    // Matches an in-flight entry with the same API and equal params, or one with the same API and
    // null params. Example: with ("a", {id=1}) in flight, ("a", {id=1}) returns true and ("a",
    // {id=2}) returns false, unless ("a", null) is also in flight.
    boolean has = tempList.contains(new ParallelsInfo(mtopApi, params));
    if (!has && !tempList.contains(new ParallelsInfo(mtopApi, null))) {
      return false;
    } else {
      return true;
    }
  }
}
