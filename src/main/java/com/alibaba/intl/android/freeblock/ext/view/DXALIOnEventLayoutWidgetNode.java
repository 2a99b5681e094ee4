/*
 * Implements a frame-layout widget node that posts an onEvent DX event when a watched event
 * arrives after this node's last refresh. Event times and per-scene refresh times are read from
 * and written to the shared DxEventCenter singleton, so nodes with the same sceneId see each
 * other's refreshes. The native view drives the flow: attaching checks for a pending event and
 * registers mEventListener, detaching unregisters it, and visibility changes update the visible
 * flag and may refresh. Posting only happens when event is non-empty and needMonitor is true.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.event.DxEventCenter;
import com.alibaba.intl.android.freeblock.util.FBLog;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXFrameLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXALIOnEventLayoutWidgetNode extends DXFrameLayoutWidgetNode {


  /**
   * Attribute and event ids compared against attrId in the setters below;
   * DXALIONEVENTLAYOUT_ONEVENT is the id of the event that postOnEvent fires.
   */
  public static final long DXALIONEVENTLAYOUT_ALIONEVENTLAYOUT = 5513081269466404899L;
  public static final long DXALIONEVENTLAYOUT_NEEDMONITOR = 8825161717790406031L;
  public static final long DXALIONEVENTLAYOUT_ONEVENT = 5176470697800537318L;
  public static final long DXALIONEVENTLAYOUT_EVENT = 17468903157255L;
  public static final long DXALIONEVENTLAYOUT_SCENEID = 5323576362444170946L;
  public static final long DXALIONEVENTLAYOUT_REFRESHTIME = -3528588223417250679L;
  public static final long DXALIONEVENTLAYOUT_REFRESHONVISIBLE = -752011782888620150L;

  /**
   * Captured in onRenderView so postOnEvent can put the root view's data back into the runtime
   * context if that context has none.
   */
  private DXRootView rootView;
  private JSONObject data;


  private String event;
  /**
   * Defaults to true; when false, attaching, the listener and visibility changes never post or
   * register anything.
   */
  private boolean needMonitor = true;
  private String sceneId;
  private long refreshTime;
  private boolean refreshOnVisible;
  /**
   * Written only by the view's onVisibilityAggregated; mEventListener posts only while this is
   * true.
   */
  private boolean visible;

  /**
   * A positive refresh time saved for the scene takes priority over this node's own time, so a
   * refresh by any node in the same scene suppresses duplicate posts here.
   */
  private long getRefreshTime() {
    long sceneTime = DxEventCenter.getInstance().getRefreshTime(sceneId);
    if (sceneTime > 0) {
      return sceneTime;
    }
    return refreshTime;
  }

  /**
   * True only when the receive time is positive and later than the refresh time. Example: receive
   * 1000, scene time 0, own time 900 gives true; after postOnEvent stamps the current time, the
   * same receive time gives false. Any exception counts as no post.
   */
  private boolean needPostEvent() {
    if (!TextUtils.isEmpty(event) && needMonitor) {
      try {
        long receiverTime = DxEventCenter.getInstance().getReceiveTime(event);
        if (receiverTime <= 0) {
          return false;
        }
        return receiverTime > getRefreshTime();
      } catch (Throwable e) {
      }
    }
    return false;
  }

  /**
   * Posts the onEvent DX event and then records the current time both on this node and for its
   * scene, so later checks need a newer receive time.
   */
  private void postOnEvent() {
    FBLog.d("OnEventLayout","---------postOnEvent---------"+this.hashCode());
    // Restores the data captured at render time so the event handler has data to read when the
    // runtime context has lost it.
    if (getDXRuntimeContext().getData() == null) {
      getDXRuntimeContext().setData(data);
    }

    postEvent(new DXEvent(DXALIONEVENTLAYOUT_ONEVENT));
    refreshTime = System.currentTimeMillis();
    DxEventCenter.getInstance().saveSceneRefreshTime(sceneId,refreshTime);
  }

  /**
   * Only configuration is copied; rootView, data and visible belong to the rendered instance and
   * stay unset on the clone.
   */
  @Override
  public void onClone(DXWidgetNode widgetNode, boolean isClone) {
    if (!(widgetNode instanceof DXALIOnEventLayoutWidgetNode)) {
      return;
    }
    super.onClone(widgetNode, isClone);
    DXALIOnEventLayoutWidgetNode raw = (DXALIOnEventLayoutWidgetNode) widgetNode;
    this.event = raw.event;
    this.needMonitor = raw.needMonitor;
    this.refreshOnVisible = raw.refreshOnVisible;
    this.refreshTime = raw.refreshTime;
    this.sceneId = raw.sceneId;
  }

  @Override
  public void onRenderView(Context context, View view) {
    super.onRenderView(context, view);

    rootView = getDXRuntimeContext().getRootView();
    if (rootView != null) {
      data = rootView.getData();
    }
  }

  @Override
  public void onSetIntAttribute(long attrId, int value) {
    if (attrId == DXALIONEVENTLAYOUT_NEEDMONITOR) {
      this.needMonitor = value == 0 ? false : true;
    } else if (DXALIONEVENTLAYOUT_REFRESHONVISIBLE == attrId) {
      this.refreshOnVisible = value == 0 ? false : true;
    } else {
      super.onSetIntAttribute(attrId, value);
    }
  }

  @Override
  public void onSetLongAttribute(long attrId, long value) {
    if (attrId == DXALIONEVENTLAYOUT_REFRESHTIME) {
      this.refreshTime = value;
      // A missing or non-positive refresh time becomes the current time, so events received before
      // the attribute was set do not trigger a post.
      if (refreshTime <= 0) {
        this.refreshTime = System.currentTimeMillis();
      }
    } else {
      super.onSetLongAttribute(attrId, value);
    }
  }

  @Override
  public void onSetStringAttribute(long attrId, String value) {
    if (attrId == DXALIONEVENTLAYOUT_EVENT) {
      this.event = value;
    } else if (DXALIONEVENTLAYOUT_SCENEID == attrId) {
      this.sceneId = value;
    } else {
      super.onSetStringAttribute(attrId, value);
    }
  }

  @Override
  public void onBindEvent(Context context, View view, long eventId) {
    super.onBindEvent(context, view, eventId);
  }

  @Override
  public DXWidgetNode build(Object nodeInfo) {
    return new DXALIOnEventLayoutWidgetNode();
  }

  @Override
  public View onCreateView(Context context) {
    // The anonymous view ties the listener's lifetime to window attachment and feeds the visible
    // flag.
    return new DXNativeFrameLayout(context) {
      @Override
      public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!TextUtils.isEmpty(event) && needMonitor) {
          FBLog.d("OnEventLayout","onAttachedToWindow vis:"+visible+", la:"+refreshTime);
          // On attach the post does not depend on visibility, so an event that arrived while
          // detached refreshes as soon as the view returns.
          if (needPostEvent()) {
            // attach时间更新需要触发刷新
            FBLog.d("OnEventLayout","onAttachedToWindow: refresh");
            postOnEvent();
          }
          // Registered on every qualifying attach and removed on detach, keeping listener
          // registration paired with the window lifetime.
          DxEventCenter.getInstance().registerEventListener(mEventListener);
        }
      }

      @Override
      public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!TextUtils.isEmpty(event) && needMonitor) {
          FBLog.d("OnEventLayout","onDetachedFromWindow");
          if (mEventListener != null) {
            DxEventCenter.getInstance().unregisterEventListener(mEventListener);
          }
        }
      }

      @Override
      public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        visible = isVisible;
        if (isVisible) {
          // With refreshOnVisible, becoming visible catches events that the listener skipped while
          // the view was hidden.
          if (!TextUtils.isEmpty(event) && needMonitor && refreshOnVisible && needPostEvent()) {
            FBLog.d("OnEventLayout","onVisibilityAggregated refreshOnVisible");
            postOnEvent();
          }
        }
      }
    };
  }

  /**
   * The event name and time passed in are not used; needPostEvent rereads the watched event's
   * receive time from DxEventCenter.
   */
  private DxEventCenter.EventListener mEventListener = new DxEventCenter.EventListener() {
    @Override
    public void onEventReceive(String event, long receiverTime) {
      if (!TextUtils.isEmpty(DXALIOnEventLayoutWidgetNode.this.event) && needMonitor) {
        FBLog.d("OnEventLayout","mEventListener:"+this.hashCode()
          +",visible:"+visible);
        if (visible) {
          if (needPostEvent()) {
            postOnEvent();
          }
        }
      }

    }
  };

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Factory used by the DX engine to create fresh instances of this node.
   */
  public static class Builder implements IDXBuilderWidgetNode {
    @Override
    public DXWidgetNode build(Object node) {
      return new DXALIOnEventLayoutWidgetNode();
    }
  }
}
