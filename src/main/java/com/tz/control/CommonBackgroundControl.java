/*
 * Uploads the running-log .log files on a new thread and toasts the outcome on the main thread.
 * upLoadRunningFile emits one dummy value. Its map step lists file base names through
 * getPathFilesName, rebuilds each path by adding ".log", and uploads the files in turn to the
 * address from routeInterface.
 */
package com.tz.control;

import android.content.Context;

import com.tz.http.JGHttpUpload;
import com.tz.utils.RunningLog;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 该公用的业务主要是上传运行日志
 *
 */

public class CommonBackgroundControl extends BaseControl{

    public CommonBackgroundControl(Context ctx) {
        super(ctx);
    }

    public void upLoadRunningFile(){
            Observable
                    .just("")
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            ArrayList<String> list = getPathFilesName(RunningLog.log_path);
                            if(list != null && list.size()>0){
                                for (String item : list){
                                    // Stops at the first failed upload, so later files are not
                                    // tried, and the message names the failing file.
                                    if(!JGHttpUpload.uploadFile(RunningLog.log_path+"/"+item+".log",routeInterface.getUploadRunningFile())){
                                        return item+"上传出错";
                                    }
                                }
                                // Reached only when every listed file uploaded.
                                return "上传完毕";
                            }else {
                                return "没有上传信息";
                            }
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any exception thrown inside map, such as one from an upload, arrives
                            // here.
                            toast("error");
                        }

                        @Override
                        public void onNext(String s) {
                            toast(s);
                        }
                    });




        }



    /**
     * Returns .log file names with the last extension removed, so "a.b.log" becomes "a.b".
     * File.listFiles returns null when the path does not exist or is not a directory, and then an
     * empty list is returned.
     */
    public ArrayList getPathFilesName(String path){
        File file = new File(path);
        File [] files = file.listFiles();//填写文件夹路径
        ArrayList<String> listName = new ArrayList <String>();
        // 目录不存在或无法读取
        if(files == null){
            return listName;
        }
        for(int i=0;i<files.length;i++){
            String tmp=files[i].getName();//文件名是
            if(tmp.endsWith(".log")){//得到后辍是.log的文件
                listName.add(tmp.substring(0, tmp.lastIndexOf(".")).toString());//截取掉.log
            }
        }
        return listName;
    }











}
