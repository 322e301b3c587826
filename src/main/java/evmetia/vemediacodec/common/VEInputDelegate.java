/*
 * Defines a source that fills a ByteBuffer and describes it in a VEFrameInfo, returning an int;
 * the STATUS_ constants are zero or negative.
 */
package evmetia.vemediacodec.common;

import java.nio.ByteBuffer;

public interface VEInputDelegate
{
    	public static final int STATUS_NONE = 0;
    	public static final int STATUS_NOT_READY = -1;
    	public static final int STATUS_END = -2;
    	public static final int STATUS_ERROR = -3;

	int readInputData(ByteBuffer buffer, VEFrameInfo frame);
}
