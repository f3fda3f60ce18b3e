/*
 * Records a site clock-in from a scanned or typed site code, and lists the current user's clock-in
 * records of one fixed type within a chosen time window. A scan or the clock-in button calls
 * checkSiteCode, which looks up the site name for the code. Only when a row comes back does
 * uploadData send the record, and on success it calls qrySiteCheckData to refresh the list.
 * qrySiteCheckData reads its window from the two time labels, which initView sets to today
 * 00:00:00 through 23:59:59. It refills the shared datas list that the adapter displays. The
 * date/time dialog only rewrites a label, so the list changes on the next query.
 */
package com.tz.ztky;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tz.activities.BaseRedScanActivity;
import com.tz.adapter.ClockInAdapter;
import com.tz.entity.BillRule;
import com.tz.entity.ErrorBean;
import com.tz.entity.ScanqryEnity;
import com.tz.http.AbsHttpCallback;
import com.tz.http.CommonAbsHttpAsyncTask;
import com.tz.http.GetBillRuleAsyncTask;
import com.tz.http.QryClockInAsyncTask;
import com.tz.tzky.R;
import com.tz.utils.GsonTools;
import com.tz.utils.JGDateUtils;
import com.tz.utils.JGFilter;
import com.tz.utils.SQLMethEnum;
import com.tz.utils.SpUtils;
import com.tz.utils.ZtdDBUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClockInActivity3 extends BaseRedScanActivity implements View.OnClickListener {

    private EditText etSiteCode;
    private Button btnClockIn;
    private ListView listView;
    private ClockInAdapter adapter;
    /**
     * The adapter holds this same list instance from initAdapter, and the queries clear and refill
     * it in place before notifying. Assigning a new list to this field would leave the adapter
     * showing the old one.
     */
    private List<ScanqryEnity> datas = new ArrayList<ScanqryEnity>();
    private TextView tvStart,tvEnd;
    private ImageView ivQry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_in);
        initView();
        initAdapter();
        // The order matters: initView must run before initAdapter, which needs listView, and
        // before the query, which reads the time labels and passes the adapter to its callback.
        qrySiteCheckData();
    }

    private void initAdapter() {
        adapter = new ClockInAdapter(datas,this);
        listView.setAdapter(adapter);
    }

    @Override
    public void scanComplete(String text) {
        // Scanned text is trimmed and submitted at once, taking the same path as the clock-in
        // button.
        etSiteCode.setText(text.trim());
        checkSiteCode();
    }

    private void initView() {
        etSiteCode = (EditText) findViewById(R.id.etSiteCode);
        btnClockIn = (Button) findViewById(R.id.btnClockIn);
        listView = (ListView) findViewById(R.id.list_view);
        btnClockIn.setOnClickListener(this);
        tvStart = (TextView) findViewById(R.id.tvStart);
        tvEnd = (TextView) findViewById(R.id.tvEnd);
        ivQry = (ImageView) findViewById(R.id.ivQry);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        ivQry.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        // qrySiteCheckData parses these labels with the pattern yyyy-MM-dd HH:mm:ss, so any text
        // written into them must fit that pattern.
        tvStart.setText(JGDateUtils.convertStringNotGetHour(calendar)+" 00:00:00");
        tvEnd.setText(JGDateUtils.convertStringNotGetHour(calendar)+" 23:59:59");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivQry:
                qrySiteCheckData();
                break;
            case R.id.tvStart:
                showTimerPicker(tvStart);
                break;
            case R.id.tvEnd:
                showTimerPicker(tvEnd);
                break;
            case R.id.btnClockIn:
                checkSiteCode();
                break;
        }
    }

    /**
     * The picker's working selection lives in these fields between the listener callbacks and the
     * OK handler. They are reset to the current moment each time a dialog opens.
     */
    private int year,month,day,hour,min;
    private void showTimerPicker(final TextView tv){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_timepicker,null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePickr);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);

        // The listeners fire only on a change. If the user presses OK without touching the
        // pickers, the fields still hold the moment read above, so the label gets the current date
        // and time.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // The qualifier is needed because the parameter year hides the field; month and
                // day come from differently named parameters.
                ClockInActivity3.this.year = year;
                month = monthOfYear;
                day = dayOfMonth;
            }
        });
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                hour = hourOfDay;
                min = minute;

            }
        });
        builder.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Calendar cal = Calendar.getInstance();
                // The month is zero-based, as DatePicker reports it. The five-argument set leaves
                // the seconds from getInstance, and the label receives convertString of this
                // moment with ":00" appended, which is then parsed with the seconds-bearing
                // pattern when querying.
                cal.set(year,month,day,hour,min);
                tv.setText(JGDateUtils.convertString(cal)+":00");
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    private void checkSiteCode() {
        // An empty or whitespace-only code stops here, before any request is made.
        if(etSiteCode.getText().toString().trim().equals("")){
            toast("请扫描打卡网点编号");
            return;
        }
        CommonAbsHttpAsyncTask<List<BillRule>> httpAsyncTask = new GetBillRuleAsyncTask<List<BillRule>>(new AbsHttpCallback<List<BillRule>>(this) {
            @Override
            public void onSuccess(JGFilter<List<BillRule>> result) {
                List<BillRule> data = result.getDATABASE();
                // Only the first row's name is used, so extra matching rows are ignored. An empty
                // result shows a message instead of uploading.
                if(data!=null&&data.size()>0){
                    BillRule billRule = data.get(0);
                    String siteName = billRule.getSHARE_NAME();
                    uploadData(siteName);
                }else{
                    toast("未查询到该网点编号数据，请检查");
                }
            }

            @Override
            public void onSuccessDataNull(String info) {
            }

            @Override
            public void onEndDoNext() {
                super.onEndDoNext();
            }
        });
        List<Map<String,String>> list = new ArrayList<>();
        Map<String,String> map = new HashMap<>();
        // quotes are doubled so the scanned code stays inside the SQL string literal
        map.put("SQL", "select site_name as SHARE_NAME from tab_site where site_code='" + etSiteCode.getText().toString().trim().replace("'", "''") + "'");
        list.add(map);
        Map<String,Object> map1 = new HashMap<>();
        map1.put("DATABASE_QRY",list);
        // The JSON body has the shape {"DATABASE_QRY":[{"SQL":"select ..."}]}, and the method name
        // is passed alongside it as a string.
        httpAsyncTask.setParms(GsonTools.getGson().toJson(map1),String.valueOf(SQLMethEnum.qryDATABASE_INTERFACE));
        httpAsyncTask.execute(new HashMap<String, String>());
    }

    private void uploadData(String siteName){
        List<Map<String,String>> mapList = new ArrayList<>();
        Map<String,String> map = new HashMap<>();
        // The code is read from the field again here, when the lookup's callback runs, not at the
        // time of the scan.
        map.put("CHECK_SITE_CODE", etSiteCode.getText().toString().trim());
        map.put("CHECK_SITE_NAME", siteName);
        // The check time is the device's current time, not a value taken from the time labels.
        map.put("CHECK_DATE", JGDateUtils.convertString(System.currentTimeMillis()));
        // The user name must equal the CHECK_MAN filter in qrySiteCheckData for the new record to
        // appear in the list. Both fall back to "" when nothing is stored.
        map.put("CHECK_MAN", (String) SpUtils.get("userName", ""));
        // This TYPE value must match the TYPE filter in qrySiteCheckData, or saved records will
        // not be listed.
        map.put("TYPE", "网点接件离岗");
        map.put("SITE_CODE", (String) SpUtils.get("siteCode", ""));
        map.put("SITE_NAME", (String) SpUtils.get("siteanme", ""));
        mapList.add(map);
        CommonAbsHttpAsyncTask<String> httpAsyncTask = new GetBillRuleAsyncTask<String>(new AbsHttpCallback<String>(this) {
            @Override
            public void onSuccess(JGFilter<String> result) {
                toast("打卡成功");
                // The refresh uses the labels' current window, so the new record shows only if the
                // device time falls inside it.
                qrySiteCheckData();
            }

            @Override
            public void onSuccessDataNull(String info) {
            }

            @Override
            public void onFail(List<ErrorBean> result) {
                // Only the first error's message is shown, after ZtdDBUtils converts it. If the
                // converted text is empty, no toast appears.
                String errMsg = result.get(0).getErrorMsg();
                errMsg = ZtdDBUtils.psrseDataAccessException(errMsg);
                if(!TextUtils.isEmpty(errMsg))
                    toast(errMsg);
            }

            @Override
            public void onEndDoNext() {
                super.onEndDoNext();
            }
        });
        Map<String,Object> map1 = new HashMap<>();
        // One record is saved, sent as a one-element list under the key TAB_SITE_CHECK_ADD.
        map1.put("TAB_SITE_CHECK_ADD",mapList);
        httpAsyncTask.setParms(GsonTools.getGson().toJson(map1),String.valueOf(SQLMethEnum.saveTAB_TABLESData));
        httpAsyncTask.execute(new HashMap<String, String>());
    }

    private ProgressDialog pdDialog;
    private void qrySiteCheckData(){
        String startDate = tvStart.getText().toString().trim();
        String endDate = tvEnd.getText().toString().trim();
        long longStart = JGDateUtils.convertLong(startDate,"yyyy-MM-dd HH:mm:ss");
        long longEnd = JGDateUtils.convertLong(endDate,"yyyy-MM-dd HH:mm:ss");
        // Equal or reversed bounds are rejected before any dialog or request. For example, a start
        // of 23:59:59 and an end of 00:00:00 on the same day give longStart greater than longEnd,
        // so the query stops here.
        if(longStart>=longEnd){
            toast("结束时间必须大于起始时间");
            return;
        }
        // A new dialog is created per query and overwrites the field. The end callback dismisses
        // whatever dialog the field holds at that point.
        pdDialog = new ProgressDialog(this);
        pdDialog.setMessage("查询中...");
        pdDialog.show();
        CommonAbsHttpAsyncTask<List<ScanqryEnity>> httpAsyncTask = new QryClockInAsyncTask<List<ScanqryEnity>>(new AbsHttpCallback<List<ScanqryEnity>>(this) {
            @Override
            public void onSuccess(JGFilter<List<ScanqryEnity>> result) {
                // Results replace the list rather than adding to it.
                datas.clear();
                List<ScanqryEnity> dataList = result.getDATABASE();
                datas.addAll(dataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccessDataNull(String info) {
                // A null-data reply empties the list so that rows from an earlier window do not
                // remain on screen.
                datas.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onEndDoNext() {
                super.onEndDoNext();
                // Dismissal sits in the end hook rather than in either success callback, so both
                // success paths share it.
                pdDialog.dismiss();
            }
        });
        List<Map<String,String>> list = new ArrayList<>();
        Map<String,String> map = new HashMap<>();
        // The bounds go through TO_DATE with a pattern matching the labels' format. Rows are
        // limited to the current user and the same TYPE that uploadData writes, and are ordered
        // newest first.
        map.put("SQL", "select * from TAB_SITE_CHECK where check_date between\n" +
                "       TO_DATE('"+tvStart.getText().toString()+"', 'YYYY-MM-DD HH24:MI:SS') and\n" +
                "       TO_DATE('"+tvEnd.getText().toString()+"', 'YYYY-MM-DD HH24:MI:SS')" +
                "        and CHECK_MAN='"+((String) SpUtils.get("userName","")).replace("'", "''")+"' and TYPE='网点接件离岗'\n" +
                "       order by CHECK_DATE desc");
        list.add(map);
        Map<String,Object> map1 = new HashMap<>();
        map1.put("DATABASE_QRY",list);
        httpAsyncTask.setParms(GsonTools.getGson().toJson(map1),String.valueOf(SQLMethEnum.qryDATABASE_INTERFACE));
        httpAsyncTask.execute(new HashMap<String, String>());
    }
}
