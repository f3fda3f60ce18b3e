/*
 * Shows locally stored package scan records of one kind, chosen by the "type" intent extra, as a
 * table paged 20 rows at a time under a header row built in code. onCreate finds the views, sets
 * up two date pickers and seeds the date range to today. It then builds the header and adapter in
 * initTitle before loadData, which dispatches on type to a loader that counts matching rows,
 * queries one page through the matching DAO and refreshes the adapter. The shared fields list,
 * offset, count, loadByDate and hasCounted carry paging state between last, next and query, which
 * adjust them and reload. A long press deletes one record after confirmation, and the title bar's
 * right button resets the upload flag for rows in the chosen date range.
 */
package com.tz.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.adapter.UpDetailDaojianAdapter;
import com.tz.adapter.UpDetailFajianAdapter;
import com.tz.adapter.UpDetailLiuCangAdapter;
import com.tz.adapter.UpDetailPaijianAdapter;
import com.tz.adapter.UpDetailQianshouAdapter;
import com.tz.adapter.UpDetailShoujianAdapter;
import com.tz.adapter.UpDetailWentijianAdapter;
import com.tz.db.DispatchPackageDao;
import com.tz.db.ErrorPackageDAO;
import com.tz.db.GetPackageDAO;
import com.tz.db.LeftPackageDAO;
import com.tz.db.ReceivePackageDAO;
import com.tz.db.SendPackageDAO;
import com.tz.db.SignPackageDAO;
import com.tz.dialog.SimpleDialog;
import com.tz.listener.OnTitleClickListener;
import com.tz.module.DispatchPackageModule;
import com.tz.module.ErrorPackageModule;
import com.tz.module.GetPackageModule;
import com.tz.module.LeftPackageModule;
import com.tz.module.ReceivePackageModule;
import com.tz.module.SendPackageModule;
import com.tz.module.SignPackageModule;
import com.tz.tzky.R;
import com.tz.utils.JGDateUtils;
import com.tz.views.tabView.TabView;
import com.tz.views.timePicker.timepick.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 上传详情查询
 *
 */
public class UploadDetailActivity extends BaseActivity implements View.OnClickListener,OnTitleClickListener{

    /**
     * Title bar; its right button text is set in onCreate, and its taps arrive at
     * onLeftButtonClick, onRightButtonClick and onTitleClick.
     */
    TabView tabView ;

    /**
     * Rows of the current page only, as model objects of the one class that matches type. The code
     * only changes this list in place, through clear, addAll and remove, and then notifies the
     * adapter that was built with it. The long-press handler casts its entries back to that model
     * class.
     */
    private List list;//数据模型

    private ListView lv_detail;
    private TextView tv_page;
    /**
     * Header row: initTitle appends a divider and a cell per column, and the cells are later found
     * by child index.
     */
    private LinearLayout ll_title;

    /**
     * Only the adapter that matches type is created, in initTitle, and the others stay null. Each
     * handler reaches its adapter through the same chain of type checks, so each branch uses only
     * the adapter that was created.
     */
    private UpDetailShoujianAdapter shoujianAdapter;
    private UpDetailFajianAdapter fajianAdapter;
    private UpDetailDaojianAdapter daojianAdapter;
    private UpDetailQianshouAdapter qianshouAdapter;
    private UpDetailWentijianAdapter wentijianAdapter;
    private UpDetailPaijianAdapter paijianAdapter;
    private UpDetailLiuCangAdapter liuCangAdapter;


    /**
     * Row offset of the page shown. It moves in steps of 20 and query resets it to 0. The page
     * number is offset/20 + 1, so offset 40 is page 3.
     */
    private int offset = 0;//偏移量
    /**
     * Number of matching rows. It is -1 until the first load counts them, and next compares
     * against it to stop before going past the last page.
     */
    private int count = -1;//数据总条数

    private RelativeLayout rlStartTime,rlEndTime;
    private TimePickerView pvStart, pvEnd;
    private TextView tv_starttime, tv_endTime,tv_queryAll;

    /**
     * Bounds of the date range in epoch milliseconds. initTime seeds them to today and the picker
     * callbacks change them; query, the date-mode loaders and onRightButtonClick all read them.
     */
    private long startTime; //开始时间
    private long endTime; //结束时间
    /**
     * When false, loads page through the whole table. query sets it to true and nothing sets it
     * back, so after the first query every reload, including paging, stays filtered by date.
     */
    private boolean loadByDate = false;
    /**
     * The loaders set this after counting, so paging with last and next reuses count instead of
     * running the count query again; only query clears it.
     */
    private boolean hasCounted = false;
    /**
     * Stays null until the first query; each loader dismisses it if present, which is why every
     * loader checks for null first.
     */
    private ProgressDialog pdDialog;

    /**
     * Value of the "type" intent extra, compared against the seven constants below in every
     * dispatch. A value that matches none leaves the header, adapter and list empty. A missing
     * extra makes it null, so the first equals call throws.
     */
    String type;

    /**
     * Accepted values of type; each one selects a DAO, a model class, an adapter, a table and a
     * header layout throughout the class.
     */
    public static final String SHOU_JIAN = "收件";
    public static final String FA_JIAN = "发件";
    public static final String DAO_JIAN = "到件";
    public static final String PAI_JIAN = "派件";
    public static final String WEN_TI_JIAN = "问题件";
    public static final String QIAN_SHOU = "签收";
    public static final String LIU_CANG_JIAN = "留仓件";
    /**
     * The activity itself, kept so that anonymous listeners can pass it to DAO constructors and to
     * the dialog.
     */
    Context context ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_uploaddetail);
        tabView = (TabView)findViewById(R.id.tabView);
        // Routes the title bar's left, right and title taps to this activity's
        // OnTitleClickListener methods.
        tabView.setOnTitleClickListener(UploadDetailActivity.this);
        tabView.mImgRight.setText("重置上传标识");
        lv_detail = (ListView)findViewById(R.id.lv_uploaddetail);
        tv_page = (TextView)findViewById(R.id.tv_updetail_page);
        ll_title = (LinearLayout)findViewById(R.id.ll_updetail_title);

        rlStartTime = (RelativeLayout)findViewById(R.id.rl_updetail_starttime);
        // Taps on the two range rows are handled in onClick, which opens the matching picker.
        rlStartTime.setOnClickListener(this);
        rlEndTime = (RelativeLayout)findViewById(R.id.rl_updetail_endtime);
        rlEndTime.setOnClickListener(this);
        tv_starttime = (TextView)findViewById(R.id.text_updetail_starttime);
        tv_endTime = (TextView)findViewById(R.id.text_updetail_endtime);

        // The pickers are built only after tv_starttime and tv_endTime are assigned, because
        // initTimeWheel compares its label against those two fields to choose the time suffix.
        pvStart = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        initTimeWheel(pvStart, tv_starttime);
        pvEnd = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        initTimeWheel(pvEnd, tv_endTime);
        // Sets startTime and endTime to today's bounds; the pickers change these fields only when
        // a date is actually selected.
        initTime();

        type = getIntent().getStringExtra("type");
        tabView.mTvTitle.setText(type+getString(R.string.list));
        // list must exist before initTitle hands it to the adapter. initTitle must run before
        // loadData, which passes the adapter field it creates; in the other order the loader would
        // get a null adapter.
        list = new ArrayList();
        initTitle();
        loadData();
        initEvents();
    }

    /**
     * Computes today's range: it formats the current date as a day string, appends fixed clock
     * times and parses the result back in the default time zone, so day D becomes D 00:00:00 to D
     * 23:59:59. The two bounds differ by 86,399,000 ms, and the end is the first millisecond of
     * the last second. If parsing fails, a toast is shown and the fields keep their previous
     * values, which are 0 on first use.
     */
    private void initTime() {
        Date date = new Date();//获得系统时间.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String beginTime = dateFormat.format(date.getTime()) + " 00:00:00";
        String endTime = dateFormat.format(date.getTime()) + " 23:59:59";
        try {
            startTime = fullDateFormat.parse(beginTime).getTime();
            this.endTime = fullDateFormat.parse(endTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            toast("时间格式转换出错!!!");
        }
    }

    /**
     * A long press on a row reads the waybill text from the model at that position and asks for
     * confirmation through showDeleteDialog. The field that holds the waybill depends on type.
     */
    private void initEvents(){

        lv_detail.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Each cast must match what the active loader put into list; these branches mirror
                // the dispatch on type in loadData.
                if(type.equals(SHOU_JIAN)){
                       // 收件表
                    GetPackageModule model = (GetPackageModule)list.get(position);
                    showDeleteDialog(model.getText2(), position, model.getId());

                }else if(type.equals(FA_JIAN)){
                        // 发件表
                    SendPackageModule model = (SendPackageModule)list.get(position);
                    showDeleteDialog(model.getText1(), position, model.getId());


                }else if(type.equals(DAO_JIAN)){
                        // 到件表
                    ReceivePackageModule model = (ReceivePackageModule)list.get(position);
                    showDeleteDialog(model.getText1(), position, model.getId());


                }else if(type.equals(PAI_JIAN)){
                       // 派件表

                    DispatchPackageModule  model = (DispatchPackageModule)list.get(position);
                    showDeleteDialog(model.getText2(), position, model.getId());
                }else if(type.equals(QIAN_SHOU)){
                    //签收表
                    SignPackageModule model = (SignPackageModule)list.get(position);
                    showDeleteDialog(model.getText1(), position, model.getId());

                }else if(type.equals(WEN_TI_JIAN)){
                    //问题件表
                    ErrorPackageModule  model = (ErrorPackageModule)list.get(position);
                    // For this type the waybill comes from getOrderNum rather than a text field.
                    showDeleteDialog(model.getOrderNum(), position, model.getId());


                }else if(type.equals(LIU_CANG_JIAN)){
                    //留仓件表
                    LeftPackageModule model = (LeftPackageModule)list.get(position);
                    showDeleteDialog(model.getText1(), position, model.getId());

                }


                // Returning false reports the long press to the list view as not consumed.
                return false;

            }
        });
    }


    /**
     * On confirm, deletes the record through the DAO for type, keyed by the waybill string, then
     * removes the row at position from the current page and refreshes the adapter. position
     * indexes list, so it holds only for the page that was shown when the dialog opened. count and
     * the page label are not recalculated here; they change on the next counting load.
     */
    private void showDeleteDialog(final String waybill, final int position, final String id) {

                    // The dialog message is the delete prompt resource followed by the waybill.
                    new SimpleDialog(context,getString(R.string.are_you_sure_you_want_to_delete)+waybill, new SimpleDialog.OnSimpleDialogClickedListener() {
                        @Override
                        public void onCommit() {
                            if(type.equals(SHOU_JIAN)){

                                new GetPackageDAO(context).delete(waybill);
                                Toast.makeText(getApplicationContext(),getString(R.string.you_have_delete_bill_code)+waybill, Toast.LENGTH_LONG).show();
                                // The stored record is deleted before the row leaves list, and the
                                // adapter is told afterwards so the list view redraws without that
                                // row.
                                list.remove(position);
                                shoujianAdapter.notifyDataSetChanged();

                            }else if(type.equals(FA_JIAN)){

                                new SendPackageDAO(context).delete(waybill);
                                Toast.makeText(getApplicationContext(),getString(R.string.you_have_delete_bill_code)+waybill, Toast.LENGTH_LONG).show();
                                list.remove(position);
                                fajianAdapter.notifyDataSetChanged();


                            }else if(type.equals(DAO_JIAN)){

                                new ReceivePackageDAO(context).delete(waybill);
                                Toast.makeText(getApplicationContext(),getString(R.string.you_have_delete_bill_code)+waybill, Toast.LENGTH_LONG).show();
                                list.remove(position);
                                daojianAdapter.notifyDataSetChanged();


                            }else if(type.equals(PAI_JIAN)){

                                new DispatchPackageDao(context).delete(waybill);
                                Toast.makeText(getApplicationContext(),getString(R.string.you_have_delete_bill_code)+waybill, Toast.LENGTH_LONG).show();
                                list.remove(position);
                                paijianAdapter.notifyDataSetChanged();


                            }else if(type.equals(QIAN_SHOU)){
                                new SignPackageDAO(context).delete(waybill);
                                Toast.makeText(getApplicationContext(),getString(R.string.you_have_delete_bill_code)+waybill, Toast.LENGTH_LONG).show();
                                list.remove(position);
                                qianshouAdapter.notifyDataSetChanged();

                            }else if(type.equals(WEN_TI_JIAN)){
                                new ErrorPackageDAO(context).delete(waybill);
                                Toast.makeText(getApplicationContext(),getString(R.string.you_have_delete_bill_code)+waybill, Toast.LENGTH_LONG).show();
                                list.remove(position);
                                wentijianAdapter.notifyDataSetChanged();


                            }else if(type.equals(LIU_CANG_JIAN)){
                                new LeftPackageDAO(context).delete(waybill);
                                Toast.makeText(getApplicationContext(),getString(R.string.you_have_delete_bill_code)+waybill, Toast.LENGTH_LONG).show();
                                list.remove(position);
                                liuCangAdapter.notifyDataSetChanged();

                            }
                        }

                        // Cancel does nothing, so the record and the list stay as they were.
                        @Override
                        public void onCancle() {
                        }
                    }).show();

    }
    /**
     * Sets up one picker bound to one label. The year range is the current year ±10 (Y-10 to Y+10)
     * and the wheels do not wrap. The label starts at today with 00:00 or 23:59 depending on which
     * label it is. A selection updates both the label and the matching range field.
     */
    private void initTimeWheel(TimePickerView pvTime, final TextView tvView) {
        Calendar calendar = Calendar.getInstance();
        //时间选择器
        pvTime.setRange(calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.YEAR) + 10);
        Date date = new Date();
        pvTime.setTime(date);
        pvTime.setCyclic(false);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = simpleDateFormat.format(date);
        // The comparison against the two label fields decides the suffix; a label that is neither
        // shows the bare day.
        if (tv_starttime.equals(tvView)) {
            dateString += " 00:00";
        } else if (tv_endTime.equals(tvView)) {
            dateString += " 23:59";
        }
        tvView.setText(dateString);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateString_new = simpleDateFormat.format(date);
                // The callback switches on the label's view id, so only these two layout ids
                // update a range field.
                switch (tvView.getId()) {
                    case R.id.text_updetail_starttime://开始时间
                        // startTime takes the picked Date's milliseconds exactly as the picker
                        // returns them.
                        startTime = date.getTime();
                        dateString_new += " 00:00";
                        break;
                    case R.id.text_updetail_endtime: //结束时间
                        // Adds one day minus one millisecond: a pick at 00:00:00.000 gives
                        // 23:59:59.999 of the same day, because a day is 86,400,000 ms.
                        endTime = date.getTime() + 86400000L - 1L;//23点59分59
                        dateString_new += " 23:59";
                        break;
                }
                tvView.setText(dateString_new);
            }

        });

    }

    /**
     * Dispatches to the loader for type with the adapter field that initTitle created. Called from
     * onCreate, last, next and query, which set offset, loadByDate and hasCounted before calling.
     */
    private void loadData(){
        if(type.equals(SHOU_JIAN)){
            //加载收件表数据
            loadDetailShouJian(shoujianAdapter);
        }else if(type.equals(FA_JIAN)){
            //加载发件数据
            loadDetailFaJian(fajianAdapter);
        }else if(type.equals(DAO_JIAN)){
            //加载到件数据
            loadDetailDaoJian(daojianAdapter);
        }else if(type.equals(PAI_JIAN)){
            //加载派件数据
            loadDetailPaiJian(paijianAdapter);
        }else if(type.equals(QIAN_SHOU)){
            //加载签收数据
            loadDetailQianShou(qianshouAdapter);
        }else if(type.equals(WEN_TI_JIAN)){
            //加载问题件数据
            loadDetailWenTiJian(wentijianAdapter);
        }else if (type.equals(LIU_CANG_JIAN)){
            //加载留仓件数据
            loadDetailLiuCang(liuCangAdapter);
        }
    }
    /**
     * 加载收件
     * @param adapter
     */
    private void loadDetailShouJian(final BaseAdapter adapter){

        // A new DAO is built for each load. list is cleared first, so a count of 0 leaves an empty
        // table instead of the previous page.
        GetPackageDAO dao = new GetPackageDAO(context);
        list.clear();
        if(!loadByDate){
            // Count pass: in whole-table mode it takes the size of find(); in date mode it runs
            // the range filter without a limit. It runs once per mode until query clears
            // hasCounted, and the toast reports whether anything matched.
            if(!hasCounted){
                count = dao.find().size();
                if(count == 0) toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }

            if(count!=0){
                // Page label as current/total: current is offset/20 + 1 and total is count/20
                // rounded up. For example, count 45 at offset 20 gives 2/3, and count 40 gives 2
                // pages in total.
                tv_page.setText(getString(R.string.total)+":"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+getString(R.string.pages));
                list.clear();
                // Reads one page of at most 20 rows at the current offset; the where 1 = 1 clause
                // matches every row.
                String sql = "select * from GET_TABLE where 1 = 1 limit 20 offset "+offset;
                List<GetPackageModule> dataList = dao.rawQuery(sql, new String[]{});
                list.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
        }else{
            if(!hasCounted){
                // Date mode binds the two strings from JGDateUtils.convertString to the
                // placeholders; SQL between includes both ends.
                String dateSql = "select * from GET_TABLE where scanDate between ? and ?";
                count = dao.rawQuery(dateSql,new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)}).size();
                if (count==0)  toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }
            if(count!=0){
                tv_page.setText("共:"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+"页");
                list.clear();
                // Uses the same filter as the count query plus the page window, so page rows and
                // count come from the same condition.
                String sql = "select * from GET_TABLE where scanDate between ? and ? limit 20 offset "+offset;
                List<GetPackageModule> dataList = dao.rawQuery(sql, new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)});
                list.addAll(dataList);
            }
        }
        // The adapter is notified again after both branches, so an empty result also clears the
        // view. The progress dialog opened by query is dismissed here once the load has finished.
        adapter.notifyDataSetChanged();
        if(pdDialog!=null)pdDialog.dismiss();
    }
     
    /**
     * 上一页
     * @param view
     */
    public void last(View view) {
        // On the first page, offset stays at 0 and only a toast is shown.
        if(offset<=0){
            toast(getString(R.string.first_page));
            return;
        }
        // Steps back one page of 20 and reloads using the cached count.
        offset-=20;
        loadData();
    }
     
    /**
     * 下一页
     * @param view
     */
    public void next(View view) {
        // Stops when the next page would start at or past count. For example, with count 45 at
        // offset 40, 60 >= 45, so there is no reload; at offset 20, 40 < 45, so it moves to the
        // third page. A count of 0 or -1 always stops here.
        if(offset+20>=count){
            toast("no data");
            return;
        }
        offset+=20;
        loadData();
    }
     
    /**
     * 按照日期查询
     * @param view
     */
    public void query(View view) {

        // Rejects a reversed range, and equal bounds count as invalid too; the range fields keep
        // their values.
        if(startTime>=endTime){
            toast(getString(R.string.end_time_start_time));
            return;
        }
        // Switches every later load, including paging with last and next, to the date-filtered
        // queries.
        loadByDate = true;
        // Clearing hasCounted forces the next load to recount rows inside the new date range,
        // which opens on its first page; the page label is set again only when rows match.
        hasCounted = false;
        offset = 0;
        tv_page.setText("");
        // The loader that loadData calls dismisses this dialog at its end.
        pdDialog = new ProgressDialog(this);
        pdDialog.setMessage(getString(R.string.searching));
        pdDialog.show();
        loadData();
    }
     
    /**
     * Builds the header row for type and creates its adapter. Each addView call appends a divider
     * and a 100dp cell, and initTVTitle then resizes and labels cells by child index. Because each
     * cell follows a divider, labels go to even indexes 2, 4, and so on; index 0 is the row's
     * first child, which getTV(0) reads as a text cell.
     */
    private void initTitle() {

        if(type.equals(SHOU_JIAN)){
            //收件表
            for (int i = 0; i < 7; i++) {
                // Seven calls put cells at indexes 2 through 14, and 14 is the highest index
                // labelled below.
                addView(100);
            }
            initTVTitle(2, 60,getString(R.string.upload_status));
            initTVTitle(4, 60,getString(R.string.img_upload_status));
            initTVTitle(6, 100,getString(R.string.upload_failure_reason));
            initTVTitle(8, 100, getString(R.string.classes));
            initTVTitle(10, 100, getString(R.string.scan_man));
            initTVTitle(12, 100, getString(R.string.scan_time));
            initTVTitle(14, 100, getString(R.string.picture));
            // The adapter is built over the shared list and attached to the list view; the loaders
            // fill list only afterwards.
            shoujianAdapter = new UpDetailShoujianAdapter(list,this);
            lv_detail.setAdapter(shoujianAdapter);

        }else if(type.equals(FA_JIAN)){
            // Six calls put cells at indexes 2 through 12, matching the labels below.
            for (int i = 0; i < 6; i++) {
                addView(100);
            }
            getTV(0).setText(getString(R.string.bill_code));
            initTVTitle(2, 60, getString(R.string.upload_status));
            initTVTitle(4, 100, getString(R.string.upload_failure_reason));
            initTVTitle(6, 60,getString(R.string.next_side));
            initTVTitle(8, 60, getString(R.string.classes));
            initTVTitle(10, 60, getString(R.string.scan_man));
            initTVTitle(12, 100, getString(R.string.scan_time));

            fajianAdapter = new UpDetailFajianAdapter(list,this);
            lv_detail.setAdapter(fajianAdapter);


        }else if(type.equals(DAO_JIAN)){
            // Same header shape as the branch above; only the column at index 6 has a different
            // label.
            for (int i = 0; i < 6; i++) {
                addView(100);
            }
            getTV(0).setText(getString(R.string.bill_code));
            initTVTitle(2, 60, getString(R.string.upload_status));
            initTVTitle(4, 100, getString(R.string.upload_failure_reason));
            initTVTitle(6, 60,getString(R.string.last_side));
            initTVTitle(8, 60, getString(R.string.classes));
            initTVTitle(10, 60, getString(R.string.scan_man));
            initTVTitle(12, 100, getString(R.string.scan_time));

            daojianAdapter = new UpDetailDaojianAdapter(list,this);
            lv_detail.setAdapter(daojianAdapter);


        }else if(type.equals(PAI_JIAN)){
            // Five calls put cells at indexes 2 through 10.
            for (int i = 0; i < 5; i++) {
                addView(100);
            }
            getTV(0).setText(getString(R.string.bill_code));
            initTVTitle(2, 60, getString(R.string.upload_status));
            initTVTitle(4, 100, getString(R.string.upload_failure_reason));
            initTVTitle(6, 60,getString(R.string.salesman));
            initTVTitle(8, 60, getString(R.string.scan_man));
            initTVTitle(10, 100, getString(R.string.scan_time));

            paijianAdapter = new UpDetailPaijianAdapter(list,this);
            lv_detail.setAdapter(paijianAdapter);


        }else if (type.equals(QIAN_SHOU)){
            // Ten calls put cells at indexes 2 through 20, the widest header of all the types.
            for (int i = 0; i < 10; i++) {
                addView(100);
            }
            getTV(0).setText(getString(R.string.bill_code));
            initTVTitle(2, 100, getString(R.string.sign_man));
            initTVTitle(4, 100, getString(R.string.destination));
            initTVTitle(6, 60,getString(R.string.collection_on_delivery));
            initTVTitle(8, 60, getString(R.string.to_the_payment));
            initTVTitle(10, 60, getString(R.string.upload_status));
            initTVTitle(12, 100, getString(R.string.upload_failure_reason));
            initTVTitle(14, 100, getString(R.string.img_upload_status));
            initTVTitle(16, 60, getString(R.string.scan_man));
            initTVTitle(18, 100, getString(R.string.scan_time));
            initTVTitle(20, 100, getString(R.string.picture));

            qianshouAdapter = new UpDetailQianshouAdapter(list,this);
            lv_detail.setAdapter(qianshouAdapter);

        }else if (type.equals(WEN_TI_JIAN)){
            // Nine calls put cells at indexes 2 through 18; the remark column at index 14 is
            // widened to 200dp.
            for (int i = 0; i < 9; i++) {
                addView(100);
            }
            getTV(0).setText(getString(R.string.bill_code ));
            initTVTitle(2, 60, getString(R.string.style));
            initTVTitle(4, 60, getString(R.string.receiving_site));
            initTVTitle(6, 60, getString(R.string.upload_status));
            initTVTitle(8, 100, getString(R.string.upload_failure_reason));
            initTVTitle(10, 100, getString(R.string.img_upload_status));
            initTVTitle(12, 60, getString(R.string.scan_man));
            initTVTitle(14, 200, getString(R.string.remark));
            initTVTitle(16, 100, getString(R.string.scan_time));
            initTVTitle(18, 100, getString(R.string.picture));

            wentijianAdapter = new UpDetailWentijianAdapter(list,this);
            lv_detail.setAdapter(wentijianAdapter);
        }else if (type.equals(LIU_CANG_JIAN)){
            // Six calls put cells at indexes 2 through 12.
            for (int i = 0; i < 6; i++) {
                addView(100);
            }
            getTV(0).setText(getString(R.string.bill_code ));
            initTVTitle(2, 60, getString(R.string.upload_status));
            initTVTitle(4, 60, getString(R.string.img_upload_status));
            initTVTitle(6, 60, getString(R.string.scan_man));
            initTVTitle(8, 100, getString(R.string.scan_time));
            initTVTitle(10, 100, getString(R.string.picture));

            liuCangAdapter = new UpDetailLiuCangAdapter(list,this);
            lv_detail.setAdapter(liuCangAdapter);
        }

    }

    /**
     * Appends a 1dp black vertical divider, then a centred TextView dp wide; both fill the row
     * height. This divider-then-cell order is what the index arithmetic in initTitle relies on.
     */
    private void addView(int dp) {
        View view = new View(this);
        view.setBackgroundColor(Color.parseColor("#000000"));
        view.setLayoutParams(new LinearLayout.LayoutParams(dip2px(1), LinearLayout.LayoutParams.MATCH_PARENT));
        ll_title.addView(view);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(dip2px(dp),
                LinearLayout.LayoutParams.MATCH_PARENT));
        ll_title.addView(tv);
    }
     
    /**
     * Casts the child at index i to TextView, so i must point at a cell and not a divider, or the
     * cast throws ClassCastException.
     */
    private TextView getTV(int i) {
        return (TextView) ll_title.getChildAt(i);
    }
     
    /**
     * Replaces the cell's layout params to set a new width in dp, then sets the trimmed text.
     */
    private void initTVTitle(int i, int dp, String text) {
        TextView tv = getTV(i);
        tv.setLayoutParams(new LinearLayout.LayoutParams(dip2px(dp), LinearLayout.LayoutParams.MATCH_PARENT));
        tv.setText(text.trim());
    }

    /**
     * Converts dp to pixels using the display density and adds 0.5 before truncating, to round. At
     * density 1.5, 60dp gives 90.5 and becomes 90, and 1dp gives 2.0 and becomes 2.
     */
    private int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
    
    @Override
    public void onClick(View view) {
        // Opens the picker for the tapped range row; the callback set in initTimeWheel then
        // updates the label and the range field.
        switch (view.getId()) {
            case R.id.rl_updetail_starttime:  // 开始时间
                pvStart.show();
                break;
            case R.id.rl_updetail_endtime: // 结束时间
                pvEnd.show();
                break;
        }
    }

    @Override
    public void onLeftButtonClick() {
        // Closes the screen when the title bar's left button is tapped.
        finish();
    }

    @Override
    public void onRightButtonClick() {

        // Resets the flag in the range last set by the pickers or initTime, even if query was
        // never pressed. The displayed list is not reloaded, so shown upload states change only on
        // a later load.
        String start = JGDateUtils.convertString(startTime);
        String end = JGDateUtils.convertString(endTime);
        // 把所选时间段内的上传标识重置为未上传
        if(type.equals(SHOU_JIAN)){

            GetPackageDAO dao = new GetPackageDAO(context);
            String dateSql = "update GET_TABLE set is_upload = '0' where scanDate between ? and ?";
            // Each branch sets is_upload to '0' through its DAO's rawQuery for rows whose scanDate
            // lies between the two bound strings.
            dao.rawQuery(dateSql, new String[]{start,end});

        }else if(type.equals(FA_JIAN)){

            SendPackageDAO dao = new SendPackageDAO(context);
            String dateSql = "update SEND_TABLE set is_upload = '0' where scanDate between ? and ?";
            dao.rawQuery(dateSql, new String[]{start,end});


        }else if(type.equals(DAO_JIAN)){

            ReceivePackageDAO dao = new ReceivePackageDAO(context);
            String dateSql = "update REC_TABLE set is_upload = '0' where scanDate between ? and ?";
            dao.rawQuery(dateSql, new String[]{start,end});

        }else if(type.equals(PAI_JIAN)){
            DispatchPackageDao dao = new DispatchPackageDao(context);
            String dateSql = "update DIS_TABLE set is_upload = '0' where scanDate between ? and ?";
            dao.rawQuery(dateSql, new String[]{start,end});

        }else if(type.equals(QIAN_SHOU)){

            SignPackageDAO dao = new SignPackageDAO(context);
            // Sign records are filtered on signDate, the same column the date-mode loader for this
            // type uses.
            String dateSql = "update SIGN_TABLE set is_upload = '0' where signDate between ? and ?";
            dao.rawQuery(dateSql, new String[]{start,end});




        }else if(type.equals(WEN_TI_JIAN)){

            ErrorPackageDAO dao = new ErrorPackageDAO(context);
            String dateSql = "update ERROR_TABLE set is_upload = '0' where scanDate between ? and ?";
            dao.rawQuery(dateSql, new String[]{start,end});

        }else if(type.equals(LIU_CANG_JIAN)){

            LeftPackageDAO dao = new LeftPackageDAO(context);
            String dateSql = "update LEFT_TABLE set is_upload = '0' where scanDate between ? and ?";
            dao.rawQuery(dateSql, new String[]{start,end});

        }

        // This toast is shown after the type chain whatever type holds, including a value that
        // matched no branch.
        toast("标识已改，请重新点上传操作");
    }


    /**
     * 发件页面数据加载
     * @param adapter
     */
    private void loadDetailFaJian(final BaseAdapter adapter){

        // Same count-then-page flow as loadDetailShouJian, run against SEND_TABLE and returning
        // SendPackageModule rows.
        SendPackageDAO dao = new SendPackageDAO(context);
        list.clear();
        if(!loadByDate){
            if(!hasCounted){
                count = dao.find().size();
                if(count == 0) toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }

            if(count!=0){
                tv_page.setText(getString(R.string.total)+":"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+getString(R.string.pages));
                list.clear();
                String sql = "select * from SEND_TABLE where 1 = 1 limit 20 offset "+offset;
                List<SendPackageModule> dataList = dao.rawQuery(sql, new String[]{});
                list.addAll(dataList);
                // In whole-table mode the adapter is notified here and again after the branch; in
                // date mode only the final notify runs.
                adapter.notifyDataSetChanged();
            }
        }else{
            if(!hasCounted){
                String dateSql = "select * from SEND_TABLE where scanDate between ? and ?";
                count = dao.rawQuery(dateSql,new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)}).size();
                if (count==0)  toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }
            if(count!=0){
                tv_page.setText("共:"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+"页");
                list.clear();
                String sql = "select * from SEND_TABLE where scanDate between ? and ? limit 20 offset "+offset;
                List<SendPackageModule> dataList = dao.rawQuery(sql, new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)});
                list.addAll(dataList);
            }
        }
        adapter.notifyDataSetChanged();
        if(pdDialog!=null)pdDialog.dismiss();
    }

    /**
     * 到件页面数据加载
     * @param adapter
     */
    private void loadDetailDaoJian(final BaseAdapter adapter){

        // Same count-then-page flow as loadDetailShouJian, run against REC_TABLE and returning
        // ReceivePackageModule rows.
        ReceivePackageDAO dao = new ReceivePackageDAO(context);
        list.clear();
        if(!loadByDate){
            if(!hasCounted){
                count = dao.find().size();
                if(count == 0) toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }

            if(count!=0){
                tv_page.setText(getString(R.string.total)+":"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+getString(R.string.pages));
                list.clear();
                String sql = "select * from REC_TABLE where 1 = 1 limit 20 offset "+offset;
                List<ReceivePackageModule> dataList = dao.rawQuery(sql, new String[]{});
                list.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
        }else{
            if(!hasCounted){
                String dateSql = "select * from REC_TABLE where scanDate between ? and ?";
                count = dao.rawQuery(dateSql,new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)}).size();
                if (count==0)  toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }
            if(count!=0){
                // This label uses the same page arithmetic as whole-table mode, with count from
                // the date-filtered query.
                tv_page.setText("共:"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+"页");
                list.clear();
                String sql = "select * from REC_TABLE where scanDate between ? and ? limit 20 offset "+offset;
                List<ReceivePackageModule> dataList = dao.rawQuery(sql, new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)});
                list.addAll(dataList);
            }
        }
        adapter.notifyDataSetChanged();
        if(pdDialog!=null)pdDialog.dismiss();
    }

    /**
     * 派件页面加载
     * @param adapter
     */
    private void loadDetailPaiJian(final BaseAdapter adapter){

        // Same count-then-page flow as loadDetailShouJian, run against DIS_TABLE and returning
        // DispatchPackageModule rows.
        DispatchPackageDao dao = new DispatchPackageDao(context);
        list.clear();
        if(!loadByDate){
            if(!hasCounted){
                count = dao.find().size();
                if(count == 0) toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }

            if(count!=0){
                tv_page.setText(getString(R.string.total)+":"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+getString(R.string.pages));
                list.clear();
                String sql = "select * from DIS_TABLE where 1 = 1 limit 20 offset "+offset;
                List<DispatchPackageModule> dataList = dao.rawQuery(sql, new String[]{});
                list.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
        }else{
            if(!hasCounted){
                String dateSql = "select * from DIS_TABLE where scanDate between ? and ?";
                count = dao.rawQuery(dateSql,new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)}).size();
                if (count==0)  toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }
            if(count!=0){
                tv_page.setText("共:"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+"页");
                list.clear();
                String sql = "select * from DIS_TABLE where scanDate between ? and ? limit 20 offset "+offset;
                List<DispatchPackageModule> dataList = dao.rawQuery(sql, new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)});
                list.addAll(dataList);
            }
        }
        adapter.notifyDataSetChanged();
        if(pdDialog!=null)pdDialog.dismiss();
    }

    /**
     * 签收页面加载
     * @param adapter
     */
    private void loadDetailQianShou(final BaseAdapter adapter){

        // Same count-then-page flow as loadDetailShouJian against SIGN_TABLE, except that date
        // mode filters on signDate instead of scanDate.
        SignPackageDAO dao = new SignPackageDAO(context);
        list.clear();
        if(!loadByDate){
            if(!hasCounted){
                count = dao.find().size();
                if(count == 0) toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }

            if(count!=0){
                tv_page.setText(getString(R.string.total)+":"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+getString(R.string.pages));
                list.clear();
                String sql = "select * from SIGN_TABLE where 1 = 1 limit 20 offset "+offset;
                List<SignPackageModule> dataList = dao.rawQuery(sql, new String[]{});
                list.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
        }else{
            if(!hasCounted){
                // signDate here matches the column that onRightButtonClick resets for this type,
                // so both use the same range.
                String dateSql = "select * from SIGN_TABLE where signDate between ? and ?";
                count = dao.rawQuery(dateSql,new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)}).size();
                if (count==0)  toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }
            if(count!=0){
                tv_page.setText("共:"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+"页");
                list.clear();
                String sql = "select * from SIGN_TABLE where signDate between ? and ? limit 20 offset "+offset;
                List<SignPackageModule> dataList = dao.rawQuery(sql, new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)});
                list.addAll(dataList);
            }
        }
        adapter.notifyDataSetChanged();
        if(pdDialog!=null)pdDialog.dismiss();
    }

    /**
     * 问题件页面加载
     * @param adapter
     */
    private void loadDetailWenTiJian(final BaseAdapter adapter){

        // Same count-then-page flow as loadDetailShouJian, run against ERROR_TABLE and returning
        // ErrorPackageModule rows.
        ErrorPackageDAO dao = new ErrorPackageDAO(context);
        list.clear();
        if(!loadByDate){
            if(!hasCounted){
                count = dao.find().size();
                if(count == 0) toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }

            if(count!=0){
                tv_page.setText(getString(R.string.total)+":"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+getString(R.string.pages));
                list.clear();
                String sql = "select * from ERROR_TABLE where 1 = 1 limit 20 offset "+offset;
                List<ErrorPackageModule> dataList = dao.rawQuery(sql, new String[]{});
                list.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
        }else{
            if(!hasCounted){
                String dateSql = "select * from ERROR_TABLE where scanDate between ? and ?";
                count = dao.rawQuery(dateSql,new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)}).size();
                if (count==0)  toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }
            if(count!=0){
                tv_page.setText("共:"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+"页");
                list.clear();
                String sql = "select * from ERROR_TABLE where scanDate between ? and ? limit 20 offset "+offset;
                List<ErrorPackageModule> dataList = dao.rawQuery(sql, new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)});
                list.addAll(dataList);
            }
        }
        adapter.notifyDataSetChanged();
        if(pdDialog!=null)pdDialog.dismiss();
    }

    /**
     * 留仓件页面加载
     * @param adapter
     */
    private void loadDetailLiuCang(final BaseAdapter adapter){

        // Same count-then-page flow as loadDetailShouJian, run against LEFT_TABLE and returning
        // LeftPackageModule rows.
        LeftPackageDAO dao = new LeftPackageDAO(context);
        list.clear();
        if(!loadByDate){
            if(!hasCounted){
                count = dao.find().size();
                if(count == 0) toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }

            if(count!=0){
                tv_page.setText(getString(R.string.total)+":"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+getString(R.string.pages));
                list.clear();
                String sql = "select * from LEFT_TABLE where 1 = 1 limit 20 offset "+offset;
                List<LeftPackageModule> dataList = dao.rawQuery(sql, new String[]{});
                list.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
        }else{
            if(!hasCounted){
                String dateSql = "select * from LEFT_TABLE where scanDate between ? and ?";
                count = dao.rawQuery(dateSql,new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)}).size();
                if (count==0)  toast(getString(R.string.no_data));
                else toast(getString(R.string.find_success));
                hasCounted = true;
            }
            if(count!=0){
                tv_page.setText("共:"+((offset/20)+1)+"/"+(count%20 ==0 ?count/20:(count/20)+1)+"页");
                list.clear();
                String sql = "select * from LEFT_TABLE where scanDate between ? and ? limit 20 offset "+offset;
                List<LeftPackageModule> dataList = dao.rawQuery(sql, new String[]{JGDateUtils.convertString(startTime),JGDateUtils.convertString(endTime)});
                list.addAll(dataList);
            }
        }
        adapter.notifyDataSetChanged();
        // Dismisses the dialog from query after either branch, including when nothing matched.
        if(pdDialog!=null)pdDialog.dismiss();
    }


    /**
     * Title taps need no action on this screen.
     */
    @Override
    public void onTitleClick() {

    }



}
