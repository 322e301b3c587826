/*
 * Shared access to a database named "camera_download_db" that holds DownloadFile rows keyed by
 * file path, used as a queue of files. The constructor gets the master through
 * getDownloadFileDaoMaster, opens a session from it and takes the DAO; both getters cache what
 * they build, so repeated calls reuse the same writable database.
 */
package com.dorvania.z13.util;

import android.content.Context;

import com.alvanex.downloadfiledao.DownloadFile;
import com.alvanex.downloadfiledao.DownloadFileDao;
import com.alvanex.downloadfiledao.DownloadFileDaoMaster;
import com.alvanex.downloadfiledao.DownloadFileDaoSession;

import java.util.ArrayList;

public class DownloadFileDBHelper {
	private static DownloadFileDBHelper instance;
	private DownloadFileDaoSession fileDaoSession;
	private DownloadFileDaoMaster fileDaoMaster;
	private DownloadFileDao downloadFileDao;

	private DownloadFileDBHelper(Context context) {
		fileDaoSession = getDownloadFileDaoSession(context);
		downloadFileDao = fileDaoSession.getDownloadFileDao();
	}

	/**
	 * The first Context given opens the database; later calls return the same instance and ignore
	 * their argument.
	 */
	public static DownloadFileDBHelper create(Context context) {
		if (instance == null) {
			instance = new DownloadFileDBHelper(context);
		}
		return instance;
	}

	public DownloadFileDaoMaster getDownloadFileDaoMaster(Context context) {
		if (fileDaoMaster == null) {
			DownloadFileDaoMaster.OpenHelper fileHelper = new DownloadFileDaoMaster.DevOpenHelper(context,
					"camera_download_db", null);
			// getWritableDatabase opens or creates the database on disk the first time this runs.
			fileDaoMaster = new DownloadFileDaoMaster(fileHelper.getWritableDatabase());
		}
		return fileDaoMaster;
	}

	public DownloadFileDaoSession getDownloadFileDaoSession(Context context) {
		if (fileDaoSession == null) {
			if (fileDaoMaster == null) {
				fileDaoMaster = getDownloadFileDaoMaster(context);
			}
			fileDaoSession = fileDaoMaster.newSession();
		}
		return fileDaoSession;
	}
	
	public ArrayList<DownloadFile> loadAll() {
		// Wrapping the result in a new ArrayList gives callers such as CloudUtil a list they can
		// keep while rows are deleted.
		return new ArrayList<DownloadFile>(downloadFileDao.loadAll());
	}

	public void addDownloadFile(DownloadFile file) {
		// A file whose path is already stored is skipped, so the first row for a path is kept and
		// later duplicates are dropped.
		if (downloadFileDao.load(file.getFilepath()) != null) {
			return;
		}
		downloadFileDao.insert(file);
	}

	public void deleteDownloadFile(DownloadFile file) {
		downloadFileDao.delete(file);
	}

	public void deleteAll() {
		downloadFileDao.deleteAll();
	}
}
