/*
 * Lists the messages held in the static messages list, one row each with station, time and title,
 * and opens a detail screen with the title and content of a tapped row. The adapter holds a
 * reference to that same list, so the rows come from whatever it contains when the list view asks
 * for them.
 */
package com.tz.uis;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.activities.MessageDetialActivity;
import com.tz.module.MessageModule;
import com.tz.tzky.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentMessage extends Fragment {

	/**
	 * Static and shared across instances; the adapter and the click handler both read this list by
	 * position.
	 */
	public static List<MessageModule> messages = new ArrayList<MessageModule>();
	ListView lv;
	MyAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.activity_messages, container,false);
		// Uses the application context for inflation and for starting the detail screen, not the
		// activity.
		mAdapter=new MyAdapter(getActivity().getApplicationContext(),messages);
		lv=(ListView) v.findViewById(R.id.activity_message_list_messages);	
		lv.setAdapter(mAdapter);		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i=new Intent(getActivity().getApplicationContext(),MessageDetialActivity.class);
				i.putExtra("title",messages.get(position).getMsgTitle());
				i.putExtra("content",messages.get(position).getMsgContent());
				// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
				// so the detail screen opens in a new task.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().getApplicationContext().startActivity(i);
			}
			
		});
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	
	/**
	 * Adapter over a list of MessageModule; each row uses the layout inflated in getView.
	 */
	private class MyAdapter extends BaseAdapter{
		
		List<MessageModule> msgs;
		LayoutInflater inflater;

		public MyAdapter(Context context,List<MessageModule> msgs) {
			super();
			this.msgs = msgs;
			inflater=LayoutInflater.from(context);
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
			// The row position doubles as its id, since MessageModule supplies none here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			
			// A new row is inflated only when none is recycled; its three text views are cached in
			// a ViewHolder stored as the view's tag.
			if(convertView==null){
				h=new ViewHolder();
				convertView=inflater.inflate(R.layout.activity_messages_item, null);
				h.tvStation=(TextView) convertView.findViewById(R.id.activity_message_item_workstation);
				h.tvTime=(TextView) convertView.findViewById(R.id.activity_message_item_message_send_time);
				h.tvTitle=(TextView) convertView.findViewById(R.id.activity_message_item_message_title);
				convertView.setTag(h);
			}else{
				// A recycled row reuses the cached views, so findViewById runs once per row view,
				// not once per bind.
				h=(ViewHolder) convertView.getTag();
			}
			h.tvStation.setText("\u7ad9\u70b9:" + msgs.get(position).getSendStation());
			h.tvTime.setText("\u65f6\u95f4:" + msgs.get(position).getSendTime());
			h.tvTitle.setText("\u6807\u9898:" + msgs.get(position).getMsgTitle());		

			return convertView;
		}
		
		private class ViewHolder{
			TextView tvStation,tvTime,tvTitle;
		}
		
	}
	
}
