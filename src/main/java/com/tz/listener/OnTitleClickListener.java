package com.tz.listener;

/**
 * 工具栏监听器
 *
 */
public interface OnTitleClickListener {
	/**
	 * 标题的点击事件
	 */
	void onTitleClick();
	
	/**
	 * 左按钮的点击事件
	 */
	void onLeftButtonClick();
	
	/**
	 * 右按钮的点击事件
	 */
	void onRightButtonClick();

}
