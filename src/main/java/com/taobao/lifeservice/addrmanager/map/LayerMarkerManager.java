/*
 * Attaches itself to a map as its marker-click, info-window-click and map-loaded listener and as
 * its info window adapter. It keeps the map, context and handler passed to initLayerMarkerManager.
 * Its callbacks do nothing beyond their fixed return values.
 */
package com.taobao.lifeservice.addrmanager.map;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

public class LayerMarkerManager implements AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
		AMap.OnMarkerClickListener {

	private AMap aMap_bk;
	private Context mcontext;

	private Handler mMainHandler;

	public void initLayerMarkerManager(AMap aMap, Context mcontext,
			Handler mainHandler) {
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		this.aMap_bk = aMap;
		this.mcontext = mcontext;
		mMainHandler = mainHandler;
	}

	public void clearCacheData() {

	}

	public View getInfoContents(Marker marker) {
		// Both adapter methods return null, so no custom view is supplied for any marker.
		return null;
	}

	public View getInfoWindow(Marker marker) {
		return null;
	}

	public void onInfoWindowClick(Marker marker) {

	}

	public void onMapLoaded() {

	}

	public boolean onMarkerClick(Marker marker) {
		// Always returns true for every marker, reporting the click as handled here.
		return true;
	}
	
    public View render( Marker marker) {
    	return null;
	}
}
