package com.pelveren.lercenker.common.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * TextView text helpers.
 */
public class TextViewUtil {

    /**
     * Turns HTML into text whose links run the given action instead of opening a URL. The caller
     * still sets a LinkMovementMethod on the TextView so the links take taps.
     *
     * @param html    text with &lt;a&gt; links, for example "Tip &lt;a href=''&gt;Grant&lt;/a&gt;"
     * @param onClick run on a tap on any link
     */
    public static CharSequence getClickableHtml(String html, Action onClick) {
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // Every link gets the same action; the href is ignored.
        for (URLSpan urlSpan : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            // Same range and flags, so the tap area is exactly the link text.
            int flags = builder.getSpanFlags(urlSpan);
            // URLSpan is itself a ClickableSpan; left in place, a tap could open the URL instead.
            builder.removeSpan(urlSpan);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    onClick.run();
                }
            }, start, end, flags);
        }
        return builder;
    }
}
