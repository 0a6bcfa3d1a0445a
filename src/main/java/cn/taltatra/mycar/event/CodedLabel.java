/*
 * Pairs an int code with a public, mutable text label.
 */
package cn.taltatra.mycar.event;

public class CodedLabel {
    private int code;
    public String label;

    public CodedLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
