/*
 * Fills list-view rows from SendPackageModule records, one row per record in list order. getView
 * reuses a recycled row when one is offered; otherwise it inflates a row and caches its TextViews
 * in a ViewHolder kept as the view's tag. It then writes the record's two text fields, its date
 * and an upload-state label into that row.
 */
package com.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.module.SendPackageModule;
import com.tz.tzky.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpDetailFajianAdapter extends BaseAdapter {

    /**
     * This is the caller's list itself, not a copy; a null list makes getCount throw.
     */
    private List<SendPackageModule> list;
    private Context context;

    public UpDetailFajianAdapter(List<SendPackageModule> list, Context context) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            // attachToRoot is false, so the parent only supplies layout params and the list view
            // attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_updetail_fajian_list, parent, false);
            holder.tv_danhao = (TextView) convertView.findViewById(R.id.tv_updetail_fajian_danhao);
            holder.tv_xiayiban = (TextView) convertView.findViewById(R.id.tv_updetail_fajian_xiayiban);
            holder.tv_baci = (TextView) convertView.findViewById(R.id.tv_updetail_fajian_banci);
            holder.tv_saomiaoren = (TextView) convertView.findViewById(R.id.tv_updetail_fajian_saomiaoren);
            holder.tv_shijian = (TextView) convertView.findViewById(R.id.tv_updetail_fajian_shijian);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_updetail_fajian_upstate);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_updetail_fajian_reason);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows its previous record, so every field meant to change is
            // set again below.
            holder = (ViewHolder) convertView.getTag();
        }
        SendPackageModule packageModule = list.get(position);
        holder.tv_danhao.setText(clearNull(packageModule.getText1()).trim());
        holder.tv_xiayiban.setText(clearNull(packageModule.getText2()).trim());
        holder.tv_shijian.setText(packageModule.getDate());
        // 0 and 1 map to string resources, and any other value shows as its number, e.g. 2 as "2";
        // the "" + makes a String so setText is not read as a resource id.
        switch (packageModule.getIsUpload()) {
            case 0:
                holder.tv_state.setText(context.getString(R.string.not_upload));
                break;
            case 1:
                holder.tv_state.setText(context.getString(R.string.upload_success));
                break;
            default:
                holder.tv_state.setText("" + packageModule.getIsUpload());
        }
        return convertView;
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the default time zone, e.g. 0 gives
     * 1970-01-01 00:00 under UTC; a null argument throws when it is unboxed.
     */
    private String stampToDate(Long lt) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Maps null to an empty string so the caller's trim() cannot throw; other strings come back
     * unchanged.
     */
    private String clearNull(String str) {
        if (str == null || str == "") {
            str = "";
        }
        return str;
    }

    class ViewHolder {
        private TextView tv_danhao;
        private TextView tv_xiayiban;
        private TextView tv_baci;
        private TextView tv_saomiaoren;
        private TextView tv_shijian;
        private TextView tv_reason;
        private TextView tv_state;

    }

}
