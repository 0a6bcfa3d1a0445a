/*
 * Holds one mutable int index, which starts at 0.
 */
package cn.taltatra.mycar.event;

public class SelectionHolder {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
