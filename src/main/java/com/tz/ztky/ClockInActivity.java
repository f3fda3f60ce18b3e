/*
 * Records a clock-in of type 网点交件 for a site and lists the current user's records of that type
 * within a chosen time range. A site code arrives by scan or by typing; checkSiteCode looks it up
 * in tab_site, and only when a name comes back does uploadData save a TAB_SITE_CHECK row with the
 * current user and time. A successful save reruns qrySiteCheckData, which loads matching rows
 * between the times shown in tvStart and tvEnd into datas, the list the adapter displays. initView
 * and showTimerPicker write those range texts and the query parses them, so all three must keep
 * one text format.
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

/**
 * 网点交件打卡
 */
public class ClockInActivity extends BaseRedScanActivity implements View.OnClickListener{
    /**
     * Handed to the adapter once; each query clears and refills this same instance, so the adapter
     * sees the new rows after notifyDataSetChanged.
     */
    private final List<ScanqryEnity> datas = new ArrayList<>();
    private ClockInAdapter adapter;
    private EditText etSiteCode;
    private Button btnClockIn;
    private ListView listView;
    private TextView tvStart, tvEnd;
    private ImageView ivQry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_in);
        // Order matters here: initView must find listView and fill tvStart and tvEnd before
        // initAdapter attaches the adapter, and before the first query reads the range and calls
        // notifyDataSetChanged from its callbacks.
        initView();
        initAdapter();
        qrySiteCheckData();
    }

    private void initAdapter(){
        adapter = new ClockInAdapter(datas, this);
        listView.setAdapter(adapter);
    }

    @Override
    public void scanComplete(String code) {
        // The scanned code is trimmed and then checked just as a press of btnClockIn would check
        // it, so a scan alone can create a record.
        etSiteCode.setText(code.trim());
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
        // The default range is the whole current day, 00:00:00 to 23:59:59; qrySiteCheckData
        // parses these texts with the pattern yyyy-MM-dd HH:mm:ss, so anything written into them
        // must keep that shape.
        tvStart.setText(JGDateUtils.convertStringNotGetHour(calendar)+ " 00:00:00");
        tvEnd.setText(JGDateUtils.convertStringNotGetHour(calendar)+ " 23:59:59");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnClockIn:
                checkSiteCode();
                break;
            case R.id.ivQry:
                qrySiteCheckData();
                break;
            case R.id.tvStart:
                showTimerPicker(tvStart);
                break;
            case R.id.tvEnd:
                showTimerPicker(tvEnd);
                break;
        }
    }
    /**
     * Scratch values shared by the picker listeners and the OK button in showTimerPicker; month is
     * zero-based in both Calendar and DatePicker, so it passes to Calendar.set unchanged.
     */
    private int year,month,day,hour,min;
    /**
     * 时间选择器
     */
    private void showTimerPicker(final TextView tv){
        AlertDialog.Builder timePickerDlgBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_timepicker, null);
        DatePicker datePickr = (DatePicker) view.findViewById(R.id.datePickr);
        Calendar instance = Calendar.getInstance();
        // The scratch fields are reset to now on every open, so pressing OK without touching
        // either picker writes the current time, to the minute.
        year = instance.get(Calendar.YEAR);
        month = instance.get(Calendar.MONTH);
        day = instance.get(Calendar.DAY_OF_MONTH);
        hour = instance.get(Calendar.HOUR_OF_DAY);
        min = instance.get(Calendar.MINUTE);
        datePickr.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                ClockInActivity.this.year = year;
                ClockInActivity.this.month = monthOfYear;
                ClockInActivity.this.day = dayOfMonth;
            }
        });

        TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                ClockInActivity.this.hour = hourOfDay;
                ClockInActivity.this.min = minute;
            }
        });
        timePickerDlgBuilder.setView(view);
        timePickerDlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar calendar = Calendar.getInstance();
                // Only year through minute come from the pickers; the text always ends in ":00"
                // for seconds, whatever the current second is.
                calendar.set(ClockInActivity.this.year, ClockInActivity.this.month, ClockInActivity.this.day, ClockInActivity.this.hour, ClockInActivity.this.min);
               tv.setText(JGDateUtils.convertString(calendar)+":00");
            }
        });
        timePickerDlgBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves the target TextView, and so the query range, unchanged.
                dialog.dismiss();
            }
        });
        AlertDialog dlg = timePickerDlgBuilder.create();
        dlg.show();
    }

    private void checkSiteCode(){
        // A blank or whitespace-only code stops here, before any network call.
        if(etSiteCode.getText().toString().trim().equals("")){
            toast("请扫描打卡网点编号");
            return;
        }
        // 检查网点编码是否合法
        GetBillRuleAsyncTask<List<BillRule>> billRuleAsyncTask = new GetBillRuleAsyncTask(new AbsHttpCallback<List<BillRule>>(this) {
            // When the lookup returns no data, this callback does nothing, so no record is saved
            // and no message comes from here.
            @Override
            public void onSuccessDataNull(String msg) {
            }

            @Override
            public void onSuccess(JGFilter<List<BillRule>> filter) {
                List<BillRule> billRules = filter.getDATABASE();
                // A null or empty list also blocks the upload; only a code that matches a tab_site
                // row is saved.
                if(billRules == null || billRules.size() <= 0){
                    toast("未查询到该网点编号数据，请检查");
                }else{
                    // The lookup's only column is aliased SHARE_NAME so the row maps onto
                    // BillRule's getter; the first row's site name is what uploadData stores.
                    String site_code = billRules.get(0).getSHARE_NAME();
                    uploadData(site_code);
                }
            }

            @Override
            public void onEndDoNext() {
                super.onEndDoNext();
            }
        });
        List<Map<String,String>> list1 = new ArrayList<>();
        Map<String,String> map1 = new HashMap<>();
        // 单引号转义，防止拼接 SQL 被注入
        map1.put("SQL",
                "select site_name as SHARE_NAME from tab_site where site_code='"+ etSiteCode.getText().toString().trim().replace("'", "''")+"'");
        // Example of the quote doubling above: a typed code A'1 is sent as site_code='A''1', so
        // the quote stays inside the literal.
        list1.add(map1);
        Map<String, Object> parmsqry2 = new HashMap<>();
        parmsqry2.put("DATABASE_QRY",list1);
        // The request body becomes JSON shaped like {"DATABASE_QRY":[{"SQL":...}]}; the second
        // argument names the server method through the enum constant's string form.
        billRuleAsyncTask.setParms(GsonTools.getGson().toJson(parmsqry2),
                String.valueOf(SQLMethEnum.qryDATABASE_INTERFACE));
        // The request content was already set by setParms, so execute receives an empty map.
        billRuleAsyncTask.execute(new HashMap<String, String>());
    }

    private void uploadData(String siteName){
        List<Map<String,String>> list = new ArrayList<>();
        // One row for TAB_SITE_CHECK_ADD: the scanned code, the looked-up name, the device's
        // current time, and the user and home site read from SpUtils, each falling back to an
        // empty string when unset.
        Map<String,String> map1 = new HashMap<>();
        map1.put("CHECK_SITE_CODE", etSiteCode.getText().toString().trim());
        map1.put("CHECK_SITE_NAME", siteName);
        map1.put("CHECK_DATE", JGDateUtils.convertString(System.currentTimeMillis()));
        map1.put("CHECK_MAN", (String) SpUtils.get("userName", ""));
        // This TYPE value must equal the one in qrySiteCheckData's filter, or a saved record would
        // never show up in this screen's list.
        map1.put("TYPE", "网点交件");
        map1.put("SITE_CODE", (String) SpUtils.get("siteCode", ""));
        map1.put("SITE_NAME", (String) SpUtils.get("siteanme", ""));
        list.add(map1);
        GetBillRuleAsyncTask<String> billRuleAsyncTask = new GetBillRuleAsyncTask(new AbsHttpCallback<String>(this) {
            @Override
            public void onSuccessDataNull(String msg) {

            }

            @Override
            public void onSuccess(JGFilter<String> filter) {
                toast("打卡成功");
                // Re-querying shows the new row only if its CHECK_DATE falls inside the range
                // currently shown in tvStart and tvEnd.
                qrySiteCheckData();
            }

            @Override
            public void onFail(List<ErrorBean> list) {
                // Only the first error is used; it is parsed by ZtdDBUtils, and an empty result
                // shows no toast.
                String errormsg = ZtdDBUtils.psrseDataAccessException(list.get(0).getErrorMsg());
                if (!TextUtils.isEmpty(errormsg)) {
                    toast(errormsg);
                }
            }

            @Override
            public void onEndDoNext() {
                super.onEndDoNext();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("TAB_SITE_CHECK_ADD", list);
        billRuleAsyncTask.setParms(GsonTools.getGson().toJson(map),
                String.valueOf(SQLMethEnum.saveTAB_TABLESData));
        billRuleAsyncTask.execute(new HashMap<String, String>());
    }

    private ProgressDialog pdDialog;
    private void  qrySiteCheckData(){
        String start = tvStart.getText().toString().trim();
        String end = tvEnd.getText().toString().trim();
        // Start must be strictly earlier than end: for example, 10:00:00 to 10:00:00 on the same
        // day compares equal and is rejected before any dialog or request.
        if(JGDateUtils.convertLong(start,"yyyy-MM-dd HH:mm:ss") >= JGDateUtils.convertLong(end,"yyyy-MM-dd HH:mm:ss")){
            toast("结束时间必须大于起始时间");
            return;
        }

        // A new dialog is stored in the field on each call; onEndDoNext dismisses whichever dialog
        // the field holds at that moment.
        pdDialog = new ProgressDialog(this);
        pdDialog.setMessage("查询中...");
        pdDialog.show();
        QryClockInAsyncTask<List<ScanqryEnity>> asyncTask = new QryClockInAsyncTask(new AbsHttpCallback<List<ScanqryEnity>>(this) {
            @Override
            public void onSuccessDataNull(String msg) {
                // An empty result still clears the old rows, so the list never shows records from
                // a previous range.
                datas.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(JGFilter<List<ScanqryEnity>> filter) {
                datas.clear();
                List<ScanqryEnity> databases = filter.getDATABASE();
                datas.addAll(databases);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onEndDoNext() {
                super.onEndDoNext();
                pdDialog.dismiss();
            }
        });
        List<Map<String,String>> list1 = new ArrayList<>();
        Map<String,String> map1 = new HashMap<>();
        // BETWEEN with TO_DATE includes both ends, so the default range covers the entire day;
        // rows are limited to the current user and the 网点交件 type, newest first, and the user name
        // has its quotes doubled in the same way as the site code.
        map1.put("SQL", "select * from TAB_SITE_CHECK where check_date between\n" +
                "       TO_DATE('"+tvStart.getText().toString()+"', 'YYYY-MM-DD HH24:MI:SS') and\n" +
                "       TO_DATE('"+tvEnd.getText().toString()+"', 'YYYY-MM-DD HH24:MI:SS')"+
                "        and CHECK_MAN='"+((String) SpUtils.get("userName", "")).replace("'", "''")+
                "' and TYPE='网点交件'\n" +
                "       order by CHECK_DATE desc");
        list1.add(map1);
        Map<String, Object> parmsqry2 = new HashMap<>();
        parmsqry2.put("DATABASE_QRY",list1);
        asyncTask.setParms(GsonTools.getGson().toJson(parmsqry2),
                String.valueOf(SQLMethEnum.qryDATABASE_INTERFACE));
        asyncTask.execute(new HashMap<String, String>());
    }
}
