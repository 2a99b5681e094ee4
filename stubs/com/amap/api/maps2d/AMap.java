/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.maps2d): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public class AMap {
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLoadedListener mOnMapLoadedListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    public UiSettings getUiSettings() {
        return null;
    }

    public CameraPosition getCameraPosition() {
        return null;
    }

    public void moveCamera(CameraUpdate p0) {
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
    }

    public interface OnInfoWindowClickListener {
    }

    public interface OnMapClickListener {
    }

    public interface OnMapLoadedListener {
    }

    public interface OnMarkerClickListener {
    }
}
