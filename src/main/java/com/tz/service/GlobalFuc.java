/*
 * Gathers static helpers that the activities share. Static fields hold folder paths and session
 * strings. The methods open camera screens, downsample and recompress bitmaps, unpack gzip files,
 * parse GBK-encoded XML into employee and problem lists, and queue an APK download. prepareFolder
 * must run before addEmpToDatabase, addErrToDatabase or the one-argument CompressBmp, because
 * those build their paths from stFolder and signFolder.
 */
package com.tz.service;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;

import com.tz.activities.CameraActivity;
import com.tz.module.EmployeeModule;
import com.tz.module.ErrorModule;
import com.tz.module.ModuleForMyAdapter;
import com.tz.tzky.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;

public class GlobalFuc {
	/**
	 * prepareFolder sets these folder paths. signFolder and errorFolder have no trailing
	 * separator, while stFolder ends with "/".
	 */
	public static String signFolder="";
	public static String errorFolder="";
	public static String stFolder="";
	public static String curSite="";
	public static List<Integer> uploadTimes;
	
	
	public static String httpSubfix;// 请求地址的参数后缀
	public static String curEmpDate;
	public static String curErrDate;

	public static void getSubfix(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// httpSubfix is a fixed query-string suffix that starts with "&". It must be appended
		// after a URL that already has its first parameter.
		httpSubfix = "&imeiVersion=" + "869775012345678"
				+ "&key=YOUR_API_KEY";
	}

	/**
	 * 获取版本名称和更新日期
	 *
	 * @param context
	 *            上下文
	 * @return 版本名称/更新日期
	 * @throws NameNotFoundException
	 */
	public static String getCurrentVersion(Context context)
			throws PackageManager.NameNotFoundException {
		// Asks for this app's own package, so the NameNotFoundException is declared but is not
		// expected. The result takes the form versionName/yyyy-MM-dd.
		PackageInfo info = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0);
		String time;
		String versionName = info.versionName;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// lastUpdateTime is in epoch milliseconds. It is formatted in the device's default time
		// zone.
		time = sdf.format(new Date(info.lastUpdateTime));// 版本更新时间

		int currentVersionCode = info.versionCode;
		Log.i("123", info.packageName);
		return versionName + "/" + time;
	}

	// 实现删除选中的item,并刷新界面
	public static void deleteItem(List<ModuleForMyAdapter> list, MyAdapter adapter) {

		// Removing an item shifts the rest left, and i-- keeps the next item at the same index.
		// For example, with [a checked, b checked, c], a is removed, b moves to index 0, i returns
		// to 0 so b is removed, and c stays.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked()) {
				list.remove(i);
				i--;
			}
		}
		// The adapter is notified once, after all removals are done.
		adapter.notifyDataSetChanged();
	}

	// 打开拍照界面
	public static void cameraEncode(Context context) {
		// The context must be an Activity or the cast fails. The scan result comes back to that
		// activity's onActivityResult with request code 10001.
		Intent intent = new Intent(context, CameraActivity.class);
		((Activity)context).startActivityForResult(intent, 10001);
	}
    // 处理返回拍照的编码
	public static void dealWithCameraReturn(Handler handler, String code) {
		Message msg = handler.obtainMessage();
		// Receiving handlers must branch on what == 4097. The scanned code travels as a String in
		// obj.
		msg.what = 4097;//处理拍照的回来编码
		msg.obj = code;
		handler.sendMessage(msg);
	}

	/**
	 * position is ignored. The item is always appended at the end, and the method always returns
	 * true.
	 */
	public static boolean addItem(List<ModuleForMyAdapter> list,
			ModuleForMyAdapter addMod, int position) {
		list.add(addMod);
		return true;
	}

	// 更新应用
	public static long updateST(Context context, String url) {
		DownloadManager downloadManager;  
        long downloadId;  
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        
        // Creates the public ST/update folder, and any missing parents, before the download is
        // queued.
        File dir =Environment.getExternalStoragePublicDirectory("ST/update");
        if(!(dir.exists()&&dir.isDirectory())){
            dir.mkdirs();
        }

        // The target path is published in DownloadCompleteReceiver's static field before
        // enqueueing, so the receiver can find st.apk. Any earlier st.apk at that path is deleted
        // first.
        DownloadCompleteReceiver.path = dir.getAbsolutePath()+"/st.apk";
        File f = new File(DownloadCompleteReceiver.path);
        if(f.exists())
        	f.delete();
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
        req.setDestinationInExternalPublicDir("ST/update", "st.apk");
        req.allowScanningByMediaScanner();
        req.setTitle("下载更新");
        req.setDescription("正在下载新版apk...");
        req.setNotificationVisibility(DownloadManager.Request
                .VISIBILITY_VISIBLE);
        // The returned id is the DownloadManager id for this request. The caller can match it
        // against the completion broadcast.
        return downloadId=downloadManager.enqueue(req);
	}
	
	public static Bitmap getFitBmp(Resources res,String filePath,int width,int hegith){
		// An empty path decodes the bundled logo at one third of its size in each dimension.
		if(filePath.equals("")){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res,  R.drawable.logo, opts);
			opts.inSampleSize=3;
			opts.inJustDecodeBounds=false;
			return BitmapFactory.decodeResource(res, R.drawable.logo, opts);
		}else{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			
			int widthT=opts.outWidth/width;
			int heightT=opts.outHeight/hegith;
			Log.i("123", opts.outWidth+"  I will buhuishb  "+opts.outHeight);
			Log.i("123", widthT+"  I will chg  "+heightT);
			// The sample size is the larger of the two integer ratios. For a 3000×4000 file with a
			// 480×640 target, the ratios are 6 and 6, so it decodes at roughly 500×666. A source
			// smaller than the target gives 0, which BitmapFactory treats as 1.
			opts.inSampleSize=widthT>heightT?widthT:heightT;
			opts.inJustDecodeBounds=false;
			return BitmapFactory.decodeFile(filePath, opts);
			
		}
		
	}
	// 得到当前系统时间
	public static String getDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(System.currentTimeMillis());

	}

	// 进行拍照
	public static void TakePic(Context context, String path) {
		// With EXTRA_OUTPUT the camera app writes the full-size photo to path instead of returning
		// a thumbnail. The result arrives with request code 28673.
		Intent takeIntent = new Intent();
		takeIntent.setAction("android.media.action.IMAGE_CAPTURE");
		takeIntent.addCategory(Intent.CATEGORY_DEFAULT);
		takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(path)));
		((Activity)context).startActivityForResult(takeIntent, 28673);
	}

	// 初始化文件夹
	public static void prepareFolder() {
		try {
			// All three folders sit under the external storage root. SIGN and ERROR are created if
			// missing.
			stFolder=Environment.getExternalStorageDirectory() + File.separator + "ST/";
			signFolder = Environment.getExternalStorageDirectory()
					+ File.separator + "ST/SIGN";
			File fSign=new File(signFolder);
			if(!fSign.exists()){
				fSign.mkdirs();
			}
			errorFolder = Environment.getExternalStorageDirectory()
					+ File.separator + "ST/ERROR";
			File fError=new File(errorFolder);
			if(!fError.exists()){
				fError.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 通过相应的文件名-图片地址
	public static void deleteImageFile(List<String> picNameList, String folder) {
		// Deletion stops at the first blank name, and later entries are skipped. For example,
		// ["a.jpg", "", "b.jpg"] deletes only a.jpg. Missing files are passed over.
		for (int i = 0; i < picNameList.size(); i++) {
			if (!picNameList.get(i).trim().equals("")) {
				File f = new File(folder, picNameList.get(i));
				if (f.exists()) {
					f.delete();
				}
			} else {
				break;
			}
		}
	}

	// 得到提示对话框
	public static ProgressDialog getDlg(Context context, String msg) {
		// The dialog is returned without being shown, so the caller must call show().
		ProgressDialog pDlg = new ProgressDialog(context);
		pDlg.setTitle("提示");
		pDlg.setMessage(msg);
		pDlg.setIcon(R.drawable.hint);
		pDlg.setIndeterminate(false);// 设置进度条是否为不确定模式
		return pDlg;
	}

	// 解压gz文件
	// 字节流要在获取相应的流后刷新或者关闭。
	public static String unzipFile(String folder, String zipFileString)
			throws Exception {
		String fileName;

		// folder is joined by plain concatenation, so it must end with a separator. stFolder does.
		GZIPInputStream in = new GZIPInputStream(new FileInputStream(folder
				+ zipFileString));

		// The output name drops only the last extension, so "emp.xml.gz" becomes "emp.xml". A name
		// without a dot writes nothing and returns "".
		int index = zipFileString.lastIndexOf('.');
		if (index == -1) {
			in.close();
			return "";
		}

		fileName = zipFileString.substring(0, index);

		BufferedOutputStream out = new BufferedOutputStream(
				new FileOutputStream(folder + fileName));
		int len = 0;
		byte[] buffer = new byte[4096];
		// The finally block closes both streams even if a read or write fails partway.
		try {
			while (-1 != (len = in.read(buffer))) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}

		return fileName;

	}

	// 向数据库中添加employee
	public static List<EmployeeModule> addEmpToDatabase(
			String zipFileString) throws Exception {
		List<EmployeeModule>  addEmp= new ArrayList<EmployeeModule>();
		// Reads the named file inside stFolder and decodes it as GBK.
		FileInputStream is = new FileInputStream(new File(stFolder , zipFileString));

		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(is, "GBK");

		int event = pullParser.getEventType();
		EmployeeModule emp=null;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Each employeeCode tag opens a new record. The site code is the text before the
				// first '.', so "123.45" gives "123"; a code without a dot gives "".
				if (pullParser.getName().equals("employeeCode") ){
					emp=new EmployeeModule();
					String t=pullParser.nextText();
					int intD=t.indexOf(".");
					emp.setEmpCode(t);
					if(intD!=-1){
						emp.setSiteCode(t.substring(0, intD));
					}else if(intD==-1){
						emp.setSiteCode("");
					}
					
				}else if(pullParser.getName().equals("deptName")){
					// These tags fill the record opened by the last employeeCode. A record's
					// fields must therefore come after its employeeCode, or emp is null.
					emp.setDptName(pullParser.nextText());
				}else if(pullParser.getName().equals("employeeName")){
					emp.setEmpName(pullParser.nextText());
				}else if(pullParser.getName().equals("ownerSite")){
					emp.setSite(pullParser.nextText());
				}else if(pullParser.getName().equals("barPassword")){
					emp.setPwd(pullParser.nextText());
				}
				else if(pullParser.getName().equals("employeeType")){
					emp.setEmpType(pullParser.nextText());
				}
				else if(pullParser.getName().equals("pdaTypeName")){
					// pdaTypeName closes the record. It is added and emp is cleared, so a record
					// without this tag is never added.
					emp.setPdaType(pullParser.nextText());
					addEmp.add(emp);
					emp=null;
				}				
				break;
			// End tags are only logged. The records are opened and closed by particular start
			// tags.
			case XmlPullParser.END_TAG:
				Log.i("123",pullParser.getName());
				break;
			}

			event = pullParser.next();
		}
		is.close();
		Log.i("123", addEmp.size()+"   有多少条记录啊");
		return addEmp;

	}
	
	/**
	 * Parses the problem-type XML the same way as addEmpToDatabase: problemCode opens a record,
	 * problem fills it and deleteFlag closes it.
	 */
	public static List<ErrorModule> addErrToDatabase(
			String zipFileString) throws Exception {
		List<ErrorModule>  addEmp= new ArrayList<ErrorModule>();
		FileInputStream is = new FileInputStream(new File(stFolder , zipFileString));

		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(is, "GBK");
//注意！xml创建对应类的时候要注意元素名和标签值是不是相同的！
		int event = pullParser.getEventType();
		ErrorModule err=null;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if (pullParser.getName().equals("problemCode") ){
					err=new ErrorModule();
					err.setErrCode(pullParser.nextText());					
				}else if(pullParser.getName().equals("problem")){
					err.setErrDescription(pullParser.nextText());
				}else if(pullParser.getName().equals("deleteFlag")){
					err.setDelFlag(pullParser.nextText());
					addEmp.add(err);
					err=null;
				}							
				break;
			case XmlPullParser.END_TAG:
				Log.i("123",pullParser.getName());
				break;
			}

			event = pullParser.next();
		}
		/*
		 * 没有记录时添加一条默认记录
		 */
		if(addEmp.size()==0){
			// If the file yields no complete record, one default entry with code "1000" is
			// returned, so callers never get an empty list.
			addEmp.add(new ErrorModule("1000", "无", "谁知道啊"));
		}
		is.close();
		Log.i("123", addEmp.size()+"   有多少wentileix条记录啊");
		return addEmp;
	}

	// 把对应名字文件的像素改为合适的
	public static void CompressBmp(String name) {
		// Downsamples the named file in signFolder so it fits about 480×640, then overwrites it as
		// an 80-quality JPEG. For example, a 1920×2560 photo gives ratios 4 and 4 and decodes at
		// 480×640.
		Bitmap bmp;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Bitmap bmp2 = BitmapFactory.decodeFile(signFolder + File.separator + name,
				opts);
		int wRatio = 0;
		int hRatio = 0;
		wRatio = opts.outWidth / 480;
		hRatio = opts.outHeight / 640;
		if (wRatio > hRatio)
			opts.inSampleSize = wRatio;
		else
			opts.inSampleSize = hRatio;
		opts.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(signFolder + File.separator + name, opts);

		File mFile1 = new File(signFolder,name);// 将要保存图片的路径
		if (mFile1.exists()) {
			// The original is deleted before the new JPEG is written. If writing fails, only the
			// in-memory bitmap remains.
			mFile1.delete();

		}
		try {
			FileOutputStream mFileOutputStream = new FileOutputStream(mFile1);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, mFileOutputStream);
			mFileOutputStream.close();

		} catch (IOException e1) {

			e1.printStackTrace();
		}
	}
	// 把对应名字文件的像素改为合适的
			public static void CompressBmp(String folder,String name) {
				Bitmap bmp;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				Bitmap bmp2 = BitmapFactory.decodeFile(folder + File.separator + name,
						opts);
				int wRatio = 0;
				int hRatio = 0;
				wRatio = opts.outWidth / 480;
				hRatio = opts.outHeight / 640;
				if (wRatio > hRatio)
					opts.inSampleSize = wRatio;
				else
					opts.inSampleSize = hRatio;
				opts.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeFile(folder + File.separator + name, opts);

				// The file is rewritten at the same path it was decoded from, so its name stays
				// the same even if it was not a JPEG before.
				File mFile1 = new File(folder + File.separator + name);// 将要保存图片的路径
				if (mFile1.exists()) {
					mFile1.delete();

				}
				try {
					FileOutputStream mFileOutputStream = new FileOutputStream(mFile1);
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, mFileOutputStream);
					mFileOutputStream.close();

				} catch (IOException e1) {

					e1.printStackTrace();
				}
			}
}
