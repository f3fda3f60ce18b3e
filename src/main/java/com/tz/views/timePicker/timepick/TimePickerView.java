/*
 * Year-month-day picker dialog built from three NumberPickers. Changing the year or month
 * recomputes the day range through updateDays, and the submit button hands the chosen date, at
 * midnight, to the OnTimeSelectListener before the dialog closes. Call setRange before setTime so
 * that the year picker's limits allow the given year.
 */
package com.tz.views.timePicker.timepick;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.tz.tzky.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 年月日选择对话框，确定后回调所选日期的0点
 */
public class TimePickerView extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private NumberPicker year, month, day;
	/**
	 * Wrap setting kept so that setRange and updateDays can apply it again after they change a
	 * picker's limits.
	 */
	private boolean cyclic = true;
	private OnTimeSelectListener timeSelectListener;

	public TimePickerView(Context context, Type type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pickerview_time);
		year = (NumberPicker) findViewById(R.id.year);
		month = (NumberPicker) findViewById(R.id.month);
		day = (NumberPicker) findViewById(R.id.day);
		month.setMinValue(1);
		month.setMaxValue(12);
		day.setMinValue(1);
		year.setOnValueChangedListener(this);
		month.setOnValueChangedListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
	}

	/** 年份范围 */
	public void setRange(int startYear, int endYear) {
		year.setMinValue(startYear);
		year.setMaxValue(endYear);
		year.setWrapSelectorWheel(cyclic);
		updateDays();
	}

	public void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		year.setValue(c.get(Calendar.YEAR));
		month.setValue(c.get(Calendar.MONTH) + 1);
		// The days are updated before the day is set because NumberPicker holds the value within
		// the current maximum. If a 28-day maximum were left from February, day 31 would become
		// 28.
		updateDays();
		day.setValue(c.get(Calendar.DAY_OF_MONTH));
	}

	/** 是否循环滚动 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		year.setWrapSelectorWheel(cyclic);
		month.setWrapSelectorWheel(cyclic);
		day.setWrapSelectorWheel(cyclic);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/** 年或月变了，天数跟着变 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		updateDays();
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, so the result is midnight on the first of the month.
		// Calendar months are 0-based, hence getValue() - 1. For 2024 and month 2 the maximum is
		// 29.
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		day.setWrapSelectorWheel(cyclic);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year.getValue(), month.getValue() - 1, day.getValue());
			timeSelectListener.onTimeSelect(c.getTime());
		}
		dismiss();
	}
}
