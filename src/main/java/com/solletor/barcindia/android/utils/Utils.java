/*
 * Holds one helper, which colours the whole app name, from the first to the last character, with
 * R.color.title.
 */
package com.solletor.barcindia.android.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.solletor.barcindia.android.ekometer.R;

public class Utils {

    /**
     * The app's name in its title colour, for the txtEkometer headings.
     */
    public static Spannable getSpannableText(Context context) {
        SpannableString text = new SpannableString(context.getString(R.string.app_name));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end of the span uncoloured.
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.title)), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
