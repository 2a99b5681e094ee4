/*
 * A widget node that shows a video view and configures it from a JSON data object. Template
 * attributes set the autoplay flags, the UI mode and the data through the int and object setters,
 * and onClone copies them to new instances. onRenderView runs only when the view is a
 * DXASCVideoView and the data is a JSONObject. It builds a DXRenderingData from the JSON and the
 * runtime context, maps the mode to a UI-mode string and calls render on the view.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.mediaplayer.model.DXRenderingData;
import com.alibaba.sdk.android.mediaplayer.videoview.DXASCVideoView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXALIVideoViewWidgetNode extends DXWidgetNode { 

  public static final long DXALIVIDEOVIEW_ALIVIDEOVIEW = 8624022694833487220L; 

  public static final long DXALIVIDEOVIEW_AUTOPLAY = 1174195036188518487L; 

  public static final long DXALIVIDEOVIEW_AUTOPLAYONTRAFFIC = -8770374005157260324L; 

  public static final long DXALIVIDEOVIEW_DATA = 33556442494L; 

  public static final long DXALIVIDEOVIEW_MODE = 36169205049L; 

  /**
   * These mode values are matched in onRenderView's switch. Each one selects a different uiMode
   * string.
   */
  public static final int DXALIVIDEOVIEW_MODE_ALIVIDEOVIEWMODECOMPLETEPLAYER = 4; 

  public static final int DXALIVIDEOVIEW_MODE_ALIVIDEOVIEWMODEHAVEPLAYBTN = 1; 

  public static final int DXALIVIDEOVIEW_MODE_ALIVIDEOVIEWMODEHAVEPLAYBTNPROGRESSDURATION = 2; 

  public static final int DXALIVIDEOVIEW_MODE_ALIVIDEOVIEWMODEHAVEPLAYBTNPROGRESSDURATIONMUTE = 3; 

  public static final int DXALIVIDEOVIEW_MODE_ALIVIDEOVIEWMODEJUSTPLAY = 0; 

  /**
   * 是否自动播放.
   *
   */
  private int autoPlay = 1; 

  /**
   * 移动而网络是否自动播放.
   *
   */
  private int autoPlayOnTraffic = 0; 

  /**
   * 阿里视频数据.
   *
   */
  private Object data; 

  /**
   * UI模式.
   *
   */
  private int mode;

  @Override
  public DXWidgetNode build(Object object) {
    return new DXALIVideoViewWidgetNode();
  }

  @Override
  public void onClone(DXWidgetNode oldWidgetNode, boolean isClone) {
    // A null old node or one of another type returns early, and the base clone is skipped too.
    if (!(oldWidgetNode instanceof DXALIVideoViewWidgetNode)) {
      return;
    }
    super.onClone(oldWidgetNode, isClone); 
    DXALIVideoViewWidgetNode n = (DXALIVideoViewWidgetNode) oldWidgetNode; 
    this.autoPlay = n.autoPlay;
    this.autoPlayOnTraffic = n.autoPlayOnTraffic;
    // The data object is shared by reference, not copied.
    this.data = n.data;
    this.mode = n.mode;
  }

  /**
   * Both autoplay attributes default to 0. Mode and every other ID fall back to super.
   */
  @Override
  public int getDefaultValueForIntAttr(long attrId) {
    if(attrId == DXALIVIDEOVIEW_AUTOPLAY) {
      return 0; 
    }
    else if(attrId == DXALIVIDEOVIEW_AUTOPLAYONTRAFFIC) {
      return 0; 
    }
    return super.getDefaultValueForIntAttr(attrId);
  }

  @Override
  public void onBindEvent(Context context, View view, long eventId) {
    super.onBindEvent(context, view, eventId); 

  }

  @Override
  public View onCreateView(Context context) {
    // Each call returns a new, empty view. It gets its content only in onRenderView.
    return new DXASCVideoView(context);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec); 

  }

  @Override
  public void onRenderView(Context context, View view) {
    // When the data is null or not a JSONObject, nothing is rendered and the view keeps what it
    // had.
    if (view instanceof DXASCVideoView && data instanceof JSONObject) {
      JSONObject json = (JSONObject) data;
      DXASCVideoView videoView = (DXASCVideoView) view;
      DXRenderingData renderingData = new DXRenderingData();
      renderingData.dxRuntimeContext = getDXRuntimeContext();
      // The runtime context is used without a null check. The node's full data is passed along
      // with the video JSON.
      renderingData.nodeFullData = getDXRuntimeContext().getData();
      renderingData.coverUrl = json.getString("coverImg");
      // The cover falls back from "coverImg" to "pictureUrl" only when the first key is absent or
      // null. An empty-string cover is kept as it is.
      if (renderingData.coverUrl == null) {
        renderingData.coverUrl = json.getString("pictureUrl");
      }


    
      // These playback settings are fixed: no autostart, muted, looping. They do not depend on the
      // autoplay attributes.
      renderingData.autoStart = false;
      renderingData.isMute = true;
      renderingData.loopPlay = true;
      renderingData.scenarioType = 0;
      renderingData.scaleType = 2;

      // For example, mode 3 gives "common3". Mode 0, or any unlisted value such as 7, gives
      // "common".
      switch (this.mode) {
        case DXALIVIDEOVIEW_MODE_ALIVIDEOVIEWMODEHAVEPLAYBTN:
          renderingData.uiMode = "common1";
          break;
        case DXALIVIDEOVIEW_MODE_ALIVIDEOVIEWMODEHAVEPLAYBTNPROGRESSDURATION:
          renderingData.uiMode = "common2";
          break;
        case DXALIVIDEOVIEW_MODE_ALIVIDEOVIEWMODEHAVEPLAYBTNPROGRESSDURATIONMUTE:
          renderingData.uiMode = "common3";
          break;
        case DXALIVIDEOVIEW_MODE_ALIVIDEOVIEWMODECOMPLETEPLAYER:
          renderingData.uiMode = "complete";
          break;
        default:
          renderingData.uiMode = "common";
          break;
      }
      // The whole JSON object is passed, and videoId and videoUrl are also pulled out as separate
      // fields. Either may be null if its key is missing.
      renderingData.videoData = json;
      renderingData.videoId = json.getString("videoId");
      renderingData.videoUrl = json.getString("videoUrl");
      videoView.render(renderingData);
    }
  }

  @Override
  public void onSetIntAttribute(long attrId,int value) {
    if(attrId == DXALIVIDEOVIEW_AUTOPLAY) {
      this.autoPlay = value;
    }
    else if(attrId == DXALIVIDEOVIEW_AUTOPLAYONTRAFFIC) {
      this.autoPlayOnTraffic = value;
    }
    else if(attrId == DXALIVIDEOVIEW_MODE) {
      // The mode is stored without a range check. Only onRenderView interprets it.
      this.mode = value;
    }
    else {
      super.onSetIntAttribute(attrId, value); 
    }
  }

  @Override
  public void onSetObjAttribute(long attrId,Object value) {
    // Any object is accepted here, but only a JSONObject leads to rendering.
    if(attrId == DXALIVIDEOVIEW_DATA) {
      this.data = value;
    }
    else {
      super.onSetObjAttribute(attrId, value); 
    }
  }

  /**
   * 构造器.
   */
  public static class Builder implements IDXBuilderWidgetNode {
    @Override
    public DXWidgetNode build(Object object) {
      return new DXALIVideoViewWidgetNode();
    }
  }
}
