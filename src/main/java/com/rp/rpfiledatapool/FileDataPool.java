package com.rp.rpfiledatapool;

import com.rp.rpfiledatapool.index.FileIndex;

public class FileDataPool {

    private static FileDataPool instance;

    /**
     * get the instance of singleton
     *
     * @return the instance of FileDataPool
     */
    public static FileDataPool getInstance() {
        if (instance == null) {
            instance = new FileDataPool();
            return instance;
        }
        return instance;
    }

    /**
     * load files to create FileIndex singleton;
     *
     * @param listString : the list string
     *                  "name:size;name:szie"
     */
    public void loadRecords(String listString) {
        FileIndex.getInstance().load(listString);
    }
}
