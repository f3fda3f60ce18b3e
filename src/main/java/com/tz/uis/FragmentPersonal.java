/*
 * Shows the operator's personal details: the layout is inflated, its text views are looked up, and
 * name, phone, employee code and site are filled from the TerminalHolder that
 * MySharedPreferences.getValue returns for the hosting activity. The views are filled once, when
 * the view is created.
 */
package com.tz.uis;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tz.module.TerminalHolder;
import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;

public class FragmentPersonal extends Fragment {

	/**
	 * View references assigned in initControls; they point into the view most recently returned by
	 * onCreateView.
	 */
	TextView tvWorkStation,tvName,tvPhoneNum,tvNum,tvSite,tvBalance,tvRegTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_personal_message, container,false);
		// Must run before the view is returned so the fields are populated when the fragment is
		// first displayed.
		initControls(v);
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void initControls(View v){
		tvWorkStation = (TextView)v.findViewById(R.id.activity_personal_message_workstation);
		tvName = (TextView)v.findViewById(R.id.activity_personal_message_name);
		tvPhoneNum = (TextView)v.findViewById(R.id.activity_personal_message_hpone_num);
		tvNum = (TextView)v.findViewById(R.id.activity_personal_message_order_num);
		tvSite = (TextView)v.findViewById(R.id.activity_personal_message_site);
		tvBalance = (TextView)v.findViewById(R.id.activity_personal_message_balance);
		tvRegTime = (TextView)v.findViewById(R.id.activity_personal_message_reg_time);
		// Needs the fragment to be attached, since getActivity supplies the context for the
		// preference lookup.
		TerminalHolder terminalHolder = MySharedPreferences.getValue(getActivity());
		tvName.setText(terminalHolder.getEmpName());
		tvPhoneNum.setText(terminalHolder.getPhone());
		tvNum.setText(terminalHolder.getEmpCode());
		tvSite.setText(terminalHolder.getsiteName());
		tvBalance.setText("-1000000$");
		tvRegTime.setText("1000-04-19");
	}
	
	
}
