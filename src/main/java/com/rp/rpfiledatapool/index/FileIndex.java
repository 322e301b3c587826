/*
 * Keeps one shared index that maps file names to FileRecord entries parsed from a list string of
 * the form "name:size;name:size". getInstance lazily creates the single instance on first call,
 * and load adds parsed entries to its map, keeping whatever earlier calls stored.
 */
package com.rp.rpfiledatapool.index;

import com.rp.rpfiledatapool.model.FileRecord;

import java.util.HashMap;
import java.util.Map;

public class FileIndex {
    /**
     * Created by the first load call, so it stays null until then.
     */
    private Map<String, FileRecord> recordMap;

    private static FileIndex instance = null;

    public static FileIndex getInstance() {
        if (instance == null) {
            instance = new FileIndex();
        }
        return instance;
    }

    /**
     * load list and create a mapIndex for files
     *
     * @param listString
     */
    public void load(String listString) {
        if (recordMap == null) {
            recordMap = new HashMap<>();
        }
        if (listString == null || "".equals(listString)) {
            return;
        }
        String[] files = listString.split(";");
        int length = files.length;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                if (!files[i].contains(":") || "".equals(files[i])) {
                    continue;
                }
                // For "x:1:2" only the first two parts are used, giving size "1".
                String[] temp = files[i].split(":");
                if (temp.length < 2) {
                    continue;
                }
                FileRecord record = new FileRecord(temp[0], temp[1]);
                // A repeated name replaces the earlier record; a non-numeric size makes FileRecord
                // throw NumberFormatException, which ends the loop.
                recordMap.put(record.getName(), record);
            }
        }
    }

    float gbValue = 1024 * 1024 * 1024;//定义GB的计算常量
    float mbValue = 1024 * 1024;//定义MB的计算常量
    float kbValue = 1024;//定义KB的计算常量
    String gUnit = "G";
    String mUnit = "M";
    String kUnit = "K";
    String bUnit = "B";

}
