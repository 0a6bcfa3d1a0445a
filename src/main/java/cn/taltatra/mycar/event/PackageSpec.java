/*
 * Holds a label with a start value, end value and count, each set on its own through setters. No
 * check ties the fields together, so start may exceed end and count may be any int.
 */
package cn.taltatra.mycar.event;

public class PackageSpec {
    private String label;
    private int startValue;
    private int endValue;
    private int count;

    public int getStartValue() {
        return startValue;
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getEndValue() {
        return endValue;
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }
}
