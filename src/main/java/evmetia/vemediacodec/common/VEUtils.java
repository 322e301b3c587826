/*
 * Static helpers for the codec layer. They offer power-of-two alignment, null and condition checks
 * that throw RuntimeException, MediaCodec, MediaExtractor and MediaFormat creation, track lookup,
 * and calls by reflection to codec methods from Android 4.3 on. They also match chip names to
 * VEChipInfo and log through android.util.Log. The boolean check throws when its condition is
 * true, so callers pass the failure case.
 */
package evmetia.vemediacodec.common;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VEUtils 
{
	private static final String DEFAULT_LOG_TAG = "[VE_MEDIA_CODEC]";
	public static final int DEQUEUE_WAIT1000MICS = 1000*10;

	/**
	 * Rounds up to a multiple of align, which must be a power of two: align(1080, 16) = 1095 & ~15
	 * = 1088, and align 1 leaves the value unchanged.
	 */
	public static int align(int value, int align){
		return (value + (align - 1)) & ~(align - 1);
	}

	public static void check(Object object){
		if (object == null) 
			check(object, "param invalid!!!!");
	}
	
	public static void check(Object object, String message){
		if (object == null) 
			throw new RuntimeException(message);
	}
	
	/**
	 * Throws when expression is true, so a caller writes the failure condition, e.g.
	 * check(!fileExist(path)).
	 */
	public static void check(boolean expression){
		if (expression ) 
			check(expression, "param invalid!!!!");
	}

	public static void check(boolean expression, String message){
		if (expression) 
			throw new RuntimeException(message);
	}
	
	/**
	 * A null type, or a null codec from the factory, ends in RuntimeException; a creation failure
	 * from MediaCodec propagates as IOException.
	 */
	public static MediaCodec createCodec(String type, boolean isDecoder)throws IOException{
		check(type);
		MediaCodec codec;
		if(isDecoder)
			codec = MediaCodec.createDecoderByType(type);
		else
			codec = MediaCodec.createEncoderByType(type);
		
		check(codec);
		return codec;
	}
	
	/**
	 * A missing or null path throws before any extractor is made. A failed setDataSource releases
	 * the extractor and rethrows it wrapped.
	 */
	public static MediaExtractor createMediaExtractor(String srcPath){
		MediaExtractor extractor = null;
		
		check(!fileExist(srcPath));
		extractor = new MediaExtractor();
		try {
		    extractor.setDataSource(srcPath);
		} catch (IOException e) {
			extractor.release();
			throw new RuntimeException(e);
		}
		return extractor;
	}

    	public static MediaFormat createVideoFormat(
    			String type, int width, int height,
    			int bitRate, int frameRate, int iFrameInterval, int colorFormat){

		check(type);
        	// Any size, rate or interval that is zero or negative throws.
        	check((width <= 0 || height <= 0 || bitRate <= 0 ||
        			frameRate <= 0 || iFrameInterval <= 0));
    		
    		MediaFormat format = MediaFormat.createVideoFormat(type, width, height);
    		check(format);

    		format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
    		format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
		
		return format;
	}
	
	public static void destroyMediaExtractor(MediaExtractor extractor){
		if(extractor != null)
			extractor.release();
	}
	
	public static boolean fileExist(String srcPath){
		if(srcPath  == null)
			return false;
		else 
			return new File(srcPath).exists();
	}

	/**
	 * Returns the first track whose MIME type starts with "video" or "audio", as asked, or -1 when
	 * none does.
	 */
	public static int getMediaTrack(MediaExtractor extractor, boolean isVideo){
		check(extractor);
		
		int trackCount = extractor.getTrackCount();
		for(int i = 0; i < trackCount; ++i)
		{
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if((!isVideo && mime.startsWith("audio"))
				|| (isVideo && mime.startsWith("video")))
			{
    				return i;
			}	
		}
		
		return -1;
	}

    	public static boolean osVersionGE43(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    	}

    	/**
    	 * Throws below API 18 or when codec isn't a MediaCodec. The method is called by
    	 * reflection, and a failed call gives null, since invokeMethod prints and swallows errors.
    	 */
    	public static Surface getInputSurface(MediaCodec codec){

		check(codec);
		check(!osVersionGE43());

		Class MEDIA_CODEC_CLS = findClass("android.media.MediaCodec");
		check(MEDIA_CODEC_CLS);
	
		check(!MEDIA_CODEC_CLS.isInstance(codec));
	
		Method method = findMethod(MEDIA_CODEC_CLS, "createInputSurface");
		check(method);
	
		return (Surface) invokeMethod(method, codec);
    	}

    	/**
    	 * Same checks as getInputSurface; a failure inside the reflected call is printed, not
    	 * thrown.
    	 */
    	public static void signalInputEnd(MediaCodec codec){

		check(codec);
		check(!osVersionGE43());

		Class MEDIA_CODEC_CLS = findClass("android.media.MediaCodec");
		check(MEDIA_CODEC_CLS);
	
		check(!MEDIA_CODEC_CLS.isInstance(codec));
	
		Method method = findMethod(MEDIA_CODEC_CLS, "signalEndOfInputStream");
		check(method);

		invokeMethod(method, codec);
    	}

    	/**
    	 * Trims and lower-cases the name before an exact match: " QCOM_8974 " becomes "qcom_8974"
    	 * and gives QCOM_8974. Blank or unmatched names give UNKNOWN.
    	 */
    	public static VEChipInfo matchChip(String typeName){
	
        	if(TextUtils.isEmpty(typeName))
            		return VEChipInfo.UNKNOWN;
        
        	typeName = typeName.trim().toLowerCase();

        	VEChipInfo[] infos = VEChipInfo.class.getEnumConstants();
        	if(infos != null){
        		for (VEChipInfo info : infos) {
    				if(info.type != null && info.type.equals(typeName)){
    	    				return info;
        			}
        		}
        	}
        	return VEChipInfo.UNKNOWN;
    	}

    	/**
    	 * Returns null, after printing the trace, when the class isn't found.
    	 */
    	public static Class findClass(String className){
        	Class cls = null;

        	try {
        	    cls = Class.forName(className);
        	} 
        	catch (ClassNotFoundException e) {
        	    e.printStackTrace();
        	}
        	return cls;
    	}

    	/**
    	 * Uses getMethod, so only public methods, including inherited ones, are found; a miss
    	 * returns null.
    	 */
    	public static Method findMethod(Class cls, String name, Class... parameterTypes){
        	Method method = null;
        
        	try{
            		method = cls.getMethod(name, parameterTypes);
        	}
        	catch(NoSuchMethodException e){
            		e.printStackTrace();
        	}
        	return method;
    	}

    	/**
    	 * Argument, access and target errors are printed and give null, so callers can't tell them
    	 * from a null result.
    	 */
    	public static Object invokeMethod(Method method, Object receiver, Object... args){
	
        	Object result = null;
        	try {
            		result = method.invoke(receiver, args);
        	}catch(IllegalArgumentException e){
			e.printStackTrace();
        	} catch (IllegalAccessException e) {
            		e.printStackTrace();
        	} catch (InvocationTargetException e) {
            		e.getTargetException().printStackTrace();
        	}
        	return result;
    	}

    	/**
    	 * Logs nothing unless dbg is true. A priority outside VERBOSE to ASSERT becomes INFO, and
    	 * a null tag becomes DEFAULT_LOG_TAG.
    	 */
    	public static void log(String tag, boolean dbg, int priority, String message){
	
        	if(!dbg)return;
        
        	if(priority < Log.VERBOSE || priority > Log.ASSERT)
            		priority = Log.INFO;

        	if(tag == null)tag = DEFAULT_LOG_TAG;

        	Log.println(priority, tag, message);
    	}

    	public static void logE(String tag, Object message){
		logE(tag, true, message);
    	}

    	public static void logE(String tag, String message){
		logE(tag, true, message);
    	}

    	/**
    	 * A null message is logged as an empty string.
    	 */
    	public static void logE(String tag, boolean dbg, Object message){
        	logE(tag, dbg, message != null ? message.toString() : "");
    	}

    	public static void logE(String tag, boolean dbg, String message){
		log(tag, dbg, Log.ERROR, message);
    	}

    	public static void logI(String tag, Object message){
		logI(tag, true, message);
    	}

    	public static void logI(String tag, String message){
		logI(tag, true, message);
    	}

    	public static void logI(String tag, boolean dbg, Object message){
        	logI(tag, dbg, message != null ? message.toString() : "");
    	}

    	public static void logI(String tag, boolean dbg, String message){
		log(tag, dbg, Log.INFO, message);
    	}
}
