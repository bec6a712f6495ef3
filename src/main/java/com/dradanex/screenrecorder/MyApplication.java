/*
 * Binds to RecordService and DownloadService when the process starts and keeps the interfaces
 * their binders return. These are exposed, along with a few shared values, through a static
 * instance. onCreate stores that instance and then starts both bindings. The service fields stay
 * null until the asynchronous onServiceConnected callbacks arrive and go back to null on
 * disconnect, so getService and getDownloadService can return null. An optional
 * IServiceConnectedListener is told when the record service connects, and a captured Bitmap and a
 * conversion receiver are kept as plain fields for other code to set and read.
 */
package com.dradanex.screenrecorder;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.dradanex.screenrecorder.service.DownloadService;
import com.dradanex.screenrecorder.service.IDownloadServiceListener;
import com.dradanex.screenrecorder.service.IServiceListener;
import com.dradanex.screenrecorder.service.RecordService;

public class MyApplication extends Application {

    private static final String TAG = MyApplication.class.getName();
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication instance;
    /**
     * Read only at the moment the record service connects. A listener set after that point gets no
     * callback for the connection that already happened.
     */
    private IServiceConnectedListener iServiceConnectedListener;
    private ServiceConnection serviceConnection;
    private IServiceListener iServiceListener;

    private IDownloadServiceListener iDownloadServiceListener;
    private ServiceConnection serviceConnectionDownload;

    private Bitmap mScreenCaptureBitmap;

    private OnProgressConvertReceiver onProgressConvertReceiver;

    public IDownloadServiceListener getDownloadService() {
        return iDownloadServiceListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        connectService();
        connectDownloadService();

    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the two connections that onCreate bound, using the same ServiceConnection
        // objects.
        unbindService(serviceConnection);
        unbindService(serviceConnectionDownload);
    }

    public IServiceListener getService() {
        return iServiceListener;
    }

    private void connectDownloadService() {
        serviceConnectionDownload = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast expects the binder to be a DownloadService.DownloadBinder. Any other
                // IBinder type would throw ClassCastException here.
                DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
                MyApplication.this.iDownloadServiceListener = downloadBinder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MyApplication.this.iDownloadServiceListener = null;

            }
        };
        Intent startServiceIntent = new Intent(this, DownloadService.class);
        bindService(startServiceIntent, serviceConnectionDownload, BIND_AUTO_CREATE);
    }

    private void connectService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Same cast rule for RecordService.RecordBinder. The listener is set before the
                // callback below fires, so the callback can read getService() and get a non-null
                // value.
                RecordService.RecordBinder recordBinder = (RecordService.RecordBinder) service;
                MyApplication.this.iServiceListener = recordBinder.getService();
                if (iServiceConnectedListener != null) {
                    iServiceConnectedListener.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

                MyApplication.this.iServiceListener = null;
            }
        };
        Intent startServiceIntent = new Intent(this, RecordService.class);


        // BIND_AUTO_CREATE creates the service if it is not already running. The binding completes
        // later, so iServiceListener is still null right after this call.
        bindService(startServiceIntent, serviceConnection, BIND_AUTO_CREATE);


    }

    public Bitmap getmScreenCaptureBitmap() {
        return mScreenCaptureBitmap;
    }

    /**
     * Keeps a single reference and replaces the previous one. Nothing here recycles the bitmap it
     * replaces.
     */
    public void setmScreenCaptureBitmap(Bitmap mScreenCaptureBitmap) {
        this.mScreenCaptureBitmap = mScreenCaptureBitmap;
    }

    public interface IServiceConnectedListener {
        void onServiceConnected();
    }

    public void setIServiceConnectedListener(IServiceConnectedListener l) {
        this.iServiceConnectedListener = l;
    }

    public void setOnProgressConvertReceiver(OnProgressConvertReceiver onProgressConvertReceiver) {
        this.onProgressConvertReceiver = onProgressConvertReceiver;
    }

    public OnProgressConvertReceiver getOnProgressConvertReceiver() {
        return onProgressConvertReceiver;
    }

    /**
     * Callbacks for a conversion job: start, progress value, output path on completion, and
     * failure. This class only stores the receiver and never calls these methods itself.
     */
    public interface OnProgressConvertReceiver {
        void onProgressConvert(int progress);

        void onCompleteConvert(String path);

        void onStartConvert();

        void  onFailConvert();
    }

}
