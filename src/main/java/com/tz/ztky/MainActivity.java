/*
 * Main screen that swaps one fragment into main_working_area for each bottom radio button. On
 * creation it also starts a background thread that refreshes the local car-number table from the
 * server.
 */
package com.tz.ztky;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.tz.activities.GrandfatherActivity;
import com.tz.module.CarNoModel;
import com.tz.service.AccessServer;
import com.tz.tzky.R;
import com.tz.tzky.gen.CarNoModelDao;
import com.tz.uis.FirstMenuFragment;
import com.tz.uis.FragmentMessage;
import com.tz.uis.FragmentPersonal;
import com.tz.uis.FragmentSetting;
import com.tz.utils.GsonTools;
import com.tz.utils.JGFilter;

import java.util.List;

/**
 * 登录后的主界面：底部单选按钮切换首页、消息、个人信息、设置
 */
public class MainActivity extends GrandfatherActivity implements RadioGroup.OnCheckedChangeListener {

	RadioGroup rgPageSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rgPageSelect = (RadioGroup) findViewById(R.id.activity_main_rg_page_select);
		rgPageSelect.check(R.id.rg_main_page);
		// The handler is called by hand and registered only after check(), so the first fragment
		// is shown exactly once at start-up.
		onCheckedChanged(rgPageSelect, R.id.rg_main_page);
		rgPageSelect.setOnCheckedChangeListener(this);
		new InitCarNoThread().start();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment;
		switch (checkedId) {
		case R.id.rg_message:
			fragment = new FragmentMessage();
			break;
		case R.id.rg_personal_msg:
			fragment = new FragmentPersonal();
			break;
		case R.id.rg_setting:
			fragment = new FragmentSetting();
			break;
		default:
			fragment = new FirstMenuFragment();
			break;
		}
		// Each selection builds a new fragment. Any id other than the three listed, rg_main_page
		// included, shows FirstMenuFragment.
		getFragmentManager().beginTransaction().replace(R.id.main_working_area, fragment).commit();
	}

	/** 从服务器下载车牌号，替换本地CAR_NO_MODEL表 */
	private class InitCarNoThread extends Thread {
		@Override
		public void run() {
			try {
				JGFilter<List<CarNoModel>> reply = GsonTools.getGson().fromJson(AccessServer.qrytruckNumber(),
						new TypeToken<JGFilter<List<CarNoModel>>>() {
						}.getType());
				// Only a reply whose getStauts() is 4 replaces the table: the old rows are
				// deleted, then the downloaded list is inserted in one transaction. A failed
				// request or parse is printed and leaves the table as it was.
				if (reply.getStauts() == 4) {
					CarNoModelDao dao = ((App) getApplication()).getDaoSession().getCarNoModelDao();
					dao.deleteAll();
					dao.insertInTx(reply.getData());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
