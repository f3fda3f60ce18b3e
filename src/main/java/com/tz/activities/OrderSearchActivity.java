/*
 * Looks up the scan history of one bill code. A code from scanComplete, or one typed before Search
 * is pressed, is validated and sent to the server on a background thread. The reply is parsed into
 * MsgItem rows, each holding a date and a time-plus-content message. MyHandler then swaps these
 * rows into the list on the UI thread. An empty reply or an exception shows a server failure
 * toast, and a rejected reply shows the server's own text. Handler message 4097 only fills the
 * field and beeps without searching.
 */
package com.tz.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * @class OrderSearchActivity
 * @content 订单查询活动
 */
public class OrderSearchActivity extends BaseRedScanActivity {

	// 控件
	EditText etOrderNum;

	Button btnSearch;

	ListView lvDelMsg;

	/**
	 * Shared with mAdapter and replaced as a whole only when message 24577 arrives.
	 */
	List<MsgItem> items = new ArrayList<MsgItem>();
	MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_search);
		// Set before any click can start a search thread that posts through it.
		mHandler = new MyHandler();
		mAdapter = new MyAdapter(this, items);

		etOrderNum = (EditText) findViewById(R.id.activity_order_search_order_num);
		btnSearch = (Button) findViewById(R.id.activity_order_search_order_search);
		lvDelMsg = (ListView) findViewById(R.id.activity_order_search_order_msg);
		lvDelMsg.setAdapter(mAdapter);

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});

	}

	private void search() {
		// Validity is checked on the raw text, and the trimmed text is what gets sent. A code that
		// is blank after trimming starts no search.
		if (isRegularRptCode(etOrderNum.getText().toString())) {
			final String order = etOrderNum.getText().toString().trim();
			if (!order.equals("")) {
				Thread getMsg = new Thread() {
					@Override
					public void run() {
						try {
							Message msg = mHandler.obtainMessage();
							// Every path that sends this message replaces 196609 with 24576, 24577
							// or 24578 first.
							msg.what = 196609;
							String ret = AccessServer.getBilldeliveryMsg(order);
							// An empty reply means failure. A null reply would throw here and
							// reach the catch, which reports the same failure.
							if (ret.equals("")) {
								msg.what = 24576;
							} else {
								if (ParseStatus.parseRecUpload(ret)) {
									// The new rows travel with 24577; the handler replaces the
									// list on the UI thread and refreshes the adapter.
									msg.obj = getOrderMsg(ret);
									msg.what = 24577;
								} else {
									msg.what = 24578;
									// Keeps characters 19 through length-3. A 30-character reply
									// gives characters 19 to 27. A reply under 21 characters makes
									// subSequence throw, and the catch below then reports a
									// failed server call.
									msg.obj = ret.subSequence(19,
											ret.length() - 2);
								}
							}

							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(24576);
						}
					}
				};
				getMsg.start();
			}
		} else {
			Toast.makeText(this, "请输入8位或10位", Toast.LENGTH_SHORT).show();
			etOrderNum.setText("");
			playBeepSound(false);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;
		List<MsgItem> msgs;

		public MyAdapter(Context context, List<MsgItem> msgs) {
			this.msgs = msgs;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public Object getItem(int position) {
			return msgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, since rows have no key of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_order_search_item, null);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.order_search_item_date);
				holder.tvMsg = (TextView) convertView
						.findViewById(R.id.order_search_item_msg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvDate.setText(msgs.get(position).getDate());
			holder.tvMsg.setText(msgs.get(position).getMsg());

			return convertView;
		}

		class ViewHolder {
			TextView tvDate;
			TextView tvMsg;
		}

	}

	private class MsgItem {

		private String date;
		private String msg;

		public MsgItem(String date, String msg) {
			super();
			this.date = date;
			this.msg = msg;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "MsgItem [date=" + date + ", msg=" + msg + "]";
		}

	}

	@Override
	public void scanComplete(String result) {
		// A scan fills the field and searches at once, with no button press.
		etOrderNum.setText(result);
		search();
	}

	/**
	 * 定义的内部handler
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The handheld scanner path only fills the field and beeps; the user must press
			// Search.
			if (msg.what == 4097) {
				etOrderNum.setText(msg.obj.toString());
				playBeepSound(true);
			} else if (msg.what == 24576) {
				playBeepSound(false);
				Toast.makeText(OrderSearchActivity.this, "服务器访问失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 24577) {
				items.clear();
				// For 24577, msg.obj is only ever set from getOrderMsg, so the cast matches.
				items.addAll((List<MsgItem>) msg.obj);
				mAdapter.notifyDataSetChanged();
			} else if (msg.what == 24578) {
				Toast.makeText(OrderSearchActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 从返回值获取数据
	 */
	private List<MsgItem> getOrderMsg(String json) throws Exception {
		// Reads data.scan and splits each scanDate at spaces. A value "A B" gives the date column
		// "A" and the message "B", a newline and the content. A scanDate with no space, or a
		// missing key, throws, and the search thread reports this as a server failure.
		List<MsgItem> msgs = new ArrayList<OrderSearchActivity.MsgItem>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject data = jsonObject.getJSONObject("data");
		JSONArray jsonArray = data.getJSONArray("scan");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = (JSONObject) jsonArray.get(i);
			String date = item.getString("scanDate");
			String[] s = date.split(" ");
			msgs.add(new MsgItem(s[0], s[1] + "\n" + item.getString("content")));
			Log.i("123", msgs.get(i).toString());
		}
		return msgs;

	}

}
