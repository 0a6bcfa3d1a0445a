/*
 * A lazily created singleton that styles the first occurrence of one substring of a text with a
 * TextAppearanceSpan, then sets the result on a TextView.
 */
package cn.taltatra.mycar.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

/**
 * Shows a text with one part of it (e.g. the name of an agreement) in another text style. The
 * TextView's own click listener handles taps.
 */
public class TextLinkUtils {

    private static TextLinkUtils instance;

    public static synchronized TextLinkUtils getInstance() {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new TextLinkUtils();
        }
        return instance;
    }

    /**
     * Sets fullText on textView with the first linkText in it drawn in styleRes; when fullText
     * doesn't contain linkText the text is shown plain.
     */
    public void setLinkText(Context context, int styleRes, String fullText, String linkText, TextView textView) {
        SpannableString spannable = new SpannableString(fullText);
        int start = fullText.indexOf(linkText);
        if (start >= 0) {
            // Exclusive-exclusive means text inserted at either edge of the span does not take on
            // the style.
            spannable.setSpan(new TextAppearanceSpan(context, styleRes), start, start + linkText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }
}
