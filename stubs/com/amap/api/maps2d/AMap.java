/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.maps2d): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

/**
 * Keeps the camera position and the listeners but draws nothing. Only the camera listener is ever
 * called, from moveCamera, so unlike the AMap map, map clicks, marker clicks, info windows and the
 * loaded callback never fire.
 */
public class AMap {
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLoadedListener mOnMapLoadedListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition;

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** Null until the camera has been moved once. */
    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /** Applies the move at once and tells the camera listener that it changed and settled. */
    public void moveCamera(CameraUpdate p0) {
        if (p0 == null) {
            return;
        }
        CameraPosition next = new CameraPosition();
        next.target = p0.target != null ? p0.target : (mCameraPosition != null ? mCameraPosition.target : null);
        next.zoom = !Float.isNaN(p0.zoom) ? p0.zoom : (mCameraPosition != null ? mCameraPosition.zoom : 0f);
        mCameraPosition = next;
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(next);
            mOnCameraChangeListener.onCameraChangeFinish(next);
        }
    }

    public void setOnMapClickListener(OnMapClickListener p0) {
        this.mOnMapClickListener = p0;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener p0) {
        this.mOnCameraChangeListener = p0;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener p0) {
        this.mOnMarkerClickListener = p0;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener p0) {
        this.mOnInfoWindowClickListener = p0;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter p0) {
        this.mInfoWindowAdapter = p0;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener p0) {
        this.mOnMapLoadedListener = p0;
    }

    public interface InfoWindowAdapter {
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
    }

    public interface OnMapClickListener {
        void onMapClick(com.amap.api.maps2d.model.LatLng point);
    }

    public interface OnMapLoadedListener {
    }

    public interface OnMarkerClickListener {
    }
}
