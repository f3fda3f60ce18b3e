/*
 * Searches for sites by province, city and keyword and lists the province, site name and phone of
 * each match. A click on the search icon reads the three fields, refuses to search when all are
 * empty, and queries the server on a new thread. That thread hands the outcome to MyHandler as a
 * Message, whose what code picks a failure toast, a list refresh or a toast with the server's
 * error text. retSites is shared by the handler and MyAdapter, and the handler is the only place
 * that changes it, followed by notifyDataSetChanged.
 */
package com.tz.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.service.AccessServer;
import com.tz.service.ParseStatus;
import com.tz.tzky.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SiteSearchActivity extends GrandfatherActivity {
	EditText etProv , etCity , etKey ;
	ImageView ivSearch;
	ListView lvSites;
	Handler mHandler;
	MyAdapter mAdapter;
	
	/**
	 * Backing list for MyAdapter, passed by reference, so clearing and refilling it in the handler
	 * is what changes the rows shown.
	 */
	List<SiteMsg> retSites = new ArrayList<SiteMsg>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_search);
		
		// Created here on the UI thread with no looper argument, so its messages are dispatched on
		// the UI thread, where showing toasts and updating the list is allowed.
		mHandler = new MyHandler();
		
		mAdapter = new MyAdapter(this, retSites) ;
		
		etProv = (EditText)findViewById(R.id.activity_area_search_province);
		etCity = (EditText)findViewById(R.id.activity_area_search_city);
		etKey = (EditText)findViewById(R.id.activity_area_search_key);
		ivSearch = (ImageView)findViewById(R.id.activity_area_search_do_search);
		lvSites = (ListView)findViewById(R.id.activity_area_search_site_list);
		lvSites.setAdapter(mAdapter);
		
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String prov = etProv.getText().toString().trim();
				final String city = etCity.getText().toString().trim();
				final String key = etKey.getText().toString().trim();
				// One non-empty field is enough; for example a city alone still triggers a query
				// with an empty province and keyword.
				if(prov.equals("") && city.equals("") && key.equals("")){
					Toast.makeText(SiteSearchActivity.this, "啥条件都不给，没法查", Toast.LENGTH_SHORT).show();
					return;
				}
				new Thread(){
					public void run() {
						// Any exception, including a JSON parse failure, ends here and is
						// reported as a failed server call.
						try{
							// A null reply makes the equals check below throw, which also ends in
							// the catch and shows the failure toast.
							String retStr = AccessServer.getSiteMsg(prov, city, key) ;
							Message m = mHandler.obtainMessage() ;
							m.what = 131072 ;
							// An empty reply is treated the same as an unreachable server.
							if(retStr.equals("")){
								m.what = 28673 ;
							}else{							
								if(ParseStatus.parseRecUpload(retStr)){
									// The new rows travel with the message; the handler refills
									// the list on the UI thread before its notify.
									m.obj = getSiteMsg(retStr) ;
									m.what = 28674 ;
								}else{
									// If the reply is shorter than 21 characters the subSequence
									// bounds are invalid, and the throw is reported as a server
									// failure instead of showing the error text.
									m.what = 28675 ;
									// error text sits between a fixed prefix and suffix of the response
									m.obj = retStr.subSequence(19, retStr.length()-2);
								}
								
							}
							mHandler.sendMessage(m) ;
						}catch(Exception e){
							e.printStackTrace(); 
							mHandler.sendEmptyMessage(28673) ;
						}
					}
				}.start() ;
				
			}
		});
	}
	
	private class MyHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			// Codes match those set by the search thread; any other what value is ignored.
			if(msg.what == 28673){
				Toast.makeText(SiteSearchActivity.this, "服务器访问失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 28674){
				retSites.clear() ;
				// The cast is unchecked; the search thread puts a list from getSiteMsg in obj only
				// for this code.
				retSites.addAll((List<SiteMsg>) msg.obj) ;
				mAdapter.notifyDataSetChanged() ;
			}else if(msg.what == 28675){
				Toast.makeText(SiteSearchActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Renders each SiteMsg into an activity_area_search_item row, reusing recycled rows through a
	 * ViewHolder kept as the view's tag, so the three lookups run once per inflated row.
	 */
	private class MyAdapter extends BaseAdapter{
		List<SiteMsg> sites ;
		LayoutInflater inflater ;
		public MyAdapter(Context context , List<SiteMsg> sites) {
			this.sites = sites ;
			inflater = LayoutInflater.from(context) ;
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
			// Ids are simply positions, so they change whenever the list is refilled.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if(convertView == null){
				holder = new ViewHolder() ;
				convertView = inflater.inflate(R.layout.activity_area_search_item, null) ;
				holder.tvProv = (TextView) convertView.findViewById(R.id.activity_area_search_prov) ;
				holder.tvSite = (TextView) convertView.findViewById(R.id.activity_area_search_site_name) ;
				holder.tvPhone = (TextView) convertView.findViewById(R.id.activity_area_search_tel) ;
				convertView.setTag(holder) ;
			}else{
				holder = (ViewHolder) convertView.getTag() ;
			}
			holder.tvProv.setText(sites.get(position).getProvince()) ;
			holder.tvSite.setText(sites.get(position).getSite()) ;
			holder.tvPhone.setText(sites.get(position).getTel()) ;
			return convertView;
		}

		class ViewHolder{
			TextView tvProv ;
			TextView tvSite ;
			TextView tvPhone ;
		}
	}
	/**
	 * One result row; tel is empty when the server sent no tel field.
	 */
	private class SiteMsg{
		private String province ;
		private String site ;
		private String tel ;
		public SiteMsg(String province, String site, String tel) {
			super();
			this.province = province;
			this.site = site;
			this.tel = tel;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getSite() {
			return site;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		@Override
		public String toString() {
			return "SiteMsg [province=" + province + ", site=" + site + ", tel="
					+ tel + "]";
		}
		
	}
	/**
	 * Reads the data array of the reply and builds one SiteMsg per element, in array order. prov
	 * and siteName are required: getString throws if either is missing, which drops the whole
	 * result and makes the caller report a server failure. tel is optional, so
	 * {"prov":"P","siteName":"S"} yields SiteMsg(P, S, "").
	 */
	private List<SiteMsg> getSiteMsg(String retStr) throws Exception{
		List<SiteMsg> ret = new ArrayList<SiteMsg>() ;
		JSONObject job = new JSONObject(retStr) ;
		JSONArray jarray = job.getJSONArray("data") ;
		for(int i = 0 ; i < jarray.length() ; i++){
			job = jarray.getJSONObject(i) ;
			if(job.has("tel")){
				ret.add(new SiteMsg(job.getString("prov"), job.getString("siteName"), job.getString("tel"))) ;
			}else{
				ret.add(new SiteMsg(job.getString("prov"), job.getString("siteName"),"")) ;
			}
		}
		return ret ;
	}
}
