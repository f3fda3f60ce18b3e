/*
 * Lets an adapter render any implementing record, such as GetPackageModule.
 */
package com.tz.module;

/**
 * 列表适配器MyAdapter所需的条目数据(勾选状态、两行文字、是否已上传)
 */
public interface ModuleForMyAdapter {
	boolean isChecked();

	String getText1();

	String getText2();

	int getIsUpload();
}
