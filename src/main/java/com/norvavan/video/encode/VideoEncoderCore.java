/*
 * Encodes frames drawn onto an input Surface as H.264 (AVC) and passes the encoded samples to an
 * AVMuxer. The constructor configures and starts the encoder in surface-input mode; frames are
 * then rendered onto getInputSurface. setPaused(false) drains whatever output is ready and returns
 * as soon as the encoder has none. setPaused(true) signals end of input and keeps draining until
 * the encoder's end-of-stream buffer. The muxer track is added and the muxer started only on the
 * encoder's output format change, so no sample is written before that. pause then releases the
 * codec and finishes the track.
 */
package com.norvavan.video.encode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(18)
public class VideoEncoderCore implements Pausable {
    private MediaCodec codec;
    private Surface inputSurface;
    private AVMuxer muxer;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * -1 until the output format change adds the track; pause passes it to finishTrack.
     */
    private int trackIndex;
    /**
     * Guards against a second format change and against writing samples before the track exists.
     */
    private boolean muxerStarted;
    /**
     * colorBPP is passed unchanged as KEY_BIT_RATE, so it is read as bits per second. A key frame
     * is requested every 5 seconds.
     */
    public VideoEncoderCore(int width, int height, int colorBPP, float frameRate, AVMuxer muxer) throws IOException {
        super();
        //视频的宽和高
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        Log.e("videoFormat", "format = " + videoFormat);
        //输入来自Surface
        videoFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, colorBPP);
        videoFormat.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec only allows createInputSurface between configure and start, which fixes the
        // order of these calls.
        inputSurface = codec.createInputSurface();
        codec.start();
        this.muxer = muxer;
        this.trackIndex = -1;
        this.muxerStarted = false;

    }

    @Override
    public void pause(){
        if (codec != null){
            codec.stop();
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            muxer.finishTrack(trackIndex);
            muxer = null;
        }
    }

    @Override
    public void setPaused(boolean paused) {
        if (paused){
            // After this signal the encoder emits its buffered frames and then a buffer flagged
            // end-of-stream, which ends the loop below.
            codec.signalEndOfInputStream();
        }
        ByteBuffer[] encoderOutputBuffers = codec.getOutputBuffers();
        while (true){
            int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 10000L);
            // While paused, a timeout keeps the loop waiting for end of stream; otherwise it
            // returns, because nothing more is ready.
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                //暂无可用输出
                if (!paused) {
                    break;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                //编码器输出缓存
                encoderOutputBuffers = codec.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                //输出格式只应变化一次
                if(muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = codec.getOutputFormat();
                Log.e("videoEncoderCore", "encoder output format changed: " + newFormat);
                //添加视频轨并启动muxer
                trackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
            }else if (encoderStatus < 0) {
                Log.w("videoEncoderCore", "unexpected result from encoder.dequeueOutputBuffer: " +
                encoderStatus);
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if(encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                    " was null");
                }
                //忽略编解码器配置数据
                if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if(bufferInfo.size != 0) {
                    if(!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }
                    //调整缓存ByteBuffer值匹配的BufferInfo
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSample(trackIndex, encodedData, AVMuxer.MediaType.Video, bufferInfo);
                }
                // Every output buffer is released, with no rendering because the encoder has no
                // output surface.
                codec.releaseOutputBuffer(encoderStatus, false);
                // End of stream ends the loop in both modes; without a pause it is logged as
                // unexpected.
                if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if(!paused) {
                        Log.w("videoEncoderCore", "reached end of stream unexpectedly");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Created in the constructor; frames rendered onto it become the encoder's input.
     */
    public Surface getInputSurface() {
        return inputSurface;
    }
}
