/*
 * Pairs a type code set at construction with text that stays null until setText.
 */
package cn.taltatra.mycar.event;

public class TypedLabel {
    public int typeCode;
    public String text;


    public TypedLabel(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }
}
