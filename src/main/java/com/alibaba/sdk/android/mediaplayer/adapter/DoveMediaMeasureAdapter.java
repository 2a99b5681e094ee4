/*
 * Smooths network speed readings for the media player by keeping a sliding window of samples and
 * returning their exponential moving average. Each getNetSpeedValue call seeds the window on first
 * use and adds the higher of the superclass reading and DeviceNetSpeedUtil's device reading when
 * it has changed. It then trims the oldest sample and returns the average, lifted to a fixed
 * floor.
 */
package com.alibaba.sdk.android.mediaplayer.adapter;

import android.alibaba.support.util.LogUtil;

import com.alibaba.sdk.android.mediaplayer.utils.DeviceNetSpeedUtil;
import com.taobao.media.MediaMeasureAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 速度采样算法
 *
 *    简单平均算法： 取最近的若干次采样求算数平均
 *    EWMA移动平均： 按照时间轴记录速度值，最近的时间，权重系数越高。即： 平均速度 = α * 本次速度 + (1-α) * 前次的平均速度
 */
public class DoveMediaMeasureAdapter extends MediaMeasureAdapter {

    private static final String TAG = DoveMediaMeasureAdapter.class.getSimpleName() + ".AliSourcingMedia";

    private static final int DEQUE_MAX_SIZE = 30;
    /**
     * Sample window, oldest first; it is touched only inside the synchronized getNetSpeedValue,
     * directly or through getAvgNetSpeed and getEMA.
     */
    private final List<Integer> mNetSpeedList = new ArrayList<>(DEQUE_MAX_SIZE);
    /**
     * Last sample added, used to skip consecutive repeats.
     */
    private int mLastNetSpeed = 0;

    /**
     * 平均平滑下带宽取值
     */
    private int getAvgNetSpeed() {
        if (mNetSpeedList.isEmpty()) {
            return 0;
        }

        int total = 0;
        for (Integer value : mNetSpeedList) {
            total += value;
        }

        // Integer division truncates, and the result only feeds the debug log.
        return total / mNetSpeedList.size();
    }

    /**
     * ewma指数平均算法：近次的数据更有参考意义。
     * 默认按12次采样计算平滑系数 α = 2/(1+12)
     */
    public static int getEMA(List<Integer> dataList) {
        return getEMA(dataList, 12);
    }

    @Override
    public synchronized int getNetSpeedValue() {
        if (mNetSpeedList.isEmpty()) {
            // Seeding with 20 default values keeps early results from swinging on the first real
            // reading.
            for (int i = 0; i < 20; i++) {
                mNetSpeedList.add(DeviceNetSpeedUtil.DEFAULT_NET_SPEED);
            }
        }

        int currentNetSpeed = super.getNetSpeedValue();
        int deviceNetSpeed = DeviceNetSpeedUtil.getMaxDeviceNetSpeedInSchedule();
        int finalNetSpeed = Math.max(currentNetSpeed, deviceNetSpeed);
        // A negative reading, or a value equal to the previous sample, is not recorded, so a
        // steady speed does not push older samples out.
        if (finalNetSpeed >= 0 && finalNetSpeed != mLastNetSpeed) {
            mLastNetSpeed = finalNetSpeed;
            mNetSpeedList.add(finalNetSpeed);
        }

        // At most one sample is added per call, so dropping one here keeps the window at 29
        // entries at most.
        if (mNetSpeedList.size() >= DEQUE_MAX_SIZE) {
            mNetSpeedList.remove(0);
        }

        int avgNetSpeed = getAvgNetSpeed();
        int emaNetSpeed = getEMA(mNetSpeedList);

        if (LogUtil.isDebug()) {
            LogUtil.i(TAG, "avgNetSpeed="+avgNetSpeed+
                "\temaNetSpeed="+emaNetSpeed+"\tfinalNetSpeed="+finalNetSpeed+
                "\t\tdeviceNetSpeed="+deviceNetSpeed+" \t\tcurrentNetSpeed="+currentNetSpeed);
        }

        // The result never falls below 1100, even when the EMA is lower or -1.
        return Math.max(emaNetSpeed, getBaseNetSpeed());
    }

    private int getBaseNetSpeed() {
        return 1100;
    }

    public static int getEMA(List<Integer> dataList, int sampleNums) {
        if (dataList == null || dataList.isEmpty()) {
            return -1;
        }

        // 平滑系数
        double alpha = 2.0 / (1.0 + sampleNums);
        // The average is seeded with the oldest sample. For sampleNums 12, alpha is 2/13 ≈ 0.154,
        // so [100, 200] gives 0.154*200 + 0.846*100 ≈ 115.
        double ema = dataList.get(0);

        for (int i = 1; i < dataList.size(); i++) {
            ema = alpha * dataList.get(i) + (1.0 - alpha) * ema;
        }

        // The cast truncates toward zero.
        return (int) ema;
    }

}
