/*
 * Watches an EditText. On each edit it runs the whole text through a filter and rewrites the field
 * only if filtering changed it.
 */
package com.tz.service;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderRegular implements TextWatcher {
	private EditText et;

	public OrderRegular(EditText et) {
		this.et = et;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = et.getText().toString();
		String newStr = stringFilter(str);
		// setText fires this watcher again, and this check ends that repeat once the text no
		// longer changes. The cursor is then moved to the end.
		if (!str.equals(newStr)) {
			et.setText(newStr);
			et.setSelection(newStr.length());
		}
	}

	private String stringFilter(String str) {
		// These are anchored whole-text patterns: 2 plus 10 digits, 8 plus 12 digits, or 6 to 9
		// plus 8 digits. For example, a 9-digit text starting with 7 is replaced by an empty
		// string.
		String regEx = "^(2[0-9]{10})$|^(8[0-9]{12})$|^((6|7|8|9)[0-9]{8})$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
