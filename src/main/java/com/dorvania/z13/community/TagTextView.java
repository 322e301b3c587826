/*
 * Shows post text with each known tag, written as '#' plus the tag name plus a space, turned into
 * a clickable TagSpan that opens CategoryActivity for that tag. Tags are located left to right
 * through a moving search index, so repeats of one name can map to successive occurrences.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorvania.z13.community.model.Tags;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;

public class TagTextView extends TextView {
    private Context context;
    private OnTagClickListener listener;

    public TagTextView(Context context) {
        super(context);
        this.context = context;
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setTagText(String content, ArrayList<Tags> tags) {
        if(null == content)
            return;
            // Each CRLF pair, lone CR or lone LF becomes one space, and the spans are placed on
            // this flattened text.
            content = content.replaceAll("(\r\n|\r|\n|\n\r)", " ");

        SpannableString finalString = null;
        
        finalString = new SpannableString(content);
        int nowIndex = 0;

        for(int i = 0;i < tags.size();i++) {
            int tagId = tags.get(i).getId();
            // The trailing space is part of the match, so a tag at the very end of the text with
            // no space after it is not marked.
            String tag = "#" + tags.get(i).getName() + " ";
            final int startIndex;
            final int endIndex;
            if(content.contains(tag)) {
                // The search starts at nowIndex; a tag found only earlier in the text is searched
                // again from the start.
                int foundIndex = content.indexOf(tag, nowIndex);
                startIndex = foundIndex >= 0 ? foundIndex : content.indexOf(tag);
                nowIndex = startIndex;
            // Example: for "#a #b hi" with tags a then b, "#a " spans 0 to 3 and nowIndex becomes
            // 3; "#b " is then found at 3 and spans 3 to 6.
            endIndex = startIndex + tag.length();
                if(endIndex > finalString.length() || startIndex > finalString.length() || startIndex < 0)
                    return;
            finalString.setSpan(new TagSpan(tagId, tag), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setMovementMethod(LinkTouchMovementMethod.getInstance());
            // nowIndex advances by the tag's length only when the tag was found.
            nowIndex += tag.length();
        }
        }
        setText(finalString);
        setTextColor(getResources().getColor(R.color.content_text_color));
    }

    public void setListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public interface OnTagClickListener {
    }

    private class TagSpan extends ClickableSpan {
        private int tagId ;
        private String tagName;

        public TagSpan(int tagId, String tagName) {
            this.tagId = tagId;
            this.tagName = tagName;
        }

        @Override
        public void onClick(View widget) {
        	Intent intent = new Intent(context, CategoryActivity.class);
        	// The id is sent as a string under "TAG"; "NAME" holds the matched text, hash and
        	// trailing space included.
        	intent.putExtra("TAG", String.valueOf(tagId));
        	intent.putExtra("NAME", tagName);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colour only; without super the default underline is not drawn.
            ds.setColor(getResources().getColor(R.color.tag_text_color));
        }
    }
}
