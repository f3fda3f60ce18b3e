/*
 * Lets the user turn each of eight numbered operations on or off, plus an "all" row at position 0,
 * and saves the choices. The flags come from MySharedPreferences.getBusiItem as one Boolean list
 * that both the dialog and MyAdapter read; row taps rewrite it in place and OK writes it back with
 * setBusiItem. Row 0 tracks the other eight: tapping it copies its new value to all of them, and
 * tapping any other row leaves it true only when all eight are then true.
 */
package com.tz.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;

import java.util.List;

public class SetBusDialog extends Dialog {

	Context context;
	
	ListView lv;
	Button btnO,btnC;
	MyAdapter mAdapter;
	/**
	 * Expected to hold nine flags, one per operateName label, with index 0 as the all flag.
	 */
	List<Boolean> status;
	/**
	 * Row labels by position, lined up with the indexes of status.
	 */
	String[] operateName = new String[] { "全部", "1:单件录入", "2:收件扫描", "3:发件扫描",
			"4:到件扫描", "5:派件扫描", "6:签收操作", "7:问  题  件", "8:留仓扫描" };
	
	
	
	public SetBusDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.admin_business_select);
		this.setCancelable(false);
		
		status = MySharedPreferences.getBusiItem(context);
		Log.i("123","size "+status.size());
		lv = (ListView) findViewById(R.id.admin_business_select_bus);
		btnC = (Button) findViewById(R.id.admin_business_select_cancel);
		btnO = (Button) findViewById(R.id.admin_business_select_ok);
		mAdapter = new MyAdapter(context, status);
		lv.setAdapter(mAdapter);
		
		btnC.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btnO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//存到SharedPreference中;
				MySharedPreferences.setBusiItem(context, status);
				dismiss();
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				
				Log.i("123","position = "+index);
				if(index == 0){
					// 全选或者全不选
					status.add(index,new Boolean(!status.get(index)));
					status.remove(index+1);
					// Example: if row 0 has just become true, rows 1 to 8 all become true.
					for (int i = 1; i < 9; i++) {
						status.add(i,new Boolean(status.get(0)));
						status.remove(i+1);
					}
					mAdapter.notifyDataSetChanged();
				}else {
					status.add(index,new Boolean(!status.get(index)));
					status.remove(index+1);
					// change1 is true when rows 1 to 8 all equal the new value; when that value is
					// false, row 0 ends false on both branches, so row 0 is true only when all
					// eight are true.
					if(change1(status.get(index))){
						status.add(0, new Boolean(status.get(index)));
						status.remove(1);
					}else {
						status.add(0, new Boolean(false));
						status.remove(1);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	

	/**
	 * Walks rows 1 to 8 and returns false at the first flag that differs from b.
	 */
	private boolean change1(boolean b) {
		for (int i = 1; i < 9; i++) {
			Log.i("123", b+"   "+status.get(i));
			if(status.get(i) != b) return false;
		}
		return true;
	}

	private class MyAdapter extends BaseAdapter {

		List<Boolean> statuses;
		LayoutInflater mInflater;

		public MyAdapter(Context context, List<Boolean> statuses) {
			this.statuses = statuses;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return statuses.size();
		}

		@Override
		public Object getItem(int position) {
			return statuses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.admin_business_select_item,null);
				holder.cb = (CheckBox) view.findViewById(R.id.admin_business_select_item_cb);
				holder.tv = (TextView) view.findViewById(R.id.admin_business_select_item_tv);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			holder.tv.setText(operateName[position]);
			// The checkbox is set from the flags on every getView, so a recycled row never keeps
			// an old check state.
			holder.cb.setChecked(status.get(position));
			return view;
		}

		class ViewHolder {
			TextView tv;
			CheckBox cb;
		}
	}

}
