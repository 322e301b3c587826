/*
 * Stand-in for the interface the Realm annotation processor generates for the model Argument
 * (Realm is not served and its processor is not run): the field accessors the model implements.
 */
package io.realm;

public interface ArgumentRealmProxyInterface {
    String realmGet$fileId();
    String realmGet$filePath();
    long realmGet$taskId();
    String realmGet$clubId();
    String realmGet$content();
    String realmGet$exifInfo();
    int realmGet$origin();
    int realmGet$platform();
    int realmGet$fileType();
    double realmGet$latitude();
    double realmGet$longitude();
    String realmGet$thumb();
    String realmGet$locationDesc();
    String realmGet$tempFile();
    String realmGet$userName();
    String realmGet$remindUsers();
    String realmGet$title();
    String realmGet$tag();
    void realmSet$fileId(String fileId);
    void realmSet$filePath(String filePath);
    void realmSet$taskId(long taskId);
    void realmSet$remindUsers(String remindUsers);
    void realmSet$title(String title);
    void realmSet$content(String content);
    void realmSet$fileType(int fileType);
    void realmSet$origin(int origin);
    void realmSet$platform(int platform);
    void realmSet$tag(String tag);
    void realmSet$thumb(String thumb);
    void realmSet$clubId(String clubId);
    void realmSet$locationDesc(String locationDesc);
    void realmSet$latitude(double latitude);
    void realmSet$longitude(double longitude);
    void realmSet$exifInfo(String exifInfo);
    void realmSet$tempFile(String tempFile);
    void realmSet$userName(String userName);
}
