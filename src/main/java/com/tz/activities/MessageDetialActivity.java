/*
 * Shows the "title" and "content" extras of the starting Intent in two text views, with no other
 * behaviour.
 */
package com.tz.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.tz.tzky.R;

/**
 * @class MessageDetialActivity 消息详情界面
 */
public class MessageDetialActivity extends GrandfatherActivity {
	
	TextView tvTitle, tvContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detial);
		// A missing extra yields null, and TextView shows null as empty text.
		String strTitle = getIntent().getStringExtra("title");
		String strContent = getIntent().getStringExtra("content");
		// 控件
		tvTitle = (TextView) findViewById(R.id.activity_message_detial_title);
		tvContent = (TextView) findViewById(R.id.activity_message_detial_msg);
		// 传递数据
		tvTitle.setText(strTitle);
		tvContent.setText(strContent);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
