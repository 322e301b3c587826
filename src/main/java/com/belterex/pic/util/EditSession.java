/*
 * Mutable holder for one edit option's state (position, layout, label, indices, counter, active
 * and mode flags, original and result bitmaps) that also forwards effect reports to EditStats.
 */
package com.belterex.pic.util;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EditSession
{
    private int position;

    public int sessionId;
    private RelativeLayout layout;
    private boolean active;
    private int count;
    private int selectedIndex, lastIndex;
    /**
     * Public fields are read and written directly; effectIndex starts at -1 and filterIndex at 0.
     */
    public int effectIndex = -1;
    public int filterIndex = 0;
    private int mode;
    private Bitmap originalBitmap = null, resultBitmap = null;
    private TextView textView = null;

    /**
     * Starts inactive with count 0 and both indices at -1.
     */
    public EditSession()
    {
        super();
        this.active = false;
        this.selectedIndex = -1;
        this.lastIndex = -1;
        this.count = 0;
        this.textView = null;
        this.active = false;
        this.count = 0;
    }

    /**
     * The role number is passed on unchanged as EditStats' action code.
     */
    public static void reportEffect(int role)
    {
        EditStats.reportEditAction(role);
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setOriginalBitmap(Bitmap originalBitmap)
    {
        this.originalBitmap = originalBitmap;
    }

    public void setLayout(RelativeLayout layout)
    {
        this.layout = layout;
    }

    public void setTextView(TextView textView)
    {
        this.textView = textView;
    }

    /**
     * Does nothing until a TextView has been given through setTextView.
     */
    public void setText(String string)
    {
        if (textView != null)
        {
            textView.setText(string);
        }
    }

    public int getLastIndex()
    {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex)
    {
        this.lastIndex = lastIndex;
    }

    public void setResultBitmap(Bitmap resultBitmap)
    {
        this.resultBitmap = resultBitmap;
    }

    public RelativeLayout getLayout()
    {
        return layout;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void incrementCount()
    {
        this.count++;
    }

    public int getCount()
    {
        return count;
    }

    public void activate()
    {
        this.active = true;
    }

    /**
     * Deactivating also clears the counter, while activate leaves it as it is.
     */
    public void deactivate()
    {
        this.active = false;
        this.count = 0;
    }

    public void resetCount()
    {
        this.count = 0;
    }

    public boolean isActive()
    {
        return active;
    }

    public Bitmap getOriginalBitmap()
    {
        return originalBitmap;
    }

    public Bitmap getResultBitmap()
    {
        return resultBitmap;
    }

    /**
     * mode is 1 after enableMode and 0 after disableMode or by default; no other value is set
     * here.
     */
    public void enableMode()
    {
        this.mode = 1;
    }

    public void disableMode()
    {
        this.mode = 0;
    }

    public int getMode()
    {
        return mode;
    }

}
