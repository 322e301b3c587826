/*
 * Shows a reply as text with clickable names. setReplyTextWithUser strips existing reply prefixes
 * aimed at the target name. It then rebuilds the text as an optional replier name, two spaces and
 * "@name:". Last, it marks the replier name and the @name with ProfileSpans that open
 * ProfileActivity for the given user id. setReplyText does the same without a replier.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Pattern;

import com.xiaomi.xy.sportscamera.R;

public class ReplyTextView extends TextView {
    /**
     * Kept so the spans can start ProfileActivity from this context.
     */
    private Context context;
    private String colon = ":";
    private String fullWidthColon = "：";
    private String space = "  ";
    private String atSign = "@";
    private ReplyListener listener;

    public ReplyTextView(Context context) {
        super(context);
        this.context = context;
    }
    public ReplyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ReplyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * name becomes the @ target and id goes to the spans.
     */
    public void setReplyText(String content, String name, String id) {
        if(null == content)
            return ;
        setReplyTextWithUser(null, content, name, id);
    }

    /**
     * otherId is the name placed after the @ sign; nameUserId is the value every span passes to
     * ProfileActivity.
     */
    public void setReplyTextWithUser(String replier, String content, String otherId, String nameUserId) {
        if(null == content)
            return ;
        // Drop an existing "reply <name>:" prefix before adding the "@<name>:" form
        String tempString = "reply" + otherId + colon;
        String tempString1 = "回复" + otherId + colon;
        String tempString2 = "回復" + otherId + colon;
        // Each pattern is quoted for replaceFirst, so characters such as '.' or '(' in otherId
        // match literally.
        content = content.replaceFirst(Pattern.quote(tempString), "");
        content = content.replaceFirst(Pattern.quote(tempString1), "");
        content = content.replaceFirst(Pattern.quote(tempString2), "");
        // The same three prefixes are removed again with a full-width colon; each replaceFirst
        // drops the first match anywhere in the text, not only at the start.
        String tempString7 = "reply" + otherId + fullWidthColon;
        String tempString8 = "回复" + otherId + fullWidthColon;
        String tempString9 = "回復" + otherId + fullWidthColon;
        content = content.replaceFirst(Pattern.quote(tempString7), "");
        content = content.replaceFirst(Pattern.quote(tempString8), "");
        content = content.replaceFirst(Pattern.quote(tempString9), "");

        // Example: replier "Ann", otherId "Bob" and content "回复Bob:hi" give "Ann  @Bob:hi";
        // without otherId only the replier and two spaces are prepended.
        if (!TextUtils.isEmpty(otherId) && otherId.length()>0) {
          		if(null != replier) {
                    content = replier + space + atSign + otherId + colon + content;
                } else {
                    content = atSign + otherId + colon + content;
                }
            } else {
                if(null != replier) {
                    content = replier + space + content;
                }
            }
            // An empty result sets nothing, so the view keeps its previous text.
            if(!TextUtils.isEmpty(content)) {
                SpannableString finalString = null;
                finalString = new SpannableString(content);
            if(null != replier && replier.length()>0) {
            	// The replier name always sits at the start, so its span runs from 0 to its
            	// length.
            	finalString.setSpan(new ProfileSpan(nameUserId), 0, replier.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if(!TextUtils.isEmpty(otherId)) {
                final int startIndex;
                final int endIndex;
                    // In "Ann  @Bob:hi" the span runs from 5 to 9 around "@Bob"; when the text has
                    // no '@', only the bare name is marked.
                    if(content.contains(otherId)) {
                        if(content.contains(atSign)) {
                            String subString = atSign + otherId;
                            startIndex = content.indexOf(subString, 0);
                            endIndex = startIndex + subString.length();
                        } else {
                            startIndex = content.indexOf(otherId, 0);
                            endIndex = startIndex + otherId.length();
                        }
                        // If the '@' plus name pair is not found, indexOf gives -1 and the method
                        // returns before any text is set.
                        if(endIndex > finalString.length() || startIndex > finalString.length() || startIndex< 0)
                            return;
                        // Both spans carry nameUserId, so the replier name and the @name open the
                        // same profile.
                        finalString.setSpan(new ProfileSpan(nameUserId), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // A movement method is needed for taps on the ClickableSpans to reach their
                // onClick.
                setMovementMethod(LinkTouchMovementMethod.getInstance());
                setText(finalString);
                setTextColor(getResources().getColor(R.color.content_text_color));
            }
    }

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }

    private class ProfileSpan extends ClickableSpan {
        private String userData;

        public ProfileSpan(String userData) {
            this.userData = userData;
        }

        @Override
        public void onClick(View widget) {
        	  Intent intent = new Intent(context, ProfileActivity.class);
      		  // The user value travels under the "CommunityModel" extra.
      		  intent.putExtra("CommunityModel", userData);
      	      context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set; skipping super leaves out ClickableSpan's default underline.
            ds.setColor(getResources().getColor(R.color.tag_text_color));
        }
    }
    boolean touchHandled;
    boolean consumeTouch = true;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When consumeTouch is on, the result is touchHandled, which is reset here before the
        // superclass handles the event, rather than the superclass's own return value.
        touchHandled = false;
        boolean b = super.onTouchEvent(event);
        if(consumeTouch) {
            return touchHandled;
        }
        return b;
    }

    public interface ReplyListener {
        }
}
