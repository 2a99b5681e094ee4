/*
 * Estimates how much of a page is visible by projecting collected view bounds onto the x and y
 * axes and measuring how much of each axis they cover. calculate takes visible and invisible
 * bounds from ViewInfoCollector and turns them into sorted Line segments in the member lists. It
 * merges the invisible segments and measures the covered length per axis, optionally minus the
 * overlap with invisible segments. The two axis ratios are capped and summed into one score.
 * Afterwards every Line and ViewInfo goes back to its pool and the member lists are emptied, so
 * the instance can run again.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.data.ViewUtils;
import com.taobao.monitor.impl.processor.custom.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 影子算法：
 * 把可见view的start，end投影到x、y坐标轴上，按投影覆盖的长度（可选减去不可见区域的投影）计算可见比例
 */
public class ShadowCalculator implements ICalculator {
    private static final String TAG = "DrawCalculator2";
    /**
     * 宽度可见阈值，超过该阈值时宽度部分按0.4计入
     */
    private static final float WIDTH_THRESHOLD = 0.6f;
    /**
     * 高度可见阈值，超过该阈值时高度部分按0.4计入
     */
    private static final float HEIGHT_THRESHOLD = 0.8f;

    /**
     * 记录可见view的边界场景
     */
    private final List<Line> validXAxis = new ArrayList<>();
    /**
     * Y-axis counterpart of validXAxis; both are filled by doShadow and emptied by recycle during
     * each calculate.
     */
    private final List<Line> validYAxis = new ArrayList<>();

    /**
     * 记录不可见view的边界场景
     */
    private final List<Line> invalidXAxis = new ArrayList<>();
    /**
     * Y-axis counterpart of invalidXAxis; mergeLine merges it before it is used for subtraction.
     */
    private final List<Line> invalidYAxis = new ArrayList<>();

    /**
     * 遍历的起始容器
     */
    private final View container;

    private final View rootView;

    private final Page page;

    /**
     * 控制减影子的范围，true支持减，false不支持减
     */
    private final boolean isMinusInvalid;

    public ShadowCalculator(Page page, View contentView, View rootView, boolean isMinusInvalid) {
        this.container = contentView;
        this.rootView = rootView;
        this.isMinusInvalid = isMinusInvalid;
        this.page = page;
    }

    /**
     * 遍历影子轴，计算在允许减影子的情况下实际占用的像素点
     * @param shadowAxis：影子轴线
     * @param shadowBound：参与减影子的坐标轴范围
     * @param isMinusInvalid：true支持减，false不支持减
     * @return 覆盖长度
     */
    private int calculateCover(List<Line> shadowAxis, List<Line> shadowBound, boolean isMinusInvalid) {
        // Walks segments that must be sorted by start, keeping the current run of overlapping
        // segments in start/end; each finished run adds its length minus its invisible overlap.
        // Example: [0,50],[30,80],[100,120] form runs [0,80] and [100,120] for 100, or 90 if bound
        // [60,70] is subtracted from the first run.
        int clearShadowLen = 0;
        int start = 0;
        int end = 0;
        int len = 0;
        for (int i = 0; i < shadowAxis.size(); ++i) {
            Line line = shadowAxis.get(i);
            // having a gap
            // 影子不重叠出现断层时，累加前一段影子减影子后的长度，再从当前影子开始新的一段
            if (end <= line.start) {
                // The first iteration closes the empty seed run [0,0], which adds 0.
                clearShadowLen += len - calculateNeedMinusLen(start, end, shadowBound, isMinusInvalid);
                start = line.start;
                end = line.end;
                len = end - start;
            } else {
                if (end < line.end) {
                    end = line.end;
                    len = end - start;
                }
            }
        }
        // Closes the last run; with an empty axis this adds 0.
        clearShadowLen += len - calculateNeedMinusLen(start, end, shadowBound, isMinusInvalid);
        return clearShadowLen;
    }

    /**
     * 计算影子区间[start, end]与参与减影子的边界场景重叠的长度
     * @param start：影子起点
     * @param end：影子终点
     * @param shadowBound：参与减影子的边界场景
     * @param isMinusInvalid：是否允许减影子
     * @return 需要减去的长度
     */
    private int calculateNeedMinusLen(int start, int end, List<Line> shadowBound, boolean isMinusInvalid) {
        int needMinusLen = 0;
        // Depends on shadowBound being sorted and disjoint, as mergeLine produces it, so it can
        // skip leading segments and stop at the first one that starts past end.
        if (isMinusInvalid && shadowBound != null) {
            for (Line line : shadowBound) {
                //当前需要计算的边界场景在影子前面，不予计算
                if (line.end < start) continue;
                //当前需要计算的边界场景在影子后面，无法参与减影子计算，退出
                if (end < line.start) break;
                // Length of the intersection; a bound that only touches the run adds 0.
                needMinusLen += Math.min(line.end, end) - Math.max(line.start, start);
            }
        }
        return needMinusLen;
    }

    private void doShadow(List<ViewInfo> viewInfos, List<Line> xAxis, List<Line> yAxis) {
        if (viewInfos == null) return;
        for (ViewInfo vi : viewInfos) {
            Line x = Line.obtain(vi.left, vi.right);
            Line y = Line.obtain(vi.top, vi.bottom);
            xAxis.add(x);
            yAxis.add(y);
        }
        // calculateCover and mergeLine both depend on this start order.
        Collections.sort(xAxis);
        Collections.sort(yAxis);
    }

    private List<Line> mergeLine(List<Line> list) {
        // Unions sorted segments into disjoint ones, using the same run tracking as
        // calculateCover. The first segment added is the empty seed [0,0], and the last run is
        // added only if it is non-empty.
        List<Line> mergedX = new ArrayList<>();
        int start = 0;
        int end = 0;
        for (int i = 0; i < list.size(); i++) {
            Line line = list.get(i);
            if (end <= line.start) {
                mergedX.add(Line.obtain(start, end));
                start = line.start;
                end = line.end;
            } else {
                if (end < line.end)
                    end = line.end;
            }
        }
        if (start != end)
            mergedX.add(Line.obtain(start, end));
        return mergedX;
    }

    private void recycle(List<ViewInfo> viewInfos, List<Line> xAxis, List<Line> yAxis) {
        if (viewInfos != null) {
            for (ViewInfo viewInfo : viewInfos) {
                viewInfo.recycle();
            }
            viewInfos.clear();
        }

        recycle(xAxis);
        recycle(yAxis);
    }


    @Override
    public CalculateResult calculate() {
        //收集可见view的信息
        ViewInfoCollector collector = new ViewInfoCollector(page, container, rootView);
        ArrayList<ViewInfo> validViewInfos = new ArrayList<>();
        ArrayList<ViewInfo> invalidViewInfos = new ArrayList<>();
        collector.collectAssorted(validViewInfos, invalidViewInfos);
        View rootView = collector.getRootView();

        //计算可见比例
        doShadow(validViewInfos, validXAxis, validYAxis);
        doShadow(invalidViewInfos, invalidXAxis, invalidYAxis);
        // Only the invisible segments are merged, because calculateNeedMinusLen needs disjoint
        // bounds; calculateCover merges the visible ones as it walks them.
        List<Line> mergeInvalidXLine = mergeLine(invalidXAxis);
        List<Line> mergeInvalidYLine = mergeLine(invalidYAxis);

        float visibleRatioWidth;
        float visibleRatioHeight;
        // 兼容fragment页面可见性计算，计算的是fragment容器的可见性，而不是activity的可见性
        if(DynamicConstants.calculateFragmentOpt &&
                page instanceof com.taobao.monitor.impl.processor.custom.Page &&
                page.isFragmentPage() &&
                page.getFragmentContentView() != null &&
                page.getFragmentContentView() == container){
            // Here covered lengths are divided by the container's width and height; the else
            // branch divides by the screen size.
            visibleRatioWidth = calculateCover(validXAxis, mergeInvalidXLine, isMinusInvalid) / (float)ViewUtils.getViewWidth(container);
            float visibleHeight = calculateCover(validYAxis, mergeInvalidYLine, isMinusInvalid);
            visibleRatioHeight = visibleHeight / (float)ViewUtils.getViewHeight(container);
        }else{
            visibleRatioWidth = calculateCover(validXAxis, mergeInvalidXLine, isMinusInvalid) / (float) ViewUtils.screenWidth;
            float visibleHeight = calculateCover(validYAxis, mergeInvalidYLine, isMinusInvalid);
            visibleRatioHeight = visibleHeight / (float)ViewUtils.screenHeight;
        }

        // An axis past its threshold adds a flat 0.4; otherwise it adds half its ratio, so the
        // score never exceeds 0.8. Example: width 0.7 gives 0.4, height 0.5 gives 0.25, total
        // 0.65.
        float visibleRatio = 0;
        if (visibleRatioWidth > WIDTH_THRESHOLD) {
            visibleRatio += 0.4f;
        } else {
            visibleRatio += visibleRatioWidth * 0.5f;
        }
        if (visibleRatioHeight > HEIGHT_THRESHOLD) {
            visibleRatio += 0.4f;
        } else {
            visibleRatio += visibleRatioHeight * 0.5f;
        }

        //计算可见比例后的相关工作，如释放资源、输入法状态判断等
        recycle(validViewInfos, validXAxis, validYAxis);
        recycle(invalidViewInfos, invalidXAxis, invalidYAxis);
        recycle(mergeInvalidXLine);
        recycle(mergeInvalidYLine);
        collector.releaseRes();

        boolean isEditFocus = collector.isEditFocus();
        View masterView = collector.getMasterView();
        // A root view equal to the one given at construction is reported as null, so the result
        // carries a root only when it differs.
        if (rootView == this.rootView) {
            rootView = null;
        }

        return new CalculateResult(ShadowCalculator.class, visibleRatio, isEditFocus, masterView, rootView);
    }

    private void recycle(List<Line> axis) {
        if (axis != null) {
            for (Line line : axis) {
                line.recycle();
            }
            axis.clear();
        }
    }

    /**
     * 坐标轴投影，以start，end为端点的线段
     */
    public static class Line implements Comparable<Line> {
        /**
         * Pool capacity, shared by all calculators through the static queue; segments recycled
         * past it are dropped.
         */
        private static final int POOL_SIZE = 100;
        private static Queue<Line> queue = new LinkedList<>();

        int start;
        int end;

        public static Line obtain(int shadowStart, int shadowEnd) {
            Line line = queue.poll();
            if (line == null) {
                line = new Line();
            }
            line.start = shadowStart;
            line.end = shadowEnd;
            return line;
        }

        public void recycle() {
            // The fields are reset even when the pool is full; obtain overwrites them anyway.
            if (queue.size() < POOL_SIZE) {
                queue.add(this);
            }
            start = 0;
            end = 0;
        }

        /**
         * 按照开始位置的大小，正向排序
         * @param line 比较的线段
         * @return 比较结果
         */
        @Override
        public int compareTo(@NonNull Line line) {
            // Only start is compared, so segments with equal starts compare as equal and keep
            // their order under the stable Collections.sort.
            if (this.start > line.start) return 1;
            else if (this.start == line.start) return 0;
            else return -1;
        }
    }
}
