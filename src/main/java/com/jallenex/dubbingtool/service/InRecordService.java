/*
 * Runs a foreground service that shows the floating record ball. onCreate registers a
 * high-importance notification channel and moves the service to the foreground with a fixed
 * notification. Each start command then hands the intent's resultCode and resultData extras to
 * FloatRecordManager.
 */
package com.jallenex.dubbingtool.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.view.floatview.FloatRecordManager;

/**
 * 录音前台服务，启动后显示悬浮录音球
 */
public class InRecordService extends Service {
    /**
     * Hold the last extras received, which are passed on to showFloatBall.
     */
    private Intent resultData;
    private int currentResultCode;

    private static Handler mHandler;
    private static final int REFRESH_FLOAT_VIEW = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel id must match the one the builder below uses; NotificationChannel and this
        // Builder constructor both need API 26.
        NotificationChannel notificationChannel = new NotificationChannel("InnerRecordService", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        //开启通知指示灯
        notificationChannel.enableLights(true);
        //指示灯颜色
        notificationChannel.setLightColor(Color.RED);
        //是否在桌面图标上显示此渠道的通知角标
        notificationChannel.setShowBadge(true);
        // Shows the whole notification on the lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification.Builder builder = new Notification.Builder(this, "InnerRecordService");
        Notification notification = builder.setAutoCancel(false) // 点击通知后不自动取消
                .setContentTitle("录音服务") // 设置下拉列表中的标题
                .setContentText("录音服务正在运行...") // 设置通知内容
                .setWhen(System.currentTimeMillis())  // 设置创建通知的时间
                .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏中的小图片，必须设置，大图标也可不设
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)) // 设置下拉列表中的大图标
                .build();
        // The id 1 satisfies startForeground's rule that the id must not be zero.
        startForeground(1, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process died brings no intent and so no capture grant: the service
        // stops instead of showing the float ball.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A missing resultCode arrives as 0 and a missing resultData as null, and both are passed
        // on unchanged.
        currentResultCode = intent.getIntExtra("resultCode", 0);
        resultData = intent.getParcelableExtra("resultData");
        FloatRecordManager.getInstance(this).showFloatBall(currentResultCode,resultData);
        // The base implementation returns START_STICKY, so the system may recreate the service
        // with a null intent, which is the case handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binding is not offered; the service runs only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
