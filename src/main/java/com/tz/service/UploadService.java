/*
 * Runs a background upload pass for scan records cached on the device. onStartCommand starts
 * LoginThread, which logs in with the saved credentials and reports the result to MyHandler. On an
 * accepted login the handler starts UploadThread, which sends each cached record of seven kinds to
 * the server and marks the accepted ones as uploaded in their DAO. Every outcome is posted back as
 * a Message, and a final 21840 makes the handler clear the shared static lists and stop the
 * service. The static lists and DAOs must be set before the service is started.
 */
package com.tz.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.tz.activities.DispatchPackageActivity;
import com.tz.activities.ErrorPackageActivity;
import com.tz.activities.GetPackageActivity;
import com.tz.activities.LeftPackageActivity;
import com.tz.activities.ReceivePackageActivity;
import com.tz.activities.SendPackageActivity;
import com.tz.activities.SignActivity;
import com.tz.db.DispatchPackageDao;
import com.tz.db.ErrorPackageDAO;
import com.tz.db.GetPackageDAO;
import com.tz.db.LeftPackageDAO;
import com.tz.db.ReceivePackageDAO;
import com.tz.db.SendPackageDAO;
import com.tz.db.SignPackageDAO;
import com.tz.module.DispatchPackageModule;
import com.tz.module.ErrorPackageModule;
import com.tz.module.GetPackageModule;
import com.tz.module.LeftPackageModule;
import com.tz.module.Macro;
import com.tz.module.ReceivePackageModule;
import com.tz.module.SendPackageModule;
import com.tz.module.SignPackageModule;
import com.tz.module.TerminalHolder;

import java.util.List;

public class UploadService extends Service{//新建一个Service，用于在后台处理应用程序未完成的功能，上传扫描存储的扫描信息
    /**
     * Created in onStartCommand without a Looper argument, so it is bound to the thread that calls
     * onStartCommand, the main thread. Messages from both worker threads are therefore handled
     * there, in the order they were sent.
     */
    Handler mHandler;//创建Handler
    /**
     * UploadThread reads these lists and MyHandler clears them. They must be non-null when a pass
     * begins, because each loop calls size() outside its try block.
     */
    static List<GetPackageModule> gpItems;//创建GetPackageModule类型的容器
    static List<SendPackageModule> spItems;//创建SendPackageModule类型的容器
    static List<ReceivePackageModule> rpItemsList;//创建ReceivePackageModule类型的容器
    static List<DispatchPackageModule> dpItems;//创建DispatchPackageModule类型的容器
    static List<SignPackageModule> sgpItems;//创建SignPackageModule类型的容器
    static List<ErrorPackageModule> epItems;//创建ErrorPackageModule类型的容器
    static List<LeftPackageModule> lpItems;//创建LeftPackageModule类型的容器
    /**
     * These DAOs are used only to mark a stored row as uploaded after the server accepts it.
     */
    static GetPackageDAO gpDao;//创建GetPackageDAO
    static SendPackageDAO spDao;//创建SendPackageDAO
    static ReceivePackageDAO rpDao;//创建ReceivePackageDAO
    static DispatchPackageDao dpDao;//创建DispatchPackageDao
    static SignPackageDAO sgpDao;//创建SignPackageDAO
    static ErrorPackageDAO epDao;//创建ErrorPackageDAO
    static LeftPackageDAO lpDao;//创建LeftPackageDAO
    /** True while an UploadThread works through the lists above, until its 21840 is handled. */
    static boolean uploading;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("123","upload service started");
        // Each start replaces the handler, and the worker threads read the field every time they
        // obtain a message.
        mHandler = new MyHandler();//创建Handler的子类实例
        LoginThread lt = new LoginThread();
        lt.start();//线程启动后做登录操作
        // Not sticky: a service the system recreated after killing the process would find the
        // lists above unset (only UploadReceiver fills them) and crash on them; the next alarm
        // starts a new pass instead.
        return (Service.START_NOT_STICKY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class LoginThread extends Thread{
        public void run(){
            // Exactly one message is obtained for each login attempt. It is filled on exactly one
            // path and sent once.
            Message msg = mHandler.obtainMessage();

            try {
                TerminalHolder th = MySharedPreferences.getValue(UploadService.this);//获取本地用户自动登录信息
                // The user name is built as siteCode + "." + empCode, so site "A01" with employee
                // "007" logs in as "A01.007".
                String jsn = AccessServer.postLogin(th.getsiteName(),th.getSiteCode()+"."+th.getEmpCode(),th.getPwd());
                Log.i("123",jsn);
                // An empty reply is treated like a connection failure. A null reply would throw
                // here and end in the catch block below with 8197.
                if(jsn.equals("")){
                    msg.what = 8197;
                    msg.obj = "访问失败，请检查服务器";//当返回数据为空时，说明服务器可能断开
                }
                else {
                    // Result 4 starts the upload, and 3, 2, 7 or 5 become 8194. Any other result
                    // leaves what at 0, which matches no branch in MyHandler, so nothing is
                    // uploaded.
                    int res = ParseStatus.parseLogin(UploadService.this, jsn);//解析用户信息
                    if (4 == res) {
                        msg.what = 8193;//登录信息合法
                    } else if (res == 3) {
                        msg.what = 8194;//用户名或密码错误
                        msg.obj = "用户名或密码错误";
                    } else if (res == 2 || res == 7
                            || res == 5) {
                        msg.what = 8194;
                        // A reply shorter than 21 characters makes substring throw, and the catch
                        // block below then reports 8197 instead.
                        msg.obj = jsn.substring(19,jsn.length()-2);
                    }
                }
                mHandler.sendMessage(msg);
            }catch (Exception ex){
                // Sending is the last step of the try block, so when anything in it throws, msg
                // has not been sent yet and can be reused here.
                msg.what = 8197;//因其他原因无法获取数据
                msg.obj = "无法连接到服务器";
                mHandler.sendMessage(msg);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the records in a fixed order: get, send, receive handover, dispatch, sign, error and
     * left. For each record it builds the JSON, posts it and parses the reply. An accepted record
     * has its model flags set and its DB row updated. A record whose upload throws is skipped
     * without a message, and the loop continues with the next one.
     */
    private class UploadThread extends Thread{


        public void run(){
            Log.i("123","thread start");
            Message msg;
            // Unlike the other loops, this one sends its message inside each branch instead of
            // after the if/else.
            for(int i = 0;i<gpItems.size()&&gpItems!=null;i++){//上传收件数据
                GetPackageModule gm = gpItems.get(i);
                msg = mHandler.obtainMessage();
                try{
                    String jsn = GetPackageActivity.getJsonString(gm);
                    String str = AccessServer.uploadRecPck(jsn);
                    if(str.equals("")){
                        msg.what = 21846;//服务器无数据
                        mHandler.sendMessage(msg);
                    }else{
                        if(ParseStatus.parseRecUpload(str)){
                            gm.setIsUpload(1);
                            gm.setSaved(true);
                            // The row is identified by text2 and date, the same pair the dispatch
                            // loop uses with its scan date. The other loops key on text1 or the
                            // order number.
                            gpDao.updateItem(gm.getText2(),gm.getDate());
                            msg.what = 21845;
                            mHandler.sendMessage(msg);
                        }else{
                            msg.what = 21847;
                            // The failure text is the reply with its first 19 and last 2
                            // characters cut off.
                            CharSequence alert = str.subSequence(19,str.length()-2);
                            msg.obj = alert;//获取上传失败提示语句
                            mHandler.sendMessage(msg);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            for(int i = 0;i<spItems.size()&&spItems!=null;i++){//上传发件数据
                SendPackageModule sm = spItems.get(i);
                msg = mHandler.obtainMessage();
                try{
                    String jsn = SendPackageActivity.buildJSON(sm);//获取JSON字符串
                    String str = AccessServer.uploadSndPck(jsn);
                    if(str.equals("")){
                        msg.what = 21846;//服务器无数据
                    }else{
                        if(ParseStatus.parseRecUpload(str)){
                            sm.setIsUpload(1);
                            sm.setSaved(true);
                            spDao.updateItem(sm.getText1(),sm.getDate());
                            msg.what = 21845;//缓存数据上传成功
                        }else{
                            msg.what = 21847;//服务器返回错误信息
                            CharSequence alert = str.subSequence(19,str.length()-2);
                            msg.obj = alert;
                        }
                    }
                    mHandler.sendMessage(msg);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // From this loop on, the failure text comes from the shared Macro.RetStr instead of
            // being cut from the reply.
            for(int i = 0;i<rpItemsList.size()&&rpItemsList!=null;i++){//上传收件交接数据
                ReceivePackageModule rm = rpItemsList.get(i);
                msg = mHandler.obtainMessage();
                try{
                    String jsn = ReceivePackageActivity.buildJSON(rm);//获取JSON字符串
                    String str = AccessServer.uploadRchPck(jsn);
                    if(str.equals("")){
                        msg.what = 21846;//服务器无数据
                    }else{
                        if(ParseStatus.parseRecUpload(str)){
                            rm.setIsUpload(1);
                            rm.setSaved(true);
                            rpDao.updateItem(rm.getText1(),rm.getDate());
                            msg.what = 21845;//缓存数据上传成功
                        }else{
                            msg.what = 21847;//服务器返回错误信息
                            msg.obj = Macro.RetStr;
                            // The field is reset after it is read, so a later failure that leaves
                            // it unset does not repeat this record's text.
                            Macro.RetStr = "";
                        }
                    }
                    mHandler.sendMessage(msg);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            for(int i = 0;i<dpItems.size()&&dpItems!=null;i++){//上传分拣数据
                DispatchPackageModule dm = dpItems.get(i);
                msg = mHandler.obtainMessage();
                try{
                    msg.arg1 = 1;//传递整型数据到Handler
                    String jsn = DispatchPackageActivity.buildJSON(dm);//获取Json字符串
                    String str = AccessServer.uploadDisPck(jsn);//上传提送数据
                    if(str.equals("")){
                        msg.what = 21846;//服务器无数据
                    }else{
                        if(ParseStatus.parseRecUpload(str)){
                            dm.setSaved(true);//存储成功的标志
                            dm.setIsUpload(1);//上传成功的标志
                            // Both flags are set on the model in memory before the row is updated,
                            // so the model reads as uploaded even if updateItem throws.
                            dpDao.updateItem(dm.getText2(),dm.getScanDate());
                            msg.what = 21845;//缓存数据上传成功
                        }else{
                            msg.what = 21847;//服务器返回错误信息
                            msg.obj = Macro.RetStr;
                            Macro.RetStr = "";
                        }
                    }
                    mHandler.sendMessage(msg);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            for(int i = 0;i<sgpItems.size()&&sgpItems!=null;i++){//上传签收数据
                SignPackageModule sgm = sgpItems.get(i);
                msg = mHandler.obtainMessage();
                try{
                    // Every taken picture goes first. The record is sent, and so marked uploaded,
                    // only when they all arrived; else str stays "" and it waits for the next pass.
                    String jsn = SignActivity.buildJSON(sgm);
                    String str = SignActivity.uploadPics(sgm) ? AccessServer.uploadSign(jsn) : "";//将相应数据上传至服务器
                    if(str.equals("")){
                        msg.what = 21846;//服务器无数据
                    }else{
                        if(ParseStatus.parseRecUpload(str)){//解析返回数据，成功可进入下面操作,用于显示
                            msg.what = 21845;//缓存数据上传成功
                            sgm.setSaved(true);
                            sgm.setIsUpload(1);
                            sgpDao.updateItem(sgm.getText1(),sgm.getSignDate());
                        }else{
                            // msg.obj stays null here, so the handler logs the prefix followed by
                            // "null".
                            msg.what = 21847;//服务器返回错误信息
                        }
                    }
                    mHandler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            for(int i = 0;i<epItems.size()&&epItems!=null;i++){//上传异常数据
                ErrorPackageModule em = epItems.get(i);
                msg = mHandler.obtainMessage();
                try{
                    msg.arg1 = 1;
                    String jsn = ErrorPackageActivity.buildJSON(em);
                    String str = AccessServer.uploadError(jsn);
                    if(str.equals("")){
                        msg.what = 21846;//服务器无数据
                    }else{
                        if(ParseStatus.parseRecUpload(str)){
                            em.setIsUpload(1);
                            epDao.updateItem(em.getOrderNum(),em.getScanTime());
                            em.setSaved(true);
                            // Success here is reported as 1365 rather than 21845. No branch in
                            // MyHandler matches 1365, so these successes are not logged.
                            msg.what = 1365;
                        }else{
                            msg.what = 21847;//服务器返回错误信息
                            msg.obj = Macro.RetStr;
                            Macro.RetStr = "";
                        }
                    }
                    mHandler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Accepted left records get setIsUpload(1) but not setSaved(true), and this list is
            // not cleared at the end of the pass.
            for(int i = 0;i<lpItems.size();i++){//上传遗留数据
                msg = mHandler.obtainMessage();
                LeftPackageModule lm = lpItems.get(i);
                try{
                    String jsn = LeftPackageActivity.getJsonString(lm);
                    String str = AccessServer.uploadLeft(jsn);
                    if(str.equals("")){
                        msg.what = 21846;//服务器无数据
                    }else{
                        if(ParseStatus.parseRecUpload(str)){
                            lpDao.updateItem(lm.getText1(),lm.getScanDate());
                            lm.setIsUpload(1);
                            msg.what = 21845;//缓存数据上传成功
                        }else{
                            msg.what = 21847;//服务器返回错误信息
                            msg.obj = Macro.RetStr;
                            Macro.RetStr = "";
                        }
                    }
                    mHandler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Sent only after all seven loops have finished, whatever their results. Records that
            // failed are dropped from the cleared lists along with the ones that succeeded.
            msg = mHandler.obtainMessage();
            msg.what = 21840;
            mHandler.sendMessage(msg);
        }

    }

    private class MyHandler extends  Handler{

        @Override
        public void handleMessage(Message msg) {
            // Both login failures, 8197 and 8194, are only logged. stopSelf is reached only
            // through 21840, so after a failed login the service stays started.
            if(msg.what == 8197){
                Log.i("123","登录失败，无法后台上传");
            }else if(msg.what==8193 && !uploading){
                // A login that ends while another pass uploads starts no second pass on the same lists.
                uploading = true;
                UploadThread ut = new UploadThread();//登录成功后可执行后台上传操作
                ut.start();
            }
            else if(msg.what == 8194){
                Log.i("123","登录失败，无法后台上传");
            }
            else if(msg.what == 21845){
                Log.i("1234","上传成功");
            }else if(msg.what == 21846){
                Log.i("1234","服务器访问失败");
            }else if(msg.what == 21847){
                Log.i("1234","服务器返回错误信息"+msg.obj);
            }else if(msg.what == 21840){
                // The worker posts this as its last message, and it is handled on the handler's
                // thread, so the lists are cleared only after every loop has finished reading
                // them.
                Log.i("123","thread out");
                gpItems.clear();//清空获取列表
                spItems.clear();//清空发件列表
                rpItemsList.clear();//清空接受列表
                dpItems.clear();//清空提送列表
                sgpItems.clear();//清空签收列表
                epItems.clear();//清空异常列表
                //遗留列表此处不清空
                uploading = false;

                // The no-argument stopSelf stops the service even if another start arrived while
                // this pass was running.
                stopSelf();
            }
        }
    }


}
