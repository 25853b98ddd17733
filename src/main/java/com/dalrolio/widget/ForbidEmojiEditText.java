package com.dalrolio.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that drops emoji (surrogate pairs and the common symbol blocks) from any input.
 * Filters set in XML (e.g. maxLength) are kept.
 */
public class ForbidEmojiEditText extends EditText {

	public ForbidEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new EmojiFilter();
		setFilters(filters);
	}

	private static boolean isEmoji(char c) {
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F || c == 0x200D
				|| c == 0x20E3;
	}

	private static class EmojiFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
				int dstart, int dend) {
			StringBuilder sb = null;
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (isEmoji(c)) {
					if (sb == null) {
						sb = new StringBuilder(source.subSequence(start, i));
					}
				} else if (sb != null) {
					sb.append(c);
				}
			}
			// null keeps the source unchanged
			return sb;
		}
	}
}
