/*
 * Displays a reply line as "name  @origin:content", with the name and origin as clickable spans
 * that open a profile screen. setReplyText strips any reply prefix already in the content,
 * rebuilds the line and sets the spans. It also installs ClickSpanMovementMethod so the spans
 * receive taps; setReply is the same call with no name. onTouchEvent uses spanOnlyTouch and
 * consumedTouch to decide whether touches outside the spans count as handled.
 */
package com.dorvania.z13.community.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvania.z13.community.ProfileActivity;
import com.belterex.pic.R;

public class ReplyTextView extends TextView{

    private String colon=":";
    private String fullWidthColon="：";
    private String separator ="  ";
    private String atSign="@";
    private Context context;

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

    public void setReply(String content, String origin, String originProfileKey, String nameProfileKey){

        if (content != null){
            setReplyText(null, content, origin, originProfileKey, nameProfileKey, false);
        }
    }

    public void setReplyText(String name, String content, String origin, String originProfileKey, String nameProfileKey, boolean hasColon){

        if (content != null){

            String replyEn =  "reply"+origin+colon;
            String replyZh =  "回复"+origin+colon;
            String replyTw =  "回復"+origin+colon;
            String replyEnFull =  "reply"+origin+fullWidthColon;
            String replyZhFull =  "回复"+origin+fullWidthColon;
            String replyTwFull =  "回復"+origin+fullWidthColon;
            // Removes every occurrence, anywhere in the content, of any of the three prefixes
            // followed by origin and a colon, half-width forms first, then full-width.
            content = content.replace(replyEn, "").replace(replyZh, "").replace(replyTw, "");
            content = content.replace(replyEnFull, "").replace(replyZhFull, "").replace(replyTwFull, "");
            if(origin!=null&&origin.length()>0){
                if(name!=null){
                    content = name + separator + atSign + origin + colon + content;
                } else {
                    content = atSign + origin + colon + content;
                }
            } else {
                // Without an origin, the name comes first, then a colon when hasColon is true,
                // then two spaces; a null name leaves the content as is.
                if(name!=null){
                    content = name +(hasColon?":":"")+ separator + content;
                }
            }

            if(!TextUtils.isEmpty(content)){
                SpannableString builder = new SpannableString(content);
                if(name!=null&&name.length()>0) {
                    // The name span covers exactly the first name.length() characters, which holds
                    // because every branch above puts the name at the start.
                    builder.setSpan(new ProfileSpan(nameProfileKey), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if(!TextUtils.isEmpty(origin)&&content.contains(origin)) {
                    int start=0;
                    int end=0;
                    // If the text holds any '@', the span targets "@" plus origin. When that exact
                    // sequence is absent, indexOf gives -1 and the method returns before setText,
                    // leaving the earlier text shown.
                    if(content.contains(atSign)){
                        String atOrigin = atSign + origin;
                        start = content.indexOf(atOrigin, 0);
                        end = start + atOrigin.length();
                    }else{
                        start = content.indexOf(origin, 0);
                        end = start + origin.length();
                    }
                    if (end > builder.length() || start > builder.length() || start < 0) {
                        return;
                    }
                    builder.setSpan(new ProfileSpan(originProfileKey), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Without this movement method the ClickableSpans would not receive taps.
                setMovementMethod(ClickSpanMovementMethod.getInstance());
                setText(builder);
                setTextColor(getResources().getColor( R.color.content_text_color));
            }
        }
    }

    private class ProfileSpan extends ClickableSpan {
        private String profileName;

        public ProfileSpan(String profileName) {
            this.profileName = profileName;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ReplyTextView.this.context, ProfileActivity.class);
            intent.putExtra("CommunityModel", profileName);
            ReplyTextView.this.context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the color is set, so the default link styling, such as the underline, is not
            // applied.
            ds.setColor(getResources().getColor(R.color.tag_text_color));
        }
    }


    /**
     * Cleared before each super.onTouchEvent call. When spanOnlyTouch is true, its value is what
     * onTouchEvent returns, so a touch counts as handled only if the flag is set to true during
     * that call.
     */
    boolean consumedTouch;
    boolean spanOnlyTouch=true;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        consumedTouch = false;
        boolean result = super.onTouchEvent(event);
        return spanOnlyTouch ? consumedTouch : result;
    }

    public interface ReplyListener{

    }
    private ReplyListener listener;

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }
}
