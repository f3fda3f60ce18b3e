/*
 * Lets the user pick one truck number. onCreate fills a single-choice list from carNos. Each edit
 * of the text box rebuilds truckNumbers by substring match and clears the choice. OK passes the
 * checked number to GetNo and closes the dialog. Cancel closes without a callback, and both
 * buttons hide the keyboard first.
 */
package com.tz.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tz.module.CarNoModel;
import com.tz.tzky.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车牌号，输入框过滤列表
 */
public class SelectCarnoDialog extends Dialog {

	/**
	 * Source list, not modified by the dialog. Every getTruckNumber must be non-null or filter
	 * throws NullPointerException.
	 */
	List<CarNoModel> carNos;
	/**
	 * The adapter reads this list directly, so filter must change it in place rather than replace
	 * it.
	 */
	List<String> truckNumbers = new ArrayList<String>();
	EditText etInPutMessage;
	ListView lv;
	Button btnOk, btnCancel;
	ArrayAdapter<String> mAdapter;
	Context context;
	GetNo getNo;

	public SelectCarnoDialog(Context context, List<CarNoModel> carNos, GetNo getNo) {
		super(context);
		this.context = context;
		this.carNos = carNos;
		this.getNo = getNo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.select_view_carno);
		// 只有确定和取消能关闭
		this.setCancelable(false);
		etInPutMessage = (EditText) findViewById(R.id.etInPutMessage);
		lv = (ListView) findViewById(R.id.select_view_lv_emps);
		btnOk = (Button) findViewById(R.id.select_view_btn_ok);
		btnCancel = (Button) findViewById(R.id.select_view_btn_cancel);
		mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, truckNumbers);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(mAdapter);
		// contains("") is always true, so the list starts with every number.
		filter("");

		etInPutMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Spaces alone show the whole list. Matching is case-sensitive, so the key "a1"
				// does not match "A123".
				filter(s.toString().trim());
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
				dismiss();
			}
		});

		// 没有选中车牌时回调空字符串
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
				// The position indexes the current filtered list. Because filter clears the
				// choice, this reads -1 after any edit until a row is tapped again.
				int pos = lv.getCheckedItemPosition();
				getNo.getNo(pos < 0 ? "" : truckNumbers.get(pos));
				dismiss();
			}
		});
	}

	/** 只显示包含输入内容的车牌 */
	private void filter(String key) {
		truckNumbers.clear();
		for (CarNoModel carNo : carNos) {
			if (carNo.getTruckNumber().contains(key)) {
				truckNumbers.add(carNo.getTruckNumber());
			}
		}
		// Clearing before notifying keeps the old checked position from landing on a different
		// truck in the new list.
		lv.clearChoices();
		mAdapter.notifyDataSetChanged();
	}

	/** 收起输入法 */
	private void hideInput() {
		// peekDecorView is null before the window has a view, in which case there is no keyboard
		// to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public interface GetNo {
		void getNo(String truckNumber);
	}
}
