/*
 * Fills list-view rows from GetPackageModule records in list order. getView reuses a recycled row
 * or inflates one, caching its column TextViews and ImageView in a ViewHolder stored as the tag.
 * It then writes the record's second text field, an upload-state label and its date into the
 * first, second and ninth columns.
 */
package com.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.module.GetPackageModule;
import com.tz.tzky.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpDetailShoujianAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied; a null list makes getCount throw.
     */
    private List<GetPackageModule> list;
    private Context context;

    public UpDetailShoujianAdapter(List<GetPackageModule> list, Context context) {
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
        // Row ids equal positions, so they stay meaningful only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Not attached to parent here; the list view adds the returned row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_updetail_shoujian_list, parent, false);
            holder.tv_coium01 = (TextView) convertView.findViewById(R.id.tv_updetail_list_clum1);
            holder.tv_coium02 = (TextView) convertView.findViewById(R.id.tv_updetail_list_clum2);
            holder.tv_coium04 = (TextView) convertView.findViewById(R.id.tv_updetail_list_clum4);
            holder.tv_coium05 = (TextView) convertView.findViewById(R.id.tv_updetail_list_clum5);
            holder.tv_coium06 = (TextView) convertView.findViewById(R.id.tv_updetail_list_clum6);
            holder.tv_coium08 = (TextView) convertView.findViewById(R.id.tv_updetail_list_clum8);
            holder.tv_coium09 = (TextView) convertView.findViewById(R.id.tv_updetail_list_clum9);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_updetail_list_clum10);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its last record's values until they are set again below.
            holder = (ViewHolder) convertView.getTag();
        }
        GetPackageModule packageModule = list.get(position);
        // clearNull then trim(): null shows blank, and "  X9 " shows "X9".
        holder.tv_coium01.setText(clearNull(packageModule.getText2()).trim());
        // 0 and 1 take string resources; other values show as digits, e.g. 7 as "7", and the "" +
        // keeps setText off its resource-id overload.
        switch (packageModule.getIsUpload()) {
            case 0:
                holder.tv_coium02.setText(context.getString(R.string.not_upload));
                break;
            case 1:
                holder.tv_coium02.setText(context.getString(R.string.upload_success));
                break;
            default:
                holder.tv_coium02.setText("" + packageModule.getIsUpload());
        }
        // Concatenating with "" turns the date value into text, so a null date shows as "null" and
        // a number is not mistaken for a resource id.
        holder.tv_coium09.setText(packageModule.getDate() + "");
        return convertView;
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the default zone, e.g. 3600000 gives
     * 1970-01-01 01:00 under UTC; null throws on unboxing.
     */
    private String stampToDate(Long lt) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    private String clearNull(String str) {
        if (str == null || str == "") {
            str = "";
        }
        return str;
    }

    class ViewHolder {
        private TextView tv_coium01;
        private TextView tv_coium02;
        private TextView tv_coium04;
        private TextView tv_coium05;
        private TextView tv_coium06;
        private TextView tv_coium08;
        private TextView tv_coium09;
        private ImageView iv;

    }
}
