package com.dorvania.z13.moments;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/** The comment rows of the comment screen: each row's "title" over its "info". */
public class CommentAdapter extends SimpleAdapter {
    public CommentAdapter(Context context, List<HashMap<String, String>> data) {
        super(context, data, android.R.layout.simple_list_item_2, new String[]{"title", "info"},
                new int[]{android.R.id.text1, android.R.id.text2});
    }
}
