/*
 * Lists DialogShowList entries as rows from item_dialog_show_list, showing each bill code and
 * colouring the whole row by the entry's data type. The list given to the constructor is read
 * directly by every method, and getView reuses recycled rows through the ViewHolder kept in the
 * view tag.
 */
package com.tz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.entity.DialogShowList;
import com.tz.tzky.R;

import java.util.List;

public class DialogShowListAdapter extends BaseAdapter {

	private Context context;
	private List<DialogShowList> listData;

	public DialogShowListAdapter(Context context, List<DialogShowList> list) {
		this.context = context;
		this.listData = list;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// A fresh row is inflated against the parent for layout params without attaching it, and
		// only the bill code view is looked up and cached.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_dialog_show_list, parent, false);
			holder.tvCode = (TextView) view.findViewById(R.id.tv_bill_code);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		DialogShowList bean = listData.get(position);
		holder.tvCode.setText(bean.getBillCode());
		// Data type 0 paints the row green and any other value red; both branches set a colour, so
		// a recycled row never keeps the previous item's background.
		if (bean.getDataType() == 0) {
			view.setBackgroundColor(Color.GREEN);
		} else {
			view.setBackgroundColor(Color.RED);
		}
		return view;
	}

	class ViewHolder {
		TextView tvCode;
		TextView pieceNum, scanPiece, difference, settlementWeight, tvIndex, tvShift, tvNextSite, tvChannel, tvTime;
	}
}
