package com.dorvania.z13.sns;

/** The app screen a local file is sent to: an empty package name means the system chooser. */
class ShareTarget {
    final String className;
    final String packageName;

    ShareTarget(ShareVideoFragmentV2 fragment, String className, String packageName) {
        this.className = className;
        this.packageName = packageName;
    }
}
