/*
 * Lists the locally stored send-scan records returned by getItemsNeedUpload2 and lets the user
 * mark and delete them. Records load only when the launching intent's "scanType" extra equals
 * "发件". A long press toggles one record's checked flag, and the select-all control toggles every
 * record together with asFlag. The delete control either wipes everything after a confirmation
 * (when asFlag is set) or removes only the checked records. Deletions go to both SendPackageDAO
 * and SendComePackageDAO.
 */
package com.tz.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.adapter.SendPackageAdapter;
import com.tz.db.SendComePackageDAO;
import com.tz.db.SendPackageDAO;
import com.tz.module.DaojianAndFajianCount;
import com.tz.module.SendPackageModule;
import com.tz.tzky.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 扫描结果详细列表
 */
public class ScanDetailActivity extends BaseRedScanActivity {


    private TextView deleteItems;
    private TextView tvAs;
    private SendPackageDAO spDao;
    private SendComePackageDAO scpDao;
    private ListView listItems;
    private SendPackageAdapter mAdapter;
    /**
     * True while the select-all control is in its all-checked state; deleteData uses it to choose
     * between deleting everything and deleting only checked items.
     */
    private boolean asFlag;
    private ArrayList<SendPackageModule> items;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_detail);

        initView();
        initListener();
    }

    private void initView() {
        String scanTpe = getIntent().getStringExtra("scanType");
        spDao = new SendPackageDAO(getApplicationContext());
        scpDao = new SendComePackageDAO(getApplicationContext());
        deleteItems = findViewById(R.id.activity_send_package_delete_items);
        tvAs = findViewById(R.id.activity_send_package_as_items);
        listItems = findViewById(R.id.activity_send_package_list_items);
        if (scanTpe.equals("发件")) {
            initSendListData();
        }
    }

    @Override
    public void scanComplete(String txt) {

    }

    /**
     * 初始化发件数据
     */
    private void initSendListData() {
        // Copies the DAO result into a new ArrayList that the adapter and the listeners share as
        // items.
        items = new ArrayList<>(spDao.getItemsNeedUpload2());
        mAdapter = new SendPackageAdapter(this, items);
        listItems.setAdapter(mAdapter);
    }

    private void initListener() {
        deleteItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData();
            }
        });

        listItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                items.get(position).setChecked(!items.get(position).isChecked());
                // Unchecking any single item means not everything is selected, so the select-all
                // state is cleared. Checking an item never sets it.
                if (items.get(position).isChecked() == false && asFlag) {
                    asFlag = !asFlag;
                }
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });

        tvAs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to toggle on an empty list, and asFlag stays unchanged.
                if (items.size() == 0) {
                    return;
                }
                if (asFlag == false) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(true);
                    }
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(false);
                    }
                }
                asFlag = !asFlag;
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 删除数据
     */
    private void deleteData() {
        if (asFlag) {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("警告").setMessage("是否删除全部业务条目？").setNegativeButton("取消", null).setIcon(R.drawable.hint).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each record is removed from SendPackageDAO by its text1 and date, and from
                    // SendComePackageDAO by its subCode with type 1.
                    for (int i = 0; i < items.size(); i++) {
                        spDao.deleteItem(items.get(i).getText1(), items.get(i).getDate());
                        scpDao.deleteItem(items.get(i).getSubCode(), 1);
                    }
                    items.clear();
                    asFlag = false;
                    mAdapter.notifyDataSetChanged();
                }
            }).create();
            dialog.show();
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked()) {
                    // A matching count row with scanType 1 lists related sub bill codes in
                    // saveBillCodeSub, separated by semicolons. For example, "A;B" deletes records
                    // A and B from SendPackageDAO before the item itself is deleted.
                    List<DaojianAndFajianCount> count = scpDao.rawQuery("select * from DAO_FA_COUNT_TABLE where scanType =1  and  billCode =? ", new String[]{items.get(i).getSubCode()});
                    if (count.size() > 0) {
                        String items[] = count.get(0).getSaveBillCodeSub().split(";");
                        for (String temp : items) {
                            spDao.deleteItem(temp);
                        }
                    }
                    spDao.deleteItem(items.get(i).getText1(), items.get(i).getDate());
                    items.get(i).getIsUpload();
                    scpDao.deleteItem(items.get(i).getSubCode(), 1);
                }
            }
            // Checked entries are dropped from the in-memory list through the iterator, which
            // allows removal during traversal. The list is then rebuilt from the database.
            Iterator<SendPackageModule> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isChecked()) {
                    iterator.remove();
                    mAdapter.notifyDataSetChanged();
                }
            }
            initSendListData();
        }
    }
}
