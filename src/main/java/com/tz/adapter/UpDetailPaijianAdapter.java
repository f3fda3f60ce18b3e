/*
 * Fills list-view rows from DispatchPackageModule records in list order. getView reuses a recycled
 * row or inflates one, caching its TextViews in a ViewHolder tagged onto the view. It then shows
 * the record's second text field as the row's number, along with its scan date and an upload-state
 * label.
 */
package com.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.module.DispatchPackageModule;
import com.tz.tzky.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpDetailPaijianAdapter extends BaseAdapter {

    /**
     * The caller's list object, not a copy; getCount throws if it is null.
     */
    private List<DispatchPackageModule> list;
    private Context context;

    public UpDetailPaijianAdapter(List<DispatchPackageModule> list, Context context) {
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
            // Inflated against parent without attaching, so the row gets the parent's layout
            // params and the list view can add it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_updetail_paijian_list, parent, false);
            holder.tv_danhao = (TextView) convertView.findViewById(R.id.tv_updetail_paijian_list_danhao);
            holder.tv_saomiaoren = (TextView) convertView.findViewById(R.id.tv_updetail_paijian_list_saomiaoren);
            holder.tv_yewuyuan = (TextView) convertView.findViewById(R.id.tv_updetail_paijian_list_yewuyan);
            holder.tv_shijian = (TextView) convertView.findViewById(R.id.tv_updetail_paijian_list_shijian);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_updetail_paijian_list_upstate);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_updetail_paijian_list_reason);
            convertView.setTag(holder);
        } else {
            // A recycled row still holds its previous record's text, so each shown field is
            // rewritten below.
            holder = (ViewHolder) convertView.getTag();
        }

        DispatchPackageModule packageModule = list.get(position);
        // clearNull turns null into "" before trim(), so a value of "  A1 " shows as "A1" and null
        // shows blank.
        holder.tv_danhao.setText(clearNull(packageModule.getText2()).trim());
        holder.tv_shijian.setText(packageModule.getScanDate());
        // 0 and 1 choose string resources; other values show as digits, e.g. 3 as "3".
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

    private String stampToDate(Long lt) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Only null is replaced, by an empty string; any other input, including "", is returned as
     * given.
     */
    private String clearNull(String str) {
        if (str == null || str == "") {
            str = "";
        }
        return str;
    }

    class ViewHolder {
        private TextView tv_danhao;
        private TextView tv_saomiaoren;
        private TextView tv_yewuyuan;
        private TextView tv_shijian;
        private TextView tv_reason;
        private TextView tv_state;

    }
}
