package com.dorvania.z13.moments;

import com.dorvania.z13.sns.bean.Indextcarouse;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The type of the search screen's banner list, for Gson. */
class UserListTypeToken extends TypeToken<List<Indextcarouse>> {
    UserListTypeToken(SearchV2Activity activity) {
    }
}
