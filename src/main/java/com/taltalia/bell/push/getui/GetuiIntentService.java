/*
 * Handles callbacks from the Getui push SDK. Each pass-through message is acknowledged with a
 * feedback call first. Its payload is then parsed as JSON into AlarmPayload, and only when it
 * carries a non-empty alert body is it turned into an AlarmMessageInfo and given to
 * CallInNotifier.dispatchAlarmMessage. A received client id goes to AlarmPushManager under channel
 * 0, and online state is stored in DeviceState.pushOnline. Command results are routed by action
 * code to the tag or feedback handlers, which, like the notification and service pid callbacks,
 * only log.
 */
package com.taltalia.bell.push.getui;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.taltalia.bell.push.CallInNotifier;
import com.taltalia.bell.push.entity.AlarmMessageInfo;
import com.taltalia.bell.utils.Logger;

import app.alarm.push.AlarmPushManager;
import app.config.DeviceState;

public class GetuiIntentService extends GTIntentService {

    /**
     * 处理标签
     * 标签结果信息
     */
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMessage) {
        String sn = setTagCmdMessage.getSn();
        String code = setTagCmdMessage.getCode();

        // The code must be a decimal integer string; otherwise Integer.valueOf throws and nothing
        // in this method catches it.
        int icode = Integer.valueOf(code);
        // This default stays for any code not listed below, for example 20007.
        String text = "设置标签失败, 未知异常";
        switch (icode) {
            case 0:
                text = "设置标签成功";
                break;
            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                text = "设置标签失败, 标签重复";
                break;
            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                text = "设置标签失败, 未知异常";
                break;
            case 20006:
                text = "设置标签失败, tag 为空";
                break;
            case 20008:
                text = "还未登陆成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }
        // The result is only logged; nothing retries the tag request or reports it elsewhere.
        Logger.debug("settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * 通知到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        final String logContent = "onNotificationMessageArrived: taskId = " + gtNotificationMessage.getTaskId() +
                " messageId = " + gtNotificationMessage.getMessageId() +
                " title = " + gtNotificationMessage.getTitle() +
                " content = " + gtNotificationMessage.getContent();
        Logger.info(logContent);
    }

    /**
     * 通知点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        final String logContent = "onNotificationMessageClicked: taskId = " + gtNotificationMessage.getTaskId() +
                " messageId = " + gtNotificationMessage.getMessageId() +
                " title = " + gtNotificationMessage.getTitle() +
                " content = " + gtNotificationMessage.getContent();
        Logger.info(logContent);
    }

    /**
     * ClientId 接收
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Logger.info("onReceiveClientId -> clientid = " + clientId);
        // 0 is the channel number used for Getui, while the FCM service passes 1 for its token.
        AlarmPushManager.getInstance().checkPushState(context, 0, clientId);
    }

    /**
     * 命令执行结果回调
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Logger.info("onReceiveCommandResult -> " + gtCmdMessage);
        int action = gtCmdMessage.getAction();

        // 10009: 设置标签结果, 10006: 第三方回执结果
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) gtCmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) gtCmdMessage);
        }
    }

    /**
     * 透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        Logger.debug("onReceiveMessageData -> ");
        String appid = gtTransmitMessage.getAppid();
        String taskid = gtTransmitMessage.getTaskId();
        String messageid = gtTransmitMessage.getMessageId();
        byte[] payload = gtTransmitMessage.getPayload();
        String packageName = gtTransmitMessage.getPkgName();
        String clientId = gtTransmitMessage.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Logger.info("call sendFeedbackMessage = " + (result ? "success" : "failed") +
                "\nonReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + packageName +
                "\ncid = " + clientId);
        if (payload == null) {
            Logger.warn("receiver payload = null");
        } else {
            // Concatenating a byte array logs its type and identity hash, not the bytes
            // themselves.
            Logger.info("receiver payload = " + payload);
            // JSON keys are bound to AlarmPayload fields by name; a parse exception is not caught
            // in this method.
            AlarmPayload pushMessage = JSON.parseObject(payload, AlarmPayload.class);
            if (pushMessage != null) {
                Aps innerPushMessage = pushMessage.aps;
                if (innerPushMessage != null) {
                    Alert alert = innerPushMessage.alert;
                    // A payload without aps or alert, or with an empty body, is dropped silently
                    // even if the alarm fields are present. The alert body itself is not copied
                    // into AlarmMessageInfo.
                    if (alert != null && !TextUtils.isEmpty(alert.body)) {
                        AlarmMessageInfo callInPushInfo = new AlarmMessageInfo(pushMessage);
                        CallInNotifier.dispatchAlarmMessage(callInPushInfo);
                    }
                }
            }
        }
    }

    /**
     * @param online  true: online, false: offline
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.info("onReceiveOnlineState -> " + (online ? "online" : "offline"));
        // Kept in a shared static field for other code to read; the latest callback overwrites
        // earlier values.
        DeviceState.pushOnline = online;
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.info("onReceiveServicePid -> " + pid);
    }

    /**
     * Only logs the receipt result fields for the 10006 action; nothing else reads them.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMessage) {
        String appid = feedbackCmdMessage.getAppid();
        String taskid = feedbackCmdMessage.getTaskId();
        String actionid = feedbackCmdMessage.getActionId();
        String result = feedbackCmdMessage.getResult();
        long timestamp = feedbackCmdMessage.getTimeStamp();
        String cid = feedbackCmdMessage.getClientId();

        Logger.debug("onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid +
                "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}
