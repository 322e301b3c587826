/*
 * Holds the signed-in user's identity, access token, MAC key and algorithm, and album selection,
 * mirroring each value in PreferenceUtil under a fixed key. Every setter updates the in-memory
 * field and writes the same value through to preferences. Every getter returns the field,
 * reloading it from preferences only while it is null or empty, so values survive a new instance
 * or a process restart. logout clears both layers for the login-related keys.
 */
package com.dorvania.z13.module;

import android.text.TextUtils;

import com.priberex.common.util.PreferenceUtil;

public class User {
    /**
     * Preference keys, one per field below; changing a key's string means values already saved
     * under the old key are no longer read.
     */
    private static final String USER_ID = "USER_ID";
    private static final String USER_CODE = "USER_CODE";
    private static final String USER_NICKNAME = "USER_NICKNAME";
    private static final String USER_ICON = "USER_ICON";

    private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String MAC_KEY = "MAC_KEY";
    private static final String MAC_ALGORITHM = "MAC_ALGORITHM";
    private static final String ALBUM_NAME = "ALBUM_NAME";
    private static final String ALBUMID = "ALBUMID";

    private String userId;
    private String userCode;
    private String userNickName;
    private String userIcon;

    private String accessToken;
    private String macKey;
    private String macAlgorithm;
    private String albumName;
    private String albumId;

    public String getUserID() {
        // Lazy load: an empty string counts as missing, so a stored empty value causes a
        // preference read on every call.
        if (TextUtils.isEmpty(userId)) {
            userId = PreferenceUtil.getInstance().getString(USER_ID);
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Write-through: the field and the stored preference change together, so later instances
        // and getters see this value.
        PreferenceUtil.getInstance().putString(USER_ID, userId);
    }

    public String getUserCode() {
        if (TextUtils.isEmpty(userCode)) {
            userCode = PreferenceUtil.getInstance().getString(USER_CODE);
        }
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
        PreferenceUtil.getInstance().putString(USER_CODE, userCode);
    }

    public String getUserNickName() {
        if (TextUtils.isEmpty(userNickName)) {
            userNickName = PreferenceUtil.getInstance().getString(USER_NICKNAME);
        }
        return userNickName;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
        PreferenceUtil.getInstance().putString(USER_ICON, userIcon);
    }

    public String getUserIcon() {
        if (TextUtils.isEmpty(userIcon)) {
            userIcon = PreferenceUtil.getInstance().getString(USER_ICON);
        }
        return userIcon;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        PreferenceUtil.getInstance().putString(ACCESS_TOKEN, accessToken);
    }

    public String getAccessToken() {
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = PreferenceUtil.getInstance().getString(ACCESS_TOKEN);
        }
        return accessToken;
    }

    public String getMacKey() {
        if (TextUtils.isEmpty(macKey)) {
            macKey = PreferenceUtil.getInstance().getString(MAC_KEY);
        }
        return macKey;
    }

    public void setMacKey(String macKey) {
        this.macKey = macKey;
        PreferenceUtil.getInstance().putString(MAC_KEY, macKey);
    }

    public String getMacAlgorithm() {
        if (TextUtils.isEmpty(macAlgorithm)) {
            macAlgorithm = PreferenceUtil.getInstance().getString(MAC_ALGORITHM);
        }
        return macAlgorithm;
    }

    public void setMacAlgorithm(String macAlgorithm) {
        this.macAlgorithm = macAlgorithm;
        PreferenceUtil.getInstance().putString(MAC_ALGORITHM, macAlgorithm);
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
        PreferenceUtil.getInstance().putString(USER_NICKNAME, userNickName);
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
        PreferenceUtil.getInstance().putString(ALBUMID, albumId);
    }

    public String getAlbumId() {
        if (TextUtils.isEmpty(albumId)) {
            albumId = PreferenceUtil.getInstance().getString(ALBUMID);
        }
        return albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
        PreferenceUtil.getInstance().putString(ALBUM_NAME, albumName);
    }

    public String getAlbumName() {
        if (TextUtils.isEmpty(albumName)) {
            albumName = PreferenceUtil.getInstance().getString(ALBUM_NAME);
        }
        return albumName;
    }

    public boolean isLogin() {
        String userId = getUserID();
        // Logged in means a non-empty user id, taken from memory or else from preferences;
        // TextUtils.isEmpty also treats null as empty.
        return userId != null && !TextUtils.isEmpty(userId);
    }

    public void logout() {
        // Removes the six identity and credential keys and nulls their fields; USER_CODE,
        // ALBUM_NAME and ALBUMID stay in preferences, and userCode and albumName stay in memory.
        PreferenceUtil.getInstance().remove(USER_ID);
        PreferenceUtil.getInstance().remove(USER_NICKNAME);
        PreferenceUtil.getInstance().remove(USER_ICON);
        PreferenceUtil.getInstance().remove(MAC_ALGORITHM);
        PreferenceUtil.getInstance().remove(MAC_KEY);
        PreferenceUtil.getInstance().remove(ACCESS_TOKEN);
        userId = null;
        userNickName = null;
        userIcon = null;
        macAlgorithm = null;
        macKey = null;
        accessToken = null;
        // Only the field is cleared, so the next getAlbumId reloads the id still stored under
        // ALBUMID.
        albumId = null;
    }
}
