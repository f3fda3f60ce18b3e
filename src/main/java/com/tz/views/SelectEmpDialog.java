/*
 * Lists employees of GlobalFuc.curSite from EmpDAO and lets the user pick one. Each edit of the
 * name or code box re-queries the DAO with that single key, replaces emps and resets the
 * selection. Tapping a row sets selectIndex and repaints the list. OK sends the selected
 * employee's name to SelectDialogListener. The adapter reads emps and selectIndex straight from
 * the dialog, so both must be updated before notifyDataSetChanged.
 */
package com.tz.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.db.EmpDAO;
import com.tz.module.EmployeeModule;
import com.tz.service.GlobalFuc;
import com.tz.tzky.R;

import java.util.List;

/**
 * 选择本站点的员工（收件员、派件员），可按姓名或工号查找
 */
public class SelectEmpDialog extends Dialog {

	EmpDAO empDAO;
	List<EmployeeModule> emps;
	EditText etName, etCode;
	ListView lv;
	Button btnOk, btnCancel;
	MyAdapter mAdapter;
	/**
	 * Index into the current emps, or -1 for none. It is reset whenever emps is replaced, so it
	 * never points past a shorter result.
	 */
	int selectIndex = -1;
	Context context;
	SelectDialogListener listener;

	public SelectEmpDialog(Context context, EmpDAO empDAO, SelectDialogListener listener) {
		super(context);
		this.context = context;
		this.empDAO = empDAO;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.select_view_emp);
		// 只有确定和取消能关闭
		this.setCancelable(false);
		// Both keys are null, the same query that blank input makes later.
		emps = empDAO.getEmps(GlobalFuc.curSite, null, null);
		mAdapter = new MyAdapter(context);

		etName = (EditText) findViewById(R.id.emp_name_search);
		etCode = (EditText) findViewById(R.id.emp_code_search);
		lv = (ListView) findViewById(R.id.select_view_lv_emps);
		btnOk = (Button) findViewById(R.id.select_view_btn_ok);
		btnCancel = (Button) findViewById(R.id.select_view_btn_cancel);
		lv.setAdapter(mAdapter);

		// 输入姓名监听
		etName.addTextChangedListener(new SearchWatcher(true));
		// 输入工号监听
		etCode.addTextChangedListener(new SearchWatcher(false));

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
				dismiss();
			}
		});

		// 没有选中员工时回调空字符串
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
				// The listener receives only the employee's name.
				listener.getName(selectIndex < 0 ? "" : emps.get(selectIndex).getEmpName());
				dismiss();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection is tracked in selectIndex rather than ListView choice mode; repainting
				// lets getView move the highlight.
				selectIndex = position;
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 收起输入法 */
	private void hideInput() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 按姓名或工号重新查询，空白输入查询全部 */
	private class SearchWatcher implements TextWatcher {
		/**
		 * true searches by name, false by code.
		 */
		boolean byName;

		SearchWatcher(boolean byName) {
			this.byName = byName;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String key = s.toString().trim();
			// Blank input becomes null so the query is unfiltered. The other box's text is not
			// combined in, so only the box edited last filters the list.
			if (key.equals("")) key = null;
			emps = byName ? empDAO.getEmps(GlobalFuc.curSite, key, null) : empDAO.getEmps(GlobalFuc.curSite, null, key);
			// Cleared because the old index refers to the previous result list.
			selectIndex = -1;
			mAdapter.notifyDataSetChanged();
		}
	}

	private class MyAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return emps.size();
		}

		@Override
		public Object getItem(int position) {
			return emps.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change after every re-query.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: the three TextViews are looked up once on inflate, kept in the
			// tag and reused afterwards.
			if (convertView == null) {
				// Inflated with a null parent, so layout params on the item's root element are not
				// applied.
				convertView = mInflater.inflate(R.layout.select_view_emp_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.select_view_emp_item_name);
				holder.tvDpt = (TextView) convertView.findViewById(R.id.select_view_emp_item_dpt);
				holder.tvOcp = (TextView) convertView.findViewById(R.id.select_view_emp_item_ocp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EmployeeModule emp = emps.get(position);
			holder.tvName.setText(emp.getEmpName());
			holder.tvDpt.setText(emp.getDptName());
			holder.tvOcp.setText(emp.getEmpType());
			// 选中行加底色
			convertView.setBackgroundColor(selectIndex == position ? Color.LTGRAY : Color.TRANSPARENT);
			return convertView;
		}

		private class ViewHolder {
			TextView tvName, tvDpt, tvOcp;
		}
	}

	public interface SelectDialogListener {
		void getName(String name);
	}
}
