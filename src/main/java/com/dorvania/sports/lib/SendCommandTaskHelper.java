/*
 * Builds SendCommandTask objects, each carrying one camera command id plus named params, and pipe
 * filters that sort incoming JSON messages. Callers build a task here, may add more params, and
 * run it through startTask. Filters answer PASS, FAIL or NONE, where NONE means the message is not
 * the one being matched.
 */
package com.dorvania.sports.lib;

import com.dorvania.sports.lib.util.FileUtil;

import java.io.File;

import org.json.JSONObject;

public class SendCommandTaskHelper {
    /**
     * Only calls task.start(); any sending behaviour belongs to SendCommandTask itself.
     */
    public static void startTask(SendCommandTask task){
        task.start();
    }
    /**
     * The setting key goes under "type" and the new value under "param".
     */
    public static SendCommandTask buildSetSettingTask(String settingName, String settingValue) {
        SendCommandTask task = new SendCommandTask(AmbaCommand.AMBA_SET_SETTING);
        task.addParam("type", settingName);
        task.addParam("param", settingValue);
        return task;
    }

    /**
     * 构建停止预览指令
     */
    public static SendCommandTask buildStopVFTask() {
        return new SendCommandTask(AmbaCommand.AMBA_STOP_VF);
    }

    /**
     * 构建查询某个设置指令任务
     */
    public static SendCommandTask buildGetSettingTask(String settingName) {
        SendCommandTask task = new SendCommandTask(AmbaCommand.AMBA_GET_SETTING);
        task.addParam("type", settingName);
        return task;
    }

    /**
     * 构建格式化SD卡任务
     */
    public static SendCommandTask buildFormatSDCardTask() {
        SendCommandTask task = new SendCommandTask(AmbaCommand.AMBA_FORMAT);
        task.addParam("param", "D:");
        return task;
    }

    /**
     * 构建查询SD卡容量任务
     */
    public static SendCommandTask buildGetSDCardSpaceTask(String settingName) {
        // Same shape as buildGetSettingTask, with the key under "type", but with the space-query
        // command id.
        SendCommandTask task = new SendCommandTask(AmbaCommand.AMBA_GET_SPACE);
        task.addParam("type", settingName);
        return task;
    }


    /**
     * 检查蓝牙遥控器是否绑定任务
     */
    public static SendCommandTask buildIsBindedBluetoothDevTask() {
        // No params; the command id alone makes up the request.
        return new SendCommandTask(AmbaCommand.AMBA_IS_BIND_BLUETOOTH_DEV);
    }

    /**
     * 解除蓝牙遥控器绑定关系
     */
    public static SendCommandTask buildunBindedBluetoothDevTask() {
        return new SendCommandTask(AmbaCommand.AMBA_UNBIND_BLUETOOTH_DEV);
    }

    /**
     * 生成一个匹配stop vf指令
     */
    public static SendCommandTask.SendCommandPipeFilter buildStopVFFilter() {
        return new SendCommandTask.SendCommandPipeFilter() {

            @Override
            public SendCommandTask.FilterState doFilter(JSONObject json) {
                // optInt and optString do not throw on missing keys, so a message without "type"
                // reads as an empty string, cannot equal "vf_stop", and gets NONE.
                int msgId = json.optInt("msg_id");
                String type = json.optString("type");
                // Only a notification of type "vf_stop" passes; every other message, including
                // other notifications, is NONE and never FAIL.
                if (msgId == AmbaCommand.AMBA_NOTIFICATION && "vf_stop".equals(type)) {
                    return SendCommandTask.FilterState.PASS;
                } else {
                    return SendCommandTask.FilterState.NONE;
                }
            }
        };
    }

    /**
     * 生成一个查询应用状态消息过滤器
     */
    public static SendCommandTask.SendCommandPipeFilter buildGetAppStatusFilter() {
        return new SendCommandTask.SendCommandPipeFilter() {

            @Override
            public SendCommandTask.FilterState doFilter(JSONObject json) {
                int msgId = json.optInt("msg_id");
                String type = json.optString("type");
                String param = json.optString("param");
                // A get-setting reply for "app_status" is decided by its param: "idle" passes and
                // any other value fails; messages of any other id or type are NONE.
                if (msgId == AmbaCommand.AMBA_GET_SETTING && "app_status".equals(type)) {
                    if ("idle".equals(param)) {
                        return SendCommandTask.FilterState.PASS;
                    } else {
                        return SendCommandTask.FilterState.FAIL;
                    }
                } else {
                    return SendCommandTask.FilterState.NONE;
                }
            }
        };
    }

    /**
     * 构建一个查询全部当前设置的指令Task
     */
    public static SendCommandTask buildGetALlCurrentSettingTask() {
        return new SendCommandTask(AmbaCommand.AMBA_GET_ALL_CURRENT_SETTINGS);
    }

    public static SendCommandTask buildCDCommand(String path) {
        SendCommandTask task = new SendCommandTask(AmbaCommand.AMBA_CD);
        task.addParam("param", path);
        return task;
    }

    /**
     * Declares an upload of the whole file from offset 0, sending the local file's MD5, its length
     * in bytes and the remote name; for example, a 2048-byte file sends size 2048 and offset 0.
     */
    public static SendCommandTask buildUploadFileCommand(File file, String remoteName) {
        SendCommandTask task = new SendCommandTask(AmbaCommand.AMBA_PUT_FILE);
        task.addParam("md5sum", FileUtil.getFileMD5(file));
        task.addParam("param", remoteName);
        task.addParam("size", file.length());
        task.addParam("offset", 0);
        return task;
    }

    /**
     * 构建删除文件指令
     */
    public static SendCommandTask buildDeleteCommand(String filePath) {
        SendCommandTask task = new SendCommandTask(AmbaCommand.AMBA_DEL_FILE);
        task.addParam("param", filePath);
        return task;
    }

    /**
     * 构建查询设置指令
     */
    public static SendCommandTask buildGetSetting(String settingKey) {
        // Builds the same message as buildGetSettingTask, with the key under "type".
        SendCommandTask task = new SendCommandTask(AmbaCommand.AMBA_GET_SETTING);
        task.addParam("type", settingKey);
        return task;
    }

}
