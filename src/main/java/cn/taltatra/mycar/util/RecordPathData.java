/*
 * Builds the route for the playback view from consecutive line segments and picks how long its
 * animation should last. addSegment appends each segment to one polyline, stores it with its own
 * PathMeasure under its index and adds its length to the total; getTotalLength then scales the
 * duration to that total, so it must be called before getCurrentDuration.
 */
package cn.taltatra.mycar.util;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.SparseArray;

import cn.taltatra.mycar.bean.RecordPathBean;

/**
 * 标点播放轨迹的组装类
 */

public class RecordPathData {
    private SparseArray<RecordPathBean> pathPoints;
    private Path linePath;
    private Path segmentPath;
    private PathMeasure segmentMeasure;
    private float totalLength;
    private long currentDuration;
    private RecordPathBean lastBean;
    /**
     * Duration bounds in milliseconds; referenceDistance pixels of route on a referenceWidth-pixel
     * screen is the length that plays in the minimum time.
     */
    private final long maxDuration = 10000;
    private final long minDuration = 8000;
    private final int referenceWidth = 1080;
    private final float referenceDistance = 2000.0f;
    /**
     * Holds the screen width in pixels, used to scale the reference length.
     */
    private int density;
    private int pathId;

    public RecordPathData(int pathId) {
        currentDuration = minDuration;
        if (pathPoints == null) {
            pathPoints = new SparseArray<>();
        }
        pathPoints.clear();
        density = DeviceUtils.getScreenWidth();
        this.pathId = pathId;
    }

    /**
     * 根据路径总长度以及屏幕宽度调整绘制线路时间，短的线路快，长的线路慢
     *
     * @param currentLength 总距离
     */
    private void adjustDuration(float currentLength) {
        // Lengths up to the reference keep the minimum; longer ones scale linearly and cap at the
        // maximum. On a 1080 px screen the reference is 2000: 2200 gives 1.1 × 8000 = 8800 ms,
        // while 3000 gives 12000, capped to 10000.
        float referenceLength = density * referenceDistance / referenceWidth;
        float times = currentLength / referenceLength;
        if (times <= 1) {
            return;
        }
        long finalDuration = (long) (times * minDuration);
        if (finalDuration >= maxDuration) {
            setCurrentDuration(maxDuration);
        } else {
            setCurrentDuration(finalDuration);
        }
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    /**
     * 添加一段路径数据
     *
     * @param index 索引
     * @param start 开始坐标
     * @param end   结束坐标
     */
    public void addSegment(int index, Point start, Point end) {
        // The first segment also sets the polyline's starting point; later ones only extend it to
        // their end point.
        if (linePath == null) {
            linePath = new Path();
            linePath.moveTo(start.x, start.y);
            linePath.lineTo(end.x, end.y);
        }
        linePath.lineTo(end.x, end.y);
        segmentPath = new Path();
        segmentPath.moveTo(start.x, start.y);
        segmentPath.lineTo(end.x, end.y);
        // Each segment keeps its own measure so the view can cut a partial piece of it while
        // animating.
        segmentMeasure = new PathMeasure(segmentPath, false);
        totalLength += segmentMeasure.getLength();
        lastBean = new RecordPathBean(segmentMeasure, segmentPath, end);
        pathPoints.put(index, lastBean);
    }

    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }

    public SparseArray<RecordPathBean> getPathPoints() {
        return pathPoints;
    }

    public float getTotalLength() {
        // Recomputes the duration as a side effect on every call.
        adjustDuration(totalLength);
        return totalLength;
    }

    public Path getLinePath() {
        return linePath;
    }

    public int getPathId() {
        return pathId;
    }
}
