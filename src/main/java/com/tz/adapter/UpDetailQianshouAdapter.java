/*
 * Fills list-view rows from SignPackageModule records in list order, including a picture loaded
 * from a file path. getView reuses a recycled row or inflates one, caching its TextViews and
 * ImageView in a ViewHolder kept as the view's tag. It then writes the record's two text fields
 * and sign date, two status labels derived from the upload flag, and the decoded picture.
 */
package com.tz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.module.SignPackageModule;
import com.tz.tzky.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpDetailQianshouAdapter extends BaseAdapter {

    /**
     * Stored as given, not copied; a null list makes getCount throw.
     */
    private List<SignPackageModule> list;
    private Context context;

    public UpDetailQianshouAdapter(List<SignPackageModule> list, Context context) {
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
            // attachToRoot is false: the parent supplies layout params and the list view attaches
            // the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_updetail_qianshou_list, parent, false);
            holder.tv_danhao = (TextView) convertView.findViewById(R.id.tv_updetail_qianshou_danhao);
            holder.tv_qianshouren = (TextView) convertView.findViewById(R.id.tv_updetail_qianshou_qianshouren);
            holder.tv_mudidi = (TextView) convertView.findViewById(R.id.tv_updetail_qianshouren_mudidi);
            holder.tv_daishou = (TextView) convertView.findViewById(R.id.tv_updetail_qianshouren_daishou);
            holder.tv_daifu = (TextView) convertView.findViewById(R.id.tv_updetail_qianshouren_daifu);
            holder.tv_saomiao = (TextView) convertView.findViewById(R.id.tv_updetail_qianshouren_saomiao);
            holder.tv_shijian = (TextView) convertView.findViewById(R.id.tv_updetail_qianshouren_shiijan);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_updetail_qianshouren_upstate);
            holder.tv_picstate = (TextView) convertView.findViewById(R.id.tv_updetail_qianshouren_picstate);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_updetail_qianshouren_reason);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_updetail_qianshouren);
            convertView.setTag(holder);
        } else {
            // The tag holds the ViewHolder that was set when this row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        SignPackageModule packageModule = list.get(position);
        holder.tv_danhao.setText(clearNull(packageModule.getText1()).trim());
        holder.tv_qianshouren.setText(clearNull(packageModule.getText2()).trim());
        holder.tv_shijian.setText(packageModule.getSignDate());

        // These states use fixed string literals rather than resources; 0 and 1 each have one, and
        // any other value shows its number, e.g. 5 as "5".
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
        // The picture label has only two cases: a flag of 1 gets one literal, and every other
        // value, 0 or 2 alike, gets the other.
        if (packageModule.getIsUpload() == 1) {
            holder.tv_picstate.setText("\u93b4\u612c\u59db");
        } else {
            holder.tv_picstate.setText("\u6fb6\u8fab\u89e6");
        }
        // getPicOne() is used as a file path. BitmapFactory.decodeFile returns null when the file
        // cannot be read or decoded, which leaves the view without an image, as a null path does.
        if (packageModule.getPicOne() != null) {
            // Decoded again on every bind, since no bitmap is cached here.
            Bitmap bitmap = BitmapFactory.decodeFile(packageModule.getPicOne());
            holder.iv.setImageBitmap(bitmap);
        } else {
            // Clearing the image matters because a recycled row would otherwise keep the previous
            // record's picture.
            holder.iv.setImageBitmap(null);
        }
        return convertView;
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the default zone, e.g. 0 gives 1970-01-01
     * 00:00 under UTC; a null argument throws when it is unboxed.
     */
    private String stampToDate(Long lt) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Replaces null with an empty string so trim() cannot throw; other strings come back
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
        private TextView tv_qianshouren;
        private TextView tv_mudidi;
        private TextView tv_daishou;
        private TextView tv_daifu;
        private TextView tv_saomiao;
        private TextView tv_shijian;
        private TextView tv_reason;
        private TextView tv_state;
        private TextView tv_picstate;
        ImageView iv;

    }


}
