/*
 * Shows per-operation upload statistics as list rows. Each UploadStatis record gives an operation
 * type and two counts, which are written into a row whose TextViews are found once and cached in a
 * ViewHolder on the view's tag.
 */
package com.tz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.activities.BaseActivity;
import com.tz.entity.UploadStatis;
import com.tz.tzky.R;

import java.util.List;

public class UploadStatisAdapter extends BaseAdapter {
	private BaseActivity activity;
	/**
	 * This is the caller's list itself; getCount throws if it is null.
	 */
	private List<UploadStatis> uploadList;

	public UploadStatisAdapter(BaseActivity activity,
			List<UploadStatis> uploadList) {
		this.activity = activity;
		this.uploadList = uploadList;
	}

	@Override
	public int getCount() {
		return uploadList.size();
	}

	@Override
	public Object getItem(int position) {
		return uploadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The activity serves as the inflater's context, and the parent gives layout params
			// without attaching the row.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_upload_statis, parent, false);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.text_upload_statis_item_type);
			holder.tvUpload = (TextView) convertView
					.findViewById(R.id.text_upload_statis_item_upload);
			holder.tvUpDone = (TextView) convertView
					.findViewById(R.id.text_upload_statis_item_done);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UploadStatis statis = uploadList.get(position);
		holder.tvType.setText(statis.getOperaType());
		// Appending "" makes each count a String, so setText shows the digits, e.g. 12 as "12",
		// instead of looking up a resource id.
		holder.tvUpload.setText(statis.getUploadCount() + "");
		holder.tvUpDone.setText(statis.getUpDoneCount() + "");

		return convertView;
	}

	class ViewHolder {
		TextView tvType;
		TextView tvUpload;
		TextView tvUpDone;
	}
}
