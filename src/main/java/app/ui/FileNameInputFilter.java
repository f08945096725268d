/*
 * Strips every character listed in prohibited from typed or pasted text, so typing "a/b" yields
 * "ab"; input with no such character passes untouched.
 */
package app.ui;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class FileNameInputFilter implements InputFilter {
	private static final String TAG = FileNameInputFilter.class.getSimpleName();

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		final StringBuilder sb = new StringBuilder(end - start);
		final String prohibited = "?:\"*|/\\<>\n";

		boolean isAllValid = true;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (prohibited.indexOf(c) == -1) {
				sb.append(c);
			} else {
				isAllValid = false;
			}
		}

		if (isAllValid) {
			// Null tells the framework to accept the source range unchanged.
			return null;
		}

		// Styled input gets its spans copied onto the filtered text; if copying throws, the plain
		// builder is returned instead.
		if (source instanceof Spanned) {
			SpannableString sp = new SpannableString(sb);
			try {
				TextUtils.copySpansFrom((Spanned) source,
						start,
						end,
						null, sp, 0);
				return sp;
			} catch (Exception e) {
				AppLogger.error(TAG, String.format("Can't copy spannable text due reason: %s", e.getMessage()), e);
			}
		}

		return sb;
	}
}
