/*
 * Describes one buffer of stream data: size, offset, flag, timestamp and span. Besides the
 * constructors, four static factories hand out shared instances. configInfo, endInfo and
 * notReadyInfo reset some fields each time and return the same object, so a later call changes
 * what an earlier caller holds.
 */
package evmetia.vemediacodec.common;

public final class VEFrameInfo
{
	public int mSize;
	public int mOffset;
	public int mFlag;
	public long mStamp;
	public long mSpan;
	
	/**
	 * SYNC, CONFIG and END are distinct bits (1, 2, 4); NOT_READY is -1.
	 */
	public static final int FLAG_NOT_READY = -1;
	public static final int FLAG_SYNC_FRAME = 1;
	public static final int FLAG_CODEC_CONFIG = 2;
        public static final int FLAG_END_STREM = 4;

    	/**
    	 * Shared singletons that the factory methods mutate in place.
    	 */
    	private static VEFrameInfo NOT_READY_INFO = new VEFrameInfo(FLAG_NOT_READY);
    	private static VEFrameInfo END_INFO = new VEFrameInfo(FLAG_END_STREM);
    	private static VEFrameInfo CONFIG_INFO = new VEFrameInfo(FLAG_CODEC_CONFIG);
    	private static VEFrameInfo MUTABLE_INFO = new VEFrameInfo();

    	public VEFrameInfo(){}

    	public VEFrameInfo(int flag){
    		mFlag = flag;
    	}
    	
	public VEFrameInfo(int size, int offset, int flag,
			             long stamp, long span){
		mSize = size;
		mOffset = offset;
		mFlag = flag;
		mStamp = stamp;
		mSpan = span;
	}

	/**
	 * Resets size, offset and flag but leaves the stamp and span from earlier use.
	 */
	public static VEFrameInfo configInfo(int size){
        	CONFIG_INFO.mSize = size; 
        	CONFIG_INFO.mOffset = 0;
        	CONFIG_INFO.mFlag = FLAG_CODEC_CONFIG;
        	return CONFIG_INFO;
    	}

    	public static VEFrameInfo endInfo(){
        	END_INFO.mSize = 0;
        	END_INFO.mFlag = FLAG_END_STREM;
        	return END_INFO;
    	}

    	/**
    	 * Returned as is, with no reset; callers set its fields themselves.
    	 */
    	public static VEFrameInfo mutableInfo(){
        	return MUTABLE_INFO;
 	}

    	public static VEFrameInfo notReadyInfo(){
		// Size is also set to -1, so it can mark a not-ready frame alongside the flag.
		NOT_READY_INFO.mSize = FLAG_NOT_READY;
        	NOT_READY_INFO.mFlag = FLAG_NOT_READY;
        	return NOT_READY_INFO;
    	}

    	@Override
    	public String toString(){
    		StringBuilder build = new StringBuilder();
    		build.append("Frame Info [");
    		build.append("size: ").append(mSize).append(", ");
		build.append("offset: ").append(mOffset).append(", ");
		build.append("flag: ").append(mFlag).append(", ");
		build.append("stamp= ").append(mStamp).append(", ");
		build.append("span= ").append(mSpan);
		build.append("]");
		return build.toString();
    	}
}
