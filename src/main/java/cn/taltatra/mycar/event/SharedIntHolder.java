/*
 * The constructor writes a static field, so the latest instance's value applies to all.
 */
package cn.taltatra.mycar.event;

public class SharedIntHolder {
    public static int value;

    public SharedIntHolder(int value) {
        this.value = value;
    }
}
