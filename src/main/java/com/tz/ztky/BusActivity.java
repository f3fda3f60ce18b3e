/*
 * Main work menu screen that builds a grid of operation entries, filtered by per-item flags read
 * from shared preferences, and on a tap starts the activity whose label was tapped. initGV fills
 * the grid from operateName and drawableID, which share indices, and the click handler maps the
 * tapped label back to an activity. Tapping the first entry opens nothing.
 */
package com.tz.ztky;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tz.activities.DispatchPackageActivity;
import com.tz.activities.ErrorPackageActivity;
import com.tz.activities.GetPackageActivity;
import com.tz.activities.GrandfatherActivity;
import com.tz.activities.LeftPackageActivity;
import com.tz.activities.ReceivePackageActivity;
import com.tz.activities.SendPackageActivity;
import com.tz.activities.SignActivity;
import com.tz.base.AppManager;
import com.tz.service.GlobalFuc;
import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusActivity extends GrandfatherActivity implements View.OnClickListener {
    ImageView ivLogo;
    GridView gv;//菜单

    //展示图标
    String[] operateName = {"单件录入", "收件扫描", "发件扫描", "到件扫描", "派件扫描", "签收操作", "问 题 件", "留仓扫描"};
    /**
     * drawableID[i] is the icon for operateName[i], so both arrays must keep the same length and
     * order.
     */
    int[] drawableID = {R.drawable.single_package_icon, R.drawable.get_package_icon, R.drawable.send_package_icon,
            R.drawable.receive_package_icon,R.drawable.dispatch_package_icon,R.drawable.sign_package_icon,R.drawable.error_package_icon,
            R.drawable.left_package_icon};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_work_menu);
        initControls();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initControls() {
        // The results are cast directly, so the layout must contain these IDs with these view
        // types.
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        gv = (GridView) findViewById(R.id.work_menu_gv);
        initGV();
        ivLogo.setImageBitmap(GlobalFuc.getFitBmp(getResources(), "", 0, 0));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are matched by label text rather than by position because hidden entries
                // shift positions: with the second entry hidden, position 1 shows 发件扫描, not 收件扫描.
                TextView textView = (TextView) view.findViewById(R.id.work_menu_item_txt);
                String operateText = textView.getText().toString();
                if (operateText.equals(operateName[0])) {
                    // 单件录入不打开页面
                } else if (operateText.equals(operateName[1])) {
                    startOperationActivity(GetPackageActivity.class);
                } else if (operateText.equals(operateName[2])) {
                    startOperationActivity(SendPackageActivity.class);
                } else if (operateText.equals(operateName[3])) {
                    startOperationActivity(ReceivePackageActivity.class);
                } else if (operateText.equals(operateName[4])) {
                    startOperationActivity(DispatchPackageActivity.class);
                } else if (operateText.equals(operateName[5])) {
                    startOperationActivity(SignActivity.class);
                } else if (operateText.equals(operateName[6])) {
                    startOperationActivity(ErrorPackageActivity.class);
                } else if (operateText.equals(operateName[7])) {
                    startOperationActivity(LeftPackageActivity.class);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to this screen, not only on first creation.
        AppManager.getInstance().toBusActivity();
    }

    private void initGV() {
        //menu
        List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
        // Flags are read with an offset of one, so operateName[i] uses busiItems.get(i + 1). Index
        // 0 is never consulted, and the list needs at least nine entries or get throws
        // IndexOutOfBoundsException.
        List<Boolean> busiItems = MySharedPreferences.getBusiItem(getApplicationContext());
        for (int i = 0; i < operateName.length; i++) {
            if (busiItems.get(i+1)) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", operateName[i]);
                map.put("icon", drawableID[i]);
                datas.add(map);
            }
        }
        // SimpleAdapter binds each map's name to the item text view and its icon resource ID to
        // the image view, pairing the from and to arrays by order.
        SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), datas,
                R.layout.work_menu_item, new String[]{"name", "icon"}, new int[]{
                R.id.work_menu_item_txt, R.id.work_menu_item_icon});
        gv.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * 开启作业
     *
     * @param cls
     */
    private void startOperationActivity(Class<?> cls) {
        // The application context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from a non-Activity context. Without the flag, startActivity
        // throws.
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }
}
