/*
 * Shows a list of ScanqryEnity records as rows built from item_clock_in, each giving a site code,
 * site name and check date. getCount, getItem and getView all read the held list directly, and
 * setNewDatas replaces that list and asks the attached view to redraw.
 */
package com.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.entity.ScanqryEnity;
import com.tz.tzky.R;

import java.util.List;

public class ClockInAdapter extends BaseAdapter {
	private List<ScanqryEnity> list;
	private Context context;

	public ClockInAdapter(List<ScanqryEnity> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Replaces the held list reference and calls notifyDataSetChanged so the list view rebinds
	 * every visible row from the new data; passing null would make the next getCount throw.
	 */
	public void setNewDatas(List<ScanqryEnity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row slot is inflated once and its three TextViews are cached in a ViewHolder
		// stored as the view tag; recycled views take the holder from the tag and skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_clock_in, parent, false);
			holder = new ViewHolder();
			holder.tvSiteCode = (TextView) convertView
					.findViewById(R.id.tvSiteCode);
			holder.tvSiteName = (TextView) convertView
					.findViewById(R.id.tvSiteName);
			holder.tvClockInTime = (TextView) convertView
					.findViewById(R.id.tvClockInTime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScanqryEnity model = list.get(position);
		holder.tvSiteCode.setText(model.getCHECK_SITE_CODE());
		holder.tvSiteName.setText(model.getCHECK_SITE_NAME());
		// Concatenating with "" turns the check date into a String whatever its type, so a null
		// reference shows as the text null.
		holder.tvClockInTime.setText(model.getCHECK_DATE() + "");

		return convertView;
	}

	class ViewHolder {
		TextView tvSiteCode;
		TextView tvSiteName;
		TextView tvClockInTime;
	}
}
