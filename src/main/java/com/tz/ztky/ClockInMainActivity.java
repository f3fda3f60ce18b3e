/*
 * Shows a grid menu of three entries and opens a different clock-in screen for each. initGV builds
 * the grid items from the parallel operateName and drawableID arrays. The click listener reads the
 * tapped item's label back and compares it with operateName to choose which activity to start.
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

import com.tz.activities.GrandfatherActivity;
import com.tz.service.GlobalFuc;
import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClockInMainActivity extends GrandfatherActivity implements View.OnClickListener {
    GridView gv;
	ImageView ivLogo;
	/**
	 * These arrays are parallel: index i supplies both the label and the icon. initGV indexes
	 * drawableID by operateName's length, so both arrays must keep the same length.
	 */
	String[] operateName = new String[]{"网点交件","网点接件","网点接件离岗"};
	int[] drawableID = new int[]{R.drawable.single_package_icon,R.drawable.get_package_icon,R.drawable.send_package_icon};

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

	private void initControls(){
		ivLogo = (ImageView) findViewById(R.id.ivLogo);
		gv = (GridView) findViewById(R.id.work_menu_gv);
		initGV();
    	ivLogo.setImageBitmap(GlobalFuc.getFitBmp(getResources(), "", 0, 0));

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,View v, int position, long id) {
				
				TextView nameTV = (TextView) v.findViewById(R.id.work_menu_item_txt);
				String opeateName = nameTV.getText().toString();
				// The choice is made by label text, not by grid position. The third label, for
				// example, starts ClockInActivity3.
				if(opeateName.equals(operateName[0])){
					startOperationActivity(ClockInActivity.class);
				}else if(opeateName.equals(operateName[1])){
					startOperationActivity(ClockInActivity2.class);
                }else if(opeateName.equals(operateName[2])){
					startOperationActivity(ClockInActivity3.class);
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    private void initGV(){
		SimpleAdapter saImageItems;
		List<Map<String,Object>> listImageItem = new ArrayList<Map<String,Object>>();
    	
    	// The return value is not used, so the menu always shows the three fixed entries.
    	MySharedPreferences.getBusiItem(getApplicationContext());
    	for(int i = 0;i < operateName.length;i++){
    			Map<String, Object> map = new HashMap<String, Object>();
    			map.put("name", operateName[i]);
    			map.put("icon", drawableID[i]);
    			listImageItem.add(map);
    	}
		
		// The key "name" is bound to the item's text view and "icon", a drawable id, to its image
		// view.
		saImageItems = new SimpleAdapter(getApplicationContext(),   
				listImageItem,
				R.layout.work_menu_item,
				new String []{"name","icon"},
				new int []{R.id.work_menu_item_txt,R.id.work_menu_item_icon});	
		gv.setAdapter(saImageItems);
    }
	
	private void startOperationActivity(Class className){
		Intent intent = new Intent(getApplicationContext(), className);
		// FLAG_ACTIVITY_NEW_TASK is needed because the launch goes through the application context
		// rather than through this activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		
	}
}
