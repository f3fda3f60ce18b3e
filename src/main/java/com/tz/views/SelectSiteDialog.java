/*
 * Shows a searchable list of sites, each held as one "code/name" string, and returns the one the
 * user picks. onCreate loads every site through SiteDao, binds the list to MyAdapter, and wires
 * two text filters, a list tap and two buttons, all sharing the sites list and selectIndex. The
 * filters refill sites in place and reset the selection, a tap sets selectIndex, and the OK button
 * reads sites at that index. With a GetSite callback the chosen name goes to the caller; without
 * one the code and name are written to MySharedPreferences.
 */
package com.tz.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.db.EmpDAO;
import com.tz.db.SiteDao;
import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSiteDialog extends Dialog{
	
	/**
	 * Data source, queried on load and again on every filter change.
	 */
	SiteDao siteList;
	/**
	 * Single list shared with mAdapter; the filters must clear and refill it rather than assign a
	 * new list, or the adapter would keep showing the old rows.
	 */
	List<String> sites;
	EditText etCode,etName;
	ListView lv;
	Button btnOk,btnCancel;
	MyAdapter mAdapter;
	/**
	 * Position in sites of the tapped row; -1 means no row is chosen.
	 */
	int selectIndex = -1;
	Context context;
	/**
	 * Optional receiver of the result; when null, OK stores the site in shared preferences
	 * instead.
	 */
	GetSite getSite;
	public SelectSiteDialog(Context context,EmpDAO empDAO,GetSite getSite){
		super(context);
		this.context = context;
		this.getSite = getSite;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.select_view_site);
		// Back and outside taps don't close the dialog, so only the two buttons dismiss it.
		this.setCancelable(false);
		siteList = new SiteDao(context);
		sites = siteList.getSite(true, null, null);
		Log.i("123-empDao", "开始长度 sites"+sites.size());
		
		mAdapter = new MyAdapter(context, sites);
		
		etCode = (EditText) findViewById(R.id.site_code_search);
		etName = (EditText) findViewById(R.id.site_name_search);
		lv = (ListView) findViewById(R.id.select_view_site_lv_site);
		btnOk = (Button) findViewById(R.id.select_view_site_ok);
		btnCancel = (Button) findViewById(R.id.select_view_site_cancel);
		
		lv.setAdapter(mAdapter);
		
		/***
		* 输入名称监听
		*/	
		etName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				String siteName = null;
				
				// A blank or whitespace-only name stays null, the same argument the initial full
				// load uses.
				if(!etName.getText().toString().trim().equals("")) siteName =etName.getText().toString().trim();

				sites.clear();
				// Positions shift after refilling, so the old index would point at a different
				// site.
				selectIndex = -1;
				sites.addAll(siteList.getSite(true, null, siteName));
				mAdapter.notifyDataSetChanged();
			}
		});
		

		/***
		* 输入代号监听
		*/
		etCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				sites.clear();
				selectIndex = -1;
				mAdapter.notifyDataSetChanged();
				// Passes the raw, untrimmed text, so clearing the field sends an empty string
				// rather than null.
				sites.addAll(siteList.getSite(true, s.toString(), null));
				
				mAdapter.notifyDataSetChanged();
				
			}
		});
		
		/***
		 * 取消按钮监听
		 */
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//收起输入法
				View view = getWindow().peekDecorView();
		        // peekDecorView returns null when the window has no decor view yet, and then there
		        // is no window token to hide the keyboard from.
		        if (view != null) {
		            InputMethodManager inputmanger = (InputMethodManager) SelectSiteDialog.this.context
		                    .getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		        } 
				
				dismiss();
			}
		});
		
		/***
		 * 确定按钮监听
		 */
		btnOk.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//收起输入法
				View view = getWindow().peekDecorView();
		        if (view != null) {
		            InputMethodManager inputmanger = (InputMethodManager) SelectSiteDialog.this.context
		                    .getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		        } 
		        // selectIndex stays -1 until a row is tapped, and is -1 again after a filter change.
		        if(selectIndex < 0){
		        	if(getSite == null){
		        		
		        		dismiss();
		        		return;
		        		
		        	}else {
		        		
		        		// With a callback but no selection, the caller receives an empty string.
		        		getSite.getName("");
		        		
		        	}
		        	
		        }else {
		        	String site = sites.get(selectIndex);
		        	//没有回调时，直接把地点更新到SharedPreference中
		        	if(getSite == null){
		        		// Example: "A01/North" splits into code "A01" and name "North", stored
		        		// under the keys "code" and "name".
		        		String[] ss = site.split("\\/");
		        		Map<String, String > map = new HashMap<String, String>();
		        		map.put("name", ss[1]);
		        		map.put("code", ss[0]);
		        		MySharedPreferences.setSite(context,map);
		        	}else {
		        		// Keeps everything after the first slash, so "A01/North" hands "North" to
		        		// the callback.
		        		site = site.substring(site.indexOf("/")+1, site.length());
		        		getSite.getName(site);
		        	}
                }
				dismiss();
			}
		});
		
		
		/***
		 * 列表点击监听
		 */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only records the row and redraws so getView moves the check mark; the choice
				// takes effect when OK is pressed.
				selectIndex = position;
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Renders each "code/name" entry as separate name and code texts, with a check image on the
	 * row at selectIndex.
	 */
	private class MyAdapter extends BaseAdapter{

		LayoutInflater mInflater;
		List<String> sites;
		public MyAdapter(Context context,List<String> sites){
			this.sites = sites;
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return sites.size();
		}

		@Override
		public Object getItem(int position) {
			return sites.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A new row is inflated and its child views cached in a ViewHolder; a recycled row
			// gets its holder back from the tag.
			if(convertView == null){
				
				holder = new ViewHolder();
				
				view = mInflater.inflate(R.layout.select_view_site_item, null);
				holder.iv = (ImageView) view.findViewById(R.id.select_view_site_item_checked);
				holder.tvName = (TextView)view.findViewById(R.id.select_view_site_item_name);
				holder.tvCode = (TextView)view.findViewById(R.id.select_view_site_item_code);
				
				view.setTag(holder);
				
			}else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Each entry needs at least one slash; part 0 is the code and part 1 the name.
			String[] ss = sites.get(position).split("\\/");
			holder.tvName.setText(ss[1]);
			holder.tvCode.setText(ss[0]);
			// Other rows get their image cleared because a recycled view may still carry the check
			// from an earlier position.
			if(selectIndex == position) holder.iv.setImageResource(R.drawable.checked);
			else holder.iv.setImageBitmap(null);
			return view;
		}
		
		private class ViewHolder{
			TextView tvName,tvCode;
			ImageView iv;
		}
	}
	
	/**
	 * Callback for the picked site: receives the name part of the entry, or an empty string when
	 * OK is pressed with nothing chosen.
	 */
	public interface GetSite{
		void getName(String name);
	}
	
	
}
