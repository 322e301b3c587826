package com.dorvania.z13.moments;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A user of the moments prototype (sample data): a name. Parcelable, as profiles receive it in an Intent. */
public class UserBean implements Parcelable {
    private final String name;

    public UserBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** count sample users named "@user1" … "@user<count>". */
    public static List<UserBean> createList(int count) {
        List<UserBean> list = new ArrayList<>(count);
        for (int i = 1; i <= count; i++) {
            list.add(new UserBean("@user" + i));
        }
        return list;
    }

    /** count sample trending tags, "#Diving", "#VMAS" … in turn. */
    public static ArrayList<UserBean> generateTrendingUsers(int count) {
        return generate(count, new String[]{"#Diving", "#VMAS", "#SKINNING", "#好日子", "#散步", "#爬山"});
    }

    /** count sample popular users, "@Ann", "@Bob" … in turn. */
    public static ArrayList<UserBean> generatePopularUsers(int count) {
        return generate(count, new String[]{"@Ann", "@Bob", "@Cara", "@Dave", "@Eli", "@Fay"});
    }

    private static ArrayList<UserBean> generate(int count, String[] names) {
        ArrayList<UserBean> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(new UserBean(names[i % names.length]));
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source.readString());
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
