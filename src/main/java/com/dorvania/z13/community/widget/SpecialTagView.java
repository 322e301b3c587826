/*
 * Shows a list of tags as one orange line of "#name " entries, each covered by a clickable span
 * that opens the tag detail screen. Tags whose mediaSpecial value is 10 are left out of the text,
 * and a span built for that type ignores clicks.
 */
package com.dorvania.z13.community.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorvania.z13.community.TagDetailActivity;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.widget.TouchableSpan;
import com.belterex.pic.R;

import java.util.List;

public class SpecialTagView extends TextView {

    public SpecialTagView(Context context) {
        super(context);
    }

    public SpecialTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null or empty input returns at once and leaves the previous text and spans in place.
     */
    public void setContent(List<TagModel> tags) {
        if (tags == null || tags.size() == 0) {
            return;
        }
        // Builds the visible text: for tags "a" (type 0), "b" (type 10) and "c" (type 0) it yields
        // "#a #c ", since type 10 is left out.
        StringBuilder tagBuilder = new StringBuilder();
        for (TagModel tag : tags) {
            if (tag.mediaSpecial != 10) {
                tagBuilder.append("#");
                tagBuilder.append(tag.name);
                tagBuilder.append(" ");
            }
        }
        String tagString = tagBuilder.toString();
        SpannableString spannableString = new SpannableString(tagString);
        int startIndex = 0;
        for (TagModel tag : tags) {
            String tagTemp = "#" + tag.name + " ";
            if (!tagString.toLowerCase().contains(tagTemp.toLowerCase())) {
                continue;
            }
            // Searching from the end of the previous span lets two tags with the same name take
            // successive occurrences; a failed lookup leaves -1, which indexOf treats as 0 on the
            // next tag.
            startIndex = tagString.indexOf(tagTemp, startIndex);
            if ((startIndex + tagTemp.length()) > spannableString.length() || startIndex > spannableString.length() || startIndex < 0) {
                continue;
            }
            // In the example, "#a " gets 0..3 and "#c " gets 3..6, while "#b " fails the contains
            // check and gets no span.
            SpecialTagSpan span = new SpecialTagSpan(tag.id, tagTemp, tag.mediaSpecial);
            spannableString.setSpan(span, startIndex, startIndex + tagTemp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The movement method is what lets taps reach the spans.
            setMovementMethod(ClickSpanMovementMethod.getInstance());
            startIndex += tagTemp.length();
        }
        setText(spannableString);
        setTextColor(getResources().getColor(R.color.primary_orange));
    }

    private class SpecialTagSpan extends TouchableSpan {
        private int tagId;
        private String tagName;
        private int tagType;

        public SpecialTagSpan(int tagId, String tagName, int tagType) {
            this.tagId = tagId;
            this.tagName = tagName;
            this.tagType = tagType;
        }

        @Override
        public void onClick(View widget) {
            if (tagType != 10) {
                Intent intent = new Intent(widget.getContext(), TagDetailActivity.class);
                intent.putExtra("TAG", String.valueOf(tagId));
                intent.putExtra("NAME", tagName);
                widget.getContext().startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // isPressed comes from TouchableSpan and switches between the pressed and the normal
            // orange.
            if (isPressed) {
                ds.setColor(getResources().getColor(com.xiaomi.xy.sportscamera.R.color.tag_orange_pre));//点击颜色
            } else {
                ds.setColor(getResources().getColor(R.color.primary_orange));//非点击颜色
            }
        }
    }
}
