/*
 * Decides which edit tabs the video editor shows, builds the fragment for each tab and supplies
 * its display label. getEditFeature first applies the single-feature editor modes through
 * getEditFeatureOldTemplate. Otherwise it starts from a default order that depends on the scene
 * and drops entries whose switch parameter equals "1". The list order is the tab order, and
 * getFeatureIndex maps a feature key back to its position.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;

import java.util.ArrayList;
import java.util.Arrays;

public class EditTypeDecider {

    /**
     * Feature keys held in the lists built below; createFragment and getFeatureShowName branch on
     * these values.
     */
    public static final String FILTER = "filter";
    public static final String MUSIC = "music";
    public static final String CUT = "cut";
    public static final String FONT = "font";
    public static final String EFFECT = "effect";
    public static final String SUBTITLE = "subtitle";

    public static final String VALUE_EDIT_TYPE_CLIP = "clip";
    public static final String VALUE_EDIT_TYPE_MUSIC = "music";
    public static final String VALUE_EDIT_TYPE_FILTER = "filter";
    public static final String VALUE_EDIT_TYPE_FACE = "face";
    public static final String VALUE_EDIT_TYPE_BEAUTY = "beauty";
    public static final String VALUE_EDIT_TYPE_PREVIEW = "preview";

    public ArrayList<String> getEditFeature(@NonNull TaopaiParams params) {
        // A non-null result means a single-feature mode is active, and that one-item list is
        // returned without applying the switches.
        ArrayList<String> features = getEditFeatureOldTemplate(params);
        if (features != null) {
            return features;
        }
        ArrayList<String> withDaldafenTemplate;
        // In the template scene only FONT, FILTER and MUSIC are offered; otherwise all six are, in
        // the order shown.
        if(params.isDaldafenTemplateScene()){
            withDaldafenTemplate = new ArrayList<>(Arrays.asList(FONT, FILTER, MUSIC));
        }else{
            withDaldafenTemplate = new ArrayList<>(Arrays.asList(CUT, MUSIC, EFFECT, FILTER, FONT, SUBTITLE));
        }
        // Each switch removes one entry when its parameter is exactly "1". For example,
        // edit_cut_off=1 with forbid_music_entry=1 leaves [EFFECT, FILTER, FONT, SUBTITLE].
        // Removing a key that is absent, such as CUT in the template scene, leaves the list
        // unchanged.
        if (TextUtils.equals("1", params.get("edit_cut_off"))) {
            withDaldafenTemplate.remove(CUT);
        }
        if (TextUtils.equals("1", params.get("forbid_music_entry"))) {
            withDaldafenTemplate.remove(MUSIC);
        }
        if (TextUtils.equals("1", params.get("special_effect_off"))) {
            withDaldafenTemplate.remove(EFFECT);
        }
        // subtitle_effect_off removes FONT, and icbu_subtitle_off removes SUBTITLE.
        if (TextUtils.equals("1", params.get("subtitle_effect_off"))) {
            withDaldafenTemplate.remove(FONT);
        }
        if (TextUtils.equals("1", params.get("icbu_subtitle_off"))) {
            withDaldafenTemplate.remove(SUBTITLE);
        }
        return withDaldafenTemplate;
    }

    /**
     * The modes are checked in the order cut, filter, music, and the first match wins. null means
     * no single-feature mode applies.
     */
    public ArrayList<String> getEditFeatureOldTemplate(@NonNull TaopaiParams params) {
        if (params.isCutEditorMode()) {
            return new ArrayList<>(Arrays.asList(CUT));
        }
        if (params.isFilterEditorMode()) {
            return new ArrayList<>(Arrays.asList(FILTER));
        }
        if (params.isMusicEditorMode()) {
            return new ArrayList<>(Arrays.asList(MUSIC));
        }
        return null;
    }

    /**
     * Returns 0 for a null or empty list, an empty key or a key not in the list, so any unmatched
     * request falls back to the first tab.
     */
    public int getFeatureIndex(ArrayList<String> featureList, @NonNull String feature) {
        if (featureList == null || featureList.size() == 0 || TextUtils.isEmpty(feature)) {
            return 0;
        }
        for (int i = 0; i < featureList.size(); i++) {
            if (TextUtils.equals(featureList.get(i), feature)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns null for an unknown key. Only the music fragment receives the activity's params.
     */
    public TPEditFeatureBaseFragment createFragment(TPEditVideoActivity activity, @NonNull String feature) {
        if (TextUtils.equals(feature, FILTER)) {
            return new FilterFeatureFragment();
        }
        if (TextUtils.equals(feature, MUSIC)) {
            return EditMusicFragment.newInstance(activity.mTaopaiParams);
        }
        if (TextUtils.equals(feature, FONT)) {
            return new FontFeatureFragment();
        }
        if (TextUtils.equals(feature, CUT)) {
            return new CutFeatureFragment();
        }
        if (TextUtils.equals(feature, EFFECT)) {
            return new EffectFeatureFragment();
        }
        if (TextUtils.equals(feature, SUBTITLE)) {
            return new SubtitleFeatureFragment();
        }
        return null;
    }

    /**
     * FONT is labelled with the taopai_pissarro_tag string and SUBTITLE with tp_edit_font. Any
     * other key is returned unchanged as its own label.
     */
    public String getFeatureShowName(Context context, @NonNull String feature) {
        switch (feature) {
            case FILTER:
                return context.getResources().getString(R.string.tp_edit_filter);
            case MUSIC:
                return context.getResources().getString(R.string.tp_edit_music);
            case CUT:
                return context.getResources().getString(R.string.tp_edit_cut);
            case FONT:
                return context.getResources().getString(R.string.taopai_pissarro_tag);
            case EFFECT:
                return context.getResources().getString(R.string.tp_edit_effect);
            case SUBTITLE:
                return context.getResources().getString(R.string.tp_edit_font);
        }
        return feature;
    }
}
