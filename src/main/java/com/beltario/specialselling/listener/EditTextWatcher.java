/*
 * Enforces a character limit on an EditText and keeps a counter TextView in step with it.
 * onTextChanged shows either "current/limit" (feedback mode) or a formatted remaining count (any
 * other mode). afterTextChanged removes any excess characters and puts the caret back.
 */
package com.beltario.specialselling.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.beltario.specialselling.R;

/**
 * 反馈页面EditText的监听，内部判断字数
 * 
 */

public class EditTextWatcher implements TextWatcher {

	public static final int MODE_SHARE_WEIBO = 0;// 分享微博模式
	public static final int MODE_FEEDBACK = 1;// 反馈模式
	private EditText watchedEditText;
	private int maxContentNumLimit = 0;
	private TextView tv_count;
	private int mMode = MODE_SHARE_WEIBO;

	public EditTextWatcher(EditText edt, int maxContentNum,
			TextView tvListener, int mode) {
		maxContentNumLimit = maxContentNum;
		watchedEditText = edt;
		tv_count = tvListener;
		mMode = mode;
	}

	public void afterTextChanged(Editable s) {
		try {

			int curLen = (TextUtils.isEmpty(watchedEditText.getText()) ? 0
					: watchedEditText.getText().length());

			if (curLen > maxContentNumLimit) {

				// The characters over the limit are taken back from before the caret.
				int overLimit = curLen - maxContentNumLimit;
				int selStartIndex = watchedEditText.getSelectionStart();
				int selEndIndex = watchedEditText.getSelectionEnd();
				// Example: limit 10, length 12, caret at 8 gives overLimit 2, so the range [6, 8)
				// is deleted and the caret moves to 6.
				s.delete(selStartIndex - overLimit, selEndIndex);
				// setText fires this watcher again, but the length now equals the limit, so no
				// further trim happens and onTextChanged redraws the counter.
				watchedEditText.setText(s);
				watchedEditText.setSelection(selStartIndex - overLimit);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int curLen = (TextUtils.isEmpty(watchedEditText.getText()) ? 0
				: watchedEditText.getText().length());
		if (mMode == MODE_FEEDBACK)
			tv_count.setText(curLen + "/" + maxContentNumLimit);
		else {
			// This runs before afterTextChanged trims, so the remaining count can briefly go below
			// zero until the re-triggered pass corrects it.
			String remainingText = String.format(tv_count.getContext()
					.getString(R.string.share_weibo_edittext_info),
					(maxContentNumLimit - curLen));

			tv_count.setText(remainingText);
		}
	}

}
