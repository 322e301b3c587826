/*
 * Static helpers that parse camera version strings and compare them number by number. A camera
 * version is read from the text after its first underscore, split on dots into major, minor and
 * patch integers, with any '-' suffix dropped. The other argument is a plain dotted version.
 * Comparison goes major, then minor, then patch, and stops at the first difference. initVersion
 * stores one process-wide version for getCurrentVersion, and the compare methods use only their
 * arguments.
 */
package com.dorvania.z13.module;

import android.text.TextUtils;

public class CameraSWVersion {
	/**
	 * A supportVersion equal to this marks a feature that no version enables.
	 */
	public static final String UNSUPPORT_VERSION = "unsupport";
	public static String mCurrentVersion;

	public static void initVersion(String version) {
		mCurrentVersion = version;
	}

	public static String getCurrentVersion() {
		return mCurrentVersion;
	}

	/**
	 * True when version is at least supportVersion, e.g. "cam_1.3.10-t" against "1.3.9": majors
	 * and minors tie and 10 >= 9, so true; against "1.4.0", minor 3 < 4 gives false.
	 */
	public static boolean isFunctionEnable(String version, String supportVersion) {
		if (UNSUPPORT_VERSION.equals(supportVersion)|| version == null) {
			return false;
		}
		boolean isSupport = false;
		try {
			// Only NumberFormatException is caught: a version without '_' or with fewer than three
			// dotted parts throws ArrayIndexOutOfBoundsException to the caller, and a null
			// supportVersion throws NullPointerException.
			String currentCameraVersion = version.split("_")[1];
			String[] currentVersionSplitResult = currentCameraVersion.split("\\.");
			int currentCameraVersionMain = Integer.valueOf(currentVersionSplitResult[0]);
			int currentCameraVersionMinor = Integer.valueOf(currentVersionSplitResult[1]);
			int currentCameraVersionSpecial;
			if (currentVersionSplitResult[2].contains("-")) {
				currentCameraVersionSpecial = Integer.valueOf(currentVersionSplitResult[2].substring(0, currentVersionSplitResult[2].indexOf("-")));
			} else {
				currentCameraVersionSpecial = Integer.valueOf(currentVersionSplitResult[2]);
			}

			String[] supportVersionSplitResult = supportVersion.split("\\.");
			int supportCameraVersionMain = Integer.valueOf(supportVersionSplitResult[0]);
			int supportCameraVersionMinor = Integer.valueOf(supportVersionSplitResult[1]);
			int supportCameraVersionSpecial = Integer.valueOf(supportVersionSplitResult[2]);
			if (currentCameraVersionMain > supportCameraVersionMain) {
				isSupport = true;
			} else if (currentCameraVersionMain == supportCameraVersionMain) {
				if (currentCameraVersionMinor > supportCameraVersionMinor) {
					isSupport = true;
				} else if (currentCameraVersionMinor == supportCameraVersionMinor) {
					if (currentCameraVersionSpecial >= supportCameraVersionSpecial) {
						isSupport = true;
					} else {
						isSupport = false;
					}
				} else {
					isSupport = false;
				}
			} else {
				isSupport = false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return isSupport;
	}

    /**
     * True when the camera runs an older version than the target, or the same numbers as a test
     * build with '-': "cam_1.2.3-t" vs "1.2.3" gives true, "cam_1.2.3" vs "1.2.3" gives false, and
     * "cam_1.3.0" vs "1.2.9" gives false.
     */
    public static boolean isFirmwareNeedUpdate(String currentCameraVersion, String targetFirmwarVerison) {
        boolean result = false;
        try {
            // An empty or null target, or an exact string match, means no update;
            // currentCameraVersion must be non-null here.
            if (!TextUtils.isEmpty(targetFirmwarVerison) && !currentCameraVersion.equals(targetFirmwarVerison)) {
                boolean currentIsTestVersion = false;
                String versionCode = currentCameraVersion.split("_")[1];
                if (versionCode.contains("-")) {
                    currentIsTestVersion = true;
                }
                // Drops everything from the first '-', so "1.2.3-t" compares as 1.2.3.
                versionCode = versionCode.split("-")[0];
                String[] currentVersionSplitResult = versionCode.split("\\.");
                int currentCameraVersionMain = Integer.valueOf(currentVersionSplitResult[0]);
                int currentCameraVersionMinor = Integer.valueOf(currentVersionSplitResult[1]);
                int currentCameraVersionSpecial = Integer.valueOf(currentVersionSplitResult[2]);

                String[] targetFirmwareSplitResult = targetFirmwarVerison.split("\\.");
                int targetFirmwareVersionMain = Integer.valueOf(targetFirmwareSplitResult[0]);
                int targetFirmwareVersionMinor = Integer.valueOf(targetFirmwareSplitResult[1]);
                int targetFirmwareVersionSpecial = Integer.valueOf(targetFirmwareSplitResult[2]);

                if (currentCameraVersionMain > targetFirmwareVersionMain) {
                    result = false;
                } else if (currentCameraVersionMain == targetFirmwareVersionMain) {
                    if (currentCameraVersionMinor > targetFirmwareVersionMinor) {
                        result = false;
                    } else if (currentCameraVersionMinor == targetFirmwareVersionMinor) {
                        if (currentCameraVersionSpecial > targetFirmwareVersionSpecial) {
                            result = false;
                        } else if (currentCameraVersionSpecial == targetFirmwareVersionSpecial) {
                            if (!currentIsTestVersion) {
                                result = false;
                            } else {
                                result = true;
                            }
                        } else {
                            result = true;
                        }
                    } else {
                        result = true;
                    }
                } else {
                    result = true;
                }
            } else {
                result = false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike isFunctionEnable, a version code of "test" in any letter case passes outright, and
     * supportVersion may carry its own '-' suffix. For example, "cam_2.0.1" against "2.0.1-x"
     * compares 2.0.1 with 2.0.1, which is true, while an empty supportVersion gives false.
     */
    public static boolean isHttpLoadThumbnailEnable(String version, String supportVersion){
		boolean isSupport = false;
		try {
			if (!TextUtils.isEmpty(supportVersion)) {
				String versionCode = version.split("_")[1];
				if (versionCode.equalsIgnoreCase("test")) {
					isSupport = true;
				}else {
					String[] currentVersionSplitResult = versionCode.split("\\.");
					int currentCameraVersionMain = Integer.valueOf(currentVersionSplitResult[0]);
					int currentCameraVersionMinor = Integer.valueOf(currentVersionSplitResult[1]);
					int currentCameraVersionSpecial = versionCode.contains("-") ? Integer.valueOf(currentVersionSplitResult[2].substring(0, currentVersionSplitResult[2].indexOf("-"))) : Integer.valueOf(currentVersionSplitResult[2]);
					String[] supportedVersionSplitResult = supportVersion.split("\\.");
					int supportCameraVersionMain = Integer.valueOf(supportedVersionSplitResult[0]);
					int supportCameraVersionMinor = Integer.valueOf(supportedVersionSplitResult[1]);
					int supportCameraVersionSpecial = supportVersion.contains("-") ? Integer.valueOf(supportedVersionSplitResult[2].substring(0, supportedVersionSplitResult[2].indexOf("-"))) : Integer.valueOf(supportedVersionSplitResult[2]);
					if (currentCameraVersionMain > supportCameraVersionMain) {
						isSupport = true;
					} else if (currentCameraVersionMain == supportCameraVersionMain) {
						if (currentCameraVersionMinor > supportCameraVersionMinor) {
							isSupport = true;
						} else if (currentCameraVersionMinor == supportCameraVersionMinor) {
							if (currentCameraVersionSpecial >= supportCameraVersionSpecial) {
								isSupport = true;
							}
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return isSupport;
	}
}
