/*
 * Converts parsed pie-chart settings into the charting library's PieData. Each QAPPieChartDataSet
 * that has entries becomes a PieDataSet with its optional styling applied, and the shared value
 * options are then set on the whole PieData. Each option is applied only when present, so absent
 * options keep the library defaults.
 */
package com.alibaba.icbu.iwb.strengthen.ui.chart.data;

import android.text.TextUtils;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.List;

public class QAPPieChartData extends QAPChartData<QAPPieChartDataSet> {

    public PieData toPieData(){
        PieData pieData = new PieData();
        List<QAPPieChartDataSet> dataSets = getDataSets();
        for(QAPPieChartDataSet dataSet:dataSets){
            List<PieEntry> pieEntries = dataSet.getPieEntries();
            // Sets without entries are logged and skipped, so the result may hold fewer data sets
            // than the input, or none at all.
            if (pieEntries == null || pieEntries.isEmpty()) {
                WXLogUtils.e("DataSet entries is null or empty!");
                continue;
            }
            PieDataSet mPieDataSet = new PieDataSet(pieEntries, dataSet.getLabel());
            if (!TextUtils.isEmpty(dataSet.getColor()))
                mPieDataSet.setColor(WXResourceUtils.getColor(dataSet.getColor()));
            if (!TextUtils.isEmpty(dataSet.getLabel()))
                mPieDataSet.setLabel(dataSet.getLabel());
            // Runs after setColor, so a colour list, when given, replaces the single colour.
            if (dataSet.getIntColors() != null)
                mPieDataSet.setColors(dataSet.getIntColors());
            // WXUtils.getFloat falls back to 18 when the value cannot be read as a number.
            if (dataSet.getSelectionShift() != null)
                mPieDataSet.setSelectionShift(WXUtils.getFloat(dataSet.getSelectionShift(), 18f));
            if (dataSet.getSliceSpace() != null)
                mPieDataSet.setSliceSpace(dataSet.getSliceSpace());
            pieData.addDataSet(mPieDataSet);
        }
        if (!TextUtils.isEmpty(getDrawValues()))
            pieData.setDrawValues(WXUtils.getBoolean(getDrawValues(), true));
        if (!TextUtils.isEmpty(getHighlightEnabled()))
            pieData.setHighlightEnabled(WXUtils.getBoolean(getHighlightEnabled(), false));
        if (!TextUtils.isEmpty(getValueTextColor()))
            pieData.setValueTextColor(WXResourceUtils.getColor(getValueTextColor()));
        if (getValueTextSize() != null)
            pieData.setValueTextSize(getValueTextSize());

        return pieData;
    }
}
