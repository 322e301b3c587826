/*
 * Plain settings bag for producing output, with GIF-specific defaults set in the constructor; all
 * other fields start at Java defaults (0 or null).
 */
package evmetia.veenginev4.basicstruct;

public class MProducerParam
{
	public int bufferType;			//输出的buffer的类型，可以是数据的buffer，也可以是字符串的缓冲区
	public String mDstFile;			//当bufferType为数据型的缓冲区的时候，这个字符的指针为空
	public int mFileFormat;			//制作成URL视频文件的格式
	public int mAudioFormat;		//制作的视频的文件中的音频的格式
	public int mVideoFormat;		//制作的视频里面的视频的格式
	public int quanlity;			//画面质量对应的是CEP中的动态码率的档位
	public int mMaxFileSize;		//当bufferType为数据型的缓冲区的时候，这个变量没有作用；当bufferType为URL型的缓冲区的时候，这个变量代表了最大的文件的大小
	public int mVideoBitrate;		//视频的码流
	public int mVideoFrameRate;		//视频帧率
	
	public int mGifStartPos;				// 生成GIF起始位置
	public int mGifLen;					// 生成GIF的长度
	public int mGifLoop;					// 生成GIF的循环次数	
	public int mGifTimeSpan;		// 生成GIF的图片显示的时间间隔时间
	
	public MProducerParam(){
		mGifStartPos = 0;
		mGifLen = 0;
		// GIF defaults are loop count -1 and a 200 display interval; start position and length
		// start at 0.
		mGifLoop = -1;
		mGifTimeSpan = 200;
	}
}
