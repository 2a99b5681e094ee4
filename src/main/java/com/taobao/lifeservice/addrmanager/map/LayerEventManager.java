/*
 * Registers itself as the map's click and camera-change listener. Each finished camera move
 * becomes a message on the handler passed in, with what set to TMLAYER_MAP_VIEW_GET_LOCATION and
 * the new center LatLng as obj. Clicks and in-progress camera changes are ignored.
 */
package com.taobao.lifeservice.addrmanager.map;

import android.os.Handler;
import android.os.Message;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class LayerEventManager implements AMap.OnCameraChangeListener,
		AMap.OnMapClickListener {
	private AMap aMap_bk;
	private Handler mHandler;

	public void initLayerEventManager(AMap aMap, Handler mainHandler) {
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap_bk = aMap;
		mHandler = mainHandler;
	}

	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// A null target sends nothing. mHandler must have been set by initLayerEventManager before
		// this runs.
		if (cameraPosition.target != null) {
			Message msg = mHandler.obtainMessage(TMLayerMapView.TMLAYER_MAP_VIEW_GET_LOCATION, cameraPosition.target);
			mHandler.sendMessage(msg);
		}
	}

	public void onCameraChange(CameraPosition cameraPosition) {

	}

	public void onMapClick(LatLng latLng) {

	}
}
