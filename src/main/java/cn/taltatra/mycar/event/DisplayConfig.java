/*
 * Stores display settings in static fields, so each new instance overwrites the values seen by
 * every other instance and by static readers.
 */
package cn.taltatra.mycar.event;

public class DisplayConfig {
    public static String name;
    public static int width;
    public static int height;
    public static int padding;
    public static int radius;

    public DisplayConfig(String name, int width, int height, int padding, int radius) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.radius = radius;
    }
}
