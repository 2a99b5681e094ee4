/*
 * Converts parsed radar-chart settings into the charting library's RadarData. Each data set with
 * entries becomes a RadarDataSet with its optional line and fill styling applied, and the shared
 * value options are set once on the whole RadarData after the loop. Options that are null or empty
 * are left at the library defaults.
 */
package com.alibaba.icbu.iwb.strengthen.ui.chart.data;

import android.text.TextUtils;

import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.List;

public class QAPRadarChartData extends QAPChartData<QAPRadarChartDataSet> {

    public RadarData toRadarData() {
        RadarData radarData = new RadarData();
        List<QAPRadarChartDataSet> dataSets = getDataSets();
        for (QAPRadarChartDataSet dataSet : dataSets) {
            List<RadarEntry> radarEntries = dataSet.getRadarEntries();
            // Sets without entries are logged and skipped; getRadarEntries returns null for an
            // empty set, so both cases land here.
            if (radarEntries == null || radarEntries.isEmpty()) {
                WXLogUtils.e("DataSet entries is null or empty!");
                continue;
            }
            RadarDataSet mRadarDataSet = new RadarDataSet(radarEntries, dataSet.getLabel());
            if (!TextUtils.isEmpty(dataSet.getColor()))
                mRadarDataSet.setColor(WXResourceUtils.getColor(dataSet.getColor()));
            if (!TextUtils.isEmpty(dataSet.getDrawFilled()))
                mRadarDataSet.setDrawFilled(WXUtils.getBoolean(dataSet.getDrawFilled(), false));
            if (!TextUtils.isEmpty(dataSet.getFillColor()))
                mRadarDataSet.setFillColor(WXResourceUtils.getColor(dataSet.getFillColor()));
            if (dataSet.getFillAlpha() != null)
                mRadarDataSet.setFillAlpha((int) (WXUtils.getFloat(dataSet.getFillAlpha(), 0.33f) * 255));
            if (dataSet.getLineWidth() != null)
                mRadarDataSet.setLineWidth(dataSet.getLineWidth());

            radarData.addDataSet(mRadarDataSet);
        }
        // Shared options are applied after all sets have been added; a non-boolean string falls
        // back to true for drawing values and to false for highlighting.
        if (!TextUtils.isEmpty(getDrawValues()))
            radarData.setDrawValues(WXUtils.getBoolean(getDrawValues(), true));
        if (!TextUtils.isEmpty(getHighlightEnabled()))
            radarData.setHighlightEnabled(WXUtils.getBoolean(getHighlightEnabled(), false));
        if (!TextUtils.isEmpty(getValueTextColor()))
            radarData.setValueTextColor(WXResourceUtils.getColor(getValueTextColor()));
        if (getValueTextSize() != null)
            radarData.setValueTextSize(getValueTextSize());

        return radarData;
    }
}
