/*
 * Records dispatch entries, each pairing a dispatcher name with a waybill number, in a local DAO
 * and uploads them to a server. Entries arrive from the scanner (scanComplete), from camera scans
 * posted to MyHandler as message 4097, from the Enter key, or from the save button. Every path
 * calls dpDao.insertItem first and only adds the module to the shared items list when that returns
 * true, so the list and the adapter stay in step with the database. Uploads run on background
 * threads that post their results to MyHandler. A message with arg1 0 reloads items from
 * getItemsNeedUpload and closes the progress dialog.
 */
package com.tz.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.adapter.DispatchPackageAdapter;
import com.tz.db.DispatchPackageDao;
import com.tz.module.DispatchPackageModule;
import com.tz.module.Macro;
import com.tz.service.AccessServer;
import com.tz.service.GlobalFuc;
import com.tz.service.ParseStatus;
import com.tz.tzky.R;
import com.tz.views.SelectEmpDialog;
import com.tz.ztky.LoginActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchPackageActivity extends BaseRedScanActivity implements View.OnClickListener, View.OnKeyListener
{
	AutoCompleteTextView etDispatcher;
	EditText etOrderNum;
	Button btnSiteName;
	ImageButton ibCamera;
	Button btnSave;
	ListView lvItems;
	TextView tvDelete;
	TextView tvAs;

	DispatchPackageDao dpDao;
	/**
	 * The adapter holds this same list instance, so every change to it must be followed by
	 * mAdapter.notifyDataSetChanged() to show up on screen.
	 */
	List<DispatchPackageModule> items;
	DispatchPackageAdapter mAdapter;

	/**
	 * True after select-all has checked every row. It decides whether delete wipes every row after
	 * a confirmation or removes only the checked ones.
	 */
	boolean asFlag = false;
	/**
	 * One progress dialog shared by the bulk and single uploads. It is shown before a worker
	 * thread starts and dismissed only by MyHandler when a message with arg1 0 arrives.
	 */
	ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_handout);
		
		dpDao = new DispatchPackageDao(
				getApplicationContext());
		
		// Starts from the rows the DAO still reports as needing upload. They are copied into a new
		// ArrayList because this list is later grown, shrunk and cleared.
		items = new ArrayList<>(dpDao.getItemsNeedUpload());
		mAdapter = new DispatchPackageAdapter(this, items);
		// Created on the UI thread inside onCreate, so handleMessage runs there too; worker
		// threads may post to it but must not touch views themselves.
		mHandler = new MyHandler();
		pd = GlobalFuc.getDlg(this, "数据正在上传，请稍后");
		initViews();
	}

	private void initViews()
	{
		etDispatcher = (AutoCompleteTextView) findViewById(R.id.activity_package_hendout_dispatcher);
		btnSiteName = (Button) findViewById(R.id.activity_package_hendout_site_name);
		etOrderNum = (EditText) findViewById(R.id.activity_package_hendout_order_num);
		ibCamera = (ImageButton) findViewById(R.id.activity_package_hendout_camera_bar);
		tvDelete = (TextView) findViewById(R.id.activity_package_handout_delete_item);
		tvAs = (TextView) findViewById(R.id.activity_package_handout_as_item);
		lvItems = (ListView) findViewById(R.id.activity_package_handout_list_items);
		btnSave = (Button) findViewById(R.id.activity_package_handout_order_save);
		
		// The dispatcher field suggests employee names for the current site as the user types.
		etDispatcher.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, LoginActivity.empDao.getEmpNames(GlobalFuc.curSite)));
		lvItems.setAdapter(mAdapter);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 设置已选与未选的样式显示
				items.get(position).setChecked(!items.get(position).isChecked());
				// Unchecking any single row drops the select-all state. The next press of tvAs
				// then checks every row again, and delete goes back to removing only the checked
				// rows.
				if (items.get(position).isChecked() == false && asFlag == true)
				{
					asFlag = false;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		lvItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// The position is captured at the moment of the long press; the dialog's buttons
				// later index items with it.
				showAlertDialog(position);
				// Returning true consumes the long click, so no item click follows it.
				return true;
			}
		});
		btnSave.setOnClickListener(this);
		btnSiteName.setOnClickListener(this);
		ibCamera.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvAs.setOnClickListener(this);
		etDispatcher.setOnKeyListener(this);
		etOrderNum.setOnKeyListener(this);
	}
	// 重写父类方法
	@Override
	public void scanComplete(String code)
	{
		Toast.makeText(this, code, Toast.LENGTH_SHORT).show();
		// A valid code becomes an entry only when a dispatcher is already filled in. With an empty
		// dispatcher the code stays in etOrderNum and only the failure beep plays.
		if (isRegularRptCode(code))
		{
			etOrderNum.setText(code);
			String dispatcher = etDispatcher.getText().toString().trim();
			if (!dispatcher.equals(""))
			{
				DispatchPackageModule module = new DispatchPackageModule("1", GlobalFuc.getDate(), 0, false, dispatcher, code, false);
				// A false return from insertItem is treated as a duplicate waybill. The field is
				// cleared and the list is left unchanged.
				if (dpDao.insertItem(module))
				{
					items.add(module);
					etOrderNum.setText("");
					mAdapter.notifyDataSetChanged();
					playBeepSound(true);
				} else
				{
					etOrderNum.setText("");
					playBeepSound(false);
					Toast.makeText(DispatchPackageActivity.this, "运单号重复",Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				playBeepSound(false);
			}
		} else
		{
			playBeepSound(false);
			Toast.makeText(DispatchPackageActivity.this, "该运单号已录入或非法", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the progress dialog and both media players used by playBeepSound.
		pd.cancel();
		mediaPlayer1.release();
		mediaPlayer2.release();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// The key action is not checked, so a single Enter press can arrive here twice. The first
		// call clears both fields, so the second one finds empty strings and adds nothing.
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			if (v == etDispatcher || v == etOrderNum)
			{
				String dispatcher = etDispatcher.getText().toString().trim();
				String orderNum = etOrderNum.getText().toString().trim();
				if (!dispatcher.equals("") && !orderNum.equals(""))
				{
					// Unlike the save button, this path does not run isRegularRptCode on the
					// waybill, and it clears the dispatcher as well as the waybill.
					DispatchPackageModule module = new DispatchPackageModule("1", GlobalFuc.getDate(), 0, false, dispatcher,orderNum, false);
					boolean inserted = dpDao.insertItem(module);
					etDispatcher.setText("");
					etOrderNum.setText("");
					if (inserted)
					{
						items.add(module);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		// Returning false lets the text view also handle the key in its normal way.
		return false;
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnSiteName)
		{
			// 选择派件员
			new SelectEmpDialog(this, LoginActivity.empDao, new SelectEmpDialog.SelectDialogListener()
			{
				@Override
				public void getName(String name)
				{
					etDispatcher.setText(name);
				}
			}).show();
		} else if (v == btnSave)// 单个保存或者批量上传
		{
			// The save button has three outcomes. With both fields filled it validates and saves
			// one entry. With an empty waybill it bulk-uploads, whatever the dispatcher field
			// holds. With a waybill but no dispatcher it only shows a toast.
			String dispatcher = etDispatcher.getText().toString().trim();
			final String orderNum = etOrderNum.getText().toString().trim();
			// 派件人和运单号都不为空时保存该条目
			if (!dispatcher.equals("") && !orderNum.equals(""))
			{
				if (!isRegularRptCode(orderNum))
				{
					Toast.makeText(DispatchPackageActivity.this, "请输入8位或10位", Toast.LENGTH_SHORT).show();
					etOrderNum.setText("");
				} else
				{
					DispatchPackageModule module = new DispatchPackageModule("1", GlobalFuc.getDate(), 0, false,
							dispatcher, orderNum, false);
					if (dpDao.insertItem(module))
					{
						items.add(module);
						etOrderNum.setText("");
						mAdapter.notifyDataSetChanged();
					} else
					{
						playBeepSound(false);
						Toast.makeText(DispatchPackageActivity.this, "运单号重复", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (orderNum.equals(""))// 运单号为空时，上传未上传数据
			{
				pd.show();
				// The thread walks a copy, so scans, deletes and reloads on the UI thread do not change it.
				final List<DispatchPackageModule> list = new ArrayList<DispatchPackageModule>(items);
				new Thread()
				{
					@Override
					public void run()
					{
						// 上传items中所有未上传的数据
						for (int i = 0; i < list.size(); i ++)
						{
							final DispatchPackageModule module = list.get(i);
							// Rows whose isUpload is already 1 are skipped, so a repeated bulk
							// upload sends only what has not yet succeeded.
							if (module.getIsUpload() != 1)
							{
								try
								{
									// An exception before sendMessage sends the network failure for
									// that item instead; the loop still goes on to the next one.
									Message message = mHandler.obtainMessage();
									// arg1 1 marks a per-item result. For these the handler only
									// beeps or toasts and leaves the list and the progress dialog
									// alone.
									message.arg1 = 1;  // 标识正在批量上传
									String json = buildJSON(module);
									String result = AccessServer.uploadDisPck(json);
									Log.i("123", result);
									if (result.equals(""))
									{
										// 网络访问失败
										message.what = 12289;
									} else
									{
										if (ParseStatus.parseRecUpload(result))
										{
											// 上传设置为 true
											module.setSaved(true);
											module.setIsUpload(1);
											// The database row is found by the waybill number plus
											// the scan date, the same key pair that deleteItem
											// uses.
											dpDao.updateItem(module.getText2(),
													module.getScanDate());
											// 上传成功标识
											message.what = 12290;
										} else
										{
											message.what = 12291;
											// The server's error text is copied from the static
											// Macro.RetStr and then reset to an empty string, so a
											// later failure does not show it again.
											message.obj = Macro.RetStr;
											Macro.RetStr = "";
										}
									}
									mHandler.sendMessage(message);
								} catch (Exception e)
								{
									e.printStackTrace();
									// This produces what 12289 with arg1 1, so a failed item
									// toasts a network error without ending the batch.
									mHandler.sendMessage(mHandler.obtainMessage(12289, 1, 0));
								}
							}
						}
						// The closing message always carries what 12290 and arg1 0. The handler
						// therefore plays the success beep once more, reloads the list from the
						// DAO and dismisses pd, even when every item failed.
						Message message = mHandler.obtainMessage();
						message.what = 12290;
						message.arg1 = 0;// 批量处理完毕，标识为0
						mHandler.sendMessage(message);
					}
				}.start();
			} else
			{
				Toast.makeText(this, "派件员为空，无法保存", Toast.LENGTH_LONG).show();
			}
		} else if (v == tvDelete)
		{
			// In select-all mode, confirming deletes every row currently in items from the
			// database and then empties the list.
			if (asFlag == true)
			{
				new AlertDialog.Builder(this)
						.setTitle("警告")
						.setMessage("是否删除全部业务条目？")
						.setNegativeButton("取消", null)
						.setIcon(R.drawable.hint)
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								for (int i = 0; i < items.size(); i++)
								{
									dpDao.deleteItem(items.get(i).getText2(),
											items.get(i).getScanDate());
								}
								items.clear();
								asFlag = false;
								mAdapter.notifyDataSetChanged();
							}
						}).create().show();
			} else
			{
				// 删除选中条目
				for (int i = 0; i < items.size(); i++)
				{
					if (items.get(i).isChecked())
					{
						dpDao.deleteItem(items.get(i).getText2(),
								items.get(i).getScanDate());
					}
				}

				for (Iterator<DispatchPackageModule> iterator = items.iterator(); iterator
						.hasNext();)
				{
					if (iterator.next().isChecked())
					{
						iterator.remove();
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (v == ibCamera)
		{
			// 启动摄像头
			GlobalFuc.cameraEncode(DispatchPackageActivity.this);
		} else if (v == tvAs)
		{
			// With an empty list the toggle returns early, so asFlag does not flip.
			if (items.size() == 0)
			{
				return;
			}
			if (asFlag == false)
			{
				for (int i = 0; i < items.size(); i++)
				{
					items.get(i).setChecked(true);
				}
			} else
			{
				for (int i = 0; i < items.size(); i++)
				{
					items.get(i).setChecked(false);
				}
			}
			asFlag = !asFlag;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the pair of request code 10001 and result code 10002 is handled. The scanned text
		// is passed on to GlobalFuc.dealWithCameraReturn together with mHandler.
		if (resultCode == 10002 && requestCode == 10001)
		{
			String result = data.getStringExtra("CameraScanValue");
			GlobalFuc.dealWithCameraReturn(mHandler, result);
		}
	}

	/**
	 * 判断运单是否已经存在
	 */
	private boolean doubleOrder(String orderNum)
	{
		// This is a linear scan that returns true at the first row whose waybill (getText2) equals
		// orderNum. An empty list gives false.
		for (int i = 0; i < items.size(); i++)
		{
			if (items.get(i).getText2().equals(orderNum))
				return true;
		}
		return false;
	}
	
	/**
	 * 长按条目弹出的alertdialog
	 */
	private void showAlertDialog(final int index)
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_long_click_view, null);
		final Dialog dlg = new AlertDialog.Builder(this).create();
		// setContentView is called after show because AlertDialog builds its own layout when it is
		// first shown, and that would replace a view set earlier.
		dlg.show();
		dlg.getWindow().setContentView(layout);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// The window width is set to 300 pixels, while the height keeps its default.
		params.width = 300;
		dlg.getWindow().setAttributes(params);

		Button btn_modify = (Button) layout.findViewById(R.id.modify);
		Button btn_save = (Button) layout.findViewById(R.id.save);
		Button btn_delete = (Button) layout.findViewById(R.id.delete);
		Button btn_upload = (Button) layout.findViewById(R.id.upload);

		btn_modify.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 上传后的数据不能被修改
				if (items.get(index).getIsUpload() == 1)
				{
					dlg.dismiss();
					return;
				}
				// 1.把该条目填充到diapatch和onrder_num里
				// 2.从items里面移除该条目
				// 3.数据库里删除该条目
				dpDao.deleteItem(items.get(index).getText2(),
						items.get(index).getScanDate());
				etDispatcher.setText(items.get(index).getText1());
				etOrderNum.setText(items.get(index).getText2());
				items.remove(index);
				mAdapter.notifyDataSetChanged();
				dlg.dismiss();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The result of insertItem is not checked here, so the row is marked saved either
				// way.
				dpDao.insertItem(items.get(index));
				items.get(index).setSaved(true);
				mAdapter.notifyDataSetChanged();
				dlg.dismiss();
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dpDao.deleteItem(items.get(index).getText2(),
						items.get(index).getScanDate());
				items.remove(index);
				mAdapter.notifyDataSetChanged();
				dlg.dismiss();
			}
		});
		btn_upload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// For an uploaded row this returns without dismissing the dialog, so the dialog
				// stays open.
				if (items.get(index).getIsUpload() == 1)
				{
					return;
				}
				pd.show();
				new Thread()
				{
					@Override
					public void run()
					{
						// 上传指定数据
						try
						{
							Message message = mHandler.obtainMessage();
							// arg1 0 makes the handler reload the list and dismiss pd after this
							// one upload. sendEmptyMessage in the catch block also leaves arg1 at
							// 0, so pd closes after an exception as well.
							message.arg1 = 0;
							// The worker thread reads items by the captured index.
							DispatchPackageModule module = items.get(index);
							String json = buildJSON(module);
							String result = AccessServer.uploadDisPck(json);
							Log.i("123", result);
							if (result.equals(""))
							{
								// 网络访问失败
								message.what = 12289;
							} else
							{
								if (ParseStatus.parseRecUpload(result))
								{
									// 上传成功标记
									items.get(index).setSaved(true);
									items.get(index).setIsUpload(1);
									dpDao.updateItem(items.get(index)
											.getText2(), items.get(index)
											.getScanDate());
									message.what = 12290;
								} else
								{
									message.what = 12291;
									message.obj = Macro.RetStr;
									Macro.RetStr = "";
								}
							}
							mHandler.sendMessage(message);
						} catch (Exception e)
						{
							e.printStackTrace();
							mHandler.sendEmptyMessage(12289);
						}
					}
				}.start();
				dlg.dismiss();
			}
		});
	}

	/**
	 * 处理扫描结果与网络访问结果
	 */
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 4097 carries a camera-scanned code in obj and is handled much like
			// scanComplete. Here, though, the success beep sounds before the dispatcher check, and
			// no second beep follows a successful insert.
			if (msg.what == 4097)
			{
				String code = msg.obj.toString();
				if (isRegularRptCode(code))
				{
					etOrderNum.setText(code);
					playBeepSound(true);
					String dispatcher = etDispatcher.getText().toString().trim();
					if (!dispatcher.equals(""))
					{
						DispatchPackageModule module = new DispatchPackageModule("1", GlobalFuc.getDate(), 0, false, dispatcher, code, false);
						if (dpDao.insertItem(module))
						{
							items.add(module);
							etOrderNum.setText("");
							mAdapter.notifyDataSetChanged();
						} else
						{
							etOrderNum.setText("");
							playBeepSound(false);
							Toast.makeText(DispatchPackageActivity.this,
									"运单号重复", Toast.LENGTH_SHORT).show();
						}
					}
				} else
				{
					playBeepSound(false);
					Toast.makeText(DispatchPackageActivity.this, "该运单号已录入或非法",Toast.LENGTH_SHORT).show();
				}
				// This return matters. A 4097 message normally leaves arg1 at 0, and falling
				// through to the check below would reload the list and dismiss pd after every
				// scan.
				return;
			}

			if (msg.what == 12289)
			{
				Toast.makeText(DispatchPackageActivity.this, "网络访问失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 12290)
			{
				playBeepSound(true);
			} else if (msg.what == 12291)
			{
				Toast.makeText(DispatchPackageActivity.this, "上传失败" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
			// arg1 0 marks the end of an upload. The list is rebuilt from the DAO, so check marks
			// and any rows the DAO no longer returns disappear from the screen.
			if (msg.arg1 == 0)
			{
				// 上传完成后，清空当前列表，更新未上传数据，并关闭dialog
				items.clear();
				items.addAll(dpDao.getItemsNeedUpload());
				mAdapter.notifyDataSetChanged();
				pd.dismiss();
			}
		}
	}
	
	/**
	 * 构建上传字符串，json 格式
	 */
	public static String buildJSON(DispatchPackageModule item) throws JSONException
	{
		// Builds a one-element array of the form
		// [{"id":…,"dispMan":dispatcher,"billCode":waybill,"scanDate":…}]. Both upload paths use
		// it, and a JSONException thrown here lands in their catch blocks and is reported as a
		// network failure.
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		object.put("id", item.getId());
		object.put("dispMan", item.getText1());
		object.put("billCode", item.getText2());
		object.put("scanDate", item.getScanDate());
		array.put(object);
		return array.toString();
	}
}
