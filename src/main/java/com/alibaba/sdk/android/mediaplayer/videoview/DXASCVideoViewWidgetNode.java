/*
 * Connects a video player view to the DinamicX widget-node lifecycle. Template attributes arrive
 * through the onSet*Attribute callbacks, keyed by long ids, and are stored in fields. onClone
 * copies those fields to another node, onMeasure sizes the node from them, and onRenderView packs
 * them into a DXRenderingData that it hands to the DXASCVideoView created by onCreateView. The
 * constructor defaults match the values the getDefaultValueFor*Attr methods report, so an
 * attribute that is absent and one that is reset to its default give the same state.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.mediaplayer.model.DXRenderingData;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXASCVideoViewWidgetNode extends DXWidgetNode {

    /**
     * Attribute ids that the onSet*Attribute methods compare against attrId, and that the
     * default-value methods compare against key, to pick which field to set or which default to
     * return.
     */
    public static final long DXASCVIDEOVIEW_AUTOSTART = 4079517529351319248L;
    public static final long DXASCVIDEOVIEW_COVERURL = 1756289496339923034L;
    public static final long DXASCVIDEOVIEW_ISMUTE = 9423396980483005L;
    public static final long DXASCVIDEOVIEW_LOOPPLAY = 4406581007491284312L;
    public static final long DXASCVIDEOVIEW_MAXHEIGHT = -2628143228636041048L;
    public static final long DXASCVIDEOVIEW_RATIO = 19328672218020L;
    public static final long DXASCVIDEOVIEW_SCALETYPE = 1015096712691932083L;
    public static final long DXASCVIDEOVIEW_UIMODE = 10295062165280425L;
    public static final long DXASCVIDEOVIEW_USESURFACEVIEW = 5363078088194649279L;
    public static final long DXASCVIDEOVIEW_VIDEODATA = -3414617082404133222L;
    public static final long DXASCVIDEOVIEW_VIDEOID = 5435952498458972235L;
    public static final long DXASCVIDEOVIEW_VIDEOURL = 7344459856848172626L;

    /**
     * 枚举属性中的枚举值（"DXASCVIDEOVIEW_SCALETYPE_FITCENTER"）
     */
    public static final int DXASCVIDEOVIEW_SCALETYPE_CENTERCROP = 2;
    /**
     * Scale-type values; onRenderView copies the stored number into the rendering data unchanged.
     */
    public static final int DXASCVIDEOVIEW_SCALETYPE_FITCENTER = 0;
    public static final int DXASCVIDEOVIEW_SCALETYPE_FITXY = 1;

    public static final long DXASCVIDEOVIEW_ASCVIDEOVIEW = 5245320011418443125L;
    public static final long DXASCVIDEOVIEW_SCENARIOTYPE = -4635373363353093374L;
    /**
     * Scenario values; a new node starts at PLAYBACK (0).
     */
    public static final int DXASCVIDEOVIEW_SCENARIOTYPE_LIVE = 1;
    public static final int DXASCVIDEOVIEW_SCENARIOTYPE_LIVELINK = 2;
    public static final int DXASCVIDEOVIEW_SCENARIOTYPE_PLAYBACK = 0;
    public static final long DXASCVIDEOVIEW_UISTYLE = 5398773316324065270L;
    /**
     * uiStyle values; they are read only when uiMode is null, through MediaLibUtil.uiStyleToUiMode
     * in onRenderView.
     */
    public static final int DXASCVIDEOVIEW_UISTYLE_COMMON = 1;
    public static final int DXASCVIDEOVIEW_UISTYLE_COMMON1 = 5;
    public static final int DXASCVIDEOVIEW_UISTYLE_COMMON2 = 6;
    public static final int DXASCVIDEOVIEW_UISTYLE_COMMON3 = 7;
    public static final int DXASCVIDEOVIEW_UISTYLE_COMPLETE = 8;
    public static final int DXASCVIDEOVIEW_UISTYLE_FOLLOWING = 2;
    public static final int DXASCVIDEOVIEW_UISTYLE_IMMERSIVE = 3;
    public static final int DXASCVIDEOVIEW_UISTYLE_NOTHING = 0;
    public static final int DXASCVIDEOVIEW_UISTYLE_PRODUCTDETAIL = 4;

    private String coverUrl;
    /**
     * An explicit uiMode string takes precedence over uiStyle when rendering.
     */
    private String uiMode;
    /**
     * Zero or a negative value means no cap, because onMeasure clamps only when maxHeight is
     * greater than zero.
     */
    private int maxHeight;
    private int scaleType;
    /**
     * Supplies videoWidth and videoHeight for measuring, and is also forwarded whole to the view.
     */
    private JSONObject videoData;
    private String videoId;
    private String videoUrl;
    private int uiStyle;
    /**
     * Width divided by height; -1 marks it unset, since onMeasure uses ratio only when it is
     * greater than zero.
     */
    private double ratio;

    // 自动播放，默认为 NO
    private boolean autoStart;

    // 默认为 YES，不带声音
    private boolean isMute;

    // 默认为 YES
    private boolean loopPlay;

    private boolean useSurfaceView;
    private int scenarioType;

    /**
     * These values mirror getDefaultValueForIntAttr and getDefaultValueForDoubleAttr, for example
     * isMute true matches the default 1.
     */
    public DXASCVideoViewWidgetNode() {
        autoStart = false;
        isMute = true;
        loopPlay = true;
        useSurfaceView = true;
        ratio = -1;
        scenarioType = DXASCVIDEOVIEW_SCENARIOTYPE_PLAYBACK;
        uiStyle = DXASCVIDEOVIEW_UISTYLE_COMMON;
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean isClone2) {
        // Because of this early return, super.onClone is skipped as well, so nothing at all is
        // copied from a null node or a node of another type.
        if (oldWidgetNode == null ||  !(oldWidgetNode instanceof DXASCVideoViewWidgetNode)) {
            return;
        }

        super.onClone(oldWidgetNode, isClone2);
        DXASCVideoViewWidgetNode widgetNode = (DXASCVideoViewWidgetNode) oldWidgetNode;
        autoStart = widgetNode.autoStart;
        coverUrl = widgetNode.coverUrl;
        isMute = widgetNode.isMute;
        loopPlay = widgetNode.loopPlay;
        useSurfaceView = widgetNode.useSurfaceView;
        maxHeight = widgetNode.maxHeight;
        ratio = widgetNode.ratio;
        scaleType = widgetNode.scaleType;
        scenarioType = widgetNode.scenarioType;
        uiMode = widgetNode.uiMode;
        uiStyle = widgetNode.uiStyle;
        // Assignment copies the reference, so both nodes share the same JSONObject.
        videoData = widgetNode.videoData;
        videoId = widgetNode.videoId;
        videoUrl = widgetNode.videoUrl;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Fallback size used when there is no videoData; if videoData lacks these keys, fastjson's
        // getIntValue yields 0 rather than these values.
        int videoWidth = 480;
        int videoHeight = 540;
        if (videoData != null) {
            videoWidth = videoData.getIntValue("videoWidth");
            videoHeight = videoData.getIntValue("videoHeight");
        }
        // With an unspecified width, a ratio of 2.0 and a measured height of 300, the width
        // becomes 600; without a positive height or ratio, the video width is used instead.
        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            if (height > 0 && ratio > 0) {
                width = (int) (height * ratio);
            } else {
                width = videoWidth;
            }
        }
        if (heightMode == View.MeasureSpec.UNSPECIFIED) {
            // Keeps the video's aspect ratio using integer arithmetic: with width 960 and the
            // default 480x540, the height is 960*540/480 = 1080. If videoWidth is 0, the raw
            // videoHeight is used instead.
            if(width > 0 && videoWidth > 0) {
                height = width * videoHeight / videoWidth;
            } else {
                height = videoHeight;
            }
            // A positive ratio overrides the aspect from videoData: with width 960 and ratio 0.5,
            // the height becomes 1920.
            if (width > 0 && ratio > 0) {
                height = (int) (width / ratio);
            }
        }
        // The cap is applied after both dimensions are computed and in every mode, and the width
        // is not shrunk to keep proportions. For example, a height of 1920 with maxHeight 1000
        // measures as 960x1000.
        if (maxHeight > 0) {
            height = Math.min(height, maxHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onRenderView(Context context, View view) {
        // Only the view from onCreateView is rendered; any other view is left untouched.
        if (!(view instanceof DXASCVideoView)) {
            return;
        }
        DXASCVideoView videoView = (DXASCVideoView) view;
        DXRenderingData dxRenderingData = new DXRenderingData();
        dxRenderingData.dxRuntimeContext = getDXRuntimeContext();
        // Passes the runtime context's full data along with the individual attributes.
        dxRenderingData.nodeFullData = getDXRuntimeContext().getData();
        dxRenderingData.coverUrl = coverUrl;
        dxRenderingData.autoStart = autoStart;
        dxRenderingData.isMute = isMute;
        dxRenderingData.loopPlay = loopPlay;
        dxRenderingData.useSurfaceView = useSurfaceView;
        dxRenderingData.scenarioType = scenarioType;
        dxRenderingData.scaleType = scaleType;
        dxRenderingData.uiMode = uiMode;
        // Derives a mode from uiStyle only when no uiMode string was set, which means the uiStyle
        // default of COMMON applies only in that case.
        if (dxRenderingData.uiMode == null) {
            dxRenderingData.uiMode = MediaLibUtil.uiStyleToUiMode(this.uiStyle);
        }
        dxRenderingData.videoData = videoData;
        dxRenderingData.videoId = videoId;
        dxRenderingData.videoUrl = videoUrl;
        videoView.render(dxRenderingData);
    }

    @Override
    public void onSetDoubleAttribute(long attrId, double doubleValue) {
        if (attrId == DXASCVIDEOVIEW_RATIO) {
            this.ratio = doubleValue;
        } else {
            super.onSetDoubleAttribute(attrId, doubleValue);
        }
    }

    @Override
    public void onSetIntAttribute(long attrId, int intValue) {
        if (attrId == DXASCVIDEOVIEW_AUTOSTART) {
            // Boolean attributes arrive as ints, and any non-zero value counts as true.
            this.autoStart = intValue != 0;
        } else if (attrId == DXASCVIDEOVIEW_ISMUTE) {
            this.isMute = intValue != 0;
        } else if (attrId == DXASCVIDEOVIEW_LOOPPLAY) {
            this.loopPlay = intValue != 0;
        } else if (attrId == DXASCVIDEOVIEW_USESURFACEVIEW) {
            this.useSurfaceView = intValue != 0;
        } else if (attrId == DXASCVIDEOVIEW_MAXHEIGHT) {
            // Stored as given, so a negative value turns the height cap off just as zero does.
            this.maxHeight = intValue;
        } else if (attrId == DXASCVIDEOVIEW_SCALETYPE) {
            this.scaleType = intValue;
        } else if (attrId == DXASCVIDEOVIEW_SCENARIOTYPE) {
            this.scenarioType = intValue;
        } else if (attrId == DXASCVIDEOVIEW_UISTYLE) {
            this.uiStyle = intValue;
        } else {
            // Ids this class does not handle go to the base class, so common attributes still
            // apply.
            super.onSetIntAttribute(attrId, intValue);
        }
    }

    @Override
    public void onSetMapAttribute(long attrId, JSONObject objectValue) {
        if (attrId == DXASCVIDEOVIEW_VIDEODATA) {
            this.videoData = objectValue;
        } else {
            super.onSetMapAttribute(attrId, objectValue);
        }
    }

    @Override
    public void onSetStringAttribute(long attrId, String stringValue) {
        if (attrId == DXASCVIDEOVIEW_COVERURL) {
            this.coverUrl = stringValue;
        } else if (attrId == DXASCVIDEOVIEW_UIMODE) {
            this.uiMode = stringValue;
        } else if (attrId == DXASCVIDEOVIEW_VIDEOID) {
            this.videoId = stringValue;
        } else if (attrId == DXASCVIDEOVIEW_VIDEOURL) {
            this.videoUrl = stringValue;
        } else {
            super.onSetStringAttribute(attrId, stringValue);
        }
    }

    @Override
    public DXWidgetNode build(Object arg) {
        return new DXASCVideoViewWidgetNode();
    }

    /**
     * A factory that creates nodes the same way as build, for registering this widget without an
     * existing instance.
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object arg) {
            return new DXASCVideoViewWidgetNode();
        }
    }

    @Override
    public double getDefaultValueForDoubleAttr(long key) {
        // Matches the constructor's -1, which onMeasure treats as no ratio.
        long _ratioHashCode = DXASCVIDEOVIEW_RATIO;
        if (key == _ratioHashCode) {
            return -1f;
        }
        return super.getDefaultValueForDoubleAttr(key);
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {
        long _autostartRuntimeHashCode = DXASCVIDEOVIEW_AUTOSTART;
        long _isMuteHashCode = DXASCVIDEOVIEW_ISMUTE;
        long _loopPlayHashCode = DXASCVIDEOVIEW_LOOPPLAY;
        long _scenarioTypeHashCode = DXASCVIDEOVIEW_SCENARIOTYPE;
        long _uiStyleHashCode = DXASCVIDEOVIEW_UISTYLE;
        long _useSurfaceViewHashCode = DXASCVIDEOVIEW_USESURFACEVIEW;
        if (key == _autostartRuntimeHashCode) {
            return 0;
        }
        if (key == _isMuteHashCode) {
            return 1;
        }
        if (key == _loopPlayHashCode) {
            return 1;
        }
        if (key == _scenarioTypeHashCode) {
            return 0;
        }
        if (key == _uiStyleHashCode) {
            return 1;
        }
        if (key == _useSurfaceViewHashCode) {
            return 1;
        }
        return super.getDefaultValueForIntAttr(key);
    }
    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public View onCreateView(Context context) {
        // Creates the view type that onRenderView checks for; any other type would cause rendering
        // to be skipped.
        return new DXASCVideoView(context);
    }
}
