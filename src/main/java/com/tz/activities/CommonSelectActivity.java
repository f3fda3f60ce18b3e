/*
 * Shows a list of code and name pairs and returns the chosen pair to the caller as "data_codeid"
 * and "data_codename" with RESULT_OK. InitItem fills itemList from SiteDao only when the
 * "extra_type" extra is "station". Text typed in the edit box re-filters the list through
 * MyTestWatcher. Tapping or long-pressing a row returns that row at once. The OK button, the back
 * key and onBackPressed return whatever _keyvalue holds.
 */
package com.tz.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.adapter.SelItemAdapter;
import com.tz.db.SiteDao;
import com.tz.entity.KeyValue;
import com.tz.entity.SiteEntity;
import com.tz.tzky.R;

import java.util.ArrayList;
import java.util.List;

public class CommonSelectActivity extends BaseActivity {

	/**
	 * The full item list; afterTextChanged points it at a filtered copy only long enough to build
	 * an adapter, then restores it.
	 */
	private List<KeyValue> itemList = new ArrayList<KeyValue>();
	private ListView selListview;
	private Button  okButton;
	private Button selButton;
	private String extraType;
	private String extraTitle = "";
	/**
	 * Pair returned by the OK button and the back paths; only a row click handler writes it.
	 */
	private KeyValue _keyvalue = new KeyValue();
	
	private EditText selEdit;
	MyTestWatcher mytestWatcher;
	
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		extraType = getIntent().getStringExtra("extra_type");
		if (extraType != null) {
			// Only the "stationid" type sets a title; for any other or missing type extraTitle
			// stays empty.
			if (extraType.equals("stationid")) {
				this.extraTitle="\u7ed4\u6b11\u5063\u93cc\u30e8\ue1d7";
			} 
		}
		setContentView(R.layout.commonselect); 
		
		InitItem();
		
		SelItemAdapter adapter = new SelItemAdapter(CommonSelectActivity.this,
				R.layout.commonselitem, itemList);
		selListview = (ListView) findViewById(R.id.commonsellist_view);
		selListview.setAdapter(adapter);
		// Reads code and name from the row's own text views, so the pair matches the row shown
		// even when the adapter holds a filtered list.
		selListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tvcodeid = (TextView) view
								.findViewById(R.id.commonselcodeid);
						TextView tvcodename = (TextView) view
								.findViewById(R.id.commonselcodename);
						String codeid = tvcodeid.getText().toString();
						String codename = tvcodename.getText().toString();
                                                
						_keyvalue.setKey(codeid);
						_keyvalue.setValue(codename);

						Intent intent = new Intent();
						intent.putExtra("data_codeid", codeid);
						intent.putExtra("data_codename", codename);
				        CommonSelectActivity.this.setResult(RESULT_OK, intent);
						CommonSelectActivity.this.finish();
					}

				});
		// Returns the long-pressed row just like a tap; returning true marks the long press as
		// consumed.
		selListview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						TextView tvcodeid = (TextView) view
								.findViewById(R.id.commonselcodeid);
						TextView tvcodename = (TextView) view
								.findViewById(R.id.commonselcodename);
						String codeid = tvcodeid.getText().toString();
						String codename = tvcodename.getText().toString();
						Intent intent = new Intent();
						intent.putExtra("data_codeid", codeid);
						intent.putExtra("data_codename", codename);
                       
						CommonSelectActivity.this.setResult(RESULT_OK, intent);
						CommonSelectActivity.this.finish();
						return true;
					}

				});

		
		// A ListView keeps only one click listener, so this one, set last, is the one that handles
		// taps and does not write _keyvalue.
		selListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tvcodeid = (TextView) view
						.findViewById(R.id.commonselcodeid);
				TextView tvcodename = (TextView) view
						.findViewById(R.id.commonselcodename);
				String codeid = tvcodeid.getText().toString();
				String codename = tvcodename.getText().toString();

				Intent intent = new Intent();
				intent.putExtra("data_codeid", codeid);
				intent.putExtra("data_codename", codename);

				CommonSelectActivity.this.setResult(RESULT_OK, intent);
				CommonSelectActivity.this.finish();

			}

		});

		okButton = (Button) findViewById(R.id.commonselectok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("data_codeid", _keyvalue.getKey());
				intent.putExtra("data_codename", _keyvalue.getValue());

				CommonSelectActivity.this.setResult(RESULT_OK, intent);
				CommonSelectActivity.this.finish();

			}

		});

		mytestWatcher = new MyTestWatcher();

		selEdit = (EditText) findViewById(R.id.commonselecttext);
		selEdit.addTextChangedListener(mytestWatcher);

		selButton = (Button) findViewById(R.id.commonselect_btn);
		// The search button does nothing; filtering happens as the text changes.
		selButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		// Hides the soft keyboard when the screen opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(selEdit.getWindowToken(), 0);
		
	} 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Sets the result from _keyvalue and finishes before the key also goes to the default
		// handling below.
		case KeyEvent.KEYCODE_BACK:

			Intent intent = new Intent();
			intent.putExtra("data_codeid", _keyvalue.getKey());
			intent.putExtra("data_codename", _keyvalue.getValue());

			CommonSelectActivity.this.setResult(RESULT_OK, intent);
			CommonSelectActivity.this.finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed () { 
		Intent intent = new Intent();
		intent.putExtra("data_codeid", _keyvalue.getKey());
		intent.putExtra("data_codename", _keyvalue.getValue());

		CommonSelectActivity.this.setResult(RESULT_OK, intent);
		CommonSelectActivity.this.finish(); 
	} 

	
	/**
	 * Types other than "station" leave itemList empty, which also makes the text filter do
	 * nothing.
	 */
	private void InitItem() {

		if (extraType != null) {
			if (extraType.equals("station")) {
				SiteDao sitedao = new SiteDao(this);
				List<SiteEntity> Sites = sitedao.find();
				for (SiteEntity site : Sites) {
					KeyValue keyvalue = new KeyValue();
					// Concatenating with a string turns the site code into the key text.
					keyvalue.setKey(site.getSiteCode() + "");
					keyvalue.setValue(site.getSiteName());
					itemList.add(keyvalue);
				}
			}	
		}
	}

	/**
	 * Only afterTextChanged does any work; the other two callbacks just log the text.
	 */
	private class MyTestWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("SecondActivity", "beforeTextChanged" + s.toString());
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("FirstActivity", "ontextchanged"+ s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("MainActivity", "afterTextChanged" + s.toString());
			List<KeyValue> oldList = itemList;
			// With an empty list there is nothing to filter, so typing changes nothing.
			if (oldList.size() > 0) {
				String selStr = selEdit.getText().toString();
				// Clearing the box shows the full list again.
				if ("".equals(selStr)) {
					SelItemAdapter adapter = new SelItemAdapter(
							CommonSelectActivity.this, R.layout.commonselitem,
							itemList);
					selListview.setAdapter(adapter);
				} else {
					selStr = selEdit.getText().toString();
					List<KeyValue> newItemList = new ArrayList<KeyValue>();
					// Keeps items whose key or value contains the typed text, matching case, and
					// skips items with an empty key or value; for items ("101","North") and
					// ("202","South"), typing "0" keeps both and "No" keeps only North.
					for (KeyValue keyvalue : itemList) {
						if (!TextUtils.isEmpty(keyvalue.getKey())
								&& !TextUtils.isEmpty(keyvalue.getValue())) {
							if (keyvalue.getKey().contains(selStr)
									|| keyvalue.getValue().contains(selStr)) {
								newItemList.add(keyvalue);
							}
						}
					}

					// show the filtered items, but keep the full list for later searches
					itemList = newItemList;
					SelItemAdapter adapter = new SelItemAdapter(
							CommonSelectActivity.this, R.layout.commonselitem,
							itemList);
					selListview.setAdapter(adapter);

					// Because of the restore, each search filters the full list rather than the
					// previous result, so deleting characters brings items back.
					itemList = oldList;
				}
			}
		}

	}

}
