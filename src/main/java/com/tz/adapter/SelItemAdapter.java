/*
 * Shows KeyValue pairs with the key and value in two TextViews of whatever layout resource is
 * passed in, which must contain commonselcodeid and commonselcodename. ArrayAdapter holds the data
 * and supplies getCount and getItem, and only getView is overridden to fill each row.
 */
package com.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tz.entity.KeyValue;
import com.tz.tzky.R;

import java.util.List;

public class SelItemAdapter extends ArrayAdapter<KeyValue> {
	
	/**
	 * Kept so getView can inflate the same layout the superclass was given.
	 */
	private int resourceId;

	public SelItemAdapter(Context context, int resourceId,
			List<KeyValue> listData) {
		super(context, resourceId, listData);
		this.resourceId = resourceId;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		// 获取当前项的KeyValue实例
		KeyValue fruit = getItem(position);

		View view;

		ViewHolder viewHolder;

		// Only a missing convertView causes inflation; the holder then caches both TextViews.
		if (convertView == null) {
			// 避免ListView每次滚动时都要重新加载布局，以提高运行效率
			view = LayoutInflater.from(getContext()).inflate(resourceId, null);

			viewHolder = new ViewHolder();

			viewHolder.keyID = (TextView) view
					.findViewById(R.id.commonselcodeid);

			viewHolder.ValueID = (TextView) view
					.findViewById(R.id.commonselcodename);
			// 将ViewHolder存储在View中(即将控件的布局映射存储在View中)
			view.setTag(viewHolder);
		} else {
			// Recycled rows take their cached TextViews from the tag set when they were first
			// inflated.
			view = convertView;

			viewHolder = (ViewHolder) view.getTag();
		}

		//一切优化完成后在设置TextView中的内容
		viewHolder.keyID.setText(fruit.getKey());

		// The value goes into the second TextView, so each row reads key first, then value.
		viewHolder.ValueID.setText(fruit.getValue());

		return view;
	}

	class ViewHolder {

		TextView keyID;

		TextView ValueID;

	}
}
