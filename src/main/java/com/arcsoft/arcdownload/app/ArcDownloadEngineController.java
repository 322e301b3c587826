/*
 * Bridges a native download engine to a UI object: getInstance stores the UI object and, by
 * reflection, its ArcDownloadNotifyCallback(long,long,long) method in static fields, makes sure a
 * download folder exists under external storage and returns the single controller.
 * ArcDownloadNotifyCallback forwards its three values to the stored method, and the static block
 * loads the native libraries behind the native methods.
 */
package com.arcsoft.arcdownload.app;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ArcDownloadEngineController {


    private static final String sLogTag = "ArcDownloadEngineController";

    private static boolean FROM_YUNYI = true;
    private static final String BASEPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static ArcDownloadEngineController singleArcDownloadEngController = null;

    /**
     * Holds the latest non-null object passed to getInstance; ArcDownloadNotifyCallback invokes
     * mtdArcCallback on it, so notifications reach only the most recent UI.
     */
    private static Object UIObject = null;
    private static Method mtdArcCallback = null;

    private ArcDownloadEngineController() {
    }

    /**
     * Returns null for a null object, for a class without the callback, or when the folder cannot
     * be created, so callers must check the result.
     */
    public static synchronized ArcDownloadEngineController getInstance(Object UIClass)
    {
        Log.i(sLogTag, "Enter ArcDownloadEngineController.getInstance");
        if(UIClass == null)
        {
            Log.e(sLogTag, "UIClass is Null!");
            return null;
        }


        UIObject = UIClass;
        Class cls = UIClass.getClass();
        try
        {
            // getDeclaredMethod finds only a method declared on the object's own class, not an
            // inherited one, taking exactly three long parameters.
            mtdArcCallback = cls.getDeclaredMethod("ArcDownloadNotifyCallback",long.class,long.class,long.class);

        }catch(NoSuchMethodException e)
        {
            e.printStackTrace();
            Log.e(sLogTag, "find ArcDownloadNotifyCallback method failed!");
            return null;
        }

        if(singleArcDownloadEngController == null)
        {
            singleArcDownloadEngController = new ArcDownloadEngineController();
        } else {
            Log.i(sLogTag, "singleSVideoEngineController!=null");
        }

        // Runs on every call after the singleton exists, so a failure here returns null even
        // though the instance was created.
        if(creatDestinationFileFolder() != 0)
        {
            Log.e(sLogTag, "create veengine/download failed");
            return null;
        }

        return singleArcDownloadEngController;
    }

    private static int creatDestinationFileFolder()
    {
        int iRet = 0;

        File temPath = new File(BASEPATH+"/veengine/download");
        if(!temPath.exists())
        {
            temPath.mkdirs();
        }
        Log.i(sLogTag, "creatDestinationFolder Destination: "+ temPath);

        // Checks existence again instead of the mkdirs result, so a folder that appeared meanwhile
        // still counts; returns 1 only if it is still absent.
        if(!temPath.exists())
        {
            Log.e(sLogTag, "creatDestinationFolder failed !");
            iRet = 1;
        }

        return iRet;
    }

    // Engine Notify Callback
    public int ArcDownloadNotifyCallback(long lNotifyID, long lparam1, long lparam2)
    {
        Log.i(sLogTag, "recieve notify from engine!");
        int iRet = 0;
        try
        {
            // The cast expects the UI method to return an int; reflection failures are printed and
            // the method returns 0.
            iRet =  (Integer) mtdArcCallback.invoke(UIObject, lNotifyID, lparam1, lparam2);
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return iRet;
    }

    /*
    ** init engine
    */
    public native long ArcDownloadEngInit(long proxyDownload);

    /*
    **uninit engine
    */
    public native long ArcDownloadEngUninit();

    /*
    ** set source url, save path and proxy for the download
    */
    public native long ArcDownloadEngSetParameter(String sUrl, String sSavePath, long lSavePathLen, long lSize, int iDuration, String sProxy);

    /*
    ** start the download
    */
    public native long ArcDownloadEngDownload();

    /*
    **pause current download
    */
    public native long ArcDownloadEngPause();

    /*
    **resume current download
    */
    public native long ArcDownloadEngResume();

    /*
    **cancel current download
    */
    public native long ArcDownloadEngCancel();

    static {
        try {
            System.loadLibrary("mv3_platform");
            System.loadLibrary("mv3_common");
            System.loadLibrary("mv3_sourceparser");

            // With FROM_YUNYI true, externalio is loaded instead of YunyiSocket and AMIOForAMBA.
            if(FROM_YUNYI)
                System.loadLibrary("externalio");
            else
            {
                System.loadLibrary("YunyiSocket");
                System.loadLibrary("AMIOForAMBA");
            }
            System.loadLibrary("arcDownloadEngine");
        } catch (UnsatisfiedLinkError e) {
            // A load failure is only logged, so the class still initializes and a later native
            // call throws UnsatisfiedLinkError.
            Log.d(sLogTag, "Unsatisfied Link error: " + e.toString());
        }
    }

}
