/*
 * Receives push SDK callbacks and handles two of them. A new client id is stored in the
 * "kehu_info" preferences, and if a user id is already stored there, the id is reported to the
 * server through the "UpdateClientId" Soap call. A transmitted message's payload is parsed from
 * JSON into Notifi and posted as a system notification. The notification's exact title decides
 * which activity a tap opens and which sound plays. The remaining callbacks do nothing.
 */
package com.employee.sfpm.set;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.employee.sfpm.R;
import com.employee.sfpm.activity.WorkFlow;
import com.employee.sfpm.jobtask.JobTaskScan;
import com.employee.sfpm.mainpage.LoginMain;
import com.employee.sfpm.mainpage.NoticeListActivity;
import com.employee.sfpm.transport.TransportManage;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.Hashtable;

@TargetApi(Build.VERSION_CODES.O)
public class DemoIntentService extends GTIntentService {
    public static final String CHANNEL_ID = "CHANNEL_SFSI";
    private static final String CHANNEL_NAME = "上房服务推送";
    private static final String CHANNEL_DESCRIPTION = "上房服务推送";
    private static final int PUSH_NOTIFICATION_ID = 0X01;
    private static int cnt = 0;
    /**
     * Reloaded from preferences on every onReceiveClientId call.
     */
    private String useronlyid ="";

    @Override
    public void onReceiveServicePid(Context context, int i) {
    }


    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        SharedPreferences spshopping = context
                .getSharedPreferences("kehu_info", Context.MODE_PRIVATE);		
        useronlyid = spshopping.getString("UserOnlyid","");
		// commit writes synchronously, so ClientId is on disk before the report is sent.
		spshopping.edit().putString("ClientId", clientid).commit();
		// The id is reported only when both the client id and the stored user id are non-empty;
		// before any login, UserOnlyid is "" and nothing is sent.
		if (clientid.length()>0&&(useronlyid.length()>0)){
			Hashtable<String, String> csvmap = new Hashtable<String, String>();
	        csvmap.put("personOnlyid",useronlyid);
	        csvmap.put("clientid",clientid);
			Soap soapaction  = new Soap(context, "UpdateClientId", CommonClass.soapStringFromHashTable(csvmap));
			soapaction.start();
		}
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        String appid = gtTransmitMessage.getAppid();
        String taskid = gtTransmitMessage.getTaskId();
        String messageid = gtTransmitMessage.getMessageId();
        byte[] payload = gtTransmitMessage.getPayload();
        String pkg = gtTransmitMessage.getPkgName();
        String cid = gtTransmitMessage.getClientId();
        // Feedback is sent for every message, including those whose payload is null.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Log.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid
                + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
        		// The bytes are decoded with the platform default charset. Gson throws on JSON it
        		// cannot parse, which ends this callback before any notification is posted.
        		String data = new String(payload);
        		Gson gson = new Gson();
        		Notifi p = gson.fromJson(data, Notifi.class);
        		Intent notificationIntent = new Intent();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                        .NOTIFICATION_SERVICE);
                Notification.Builder builder;
		        // Creating a channel whose id already exists does not change its importance or
		        // sound, so CHANNEL_SFSI keeps its first settings.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager
		                    .IMPORTANCE_HIGH);
		            notificationManager.createNotificationChannel(notificationChannel);
		            builder = new Notification.Builder(this, CHANNEL_ID);
		        } else {
		            builder = new Notification.Builder(this);
		        }
        		
                builder.setContentTitle(p.getTitle());
                builder.setContentText(p.getText());
                builder.setSmallIcon(R.drawable.push);
                builder.setAutoCancel(true);
                // Titles are matched by exact text. "您有一个新的待办工单" opens JobTaskScan with the
                // officezw sound; any title not listed falls through to LoginMain with default
                // sound, vibration and lights.
                if ("您有一个新的待办工单".equals(p.getTitle())) {
                	notificationIntent.setClass(context, JobTaskScan.class);
                	//构建声音
                	builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.officezw));
                } else if ("您有一个新流程需要办理".equals(p.getTitle())) {
                	notificationIntent.setClass(context, WorkFlow.class);
                	builder.setDefaults(Notification.DEFAULT_ALL);
                } else if ("您有一条新的公告".equals(p.getTitle())) {
                	notificationIntent.setClass(context, NoticeListActivity.class);
                	builder.setDefaults(Notification.DEFAULT_ALL);
            	} else if ("您有一个新的运送单".equals(p.getTitle())) {
            		notificationIntent.setClass(context, TransportManage.class);
            		// 构建声音
                	builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.yunsongdan));
            	} else if ("您有一个紧急运送单".equals(p.getTitle())) {
            		notificationIntent.setClass(context, TransportManage.class);
            		// 构建声音
                	builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.jinjiyunsong));
            	} else if ("您有一个运送循环单即将开始".equals(p.getTitle())) {
            		notificationIntent.setClass(context, TransportManage.class);
            		// 构建声音
                	builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.transorderloop));
            	} else if ("您有一个计划巡检即将开始".equals(p.getTitle())) {
            		notificationIntent.setClass(context, TransportManage.class);
            		// 构建声音
                	builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.jihuaxunjian));
            	}
            	else {
                	notificationIntent.setClass(context, LoginMain.class);
                	builder.setDefaults(Notification.DEFAULT_ALL);
            	}
                // From Android O on, the sound set on the builder is ignored in favour of the
                // channel's sound. For custom sounds, a separate channel named CHANNEL_SFSI_ plus
                // the sound URI's last segment is created and used. Titles handled with
                // setDefaults leave sound null and stay on CHANNEL_SFSI.
                Uri sound = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? builder.build().sound : null;
                if (sound != null) {
                	NotificationChannel soundChannel = new NotificationChannel(CHANNEL_ID + "_" + sound.getLastPathSegment(), CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                	soundChannel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                	notificationManager.createNotificationChannel(soundChannel);
                	builder.setChannelId(soundChannel.getId());
                }
                // FLAG_IMMUTABLE is required for PendingIntents created by apps targeting Android
                // 12 or later.
                PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(intent);
                // 主动更新，平常可以点消失
                notificationManager.notify(0, builder.build());
            	
        }
        Log.d("GTIntentService", "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }
}
