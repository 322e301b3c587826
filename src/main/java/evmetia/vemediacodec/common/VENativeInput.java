/*
 * Implements VEInputDelegate by passing each read, with its buffer and frame info, to native code
 * through the handle in mNativeHandle.
 */
package evmetia.vemediacodec.common;

import java.nio.ByteBuffer;

public final class VENativeInput implements VEInputDelegate
{
	private int mNativeHandle = 0;

    	native int nativeReadInput(int handle, ByteBuffer buffer, VEFrameInfo frame);

    	@Override
    	public int readInputData(ByteBuffer buffer, VEFrameInfo frame)
    	{
        	// check(boolean) throws when its argument is true, so a zero handle ends the call
        	// before any native read.
        	VEUtils.check(mNativeHandle == 0, "Native Input not init!!!");
        	VEUtils.check(buffer); 
        	VEUtils.check(frame);

        	return nativeReadInput(mNativeHandle, buffer, frame);
    	}
}
