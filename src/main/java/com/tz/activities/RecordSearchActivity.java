/*
 * Shows per-business daily counts for the date passed in the launching intent's "date" extra.
 * onCreate asks seven DAOs for their getRecord(date) triple (total, completed, not completed) and
 * wraps each triple in a CountMsg, in a fixed order. It then appends one more CountMsg whose three
 * values are the column sums. The eight rows feed MyAdapter, which pairs each row position with
 * the busName label at the same index. So the DAO call order must match busName's order, and the
 * summary row must stay last.
 */
package com.tz.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.db.DispatchPackageDao;
import com.tz.db.ErrorPackageDAO;
import com.tz.db.GetPackageDAO;
import com.tz.db.LeftPackageDAO;
import com.tz.db.ReceivePackageDAO;
import com.tz.db.SendPackageDAO;
import com.tz.db.SignPackageDAO;
import com.tz.tzky.R;

import java.util.ArrayList;
import java.util.List;

public class RecordSearchActivity extends GrandfatherActivity{
    ListView lvCount;
    /**
     * Row labels are indexed by list position. The eight entries cover the seven DAO rows plus the
     * summary row, and the last label is the one getView paints red.
     */
    String [] busName={"收件","发件","到件","派件","签收","问题件","留仓件","统计"};
    GetPackageDAO gpDao;
    SendPackageDAO spDao;
    ReceivePackageDAO rpDao;
    DispatchPackageDao dpDao;
    SignPackageDAO sgpDao;
    ErrorPackageDAO epDao;
    LeftPackageDAO lpDao;
    MyAdapter mAdapter;
    TextView tvDate;
    /**
     * Filled once in onCreate and handed by reference to MyAdapter, so the adapter reads exactly
     * this list.
     */
    List<CountMsg> msgs=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_search_result);
        tvDate=findViewById(R.id.record_search_result_date);
        lvCount=findViewById(R.id.record_search_result_item);
        // The same date string is shown in the header and passed unchanged to every getRecord
        // query.
        String mDate=getIntent().getStringExtra("date");
        tvDate.setText(mDate);
        //初始化业务DAO
        gpDao=new GetPackageDAO(this);
        spDao=new SendPackageDAO(this);
        rpDao=new ReceivePackageDAO(this);
        dpDao=new DispatchPackageDao(this);
        sgpDao=new SignPackageDAO(this);
        epDao=new ErrorPackageDAO(this);
        lpDao=new LeftPackageDAO(this);
        // Each getRecord result is read at indexes 0, 1 and 2. The add order below decides which
        // busName label each row gets.
        int [] getPackage=gpDao.getRecord(mDate);
        CountMsg getMsg=new CountMsg(getPackage[0]+"",getPackage[1]+"",getPackage[2]+"");
        msgs.add(getMsg);
        int [] sendPackage=spDao.getRecord(mDate);
        CountMsg sendMsg=new CountMsg(sendPackage[0]+"",sendPackage[1]+"",sendPackage[2]+"");
        msgs.add(sendMsg);
        int [] receivePackage=rpDao.getRecord(mDate);
        CountMsg receiveMsg=new CountMsg(receivePackage[0]+"",receivePackage[1]+"",receivePackage[2]+"");
        msgs.add(receiveMsg);
        int [] dispatchPackage=dpDao.getRecord(mDate);
        CountMsg dispatchMsg=new CountMsg(dispatchPackage[0]+"",dispatchPackage[1]+"",dispatchPackage[2]+"");
        msgs.add(dispatchMsg);
        int [] signPackage=sgpDao.getRecord(mDate);
        CountMsg signMsg=new CountMsg(signPackage[0]+"",signPackage[1]+"",signPackage[2]+"");
        msgs.add(signMsg);
        int []errorPackage=epDao.getRecord(mDate);
        CountMsg errorMsg=new CountMsg(errorPackage[0]+"",errorPackage[1]+"",errorPackage[2]+"");
        msgs.add(errorMsg);
        int []leftPackage=lpDao.getRecord(mDate);
        CountMsg leftMsg=new CountMsg(leftPackage[0]+"",leftPackage[1]+"",leftPackage[2]+"");
        msgs.add(leftMsg);
        // Column totals are rebuilt by parsing the strings back to int. For example, totals of 3,
        // 5, 0, 2, 1, 0, 4 give a summary total of 15. Only the seven DAO rows exist at this
        // point, so the summary row is not counted into itself.
        int [] sum=new int[3];
        for (int i=0;i<msgs.size();i++){
            sum[0]+=Integer.valueOf(msgs.get(i).getTotal());
            sum[1]+=Integer.valueOf(msgs.get(i).getAlready());
            sum[2]+=Integer.valueOf(msgs.get(i).getNotYet());
        }
        CountMsg sumMsg=new CountMsg(sum[0]+"",sum[1]+"",sum[2]+"");
        // Added after the loop so it lands at index 7, the last busName entry.
        msgs.add(sumMsg);
        mAdapter=new MyAdapter(this,msgs);
        lvCount.setAdapter(mAdapter);
    }
    /**
     * List adapter over the CountMsg rows; the item id is simply the position.
     */
    private class MyAdapter extends BaseAdapter {
        List<CountMsg> msgs;
        LayoutInflater inflater;
        public MyAdapter(Context context,List<CountMsg> msgs) {
            this.msgs=msgs;
            inflater= LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return msgs.size();
        }

        @Override
        public Object getItem(int position) {
            return msgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // A row view is inflated only when there is none to recycle. Its four TextViews are
            // cached in a ViewHolder stored as the view's tag, so reused rows skip the lookups.
            if (convertView==null){
                mHolder=new ViewHolder();
                convertView=inflater.inflate(R.layout.record_search_result_item,null);
                mHolder.tvBus=convertView.findViewById(R.id.order_search_result_item_bus);
                mHolder.tvTotal=convertView.findViewById(R.id.order_search_result_item_total);
                mHolder.tvAlready=convertView.findViewById(R.id.order_search_result_item_already);
                mHolder.tvNotYet=convertView.findViewById(R.id.order_search_result_item_notyet);
                convertView.setTag(mHolder);
            }else {
                mHolder= (ViewHolder) convertView.getTag();
            }
            // Both branches set the color because a recycled row that last showed the red summary
            // line would otherwise keep its red text.
            if (position==busName.length-1){
                mHolder.tvBus.setTextColor(Color.RED);
            }else {
                mHolder.tvBus.setTextColor(Color.BLACK);
            }
            mHolder.tvBus.setText(busName[position]);
            mHolder.tvTotal.setText(msgs.get(position).getTotal());
            mHolder.tvAlready.setText(msgs.get(position).getAlready());
            mHolder.tvNotYet.setText(msgs.get(position).getNotYet());
            return convertView;
        }
        class ViewHolder {
            TextView tvBus;
            TextView tvTotal;
            TextView tvAlready;
            TextView tvNotYet;
        }
    }
    /**
     * Holds one row's three counts already turned into strings, ready for TextView.setText and for
     * the parsing in onCreate's summing loop.
     */
    private class CountMsg{
        private String total;//总数
        private String already;//已完成
        private String notYet;//未完成

        public CountMsg(String total, String already, String notYet) {
            this.total = total;
            this.already = already;
            this.notYet = notYet;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getAlready() {
            return already;
        }

        public void setAlready(String already) {
            this.already = already;
        }

        public String getNotYet() {
            return notYet;
        }

        public void setNotYet(String notYet) {
            this.notYet = notYet;
        }

        @Override
        public String toString() {
            return "CountMsg [total=" + total +
                    ", already=" + already +
                    ", notYet=" + notYet +
                    "]";
        }
    }
}
