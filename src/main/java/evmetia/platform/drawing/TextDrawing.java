/*
 * Renders multi-line text into an Android Bitmap created from an MBitmap. drawText first
 * configures the paint through setPaintInfo, which also decides between two paths. With an
 * explicit size, GetTextInfo splits the text into lines. Otherwise getTextBounds splits the text
 * and fits the text size to the bitmap, which needs mBitmap already set. The lines are then
 * positioned by the alignment bits and drawn one per line height. The methods share mPaint,
 * mStrText, mLineNum and mLinesVector. drawText sets the paint, canvas and line vector to null
 * when it finishes, so each instance draws only once.
 */
package evmetia.platform.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;
import java.util.Vector;

import evmetia.platform.MAndroidBitmapFactory;
import evmetia.veutils.MBitmap;

final class TextDrawing {
	private Paint mPaint = null;
	private Canvas mCanvs = null;
	private Bitmap mBitmap = null;
	private int mLineNum = 0;
	private String mStrText = null;
	private Vector<String> mLinesVector = null;
	private boolean mHasFontSize = false;
	private static final boolean AUTO_LINE_BREAK = false;
	
	public TextDrawing()
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mCanvs = new Canvas();
		mLinesVector = new Vector<String>();
	}
	
	public void drawText(DrawTextInfo info, MBitmap mmBitmap) {
		if ((info != null) && !info.text.equalsIgnoreCase("")) 
		{
			mStrText = info.text;
			// Stripping carriage returns makes CRLF text split exactly like LF text. The cleaned
			// string is written back into info, so the caller's object is changed.
			mStrText = mStrText.replace("\r", "");
			info.text = mStrText;
			setPaintInfo(info);
			if (mPaint != null) 
			{	     
				mBitmap = MAndroidBitmapFactory.createBitmapFromMBitmap(mmBitmap, true);
				mCanvs.setBitmap(mBitmap);
				// mHasFontSize was set just above in setPaintInfo, so setPaintInfo must run before
				// this branch.
				if(mHasFontSize)
				{
					GetTextInfo(info);
				}
				else
				{
					getTextBounds();
				}
				
				Paint.FontMetrics fm = mPaint.getFontMetrics();	
				float X, Y;	
				// This value is unused in the rest of the method.
				float ascend = -fm.top;
				// Horizontal alignment: bit 1 gives left, bit 2 gives right, otherwise the text is
				// centred. Left takes precedence when both bits are set.
				if ((info.alignment & 1) > 0) 
				{
					X = 0;
					mPaint.setTextAlign(Paint.Align.LEFT);	
				} 
				else if ((info.alignment & 2) > 0)
				{	
					X = mBitmap.getWidth();
					mPaint.setTextAlign(Paint.Align.RIGHT);	
				} 
				else 
				{	
					X = mBitmap.getWidth() * 0.5f;
					mPaint.setTextAlign(Paint.Align.CENTER);	
				}
			
				if((info.alignment & 4) > 0)
				{
					Y = -fm.top;
				} 
				else if ((info.alignment & 8) > 0) 
				{
					// The first baseline sits so that the last line's bottom touches the bitmap
					// edge. For example, with height 100, bottom 4, top -16 and 2 lines, Y = 100 -
					// 4 - 20 = 76, and the second baseline is 96.
					Y = mBitmap.getHeight() - fm.bottom -(mLineNum-1)*(fm.bottom-fm.top);
				}
				else
				{	
					// The block of lines is centred vertically. With height 100, line height 20, 2
					// lines and top -16, Y = (100 - 40) * 0.5 + 16 = 46.
					Y = (mBitmap.getHeight() - mLineNum *(fm.bottom-fm.top))*0.5f -fm.top;
				}
				
				int lineCountTemp = 0;
				// info.text is consumed line by line and ends as "". A trailing newline ends the
				// loop without drawing an empty line.
				while(info.text.length() > 0)
				{
					int index = info.text.indexOf("\n");
					if(index >= 0)
					{				
						String tempText = info.text.substring(0,index);
						mCanvs.drawText(tempText, X, lineCountTemp *(fm.bottom-fm.top)+Y, mPaint);
						info.text = info.text.substring(index+1,info.text.length());
						lineCountTemp++;
					}
					else
					{
						mCanvs.drawText(info.text, X, lineCountTemp *(fm.bottom-fm.top)+Y, mPaint);
						info.text = "";
					}				
				}
				
				if(mLinesVector != null){
					mLinesVector.clear();
				}
				mLinesVector = null;
				mPaint = null;
				mCanvs = null;
				mStrText = null;
			}
		}
	}

	
	private void setPaintInfo(DrawTextInfo info) {
		// An opacity of 0 is treated as fully opaque (255), so a fully transparent value cannot be
		// requested.
		if (info.opacity == 0){
			info.opacity = 255;
		}
		mPaint.setColor(info.color);		
		mPaint.setAlpha(info.opacity);
		if(info.textSize >1.0f)
		{
			mPaint.setTextSize(info.textSize);

			Paint.FontMetrics fm = mPaint.getFontMetrics();		
			float getH = fm.bottom - fm.top;		
			// The size is rescaled so the line height (bottom - top) comes out close to the
			// requested size. For example, a size of 40 that measures 50 high becomes 32.
			float setH = info.textSize*info.textSize/getH;		
			mPaint.setTextSize(setH);		
			mHasFontSize = true;
		}
		else
		{
			// This is the starting size that getTextBounds grows from.
			mPaint.setTextSize(5.0f);		
			mHasFontSize = false;
		}
		
		

		mPaint.setUnderlineText(info.underline);
		mPaint.setTextAlign(Paint.Align.LEFT);
		
		if (info.fontpath != null) 
		{
			File file = new File(info.fontpath);
			if (file.exists()) 
			{
				Typeface tf = Typeface.createFromFile(file);
				mPaint.setTypeface(tf);
			}
			else
			{
				// A fontpath that does not exist on disk falls back to info.typeface and
				// info.style, ignoring fontfamily.
				Typeface tf = Typeface.create(info.typeface,info.style);
				mPaint.setTypeface(tf);
			}
		}

		else 
		{
			if(null != info.fontfamily)
			{
				if(info.fontfamily.equalsIgnoreCase("sans")){
					info.typeface = Typeface.SANS_SERIF;
				}
				else if(info.fontfamily.equalsIgnoreCase("serif")){
					info.typeface = Typeface.SERIF;
				}
				else if(info.fontfamily.equalsIgnoreCase("monospace")){
					info.typeface = Typeface.MONOSPACE;
				}
			}
			Typeface tf = Typeface.create(info.typeface, info.style);
			mPaint.setTypeface(tf);
		}
	}
	
	private void getTextBounds() {

		float tempWidth;
		float iMaxWidth = 0;
		int iMaxWidthIndex = 0;
		if (mStrText != null && mPaint != null) 
		{
			String ch = "\n";
			// String.split drops trailing empty strings, so "a\n\n" yields a single line.
			String[] strTextAry = mStrText.split(ch);
			mLineNum = 0;
			if (strTextAry.length == 0)
			{
				return;
			}
			
			if(mLinesVector != null){
				mLinesVector.clear();
			}

			for(int i = 0; i < strTextAry.length; i++)
			{
				// The widest line is chosen by its width at the starting size of 5, before any
				// resizing.
				mLinesVector.add(strTextAry[i]);
				++mLineNum;
				tempWidth = mPaint.measureText(strTextAry[i]);
				if( tempWidth > iMaxWidth)
				{
					iMaxWidth = tempWidth;
					iMaxWidthIndex = i;
				} 
			}

			// Grow the text size until the widest line fills the bitmap width
			while(mPaint.measureText(strTextAry[iMaxWidthIndex]) < (float)(mBitmap.getWidth()))
			{
				mPaint.setTextSize(mPaint.getTextSize()+1.0f);
			}

			// Steps back one unit so the widest line ends just below the bitmap width.
			mPaint.setTextSize(mPaint.getTextSize()-1.0f);
			
			// Shrink until all lines fit the bitmap height
			while((mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top)*strTextAry.length > mBitmap.getHeight())
			{
				mPaint.setTextSize(mPaint.getTextSize()-1.0f);
			}
		}
	}
	
	private void GetTextInfo(DrawTextInfo info) {
		int w = 0, istart = 0, count = mStrText.length();
		mLineNum = 0;
		
		if(mLinesVector != null)
		{		
			mLinesVector.clear();
		}
		
		for (int i = 0; i < count; i++) 
		{
			char ch = mStrText.charAt(i);
			float[] widths = new float[1];
			String str = String.valueOf(ch);
			mPaint.getTextWidths(str, widths);
			// Each '\n' closes a line. The last character closes the final line only when it is
			// not '\n', so "ab\ncd" gives lines "ab" and "cd" with mLineNum 2.
			if (ch == '\n') 
			{
				mLineNum++;
				mLinesVector.addElement(mStrText.substring(istart, i));
				istart = i + 1;
				w = 0;
			} 
			else 
			{
				w += (int) Math.ceil(widths[0]);
				if (i == count - 1) 
				{
					mLineNum++;
					mLinesVector.addElement(mStrText.substring(istart, count));
				}
			}
		}
	}
	
}
