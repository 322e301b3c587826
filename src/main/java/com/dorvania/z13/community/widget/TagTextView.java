/*
 * Shows post text as one paragraph with each of its tags turned into a clickable span that opens
 * the tag detail screen. setTextWithTags flattens line breaks, appends a space, then looks for
 * each tag as "#name " in a lower-case copy and sets the span at the same index in the original
 * text. Tags are looked for in list order, each search normally starting after the previous span.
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

import java.util.ArrayList;

public class TagTextView extends TextView {
    private Context context;
    private OnTagTextClickListener listener;

    public TagTextView(Context context) {
        super(context);
        this.context = context;
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setTextWithTags(String content, ArrayList<TagModel> tags) {
        // Null content leaves the view unchanged.
        if (content != null) {
            String pattern = "(\r\n|\r|\n|\n\r)"; //删除换行符
            // The alternatives are tried left to right, so "\r\n" becomes one space but "\n\r"
            // becomes two; the added trailing space lets a tag at the very end match "#name ".
            content = content.replaceAll(pattern, " ") + " ";
            SpannableString spannableString = new SpannableString(content); //内容
            if (tags == null || tags.size() == 0) {
                setText(spannableString);
                setTextColor(getResources().getColor(R.color.content_text_color));
                return;
            }
            int startIndex = 0;

            String contentLowerCase = content.toLowerCase();

            for (int i = 0; i < tags.size(); i++) {
                // A null entry returns before setText, so spans already made are dropped and the
                // view keeps its earlier text.
                if (tags.get(i) == null) {
                    return;
                }
                int tagId = tags.get(i).id;
                String tag = "#" + tags.get(i).name + " ";
                String tagLowerCase = tag.toLowerCase();
                if (!contentLowerCase.contains(tagLowerCase)) {
                    continue;
                }
                // The search starts after the previous span. A tag that appears in the text only
                // before that point is searched again from the start of the text.
                int foundIndex = contentLowerCase.indexOf(tagLowerCase, startIndex);
                startIndex = foundIndex >= 0 ? foundIndex : contentLowerCase.indexOf(tagLowerCase);
                // Skips any index that would run past the end of the text.
                if ((startIndex + tag.length()) > spannableString.length() || startIndex > spannableString.length() || startIndex < 0) {
                    continue;
                }
                TagTextSpan span = new TagTextSpan(tagId, tag);
                spannableString.setSpan(span, startIndex, startIndex + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setMovementMethod(ClickSpanMovementMethod.getInstance());
                // Moving past the span makes the next search begin after it; for "#a #b " with
                // tags a and b the spans cover 0..3 and 3..6.
                startIndex += tag.length();
            }
            setText(spannableString);
            setTextColor(getResources().getColor(R.color.content_text_color));
        }
    }

    public void setListener(OnTagTextClickListener listener) {
        this.listener = listener;
    }

    private class TagTextSpan extends TouchableSpan {
        private int tagId;
        private String tagName;

        public TagTextSpan(int tagId, String tagName) {
            this.tagId = tagId;
            this.tagName = tagName;
        }

        @Override
        public void onClick(View widget) {
            // TAG holds the id as a string and NAME the "#name " text with its hash and trailing
            // space; the context stored at construction starts the activity.
            Intent intent = new Intent(TagTextView.this.context, TagDetailActivity.class);
            intent.putExtra("TAG", String.valueOf(tagId));
            intent.putExtra("NAME", tagName);
            TagTextView.this.context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // isPressed comes from TouchableSpan and picks the pressed or the normal tag color.
            if (isPressed) {
                ds.setColor(getResources().getColor(com.xiaomi.xy.sportscamera.R.color.tag_text_color_pre));//点击颜色
            } else {
                ds.setColor(getResources().getColor(R.color.tag_text_color));//非点击颜色
            }

        }
    }

    public interface OnTagTextClickListener {

    }
}
