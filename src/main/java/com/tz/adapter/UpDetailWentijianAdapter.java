/*
 * Fills list-view rows from ErrorPackageModule records in list order. getView reuses a recycled
 * row or inflates one, caching its TextViews and ImageView in a ViewHolder stored as the view's
 * tag. It then writes the record's order number, error type, notice site, error cause and scan
 * time, plus an upload-state label.
 */
package com.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.module.ErrorPackageModule;
import com.tz.tzky.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpDetailWentijianAdapter extends BaseAdapter {

    /**
     * The caller's list object, not a copy; a null list makes getCount throw.
     */
    private List<ErrorPackageModule> list;
    private Context context;

    public UpDetailWentijianAdapter(List<ErrorPackageModule> list, Context context) {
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
        // Ids are positions and do not follow a record when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with attachToRoot false, so the list view, not the inflater, attaches the
            // row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_updetail_wentijian_list, parent, false);
            holder.tv_danhao = (TextView) convertView.findViewById(R.id.tv_updetail_wentijian_danhao);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_updetail_wentijian_leixing);
            holder.tv_site = (TextView) convertView.findViewById(R.id.tv_updetail_wentijian_site);
            holder.tv_comments = (TextView) convertView.findViewById(R.id.tv_updetail_wentijian_beizhu);
            holder.tv_saomiaoren = (TextView) convertView.findViewById(R.id.tv_updetail_wentijian_saomiaoren);
            holder.tv_shijian = (TextView) convertView.findViewById(R.id.tv_updetail_wentijian_shijan);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_updetail_wentijian_upstate);
            holder.tv_picstate = (TextView) convertView.findViewById(R.id.tv_updetail_wentijian_picupstate);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_updetail_wentijian_reason);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_updetail_wentijian);
            convertView.setTag(holder);
        } else {
            // A recycled row shows its previous record until each field below is set again.
            holder = (ViewHolder) convertView.getTag();
        }
        ErrorPackageModule packageModule = list.get(position);
        // Each text field goes through clearNull before trim(), so null shows as blank instead of
        // throwing, and "  E-1 " shows as "E-1".
        holder.tv_danhao.setText(clearNull(packageModule.getOrderNum()).trim());
        holder.tv_type.setText(clearNull(packageModule.getErrorType()).trim());
        holder.tv_site.setText(clearNull(packageModule.getNoticeSite()).trim());
        holder.tv_comments.setText(clearNull(packageModule.getErrorCause()).trim());
        // Written as returned, without formatting.
        holder.tv_shijian.setText(packageModule.getScanTime());
        // States 0 and 1 use fixed string literals, not resources; any other value shows its
        // number, e.g. 4 as "4".
        switch (packageModule.getIsUpload()) {
            case 0:
                holder.tv_state.setText("\u93c8\ue043\u7b02\u6d7c\ufffd");
                break;
            case 1:
                holder.tv_state.setText("\u93b4\u612c\u59db");
                break;
            default:
                holder.tv_state.setText("" + packageModule.getIsUpload());
        }
        return convertView;
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the default zone; 0 gives 1970-01-01 00:00
     * under UTC, and a null argument throws when it is unboxed.
     */
    private String stampToDate(Long lt) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Null becomes an empty string; every other input is returned as given.
     */
    private String clearNull(String str) {
        if (str == null || str == "") {
            str = "";
        }
        return str;
    }


    class ViewHolder {
        private TextView tv_danhao;
        private TextView tv_type;
        private TextView tv_site;
        private TextView tv_comments;
        private TextView tv_saomiaoren;
        private TextView tv_shijian;
        private TextView tv_reason;
        private TextView tv_state;
        private TextView tv_picstate;
        ImageView iv;

    }


}
