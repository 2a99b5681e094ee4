/*
 * A RelativeLayout that inflates a layout holding an AMap MapView and drives it. The host calls
 * onCreate with saved state and the map size. That call builds a message handler, starts the
 * MapView, and sets up the camera and event managers once. After that, each finished camera move
 * travels from LayerEventManager through the handler to the OnMapCenterPositionListener as
 * longitude and latitude. onResume, onPause, onSaveInstanceState and onDestroy forward to the
 * MapView only while it exists.
 */
package com.taobao.lifeservice.addrmanager.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.icbu.app.seller.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;

/**
 * 创建地图层
 */
public class TMLayerMapView extends RelativeLayout {

	private final static String TAG = "TMLayerMapView";
	private Context mcontext;

	private View mRoot;

	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	/**
	 * Zoom applied once at first setup. setMapCenter can change it later.
	 */
	private float mDefalutMapZoom = 16f;

	private int mWidth;
	private int mHeight;

	/**
	 * The what code that LayerEventManager puts on center-change messages. handleMessage branches
	 * on it.
	 */
	public static final int TMLAYER_MAP_VIEW_GET_LOCATION = 0;

	private LayerCameraManager mLayerCameraManager = null;
	private LayerEventManager mLayerEventManager = null;
	private TMLayerMainEventHandler tmlayerMainEventHandler = null;
	
	private OnMapCenterPositionListener mOnMapCenterPositionListener = null;

	public TMLayerMapView(Context context) {
		super(context);

		initView(null);

	}

	public TMLayerMapView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(attrs);

	}

	public TMLayerMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(attrs);

	}

	private void initView(AttributeSet attrs) {
		mcontext = this.getContext();
		mRoot = LayoutInflater.from(this.getContext()).inflate(R.layout.gethome_basemap_view, this);
	}

	/**
	 * 通过宽和高创建图层的显示区域并显示图层
	 * @param saveInstanceState
	 * @param width
	 * @param height
	 */
	public void onCreate(Bundle saveInstanceState, int width, int height) {
		mWidth = width;
		mHeight = height;

		// Uses the calling thread's looper first and falls back to the main looper. If neither
		// exists, the handler stays null, and that null is what LayerEventManager receives.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			tmlayerMainEventHandler = new TMLayerMainEventHandler(looper, this);
		} else {
			looper = Looper.getMainLooper();
			if (looper != null) {
				tmlayerMainEventHandler = new TMLayerMainEventHandler(looper,
						this);
			} else {
				tmlayerMainEventHandler = null;
			}
		}

		// *** 创建MapView ***
		mapView = (MapView) mRoot.findViewById(R.id.map);
		// Runs before setUpMapIfNeeded, which reads the map from this view. It also passes the
		// saved state through to the MapView.
		mapView.onCreate(saveInstanceState);
		setUpMapIfNeeded(width, height);
	}

	private void setUpMapIfNeeded(int width, int height) {
		// The null check makes setup happen once per instance, so a repeated onCreate does not
		// rebuild the managers or reset the zoom.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setLogoPosition(2);
			
			// *** 创建LayerCameraManager，设置地图的大小和缩放比例 ***
			mLayerCameraManager = new LayerCameraManager();
			mLayerCameraManager.initLayerCameraManager(aMap);
			mLayerCameraManager.setMapSize(width, height);
			// For example, a fresh map opens at zoom 16 until setMapCenter moves it.
			mLayerCameraManager.setMapZoom(mDefalutMapZoom);

			// *** 创建LayerEventManager, 接受地图移动及缩放完毕等消息 ***
			mLayerEventManager = new LayerEventManager();
			// Receives the handler built earlier in onCreate, so center messages reach the
			// listener only if that handler was created.
			mLayerEventManager.initLayerEventManager(aMap, tmlayerMainEventHandler);
		}
	}

	/**
	 * 关闭所有手势事件
	 */
	public void closeAllGestures() {
		if (mUiSettings != null) {
			mUiSettings.setAllGesturesEnabled(false);
		}
	}

	/**
	 * 设置地图中心点和缩放比例
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param zoom 缩放比例
	 */
	public void setMapCenter(double longitude, double latitude, float zoom) {
		// LatLng takes latitude first, so the arguments are swapped here. For example,
		// setMapCenter(120.1, 30.2, 16f) centers at latitude 30.2, longitude 120.1.
		LatLng lonlat = new LatLng(latitude, longitude);
		// Requires onCreate to have run first, because mLayerCameraManager is created during map
		// setup.
		mLayerCameraManager.setMapCenterLonLatZoom(lonlat, zoom);
	}

	public void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
	}

	public void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
	}

	public void onSaveInstanceState(Bundle saveInstanceState) {
		if (mapView != null) {
			mapView.onSaveInstanceState(saveInstanceState);
		}
	}

	public void onDestroy() {
		// The null check makes a second onDestroy call do nothing.
		if (mapView != null) {
			// *** 清掉消息处理器 ***
			tmlayerMainEventHandler = null;
			// *** 清掉管理器 ***
			mLayerCameraManager = null;
			mLayerEventManager = null;

			mapView.onDestroy();
			// Once mapView is null, later onResume, onPause and onSaveInstanceState calls do
			// nothing.
			mapView = null;
		}
	}

	/**
	 * A non-static inner class, so it reads the outer listener field when each message is handled.
	 * A listener set after onCreate still receives later centers.
	 */
	private class TMLayerMainEventHandler extends Handler {

		/*** 主界面 ***/
		private TMLayerMapView mLayerMainView = null;

		/**
		 * 带参数的方法
		 * @param looper
		 * @param mainView
		 */
		public TMLayerMainEventHandler(Looper looper, TMLayerMapView mainView) {
			super(looper);
			mLayerMainView = mainView;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TMLAYER_MAP_VIEW_GET_LOCATION: {
					// Passes longitude, then latitude. Nothing happens when no listener is set.
					if (msg.obj != null) {
						LatLng coordinate = (LatLng) msg.obj;
						if (coordinate != null && mOnMapCenterPositionListener != null) {
							mOnMapCenterPositionListener.onPosition(coordinate.longitude, coordinate.latitude);
						}
					}
				}
				break;
				default: {
					// Any other what value is only logged.
					Log.e(TAG, "Unknown message type " + msg.what);
				}
			}
		}
	}

	/**
	 * Called after each finished camera move with the new map center, longitude first.
	 */
	public interface OnMapCenterPositionListener {
		public void onPosition(double longitude, double latitude);
	}

	public void setOnMapCenterPositionListener(OnMapCenterPositionListener listener) {
		mOnMapCenterPositionListener = listener;
	}
}
