/*
 * Holds one camera command: an int id plus named parameters, serialised as a JSON object with the
 * id under "msg_id". Callers create it with an id from the constants below, add parameters with
 * put, and call toJsonObject to get the payload. Equality and hashCode use only the id, so two
 * commands with the same id but different parameters count as equal, for example as map keys.
 */
package com.dorvania.sports.lib;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command entity
 */
public class AmbaCommand {

    /**
     * Ids are grouped by range: 0x0001–0x0010 for settings and status, 0x01xx for session and
     * viewfinder, 0x02xx for recording, 0x03xx for photos, 0x04xx for media, 0x05xx for file
     * operations, and 0x1000001 upward for a separate block.
     */
    public static final int AMBA_GET_SETTING = 0x0001;
    public static final int AMBA_SET_SETTING = 0x0002;

    public static final int AMBA_GET_ALL_CURRENT_SETTINGS = 0x0003;

    public static final int AMBA_FORMAT = 0x0004;
    public static final int AMBA_GET_SPACE = 0x0005;
    public static final int AMBA_GET_NUMB_FILES = 0x0006;
    public static final int AMBA_NOTIFICATION = 0x0007;
    public static final int AMBA_BURIN_FW = 0x0008;
    public static final int AMBA_GET_SINGLE_SETTING_OPTIONS = 0x0009;
    public static final int AMBA_PUT_GPS_INFO = 0x000A;
    public static final int AMBA_GET_GPS_INFO = 0x000B;
    public static final int AMBA_POWER_MANAGE = 0x000C;
    public static final int AMBA_GET_BATTERY_LEVEL = 0x000D;
    public static final int AMBA_DIGITAL_ZOOM = 0x000E;
    public static final int AMBA_DIGITAL_ZOOM_INFO = 0x000F;
    public static final int AMBA_CHANGE_BITRATE = 0x0010;

    public static final int AMBA_START_SESSION = 0x0101;
    public static final int AMBA_STOP_SESSION = 0x0102;

    public static final int AMBA_BOSS_RESETVF = 0x0103;
    public static final int AMBA_STOP_VF = 0x0104;
    public static final int AMBA_WIFI_RESTART = 0x0601;

    public static final int AMBA_QUERY_SESSION_HOLDER = 0x0701;

    public static final int AMBA_TAKE_PHOTO = 0x0301;
    public static final int AMBA_CONTINUE_CAPTURE_STOP = 0x0302;

    public static final int AMBA_RECORD_START = 0x0201;
    public static final int AMBA_RECORD_STOP = 0x0202;
    public static final int AMBA_GET_RECORD_TIME = 0x0203;
    public static final int AMBA_FORCE_SPLIT = 0x0204;

    public static final int AMBA_QUICK_RECORD_START = 0x1000005;
    public static final int AMBA_QUICK_RECORD_PAUSE = 0x1000006;
    public static final int AMBA_QUICK_RECORD_RESUME = 0x1000007;

    public static final int AMBA_GET_THUMB = 0x0401;
    public static final int AMBA_GET_MEDIAINFO = 0x0402;

    public static final int AMBA_SET_CAPTUREMODE = 0x100000C;

    public static final int AMBA_FW_UPDATE = 0x1000003;
    public static final int AMBA_SD_TYPE = 0x1000001;
    public static final int AMBA_SD_SPEED = 0x1000002;
    public static final int AMBA_TAKE_PHOTO_WITH_MODE = 0x1000004;
    public static final int AMBA_RESTART_WIFI = 0x1000008;
    public static final int AMBA_PIV = 0x100000B;
    public static final int AMBA_INTO_IDLE_MODE = 0x100000D;
    public static final int AMBA_OUT_IDLE_MODE = 0x100000E;
    public static final int AMBA_IS_BIND_BLUETOOTH_DEV = 0x100000F;
    public static final int AMBA_UNBIND_BLUETOOTH_DEV = 0x1000010;


    public static final int AMBA_SET_MEDIA_ATTRIBUTE = 0x403;


    public static final int AMBA_DEL_FILE = 0x501;          //delete file
    public static final int AMBA_LS = 0x502;          //list files and dirs
    public static final int AMBA_CD = 0x503;          //change to folder
    public static final int AMBA_PWD = 0x504;          //print working directory
    public static final int AMBA_GET_FILE = 0x505;          // get file
    public static final int AMBA_PUT_FILE = 0x506;          // put file
    /**
     * AMBA_CANCEL_GET_FILE and AMBA_CANCEL_PUT_FILE share the value 0x507, so commands built from
     * them are equal and hash alike.
     */
    public static final int AMBA_CANCEL_GET_FILE = 0x507;          // cancel get file
    public static final int AMBA_CANCEL_PUT_FILE = 0x507;          // cancel put file
    public static final int AMBA_UNKNOW = 0x5000001;      // unknow

    /**
     * msg_id is the command.
     */
    private int command;
    /**
     * real command data.
     */
    private Map<String, Object> data = new HashMap<String, Object>();

    public AmbaCommand(int command) {
        this.command = command;
    }

    /**
     * A second put with the same key replaces the earlier value.
     */
    public void put(String key, Object value) {
        data.put(key, value);
    }

    public int getCommand() {
        return this.command;
    }

    /**
     * return json object.
     */
    public JSONObject toJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            // msg_id is written first, so a parameter put under the key "msg_id" overwrites it.
            // For example, command 0x0101 with put("msg_id", 5) serialises as msg_id 5.
            jo.put("msg_id", command);

            Set<String> keys = data.keySet();
            for (String key : keys) {
                // org.json removes a key whose value is null, so a parameter put with a null value
                // is left out of the JSON.
                jo.put(key, data.get(key));
            }
        } catch (JSONException e) {
            // On a JSONException, for example a NaN or infinite double, the object built so far is
            // still returned without the failing entry and any entries after it.
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The result is 31 + command; for example, AMBA_START_SESSION (0x0101 = 257) hashes to
        // 288.
        result = prime * result + command;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AmbaCommand other = (AmbaCommand) obj;
        // The parameter map is ignored here, which keeps equals consistent with hashCode.
        if (command != other.command)
            return false;
        return true;
    }

}
