/*
 * Binds GetPackageModule items to comman_item rows with a check box and two text fields, and
 * colours each row by its upload flag. The inflater is taken from the context once in the
 * constructor; getView inflates only for new row slots and otherwise reuses the ViewHolder kept in
 * the view tag.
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

import com.tz.module.GetPackageModule;
import com.tz.tzky.R;

import java.util.List;

public class GetPackageAdapter extends BaseAdapter {

	/**
	 * Held by reference and read directly by every method, so changes to it appear only after
	 * notifyDataSetChanged.
	 */
	List<GetPackageModule> items;
	LayoutInflater inflater;
	
	public GetPackageAdapter(Context context,List<GetPackageModule> items){
		this.items = items;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	
	/**
	 * Caches the check box and two text views of a row so recycling skips the lookups.
	 */
	private class ViewHolder{
		CheckBox cb;
		TextView tv1,tv2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		
		// A null convertView means a new row slot: inflate it and tag it with a filled holder.
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.comman_item, null);
			holder.cb = (CheckBox)convertView.findViewById(R.id.comman_item_cb);
			holder.tv1 = (TextView)convertView.findViewById(R.id.comman_item_tv1);
			holder.tv2 = (TextView)convertView.findViewById(R.id.comman_item_tv2);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		GetPackageModule c = items.get(position);
		// The check box is set from the model on every bind, so a reused row cannot carry over the
		// previous item's check state.
		holder.cb.setChecked(c.isChecked());
		holder.tv1.setText(c.getText1());
		holder.tv2.setText(c.getText2());
		//设置行颜色
		if(c.getIsUpload()==1)
		{
			// Upload flag 1 gives the opaque colour argb(255, 102, 238, 119); every other value
			// sets white, clearing any tint left on a recycled row.
			convertView.setBackgroundColor(Color.argb(255, 102, 238, 119));
		}
		else convertView.setBackgroundColor(Color.WHITE);
		
		return convertView;
	}

}
