/*
 * Wraps one AMap camera so other classes can read and move its center and zoom, and keeps a map
 * width and height that are only stored and returned. initLayerCameraManager must run first,
 * because every camera method uses the stored map. Each setter builds a CameraUpdate and applies
 * it at once through moveCamera, without animation.
 */
package com.taobao.lifeservice.addrmanager.map;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class LayerCameraManager {
	private AMap aMap_bk;
	private int mMapWidth;
	private int mMapHeight;

	public void initLayerCameraManager(AMap aMap) {
		aMap_bk = aMap;
	}

	public AMap getAMap_bk() {
		return aMap_bk;
	}

	public void setMapSize(int width, int height) {
		mMapWidth = width;
		mMapHeight = height;
	}

	public int getMapWidth() {
		return mMapWidth;
	}

	public int getMapHeight() {
		return mMapHeight;
	}

	public LatLng getMapCenterLonLat() {
		CameraPosition cp = aMap_bk.getCameraPosition();
		// Returns null when the map reports no camera position.
		if (cp != null)
			return cp.target;
		else
			return null;
	}

	public float getMapZoom() {
		CameraPosition cp = aMap_bk.getCameraPosition();
		// Returns -1 when the map reports no camera position, so callers can tell that case apart
		// from a real zoom level.
		if (cp != null)
			return cp.zoom;
		else
			return -1;
	}

	public void setMapZoom(float zoom) {
		CameraUpdate update = CameraUpdateFactory
				.zoomTo(zoom);
		aMap_bk.moveCamera(update);

	}

	public void setMapCenterLonLat(LatLng lonlat) {
		CameraUpdate update = CameraUpdateFactory
				.newLatLng(lonlat);
		aMap_bk.moveCamera(update);
	}

	public void setMapCenterLonLatZoom(LatLng lonlat, float zoom) {
		CameraUpdate update = CameraUpdateFactory
				.newLatLngZoom(lonlat, zoom);
		aMap_bk.moveCamera(update);
	}
}
