package com.dorvania.z13.community;

/**
 * Hosts a NotifyFragement for the notice type in the "type" extra (1 comments, 2 follows, 3 likes,
 * 4 system; comments when absent), the way MessageActivity hosts the public messages, with its
 * layout and title bar.
 */
public class NotifyActivity extends MessageActivity {
    @Override
    protected int notifyType() {
        return getIntent().getIntExtra("type", 1);
    }
}
