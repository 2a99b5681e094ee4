package com.taobao.taopai.business.beautyfilter;

import com.taobao.taopai.business.record.RecorderModel;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautyfilter.FaceDetailEditAdapter.EditInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The skin beautifier values and the face shape templates of the recorder. The beautifier values
 * are kept in the app's preferences between sessions; shape changes go to the recorder model.
 */
public class FaceTemplateManager {
    private static final String PREFS = "taopai_face_beauty";
    private static final String KEY_SKIN_BEAUTY = "skinBeauty";
    private static final String KEY_SKIN_TYPE = "skinType";
    private static final String KEY_WHITEN_TEETH = "whitenTeeth";
    private static final String KEY_SHAPE_TEMPLATE = "shapeTemplate";

    private final Context context;
    private final RecorderModel model;
    private final List<TPFaceInfo> faceInfos = new ArrayList<>();
    private BeautyData currentBeauty;
    private ShapeData shapeData = new ShapeData();
    private TPFaceInfo currentFaceInfo;

    public FaceTemplateManager(Context context, RecorderModel model) {
        this.context = context;
        this.model = model;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveBeautyInfo() {
        BeautyData beauty = getCurrentBeauty();
        prefs().edit()
                .putFloat(KEY_SKIN_BEAUTY, beauty.skinBeauty)
                .putFloat(KEY_SKIN_TYPE, beauty.skinType)
                .putFloat(KEY_WHITEN_TEETH, beauty.whitenTeeth)
                .apply();
    }

    public void saveShapeInfo() {
        if (currentFaceInfo != null) {
            prefs().edit().putString(KEY_SHAPE_TEMPLATE, currentFaceInfo.templateID).apply();
        }
    }

    public BeautyData getCurrentBeauty() {
        if (currentBeauty == null) {
            SharedPreferences prefs = prefs();
            currentBeauty = new BeautyData();
            currentBeauty.skinBeauty = prefs.getFloat(KEY_SKIN_BEAUTY, 0);
            currentBeauty.skinType = prefs.getFloat(KEY_SKIN_TYPE, 0);
            currentBeauty.whitenTeeth = prefs.getFloat(KEY_WHITEN_TEETH, 0);
        }
        return currentBeauty;
    }

    public ShapeData getShapeData() {
        return shapeData;
    }

    /**
     * Makes the template the current one and hands its shape values to the recorder.
     */
    public void updateFaceInfo(TPFaceInfo info) {
        if (info == null) {
            return;
        }
        currentFaceInfo = info;
        if (info.currentBShape != null) {
            shapeData = info.currentBShape;
        }
        model.setFaceShaper(shapeData);
    }

    /**
     * The face shape templates the beauty engine offers; none without the engine.
     */
    public List<TPFaceInfo> getAliBeautyFaceInfos() {
        return faceInfos;
    }

    /**
     * Fills in the fine-tune entries of the current template; there are none without templates.
     */
    public void getAliBeautyitemInfos(ArrayList<EditInfo> itemInfos) {
    }

    public static class TPFaceInfo {
        public int chooseCount;
        public boolean choosed;
        public ShapeData currentBShape;
        public ShapeData defaultBShape;
        public int filterIndex;
        public String image;
        public String name;
        public String templateID;
        public int type;
    }
}
