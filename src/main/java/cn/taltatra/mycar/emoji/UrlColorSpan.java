/*
 * Link span whose look can be overridden: the colour only after setColor is called, and the
 * underline always, from the constructor.
 */
package cn.taltatra.mycar.emoji;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * 网址链接：自定义颜色，可选是否带下划线；点击按 URLSpan 打开网址
 */
public class UrlColorSpan extends URLSpan {

    private boolean underline;
    private int color;
    private boolean colorSet;

    public UrlColorSpan(String url, boolean underline) {
        super(url);
        this.underline = underline;
    }

    public void setColor(int color) {
        this.color = color;
        colorSet = true;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Without setColor, the link colour set by super is kept; a color of 0 would otherwise
        // paint the text transparent.
        if (colorSet) {
            ds.setColor(color);
        }
        ds.setUnderlineText(underline);
    }
}
