/*
 * Queries a server for scan records of one type within a chosen time range and lists them. The two
 * EditTexts hold the range as "yyyy-MM-dd HH:mm:ss" text, defaulting to the whole current day. The
 * icons beside them open a date-and-time picker that writes back into the matching field. query
 * parses both values, rejects ranges whose start is not before the end, shows a progress dialog,
 * and runs QueryScanAsyncTask with the range, the selected scan type and the site and user names
 * from SpUtils. Switching the radio button changes scanType and queries again.
 */
package com.tz.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tz.adapter.QueryScanAdapter;
import com.tz.entity.ScanqryEnity;
import com.tz.http.AbsHttpCallback;
import com.tz.http.QueryScanAsyncTask;
import com.tz.tzky.R;
import com.tz.utils.JGDateUtils;
import com.tz.utils.JGFilter;
import com.tz.utils.SpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描列表查询
 */
public class ScanQryActivity extends BaseRedScanActivity implements View.OnClickListener {

    private ImageView rlStartTime;
    private ImageView rlEndTime;
    /**
     * Range bounds in milliseconds, as parsed by query. The strings sent to the server come from
     * the text fields, not from these values.
     */
    private long startTime;
    private long endTime;
    private EditText tv_starttime;
    private EditText tv_endTime;
    private RadioGroup radioGroup;
    /**
     * Picker scratch values shared by the picker listeners and the confirm handler.
     * showTimerPicker resets them to the current time each time it opens.
     */
    private int year;
    private int month;
    private int day;
    /**
     * The type sent to the server and stamped on each result. It starts as send and is switched by
     * the radio group.
     */
    private String scanType = "发件";
    private int hour;
    private int min;
    private ListView list_view;
    QueryScanAdapter adapter;
    private ProgressDialog pdDialog;
    private List<ScanqryEnity> datas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_qry_activity);
        list_view = (ListView) this.findViewById(R.id.list_view);
        radioGroup = findViewById(R.id.radio_group);
        rlStartTime = (ImageView) findViewById(R.id.rl_updetail_starttime);
        rlStartTime.setOnClickListener(this);
        rlEndTime = (ImageView) findViewById(R.id.rl_updetail_endtime);
        rlEndTime.setOnClickListener(this);
        tv_starttime = (EditText) findViewById(R.id.text_updetail_starttime);
        tv_endTime = (EditText) findViewById(R.id.text_updetail_endtime);
        Calendar calendar = Calendar.getInstance();
        // Defaults cover today from midnight to the last second, so the first query returns the
        // whole day.
        this.tv_starttime.setText(JGDateUtils.convertStringNotGetHour(calendar) + " 00:00:00");
        this.tv_endTime.setText(JGDateUtils.convertStringNotGetHour(calendar) + " 23:59:59");
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_send) {
                    scanType = "发件";
                } else {
                    scanType = "到件";
                }
                query(null);
            }
        });
        adapter = new QueryScanAdapter(datas, this);
        list_view.setAdapter(adapter);
        // Runs a first query at startup with the default range and scanType.
        query(null);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_updetail_starttime:
                showTimerPicker(tv_starttime);
                break;

            case R.id.rl_updetail_endtime:
                showTimerPicker(tv_endTime);
                break;
        }
    }

    private void showTimerPicker(final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View timepicker = LayoutInflater.from(this).inflate(R.layout.dialog_timepicker, null);
        DatePicker datetePicker = (DatePicker) timepicker.findViewById(R.id.datePickr);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar months and DatePicker months are both zero-based, and the confirm handler
        // passes the value straight back to Calendar.set, so no offset is needed.
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        // If the picker is never changed, the fields keep the current date and time, so confirming
        // right away writes the present moment.
        datetePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                ScanQryActivity.this.year = year;
                month = monthOfYear;
                day = dayOfMonth;
            }
        });
        TimePicker timerPickert = (TimePicker) timepicker.findViewById(R.id.timePicker);
        timerPickert.setIs24HourView(true);
        timerPickert.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                hour = hourOfDay;
                min = minute;
            }
        });
        builder.setView(timepicker).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Calendar time = Calendar.getInstance();
                time.set(year, month, day, hour, min);
                // Appends ":00" as the seconds part; query later parses this text with the
                // "yyyy-MM-dd HH:mm:ss" pattern.
                tv.setText(JGDateUtils.convertString(time) + ":00");
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    public void scanComplete(String txt) {

    }

    public void back(View view) {
        finish();
    }

    public void query(View view) {

        String startTime = this.tv_starttime.getText().toString().trim();
        String endTime = this.tv_endTime.getText().toString().trim();
        this.startTime = JGDateUtils.convertLong(startTime, "yyyy-MM-dd HH:mm:ss");
        this.endTime = JGDateUtils.convertLong(endTime, "yyyy-MM-dd HH:mm:ss");
        // Equal bounds are rejected too. For example, 10:00:00 to 10:00:00 gives a toast and sends
        // no request.
        if (this.startTime >= this.endTime) {
            toast("结束时间必须大于起始时间");
            return;
        }
        pdDialog = new ProgressDialog(this);
        pdDialog.setMessage("查询中...");
        pdDialog.show();
        // Captures the type at request time so the callbacks below can tell whether the reply
        // still matches the current selection.
        final String type = scanType;
        QueryScanAsyncTask<List<ScanqryEnity>> task = new QueryScanAsyncTask<>(new AbsHttpCallback<List<ScanqryEnity>>(this) {
            @Override
            public void onSuccess(JGFilter<List<ScanqryEnity>> result) {
                // A reply for a scan type no longer selected is dropped, so it can neither be
                // stamped with the new type nor replace the newer list.
                if (!type.equals(scanType)) return;
                datas.clear();

                // A null or empty payload leaves datas cleared, so the list shows empty rather
                // than the previous results.
                if (result.getData() != null && result.getData().size() > 0) {
                    datas.addAll(result.getData());
                }
                for (ScanqryEnity enity : datas) {
                    enity.setScanType(scanType);
                }
                adapter.setNewDatas(datas);
            }

            @Override
            public void onSuccessDataNull(String msg) {
                if (!type.equals(scanType)) return;
                datas.clear();
                adapter.setNewDatas(datas);
            }

            @Override
            public void onEndDoNext() {
                // Closes the progress dialog opened before the request was started.
                pdDialog.dismiss();
            }


        });
        // The request carries the range text exactly as shown, plus scanType and the site and user
        // names read from SpUtils with empty-string defaults.
        Map<String, String> parm = new HashMap<String, String>();
        parm.put("startTime", startTime);
        parm.put("endTime", endTime);
        parm.put("scanType", scanType);
        parm.put("SiteName", (String) SpUtils.get("siteanme", ""));
        parm.put("empName", (String) SpUtils.get("userName", ""));
        task.setURL(com.tz.service.AccessServer.serverUrl("http://app.example:5888/AndroidService/m8/searchScanComeOrSendInfo.do"));
        task.execute(parm);

    }


}
