/*
 * Fills list-view rows from LeftPackageModule records in list order. getView inflates a row only
 * when no recycled view is given, and caches its column TextViews and ImageView in a ViewHolder
 * stored as the view's tag. It then writes the record's first text field, an upload-state label,
 * the scan person and the scan date into the row.
 */
package com.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.module.LeftPackageModule;
import com.tz.tzky.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpDetailLiuCangAdapter extends BaseAdapter {

    /**
     * Held by reference, so the adapter sees changes the caller makes to the list; a null list
     * makes getCount throw.
     */
    private List<LeftPackageModule> list;
    private Context context;

    public UpDetailLiuCangAdapter(List<LeftPackageModule> list, Context context) {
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
        // Ids are positions, so an id follows the slot rather than the record when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The parent only lends layout params here; the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_updetail_liu_cang_list, parent, false);
            holder.tv_coium01 = (TextView) convertView.findViewById(R.id.tv_updetail_list_clum1);
            holder.tv_coium02 = (TextView) convertView.findViewById(R.id.tv_updetail_list_clum2);
            holder.tv_coium04 = (TextView) convertView.findViewById(R.id.tv_updetail_list_clum4);
            holder.tv_coium06 = (TextView) convertView.findViewById(R.id.tv_updetail_list_clum6);
            holder.tv_coium08 = (TextView) convertView.findViewById(R.id.tv_updetail_list_clum8);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_updetail_list_clum10);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its last record's text until the fields below overwrite it.
            holder = (ViewHolder) convertView.getTag();
        }

        LeftPackageModule packageModule = list.get(position);
        holder.tv_coium01.setText(clearNull(packageModule.getText1()).trim());
        // Upload state 0 or 1 picks a string resource; any other value prints as a number, e.g. -1
        // as "-1".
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
        holder.tv_coium06.setText(packageModule.getScanMan());
        holder.tv_coium08.setText(packageModule.getScanDate());
        return convertView;
    }

    /**
     * Formats epoch milliseconds with the pattern yyyy-MM-dd HH:mm in the default zone, so 60000
     * reads 1970-01-01 00:01 under UTC; null throws on unboxing.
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
        private TextView tv_coium06;
        private TextView tv_coium08;
        private ImageView iv;

    }


}
