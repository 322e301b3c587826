/*
 * Builds display tags from a semicolon-separated tag string. Each distinct entry is translated to
 * localized text by translateTag and wrapped in a TagModel whose mediaSpecial is set to 101.
 */
package com.dorvania.z13.util;

import android.content.Context;

import com.dorvania.z13.community.model.TagModel;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

public class TagHelper {

    public static List<TagModel> buildTagList(Context context, String tagString){
        List<TagModel> tags = new ArrayList<TagModel>();
        // tagString must be non-null. split drops trailing empty entries, so "sky;sea;" gives two
        // parts, while "" gives one empty part and therefore one tag with an empty name.
        String[] tagsStr = tagString.split(";");
        if(tagsStr!=null){
            for(int i=0; i<tagsStr.length; i++){
                boolean isExist = false;
                String tmp = tagsStr[i];
                // Duplicates are found by comparing against earlier raw entries before
                // translation, so "sky;sea;sky" yields two tags; unknown names are still added,
                // with empty text.
                for(int j=0; j<i; j++){
                    if(tagsStr[j].equals(tmp)){
                        isExist = true;
                        break;
                    }
                }

                if(isExist==false){
                    TagModel tag = new TagModel();
                    tag.name = translateTag(context, tmp);
                    tag.mediaSpecial = 101;

                    tags.add(tag);
                }
            }
        }

        return tags;
    }

    /**
     * Exact, case-sensitive match against eleven names; anything else, including null or "Sky",
     * returns an empty string.
     */
    public static String translateTag(Context context, String tag){
        String result = "";
        if(tag!=null){
            if(tag.equals("person")) result = context.getString(R.string.person);
            if(tag.equals("sky")) result = context.getString(R.string.sky);
            if(tag.equals("sea")) result = context.getString(R.string.sea);
            if(tag.equals("pet")) result = context.getString(R.string.pet);
            if(tag.equals("aeroplane")) result = context.getString(R.string.aeroplane);
            if(tag.equals("motorbike")) result = context.getString(R.string.motorbike);
            if(tag.equals("car")) result = context.getString(R.string.car);
            if(tag.equals("bicycle")) result = context.getString(R.string.bicycle);
            if(tag.equals("building")) result = context.getString(R.string.building);
            if(tag.equals("mountain")) result = context.getString(R.string.mountain);
            if(tag.equals("tree")) result = context.getString(R.string.tree);
        }

        return result;
    }

}
