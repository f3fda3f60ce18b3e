/*
 * Binds SendPackageModule items to send_item rows with a check box, a code, a second text, piece
 * counts, a difference and a weight. The code column prefers the sub-code, and the difference
 * decides whether the row is green or red. One inflater built in the constructor serves every new
 * row, and recycled rows reuse the ViewHolder from their tag.
 */
package com.tz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tz.module.SendPackageModule;
import com.tz.tzky.R;

import java.util.List;

public class SendPackageAdapter extends BaseAdapter
{

	/**
	 * Held by reference and read directly by every method, so changes appear only after
	 * notifyDataSetChanged.
	 */
	List<SendPackageModule> items;
	LayoutInflater inflater;

	public SendPackageAdapter(Context context, List<SendPackageModule> items)
	{
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private class ViewHolder
	{
		CheckBox cb;
		/**
		 * Holds all seven widgets of a send_item row so recycled rows skip findViewById.
		 */
		TextView tv1, tv2, tv_piece_num, tv_scan_piece, tv_difference, tv_weight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null)
		{
			holder = new ViewHolder();
			// New rows inflate send_item; the check box and first two text views reuse the
			// comman_item ids.
			convertView = inflater.inflate(R.layout.send_item, null);
			holder.cb = (CheckBox) convertView.findViewById(R.id.comman_item_cb);
			holder.tv1 = (TextView) convertView.findViewById(R.id.comman_item_tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.comman_item_tv2);
			holder.tv_piece_num = (TextView) convertView.findViewById(R.id.tv_piece_num);
			holder.tv_scan_piece = (TextView) convertView.findViewById(R.id.tv_scan_piece);
			holder.tv_difference = (TextView) convertView.findViewById(R.id.tv_difference);
			holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		SendPackageModule c = items.get(position);
		holder.cb.setChecked(c.isChecked());
		//有子单号时显示子单号，否则显示单号
		if(!"".equals(c.getSubCode()))
		{
			holder.tv1.setText(c.getSubCode());
		}
		else
		{
			holder.tv1.setText(c.getText1());
		}
		holder.tv2.setText(c.getText2());
		// Concatenating with "" yields a String, keeping setText from treating the count as a
		// resource id.
		holder.tv_piece_num.setText("" + c.getPieceNum());
		holder.tv_scan_piece.setText("" + c.getScanNum());
		holder.tv_difference.setText("" + c.getDifference());
		// The weight goes to setText unchanged, so its getter already returns text.
		holder.tv_weight.setText(c.getWeight());
		//设置行颜色
		if(c.getDifference()<=0)
		{
			convertView.setBackgroundColor(Color.GREEN);
		}
		else convertView.setBackgroundColor(Color.RED);

		return convertView;
	}

}
