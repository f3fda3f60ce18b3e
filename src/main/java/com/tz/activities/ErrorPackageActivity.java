/*
 * Records problem parcels and uploads them to a server. A record starts from a hardware scan, a
 * code decoded by the camera, or the order number typed in and Save pressed, and ErrorPackageDAO
 * stores it. onCreate loads the rows still needing upload into the items list, and
 * ErrorPackageAdapter renders that same list instance, so each change to it is followed by
 * notifyDataSetChanged. Up to three photo file names collect in picNames and are attached to the
 * next record inserted. Uploads run on background threads and report to MyHandler; a message with
 * arg1 0 reloads items from the database and closes the progress dialog.
 */
package com.tz.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.db.ErrorPackageDAO;
import com.tz.db.SiteDao;
import com.tz.module.ErrorPackageModule;
import com.tz.module.Macro;
import com.tz.service.AccessServer;
import com.tz.service.GlobalFuc;
import com.tz.service.ParseStatus;
import com.tz.tzky.R;
import com.tz.views.SelectSiteDialog;
import com.tz.ztky.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses members that are not declared here but inherited through BaseRedScanActivity: mHandler,
 * receiver, mediaPlayer1, mediaPlayer2, isRegularRptCode and playBeepSound. scanComplete is the
 * override that receives hardware scan results.
 */
public class ErrorPackageActivity extends BaseRedScanActivity implements View.OnClickListener, View.OnKeyListener {

    EditText etOrderNum, etErrorDesc;
    AutoCompleteTextView etNoticeSite;
    Spinner spErrorType;
    Button btnSelectSite, btnSave;
    TextView tvDelete, tvAs;
    ListView lvItems;
    ErrorPackageAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so it must be changed in place (add, remove,
     * clear, addAll) and never reassigned, or the ListView would keep showing the old list.
     */
    List<ErrorPackageModule> items;
    // 用于异常件的数据存储
    ErrorPackageDAO epDao;
    // 图片相关
    ImageButton ibCamera;
    /**
     * Names of the photo files taken for the order currently in the form. onActivityResult keeps
     * at most three, and the list is padded with "" only for the moment of an insert.
     */
    List<String> picNames = new ArrayList<String>();
    private SiteDao siteDaos;

    /**
     * File name of the photo being taken. It is set before the camera starts and read back in
     * onActivityResult, because the camera result carries no name.
     */
    String name = "";
    /**
     * One progress dialog reused by every upload. Only a handler message with arg1 0 dismisses it.
     */
    ProgressDialog pd = null;
    ErrorPackageModule mfep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_package);
        epDao = new ErrorPackageDAO(this);
        // Rows are loaded before the adapter is built, so the first layout already shows the
        // pending records.
        items = epDao.getItemsNeedUpload();
        mAdapter = new ErrorPackageAdapter(this, items);
        // Created on the main thread, so the handler's messages, including those posted by the
        // upload threads, are processed on the UI thread.
        mHandler = new MyHandler();
        pd = GlobalFuc.getDlg(ErrorPackageActivity.this, "正在上传，请稍后...");
        initViews();
    }

    @Override
    public void scanComplete(String orderNum) {
        Toast.makeText(ErrorPackageActivity.this, orderNum, Toast.LENGTH_SHORT).show();
        if (!isRegularRptCode(orderNum)) {
            Toast.makeText(ErrorPackageActivity.this, "该运单号已录入或非法", Toast.LENGTH_SHORT).show();
            playBeepSound(false);
            return;
        }
        etOrderNum.setText(orderNum);
        String sendSite = etNoticeSite.getText().toString().trim();
        String peoblemType = spErrorType.getSelectedItem().toString();
        String problemReason = etErrorDesc.getText().toString().trim();
        // The notice site is the one field that must be filled before a scan can auto-save.
        if (sendSite.equals("")) {// 必填项
            playBeepSound(false);
            return;
        }

        // Pads the photo list to exactly three entries so get(0..2) below cannot throw; one photo
        // taken gives ["a.jpg", "", ""]. The list is cleared only after a successful insert; a
        // failed one drops the padding again.
        int picCount = picNames.size();
        for (int i = 0; i < 3 - picCount; i++) {
            picNames.add("");
        }
        ErrorPackageModule epm = new ErrorPackageModule("1", false, orderNum, peoblemType, sendSite,
                GlobalFuc.getDate(), problemReason, false, 0, picNames.get(0), picNames.get(1), picNames.get(2));
        if (epDao.insertItem(epm)) {
            // The database insert has already succeeded here, so a row is added on screen only if
            // no shown row has the same order number.
            avoidDoulbe(items, epm);
            mAdapter.notifyDataSetChanged();
            etOrderNum.setText("");
            picNames.clear();
            playBeepSound(true);
        } else {
            // The photo names are kept so that the next attempt for this order still carries them.
            picNames.subList(picCount, 3).clear();
            Toast.makeText(ErrorPackageActivity.this, "插入的运单号重复", Toast.LENGTH_SHORT).show();
            playBeepSound(false);
        }
    }

    private void initViews() {
        siteDaos = new SiteDao(this);
        etOrderNum = ((EditText) findViewById(R.id.activity_package_error_order_num));
        spErrorType = ((Spinner) findViewById(R.id.activity_package_error_type));
        etNoticeSite = ((AutoCompleteTextView) findViewById(R.id.activity_package_error_notice_site));
        etErrorDesc = ((EditText) findViewById(R.id.activity_package_error_cause));

        ibCamera = ((ImageButton) findViewById(R.id.activity_package_error_camera));
        btnSelectSite = ((Button) findViewById(R.id.activity_package_error_select_site));
        btnSave = ((Button) findViewById(R.id.activity_package_error_save));

        tvDelete = ((TextView) findViewById(R.id.activity_package_error_delete_items));
        tvAs = ((TextView) findViewById(R.id.activity_package_error_as_items));
        lvItems = ((ListView) findViewById(R.id.activity_package_error_items));
        // Site suggestions come from SiteDao. Problem types come from the static
        // LoginActivity.errDao, which must already be set when this activity opens.
        etNoticeSite.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, siteDaos.getSite(true, null, null)));
        List<String> lists = LoginActivity.errDao.getErrs();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, lists);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spErrorType.setAdapter(arrayAdapter);

        lvItems.setAdapter(mAdapter);
        // A tap toggles the row's check box. Unchecking any row clears asFlag, so the next
        // select-all press checks every row again instead of unchecking them.
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 点击每条记录触发事件
                items.get(position).setChecked(!items.get(position).isChecked());
                if (items.get(position).isChecked() == false) {
                    if (asFlag == true) {
                        asFlag = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Returning false reports the long press as not handled.
        lvItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                return false;
            }
        });

        // 事件绑定
        ibCamera.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnSelectSite.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvAs.setOnClickListener(this);
        etOrderNum.setOnKeyListener(this);
        etNoticeSite.setOnKeyListener(this);
    }

    /**
     * True right after select-all has checked every row. Delete then removes the whole list after
     * a confirmation, instead of removing only the checked rows.
     */
    boolean asFlag = false;

    @Override
    public void onClick(View v) {
        // Picks the action by comparing the clicked view with each bound widget.
        String orderNum = "";
        if (v == ibCamera) {
            GlobalFuc.cameraEncode(this);
        } else if (v == btnSelectSite) {
            new SelectSiteDialog(this, LoginActivity.empDao, new SelectSiteDialog.GetSite() {
                @Override
                public void getName(String site) {
                    etNoticeSite.setText(site);
                }
            }).show();
        } else if (v == tvDelete) {
            // In select-all mode every row is deleted from the database and the list is cleared,
            // but only after the user confirms.
            if (asFlag == true) {
                new AlertDialog.Builder(ErrorPackageActivity.this).setTitle("警告").setMessage("是否删除全部业务条目？")
                        .setNegativeButton("取消", null).setIcon(R.drawable.hint)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rows are deleted by the pair of order number and scan time, the
                                // same key that updateItem uses.
                                for (int i = 0; i < items.size(); i++) {
                                    epDao.deleteItem(items.get(i).getOrderNum(), items.get(i).getScanTime());
                                }
                                items.clear();
                                asFlag = false;
                                mAdapter.notifyDataSetChanged();
                            }
                        }).create().show();
            } else {
                // The database rows are deleted first while the indices are still stable.
                // deleteSelect then removes the same checked rows from the list.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isChecked()) {
                        epDao.deleteItem(items.get(i).getOrderNum(), items.get(i).getScanTime());
                    }
                }
                deleteSelect();
            }
        } else if (v == btnSave) {
            // Save has three outcomes. An empty order number uploads every pending row, whether or
            // not a site is given. An order number with no site shows a warning. With both filled,
            // one record is inserted.
            orderNum = etOrderNum.getText().toString().trim();
            String siteName = etNoticeSite.getText().toString().trim();
            String problemType = spErrorType.getSelectedItem().toString();
            String problemReason = etErrorDesc.getText().toString().trim();
            if (orderNum.equals("") || siteName.equals("")) {// 如果有任意一个条件没有填全
                if (orderNum.equals("")) {
                    pd.show();
                    // Network calls run off the main thread. Results reach the UI only through
                    // mHandler, but the model objects in items are changed here directly. The
                    // thread walks a copy, so rows scanned or deleted meanwhile cannot shift under it.
                    final List<ErrorPackageModule> list = new ArrayList<ErrorPackageModule>(items);
                    new Thread() {
                        @Override
                        public void run() {
                            for (int i = 0; i < list.size(); i++) {
                                ErrorPackageModule model = list.get(i);
                                // Rows already uploaded are skipped, so pressing Save again does
                                // not resend them.
                                if (model.getIsUpload() == 1) {
                                    continue;
                                }
                                try {
                                    Message msg = mHandler.obtainMessage();
                                    // arg1 1 marks a per-row message. The handler then only shows
                                    // the status and leaves the list and the dialog alone until
                                    // the final message.
                                    msg.arg1 = 1;
                                    String jsonError = buildJSON(model);
                                    Log.i("123", jsonError);
                                    String Results = AccessServer.uploadError(jsonError);
                                    Log.i("123", "asdfasdf +    " + Results);
                                    // An empty reply is treated as a network failure.
                                    if (Results.equals("")) {
                                        msg.what = 12289;
                                    } else {
                                        // On a positive reply the row is marked uploaded in memory
                                        // and in the table. On a negative one the server text in
                                        // Macro.RetStr is passed to the handler and then reset, so
                                        // a later failure cannot show stale text.
                                        if (ParseStatus.parseRecUpload(Results)) {
                                            model.setIsUpload(1);
                                            epDao.updateItem(model.getOrderNum(), model.getScanTime());
                                            model.setSaved(true);
                                            msg.what = 12290;
                                        } else {
                                            msg.what = 12291;
                                            msg.obj = Macro.RetStr;
                                            Macro.RetStr = "";
                                        }
                                    }
                                    mHandler.sendMessage(msg);
                                    // Only the first picture is sent, after the status message has
                                    // been posted. Its result is only logged. A row reloaded from the
                                    // table has no picture names.
                                    if (model.getPic1() != null && !model.getPic1().trim().equals("")) {
                                        Results = AccessServer.upLoadImageFile(model.getPic1(), 1);
                                        Log.i("123", "问题件" + model.getOrderNum() + "图片上传结果" + Results);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A failure on one row reports a network error with arg1 1,
                                    // and the loop goes on with the next row.
                                    mHandler.obtainMessage(12289, 1, 0).sendToTarget();
                                }
                            }
                            // Sent after the loop even if every row failed, so the dialog is
                            // dismissed and the list reloaded in every case. Its what value also
                            // plays the success beep.
                            Message msg = mHandler.obtainMessage();
                            msg.what = 12290;
                            msg.arg1 = 0;
                            mHandler.sendMessage(msg);
                        };
                    }.start();
                } else {
                    Toast.makeText(ErrorPackageActivity.this, "条件补全，无法保存", Toast.LENGTH_LONG).show();
                }
            } else {
                // Typed numbers must pass the same check as scanned ones. An invalid one is
                // cleared from the field.
                if (!isRegularRptCode(orderNum)) {
                    Toast.makeText(ErrorPackageActivity.this, "请输入合法运单号", Toast.LENGTH_SHORT).show();
                    etOrderNum.setText("");
                    return;
                }
                int picCount = picNames.size();
                for (int i = 0; i < 3 - picCount; i++) {
                    picNames.add("");
                }

                // Same insert as in scanComplete, but a success here plays no beep.
                ErrorPackageModule epm = new ErrorPackageModule("1", false, orderNum, problemType, siteName,
                        GlobalFuc.getDate(), problemReason, false, 0, picNames.get(0), picNames.get(1),
                        picNames.get(2));
                if (epDao.insertItem(epm)) {
                    avoidDoulbe(items, epm);
                    mAdapter.notifyDataSetChanged();
                    etOrderNum.setText("");
                    picNames.clear();
                } else {
                    picNames.subList(picCount, 3).clear();
                    playBeepSound(false);
                    Toast.makeText(ErrorPackageActivity.this, "插入的运单号重复", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == tvAs) {
            // With no rows there is nothing to select, and asFlag stays unchanged.
            if (items.size() == 0)
                return;
            if (asFlag == false) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setChecked(true);
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setChecked(false);
                }
            }
            // Flipped after the loop, so asFlag is true exactly when the last press checked every
            // row.
            asFlag = !asFlag;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles two kinds of messages. A 4097 message carries a code in obj and is saved the same
     * way scanComplete saves a scan. The upload status codes 12289, 12290 and 12291 show a toast
     * or a beep, and then the arg1 check decides whether to reload.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            String orderNum = "";
            if (msg.what == 4097) {
                orderNum = msg.obj.toString();
                if (!isRegularRptCode(orderNum)) {
                    Toast.makeText(ErrorPackageActivity.this, "该运单号已录入或非法", Toast.LENGTH_SHORT).show();
                    playBeepSound(false);
                    return;
                }
                etOrderNum.setText(orderNum);
                // The success beep plays as soon as the code is valid, even when no record is
                // saved because the site is empty.
                playBeepSound(true);
                String sendSite = etNoticeSite.getText().toString().trim();
                String peoblemType = spErrorType.getSelectedItem().toString();
                String problemReason = etErrorDesc.getText().toString().trim();
                if (sendSite.equals("")) {// 必填项
                    return;
                }

                int picCount = picNames.size();
                for (int i = 0; i < 3 - picCount; i++) {
                    picNames.add("");
                }
                ErrorPackageModule epm = new ErrorPackageModule("1", false, orderNum, peoblemType, sendSite,
                        GlobalFuc.getDate(), problemReason, false, 0, picNames.get(0), picNames.get(1),
                        picNames.get(2));
                if (epDao.insertItem(epm)) {
                    avoidDoulbe(items, epm);
                    mAdapter.notifyDataSetChanged();
                    etOrderNum.setText("");
                    picNames.clear();
                } else {
                    picNames.subList(picCount, 3).clear();
                    Toast.makeText(ErrorPackageActivity.this, "插入的运单号重复", Toast.LENGTH_SHORT).show();
                }
                // Returns before the arg1 check. A code message has arg1 0 unless the sender set
                // it, so without this return it would reload the list and close the dialog.
                return;
            } else if (msg.what == 12289) {
                Toast.makeText(ErrorPackageActivity.this, "网络访问失败", Toast.LENGTH_LONG).show();
            } else if (msg.what == 12290) {
                playBeepSound(true);
            } else if (msg.what == 12291) {
                Toast.makeText(ErrorPackageActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
            }
            // arg1 0 marks the last message of an upload. items is refilled in place from the
            // database, so the adapter keeps the same list.
            if (msg.arg1 == 0) {
                items.clear();
                items.addAll(epDao.getItemsNeedUpload());
                asFlag = false;
                mAdapter.notifyDataSetChanged();
                pd.dismiss();
            }
        }
    }

    /**
     * Looks only at the rows currently shown, not at the database.
     */
    private boolean doubleOrder(String orderNum) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getOrderNum().equals(orderNum)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (view == etOrderNum) {
                etOrderNum.getText().toString().trim();
            }

        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String orderNum = "";
        // A photo needs an order number, because the file is named after it. For order 123 with
        // one photo already taken, n is 2 and the file becomes "123-2.jpg".
        if (item.getItemId() == R.id.camera) {
            orderNum = etOrderNum.getText().toString();
            if (orderNum.equals("")) {
                Toast.makeText(this, "运单号为空，无法拍照", Toast.LENGTH_SHORT).show();
                return false;
            }
            name = orderNum + "-" + (picNames.size() + 1) + ".jpg";
            GlobalFuc.TakePic(ErrorPackageActivity.this, GlobalFuc.errorFolder + File.separator + name);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A camera-decoded code arrives under request 10001 with result 10002. It is passed on
        // together with mHandler, so the follow-up work goes through MyHandler.
        if (requestCode == 10001) {
            if (resultCode == 10002) {
                String code = intent.getStringExtra("CameraScanValue");
                GlobalFuc.dealWithCameraReturn(mHandler, code);
            }
        } else if (requestCode == 28673) {
            if (resultCode == RESULT_OK) {
                if (picNames.size() >= 3) {
                    File f = new File(GlobalFuc.errorFolder, picNames.get(0));
                    if (f.exists()) {
                        f.delete();
                    }
                    picNames.remove(0);
                }
                picNames.add(name);
                try {
                    // Blocks the main thread for 100 ms before the saved image is compressed in
                    // place.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                GlobalFuc.CompressBmp(GlobalFuc.errorFolder, name);
            }
        }
    }

    /**
     * Renders the activity's shared items list. Each row shows a check box, the order number, the
     * problem type and the cause, and rows already uploaded are tinted green.
     */
    private class ErrorPackageAdapter extends BaseAdapter {

        Context context;
        List<ErrorPackageModule> items;
        LayoutInflater inflater;

        public ErrorPackageAdapter(Context context, List<ErrorPackageModule> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items have no stable id, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row view is inflated only when none is offered for reuse. Its child views are
            // cached in a ViewHolder tag so that reused rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.error_package_item, null);
                viewHolder.cb = ((CheckBox) convertView.findViewById(R.id.cb_delete_error));
                viewHolder.tvOrder = ((TextView) convertView.findViewById(R.id.txt_order_num));
                viewHolder.tvType = ((TextView) convertView.findViewById(R.id.txt_error_type));
                viewHolder.tvCause = ((TextView) convertView.findViewById(R.id.txt_error_detial));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ErrorPackageModule epm = items.get(position);
            viewHolder.cb.setChecked(epm.isChecked());
            viewHolder.tvOrder.setText(epm.getOrderNum());
            viewHolder.tvType.setText(epm.getErrorType());
            viewHolder.tvCause.setText(epm.getErrorCause());
            // Both branches set a colour, because a recycled view would otherwise keep the tint of
            // the row it showed before.
            if (items.get(position).getIsUpload() == 1) {
                convertView.setBackgroundColor(Color.argb(255, 17, 238, 17));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
            return convertView;
        }

        private class ViewHolder {
            CheckBox cb;
            TextView tvOrder, tvType, tvCause;
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the dialog, the broadcast receiver and both media players held through the base
        // class before the activity goes away.
        pd.cancel();
        unregisterReceiver(receiver);
        mediaPlayer1.release();
        mediaPlayer2.release();
        super.onDestroy();
    }

    /**
     * Builds a popup of four actions for the row at index. The index is fixed when the popup is
     * built, and each button reads items.get(index) when it is pressed.
     */
    private void showAlertDialog(final int index) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(ErrorPackageActivity.this).inflate(R.layout.list_long_click_view, null);
        final Dialog dlg = new AlertDialog.Builder(ErrorPackageActivity.this).create();
        dlg.show();
        // The custom layout and the 300-pixel width are applied after show(), on the window the
        // dialog has created by then.
        dlg.getWindow().setContentView(view);

        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = 300;
        dlg.getWindow().setAttributes(lp);

        Button btnModify = (Button) view.findViewById(R.id.modify);
        Button btnSave = (Button) view.findViewById(R.id.save);
        Button btnDelete = (Button) view.findViewById(R.id.delete);
        Button btnUpload = (Button) view.findViewById(R.id.upload);

        btnModify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows already uploaded cannot be edited. Otherwise the fields are copied back
                // into the form, and the record and its photo files are deleted, so saving again
                // creates a new record without photos.
                if (items.get(index).getIsUpload() == 1) {
                    dlg.dismiss();
                    Toast.makeText(ErrorPackageActivity.this, "已上传，无法修改", Toast.LENGTH_LONG).show();
                    return;
                }
                etOrderNum.setText(items.get(index).getOrderNum());
                etNoticeSite.setText(items.get(index).getNoticeSite());
                etErrorDesc.setText(items.get(index).getErrorCause());
                epDao.deleteItem(items.get(index).getOrderNum(), items.get(index).getScanTime());
                List<String> delPicNames = new ArrayList<String>();
                delPicNames.add(items.get(index).getPic1());
                delPicNames.add(items.get(index).getPic2());
                delPicNames.add(items.get(index).getPic3());
                GlobalFuc.deleteImageFile(delPicNames, GlobalFuc.errorFolder);
                items.remove(index);
                mAdapter.notifyDataSetChanged();
                dlg.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is marked saved and inserted again. The insert's result is not checked.
                items.get(index).setSaved(true);
                epDao.insertItem(items.get(index));
                mAdapter.notifyDataSetChanged();
                dlg.dismiss();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                epDao.deleteItem(items.get(index).getOrderNum(), items.get(index).getScanTime());
                List<String> delPicNames = new ArrayList<String>();
                delPicNames.add(items.get(index).getPic1());
                delPicNames.add(items.get(index).getPic2());
                delPicNames.add(items.get(index).getPic3());
                GlobalFuc.deleteImageFile(delPicNames, GlobalFuc.errorFolder);
                items.remove(index);
                mAdapter.notifyDataSetChanged();
                dlg.dismiss();
            }
        });

        // Uploads the one row at index on a background thread, using the same reply handling as
        // the upload loop in onClick.
        btnUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pd.show();
                if (items.get(index).getIsUpload() == 1) {
                    return;
                }
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // This message keeps the default arg1 of 0, so the handler both
                            // reports the status and reloads the list and dismisses the dialog.
                            Message msg = mHandler.obtainMessage();
                            String jsonError = buildJSON(items.get(index));
                            Log.i("123", jsonError);
                            String Results = AccessServer.uploadError(jsonError);
                            Log.i("123", "asdfasdf +    " + Results);
                            if (Results.equals("")) {
                                msg.what = 12289;
                            } else {
                                if (ParseStatus.parseRecUpload(Results)) {
                                    // The in-memory row is marked before the table, and the
                                    // handler reload then replaces it with the stored state.
                                    items.get(index).setIsUpload(1);
                                    items.get(index).setSaved(true);
                                    epDao.updateItem(items.get(index).getOrderNum(), items.get(index).getScanTime());
                                    msg.what = 12290;
                                } else {
                                    msg.what = 12291;
                                    msg.obj = Macro.RetStr;
                                    Macro.RetStr = "";
                                }
                            }
                            mHandler.sendMessage(msg);
                            if (!items.get(index).getPic1().trim().equals("")) {
                                AccessServer.upLoadImageFile(items.get(index).getPic1(), 1);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    };
                }.start();
                dlg.dismiss();
            }
        });
    }

    // 将异常的JSON数据传递给WS
    public static String buildJSON(ErrorPackageModule model) throws Exception {
        JSONArray aryExp = new JSONArray();
        JSONObject objExp = new JSONObject();
        objExp.put("id", model.getId());
        objExp.put("billCode", model.getOrderNum());
        objExp.put("problemType", model.getErrorType());
        objExp.put("sendSite", model.getNoticeSite());
        objExp.put("problemReason", model.getErrorCause());
        aryExp.put(objExp);
        return aryExp.toString();
    }

    /**
     * 删除选中项
     */
    private void deleteSelect() {
        // Stepping i back after a removal re-examines the row that has shifted into slot i. With
        // [A checked, B checked, C], A is removed, i returns to 0 and B is removed, and C remains.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                items.remove(i);
                i--;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 避免重复添加
     */
    private void avoidDoulbe(List<ErrorPackageModule> list, ErrorPackageModule epm) {
        // Duplicates are matched by order number only; type, site and scan time are ignored. A new
        // row arrives unchecked, so select-all mode is cleared.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOrderNum().equals(epm.getOrderNum())) {
                return;
            }
        }
        list.add(epm);
        asFlag = false;
        mAdapter.notifyDataSetChanged();
    }
}
