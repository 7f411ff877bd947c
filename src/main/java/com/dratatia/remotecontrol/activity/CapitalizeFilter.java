package com.dratatia.remotecontrol.activity;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Input filter that upper-cases the first character of text inserted at the very start of the
 * field, keeping any spans the inserted text carried.
 */
final class CapitalizeFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Acts only when the insertion starts at index 0 of both the source and the field, so
        // subSequence(1, end) skips exactly the first character. For example, typing "abc" into an
        // empty field gives "Abc". Returning null keeps every other edit as typed.
        if (source.length() > 0 && start == 0 && dstart == 0) {
            String first = String.valueOf(source.charAt(0)).toUpperCase();
            String result = first + source.subSequence(1, end);
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(result);
                TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                return sp;
            } else {
                return result;
            }
        } else {
            return null;
        }
    }

    CapitalizeFilter() {
    }
}
