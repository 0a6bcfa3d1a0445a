/*
 * Bundles an Android Path with its PathMeasure and an end point. All three are passed in once
 * through the constructor and are never replaced.
 */
package cn.taltatra.mycar.bean;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;

//记录路径

public class RecordPathBean {

    private PathMeasure pathMeasure;
    private Path path;
    private Point endPoint;

    public RecordPathBean(PathMeasure pathMeasure, Path path, Point endPoint) {
        this.pathMeasure = pathMeasure;
        this.path = path;
        this.endPoint = endPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Returns the length of the contour the PathMeasure currently holds; it does not measure the
     * stored path. A null measure throws NullPointerException.
     */
    public float getPathLength() {
        return pathMeasure.getLength();
    }

    public PathMeasure getPathMeasure() {
        return pathMeasure;
    }

}
