/*
 * Binds a list of ModuleForMyAdapter entries to rows that each show a checkbox and two text
 * fields, and reuses row views through a holder kept in each view's tag.
 */
package com.tz.service;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tz.module.ModuleForMyAdapter;
import com.tz.tzky.R;

import java.util.List;

public class MyAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * The caller's list is held by reference, so count and lookups always read its current
	 * contents.
	 */
	List<ModuleForMyAdapter> items;

	public MyAdapter(Context ctx, List<ModuleForMyAdapter> items) {
		this.items = items;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id no longer points to the same entry once the list is
		// reordered or changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A new row is inflated and its child views are looked up only once. A recycled row reuses
		// the holder stored in its tag, which skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.comman_item, null);
			holder.cb = (CheckBox) view.findViewById(R.id.comman_item_cb);
			holder.tv1 = (TextView) view.findViewById(R.id.comman_item_tv1);
			holder.tv2 = (TextView) view.findViewById(R.id.comman_item_tv2);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		ModuleForMyAdapter item = items.get(position);
		holder.cb.setChecked(item.isChecked());
		holder.tv1.setText(item.getText1());
		holder.tv2.setText(item.getText2());
		// The else branch is needed because a recycled row may still show the uploaded color from
		// the entry it displayed before.
		if (item.getIsUpload() == 1)// 如果该item已经上传，那么改变item的颜色
			view.setBackgroundColor(Color.argb(255, 102, 238, 119));
		else
			view.setBackgroundColor(Color.WHITE);
		return view;
	}

	private class ViewHolder {
		CheckBox cb;
		TextView tv1;
		TextView tv2;
	}

}
