/*
 * Helpers that colour parts of a text with a ForegroundColorSpan before setting it on a view, plus
 * a visibility toggle.
 */
package com.mitalin.activity.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtil {

    /**
     * One "@name" mention with its trailing blank, as the text is built from "@" + name + " ".
     */
    public static final Pattern AT_SOMEONE = Pattern.compile("@[^\\s@]+\\s?");

    /**
     * Colours every mention in the text and sets it on the EditText (the cursor moves to the start).
     */
    public static void highlightSomeone(EditText view, String text, int color) {
        SpannableString ss = new SpannableString(text);
        Matcher matcher = AT_SOMEONE.matcher(text);
        // Each match is an "@" followed by everything up to a blank or the next "@". For example,
        // in "hi @Li @Wang ok" the spans cover "@Li " and "@Wang ".
        while (matcher.find()) {
            ss.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(ss);
    }

    /**
     * Sets fulltext on the view with the first occurrence of subtext coloured.
     */
    public static void setColor(TextView view, String fulltext, String subtext, int color) {
        SpannableString ss = new SpannableString(fulltext);
        // Only the first occurrence is coloured; a subtext that is not found leaves the text
        // plain.
        int start = fulltext.indexOf(subtext);
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(color), start, start + subtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(ss);
    }

    /**
     * Switches the view between VISIBLE and INVISIBLE.
     */
    public static void toggleViewVisible(View view) {
        // GONE counts as not visible, so a GONE view becomes VISIBLE.
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }
}
