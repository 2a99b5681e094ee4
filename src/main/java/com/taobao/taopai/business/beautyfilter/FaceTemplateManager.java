package com.taobao.taopai.business.beautyfilter;

import com.taobao.taopai.business.record.RecorderModel;

import android.content.Context;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautyfilter.FaceDetailEditAdapter.EditInfo;
import java.util.ArrayList;
import java.util.List;

public class FaceTemplateManager {
    private final Context context;
    private final RecorderModel model;

    public FaceTemplateManager(Context context, RecorderModel model) {
        this.context = context;
        this.model = model;
    }

    public void saveBeautyInfo() {
    }

    public void saveShapeInfo() {
    }

    public BeautyData getCurrentBeauty() {
        return null;
    }

    public ShapeData getShapeData() {
        return null;
    }

    public void updateFaceInfo(TPFaceInfo p0) {
    }

    public List<TPFaceInfo> getAliBeautyFaceInfos() {
        return null;
    }

    public void getAliBeautyitemInfos(ArrayList<EditInfo> p0) {
    }

    public static class TPFaceInfo {
        public boolean chooseCount;
        public Object choosed;
        public Object currentBShape;
        public Object defaultBShape;
        public boolean filterIndex;
        public Object image;
        public Object name;
        public Object templateID;
        public Object type;
    }
}
