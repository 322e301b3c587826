/*
 * Declares one realmGet$/realmSet$ pair for each of the Argument model's 18 stored fields, which
 * Realm's generated proxy implements to read and write the row behind a managed object. Most
 * fields are String; taskId is long, origin, platform and fileType are int, and latitude and
 * longitude are double, each setter taking the type its getter returns.
 */
package io.realm;

/**
 * What the Realm annotation processor generates for com.dorvania.z13.module.Argument: the
 * accessor interface its model implements.
 */
public interface ArgumentRealmProxyInterface {
    String realmGet$fileId();

    void realmSet$fileId(String value);

    String realmGet$filePath();

    void realmSet$filePath(String value);

    long realmGet$taskId();

    void realmSet$taskId(long value);

    String realmGet$clubId();

    void realmSet$clubId(String value);

    String realmGet$content();

    void realmSet$content(String value);

    String realmGet$exifInfo();

    void realmSet$exifInfo(String value);

    int realmGet$origin();

    void realmSet$origin(int value);

    int realmGet$platform();

    void realmSet$platform(int value);

    int realmGet$fileType();

    void realmSet$fileType(int value);

    double realmGet$latitude();

    void realmSet$latitude(double value);

    double realmGet$longitude();

    void realmSet$longitude(double value);

    String realmGet$thumb();

    void realmSet$thumb(String value);

    String realmGet$locationDesc();

    void realmSet$locationDesc(String value);

    String realmGet$tempFile();

    void realmSet$tempFile(String value);

    String realmGet$userName();

    void realmSet$userName(String value);

    String realmGet$remindUsers();

    void realmSet$remindUsers(String value);

    String realmGet$title();

    void realmSet$title(String value);

    String realmGet$tag();

    void realmSet$tag(String value);
}
