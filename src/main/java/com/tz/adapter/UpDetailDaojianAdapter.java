/*
 * Shows ReceivePackageModule records as item_updetail_daojian_list rows with the two text fields,
 * the date and an upload-state label. Text fields go through clearNull and trim, and the label
 * maps the upload flag to a string resource or to the raw number. The list and context from the
 * constructor are read directly, and rows are reused through a ViewHolder stored in the view tag.
 */
package com.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.module.ReceivePackageModule;
import com.tz.tzky.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpDetailDaojianAdapter extends BaseAdapter {
	/**
	 * Used both to inflate rows and to resolve the upload-state string resources.
	 */
	private Context context;
	private List<ReceivePackageModule> list;

	public UpDetailDaojianAdapter(List<ReceivePackageModule> list,Context context) {
		this.list = list;
		this.context = context;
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
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		// A new row is inflated against the parent without attaching, and all seven TextViews are
		// cached in its holder.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_updetail_daojian_list, parent, false);
			holder.tv_danhao = (TextView) view.findViewById(R.id.tv_updetail_daojian_danhao);
			holder.tv_shangyiban = (TextView) view.findViewById(R.id.tv_updetail_daojian_shangyiban);
			holder.tv_baci = (TextView) view.findViewById(R.id.tv_updetail_daojian_banci);
			holder.tv_saomiaoren = (TextView) view.findViewById(R.id.tv_updetail_daojian_saomiaoren);
			holder.tv_shijian = (TextView) view.findViewById(R.id.tv_updetail_daojian_shijian);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_updetail_daojian_upstate);
			holder.tv_reason = (TextView) view.findViewById(R.id.tv_updetail_daojian_reason);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		ReceivePackageModule model=list.get(position);
		// clearNull runs before trim so a null text shows blank instead of throwing, and padded
		// input such as "  A1 " becomes "A1".
		holder.tv_danhao.setText(clearNull(model.getText1()).trim());
		holder.tv_shangyiban.setText(clearNull(model.getText2()).trim());
		// The date goes to setText as returned, with no formatting applied.
		holder.tv_shijian.setText(model.getDate());
		// Flag 0 shows the not_upload string, 1 the upload_success string, and any other value its
		// number as text, e.g. 2 shows 2.
		switch (model.getIsUpload()) {
		case 0:
			holder.tv_state.setText(context.getString(R.string.not_upload));
			break;
		case 1:
			holder.tv_state.setText(context.getString(R.string.upload_success));
			break;
		default:
			holder.tv_state.setText(model.getIsUpload()+"");
			break;
		}
		return view;
	}
	/**
	 * Formats a millisecond timestamp as year-month-day hour:minute in the device's default time
	 * zone; unboxing a null Long throws.
	 */
	private String stampToDate(Long lt){
		SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return myFmt.format(new Date(lt));
	}
	/**
	 * Returns "" for null and the input itself otherwise, so callers can chain trim without their
	 * own null check.
	 */
	private String clearNull(String in){
		if(in==null||in==""){
			return "";
		}
		return in;
	}
	/**
	 * The banci, scanner and reason views are cached but getView does not set them, so they keep
	 * whatever the layout defines.
	 */
	class ViewHolder {
		private TextView tv_danhao,tv_shangyiban,tv_baci,tv_saomiaoren,tv_shijian,tv_state,tv_reason;
	}
}
