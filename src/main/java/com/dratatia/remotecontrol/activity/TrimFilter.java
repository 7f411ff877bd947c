package com.dratatia.remotecontrol.activity;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Input filter that drops one leading whitespace character from text inserted at the very start of
 * the field.
 */
final class TrimFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the first inserted character is trimmed. For example, " ab" at index 0 becomes
        // "ab", but "  ab" becomes " ab". Returning null leaves every other edit unchanged.
        if (source.length() > 0 && start == 0 && dstart == 0) {
            String first = String.valueOf(source.charAt(0)).trim();
            String result = first + source.subSequence(1, end);
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(result);
                // A dropped first char shifts the spans back by one.
                TextUtils.copySpansFrom((Spanned) source, end - result.length(), end, null, sp, 0);
                return sp;
            } else {
                return result;
            }
        } else {
            return null;
        }
    }

    TrimFilter() {
    }
}
