package com.dorvania.z13.moments;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the entry's comments (sample data) off the main thread, then shows them and counts the
 * hidden ones in the footer.
 */
class CommentLoadTask implements Runnable {
    private static final String[] SAMPLE_TEXTS = {"太美了!", "Nice shot", "在哪里拍的?", "赞", "Great ride"};
    private final MomentsDetailActivity activity;

    CommentLoadTask(MomentsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List<UserBean> authors = UserBean.generatePopularUsers(SAMPLE_TEXTS.length);
        final List<String> texts = new ArrayList<>();
        for (String text : SAMPLE_TEXTS) {
            texts.add(text);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.commentAdapter.setComments(authors, texts);
                activity.footerView.setText("显示剩余" + (texts.size() - 1) + "条");
            }
        });
    }
}
