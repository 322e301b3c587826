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
