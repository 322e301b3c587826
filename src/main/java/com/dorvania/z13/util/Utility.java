/*
 * Identifies the device's CPU and prepares a native video engine for it. getCPUInfo reads
 * /proc/cpuinfo into an ArcCPUInfo. checkCPU then matches its implementer, architecture, variant,
 * part and revision against ARRAY_SUPPORTED_CPU_TYPE, giving a CPU type from 1 to 10 or -1, and
 * both isSupport and initEngine branch on that type. loadLib loads the native libraries in a fixed
 * order; one of them is an OS-version-specific library, which it copies into the app's private
 * libcopy directory and loads by path. unZipVeengineResource unpacks the bundled engine resource
 * once. initEngine returns a configured MContext or null, and uninitEngine releases it.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.dorvania.z13.module.Constant;
import com.xiaomi.xy.sportscamera.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import evmetia.veenginev4.session.MContext;
import evmetia.vemediacodec.common.VEChipInfo;

public class Utility {
    public static final int ANDROID_SDK_JELLY_BEAN = 16;// Build.VERSION_CODES.JELLY_BEAN
    public static final int ANDROID_SDK_KITKAT = 19;// Build.VERSION_CODES.KITKAT
    public static final int ANDROID_SDK_LEVEL = getSDKVersion();

    /**
     * Parses the string form of the SDK level, e.g. "19" gives 19; a non-numeric value would throw
     * NumberFormatException.
     */
    public static int getSDKVersion() {
        return Integer.parseInt(android.os.Build.VERSION.SDK);
    }

    public static String CPU_ABI = android.os.Build.CPU_ABI;
    public static String CPU_X86 = "x86";
    public static String CPU_ARM_V7A = "armeabi-v7a";
    public static String CPU_ARM = "armeabi";
    /*
     * cpuinfo_type
     */
    public static int CPUINFO = -1;

    /**
     * Returns one of the CPU type constants, or -1 when the CPU is not in the table or
     * /proc/cpuinfo cannot be opened. An x86 ABI returns the x86 type straight away without
     * reading /proc/cpuinfo. Each call rereads the file, and both isSupport and initEngine call
     * it.
     */
    public static int checkCPU() {
        ArcCPUInfo cpuinfo = null;

        if (CPU_ABI.contains(CPU_X86)) {
            Log.i("TAG", " CPU: Intel X86");
            return ANDROID_CPU_INTEL_X86;
        } else {
            cpuinfo = Utility.getCPUInfo();
        }

        if (cpuinfo == null || ARRAY_SUPPORTED_CPU_TYPE == null) {
            return -1;
        }

        Log.i("TAG", " mCPUImplementer:" + cpuinfo.mCPUImplementer + "cpuinfo mCPUArchitecture:"
                + cpuinfo.mArchitecture + " mCPUVariant:" + cpuinfo.mCPUVariant + " mCPUPart:" + cpuinfo.mCPUPart
                + " mCPURevision:" + cpuinfo.mCPURevision + "cpuinfo mCPUFeatures:" + cpuinfo.mCPUFeatures);

        // Column indexes into each ARRAY_SUPPORTED_CPU_TYPE row; the sixth column, index 5, holds
        // the resulting CPU type.
        int implementer = 0;
        int architecture = 1;
        int variant = 2;
        int part = 3;
        int revision = 4;
        int type = 5;

        int len = ARRAY_SUPPORTED_CPU_TYPE.length;

        // Linear scan in which the first row matching all five fields wins. Example: implementer
        // 0x51, architecture 7, variant 0, part 0x6F and revision 2 match the third row and return
        // 2. A field that failed to parse is -1, which no row holds, so such a CPU ends at -1.
        for (int i = 0; i < len; i++) {
            if (cpuinfo.mCPUImplementer == ARRAY_SUPPORTED_CPU_TYPE[i][implementer]
                    && cpuinfo.mArchitecture == ARRAY_SUPPORTED_CPU_TYPE[i][architecture]
                    && cpuinfo.mCPUVariant == ARRAY_SUPPORTED_CPU_TYPE[i][variant]
                    && cpuinfo.mCPUPart == ARRAY_SUPPORTED_CPU_TYPE[i][part]
                    && cpuinfo.mCPURevision == ARRAY_SUPPORTED_CPU_TYPE[i][revision]) {
                return ARRAY_SUPPORTED_CPU_TYPE[i][type];
            }
        }

        return -1;
    }

    /*
     * Each row: implementer, architecture, variant, part, revision, CPU type.
     */
    public static final int[][] ARRAY_SUPPORTED_CPU_TYPE = {
            {0x41, 0x07, 0x03, 0xC01, 0x00, Utility.ANDROID_CPU_SAMSUNG_EXYNOS_4X12},
            {0x51, 0x07, 0x00, 0x6F, 0x00, Utility.ANDROID_CPU_QUALCOMM_8064},
            {0x51, 0x07, 0x00, 0x6F, 0x02, Utility.ANDROID_CPU_QUALCOMM_8064},
            {0x51, 0x07, 0x01, 0x4D, 0x00, Utility.ANDROID_CPU_QUALCOMM_8960},
            {0x51, 0x07, 0x00, 0x4D, 0x02, Utility.ANDROID_CPU_QUALCOMM_8960},
            {0x51, 0x07, 0x01, 0x6F, 0x00, Utility.ANDROID_CPU_QUALCOMM_8960},
            {0x41, 0x07, 0x01, 0xC01, 0x00, Utility.ANDROID_CPU_NVIDIA_TEGRA_3},
            {0x41, 0x07, 0x02, 0xC01, 9, Utility.ANDROID_CPU_NVIDIA_TEGRA_3},
            {0x41, 0x07, 0x02, 0xC0F, 2, Utility.ANDROID_CPU_NVIDIA_TEGRA_4},
            {0x41, 0x07, 0, 0xC07, 4, Utility.ANDROID_CPU_MT_6592},
            {0x69, 0x07, 0x01, 0x01, 0x01, Utility.ANDROID_CPU_INTEL_X86},
            {0x51, 0x07, 0x01, 0x6F, 0x01, Utility.ANDROID_CPU_QUALCOMM_8974},
            {0x51, 0x07, 0x02, 0x6F, 0x00, Utility.ANDROID_CPU_QUALCOMM_8974},
            {0x51, 0x07, 0x02, 0x6F, 0x01, Utility.ANDROID_CPU_QUALCOMM_8974},

            {0x41, 0x07, 0x00, 0xC07, 2, Utility.ANDROID_CPU_EXYNOS_5410},

            {0x41, 0x07, 0x02, 0xC0F, 3, Utility.ANDROID_CPU_EXYNOS_5410},

            {0x41, 0x07, 0x00, 0xC07, 3, Utility.ANDROID_CPU_CORTEX_A7},
    };

    /**
     * ARM CPU extension flags
     */
    public static final int ANDROID_CPU_ARM_FEATURE_ARMV7 = 0x0001;
    /**
     * Each flag is a distinct bit, so getCPUInfo ORs them into mCPUFeatures; e.g. ARMv7 with NEON
     * and VFPv3 gives 0x0001 | 0x0002 | 0x0004 = 0x0007.
     */
    public static final int ANDROID_CPU_ARM_FEATURE_NEON = 0x0002;
    public static final int ANDROID_CPU_ARM_FEATURE_VFPV3 = 0x0004;
    public static final int ANDROID_CPU_ARM_FEATURE_VFPV4 = 0x0008;

    /*
     * CPU version type. also the type in table, starting with 1.
     */
    public static final int ANDROID_CPU_SAMSUNG_EXYNOS_4X12 = 1;
    /**
     * Types run from 1 to 10 with no gaps and every one appears in the table; checkCPU uses -1 for
     * an unsupported CPU, so no type may take that value.
     */
    public static final int ANDROID_CPU_QUALCOMM_8064 = 2;
    public static final int ANDROID_CPU_QUALCOMM_8960 = 3;
    public static final int ANDROID_CPU_NVIDIA_TEGRA_3 = 4;
    public static final int ANDROID_CPU_QUALCOMM_8974 = 5;
    public static final int ANDROID_CPU_NVIDIA_TEGRA_4 = 6;
    public static final int ANDROID_CPU_INTEL_X86 = 7;
    public static final int ANDROID_CPU_EXYNOS_5410 = 8;
    public static final int ANDROID_CPU_MT_6592 = 9;
    public static final int ANDROID_CPU_CORTEX_A7 = 10;

    public static final String CPU_PROC_PATH = "/proc/cpuinfo";

    /**
     * Matched with String.contains rather than as exact keys, so any line containing one of these
     * words is treated as that entry.
     */
    public static final String CPU_INFO_FEATURES = "Features";
    public static final String CPU_INFO_FEATURES_VFPV3 = "vfpv3";
    public static final String CPU_INFO_FEATURES_VFPV4 = "vfpv4";
    public static final String CPU_INFO_FEATURES_NEON = "neon";

    /**
     * Keys of the per-field lines in /proc/cpuinfo, each followed by a colon and its value;
     * extractCPUInfo parses the part after the colon.
     */
    public static final String CPU_INFO_IMPLEMENTER = "CPU implementer";
    public static final String CPU_INFO_ARCHITECTURE = "CPU architecture";
    public static final String CPU_INFO_VARIANT = "CPU variant";
    public static final String CPU_INFO_PART = "CPU part";
    public static final String CPU_INFO_REVISION = "CPU revision";

    /**
     * Holds the identifying fields read from /proc/cpuinfo plus a bit set of ARM feature flags.
     * Every field starts at 0: a field whose line never appears stays 0, and one whose value fails
     * to parse becomes -1.
     */
    public static class ArcCPUInfo {
        public ArcCPUInfo() {
            mCPUFeatures = 0;

            mCPUImplementer = 0;
            mCPUVariant = 0;
            mCPUPart = 0;
            mCPURevision = 0;
            mArchitecture = 0;
        }

        public long mCPUFeatures;

        public long mCPUImplementer;
        public long mCPUVariant;
        public long mCPUPart;
        public long mCPURevision;
        public long mArchitecture;
    }

    /**
     * Returns null only when /proc/cpuinfo cannot be opened; if reading fails partway, the fields
     * read so far are returned. Lines are scanned top to bottom, so with several cores listed each
     * identifying field keeps the value from its last line, while feature bits accumulate over
     * every Features line.
     */
    public static ArcCPUInfo getCPUInfo() {
        FileInputStream is = null;
        BufferedReader br = null;
        InputStreamReader isReader = null;

        ArcCPUInfo CPUInfo = null;

        try {
            File file = new File(CPU_PROC_PATH);
            Log.i("TAG", "file path = " + file.getAbsolutePath());
            is = new FileInputStream(file);
            isReader = new InputStreamReader(is);
            br = new BufferedReader(isReader);

            String line;
            // Created only after the file has opened, which is what makes a missing file return
            // null.
            CPUInfo = new ArcCPUInfo();

            try {
                while ((line = br.readLine()) != null) {
                    // Checked first, so a Features line is only scanned for feature words; each
                    // word found sets its own bit independently.
                    if (line.contains(CPU_INFO_FEATURES)) {
                        if (line.contains(CPU_INFO_FEATURES_VFPV3)) {
                            CPUInfo.mCPUFeatures |= ANDROID_CPU_ARM_FEATURE_VFPV3;
                        }

                        if (line.contains(CPU_INFO_FEATURES_VFPV4)) {
                            CPUInfo.mCPUFeatures |= ANDROID_CPU_ARM_FEATURE_VFPV4;
                        }

                        if (line.contains(CPU_INFO_FEATURES_NEON)) {
                            CPUInfo.mCPUFeatures |= ANDROID_CPU_ARM_FEATURE_NEON;
                        }
                    } else if (line.contains(CPU_INFO_IMPLEMENTER)) {
                        CPUInfo.mCPUImplementer = extractCPUInfo(line);
                    } else if (line.contains(CPU_INFO_ARCHITECTURE)) {
                        CPUInfo.mArchitecture = extractCPUInfo(line);
                        // Architecture 7 or higher also sets the ARMv7 bit; an unparsed value of
                        // -1 does not.
                        if (CPUInfo.mArchitecture >= 7) {
                            CPUInfo.mCPUFeatures |= ANDROID_CPU_ARM_FEATURE_ARMV7;
                        }
                    } else if (line.contains(CPU_INFO_VARIANT)) {
                        CPUInfo.mCPUVariant = extractCPUInfo(line);
                    } else if (line.contains(CPU_INFO_PART)) {
                        CPUInfo.mCPUPart = extractCPUInfo(line);
                    } else if (line.contains(CPU_INFO_REVISION)) {
                        CPUInfo.mCPURevision = extractCPUInfo(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs whether opening or reading failed or not; is stays null when the open itself
            // threw.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return CPUInfo;
    }

    /**
     * eg CPU implementer : 0x51, return 0x51 ;CPU part : 0xc0f return 0xc0f ,
     * values with a "0x" prefix are parsed as hex, others as decimal
     *
     * @param line CPU info line
     * @return the parsed value, or -1 if it can't be parsed
     */
    private static long extractCPUInfo(String line) {
        long ret = -1;
        int index = line.indexOf(":");
        if (index >= 0) {
            String value = line.substring(index + 1);
            // An empty or blank value after the colon, e.g. "CPU variant :", returns -1 without
            // parsing.
            if (value == null || value.length() == 0)
                return ret;

            String target = value.trim();
            if (target == null || target.length() == 0)
                return ret;

            try {
                // A value containing "0x" has its first two characters dropped before a base-16
                // parse, so "0x51" becomes "51", giving 81 (0x51). "7" has no prefix and parses as
                // decimal 7.
                int xindex = target.contains("0x") ? 2 : 0;
                if (xindex > 0) {
                    ret = Long.parseLong(target.substring(xindex), 16);
                } else {
                    ret = Long.parseLong(target);
                }
            } catch (NumberFormatException ne) {
                // A non-numeric value such as "abc" ends up here, and -1 is kept.
                ne.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * True only when the SDK level is 16 to 20 inclusive and checkCPU returns a listed type; type
     * 8 also needs Build.HARDWARE to contain "6589" or "5410". For example, SDK 19 with type 5
     * gives true, while SDK 21 returns false before /proc/cpuinfo is read.
     */
    public static boolean isSupport() {
        int sys_version = Integer.parseInt(android.os.Build.VERSION.SDK);

        if (sys_version < 16 || sys_version > 20) {
            return false;
        }

        Integer[] supportCPUtype = { ANDROID_CPU_SAMSUNG_EXYNOS_4X12, ANDROID_CPU_QUALCOMM_8064,
                ANDROID_CPU_QUALCOMM_8960, ANDROID_CPU_NVIDIA_TEGRA_3, ANDROID_CPU_QUALCOMM_8974,
                ANDROID_CPU_NVIDIA_TEGRA_4, ANDROID_CPU_INTEL_X86, ANDROID_CPU_EXYNOS_5410, ANDROID_CPU_MT_6592,
                ANDROID_CPU_CORTEX_A7, };

        int cputype = Utility.checkCPU();

        // cputype is autoboxed to Integer for the list lookup; -1 is not in the list, so an
        // unknown CPU fails here.
        if (!Arrays.asList(supportCPUtype).contains(cputype)) {
            return false;
        }

        // Matches initEngine, which sets a chip type for type 8 only when one of these two
        // hardware strings is present.
        if (cputype == ANDROID_CPU_EXYNOS_5410) {
            if (!Build.HARDWARE.contains("6589") && !Build.HARDWARE.contains("5410")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Copies afresh on each call: a copy an earlier start left may be another variant, as an OS
     * update changes the one the release picks. The old file is deleted first, which leaves a
     * library already loaded from it intact. Returns false on any exception.
     */
    private static boolean CopyPlatformLib(Context context, String libver, String libsta) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        boolean ret = true;
        String libpath = null;
        String libsoursecepath = null;
        try {
            // The destination is /data/data/<package>/libcopy/<libsta> and the source is
            // /data/data/<package>/lib/<libver>; getLibPath's trailing slash lets the file names
            // be appended directly.
            libpath = Utility.getLibPath(context, "libcopy");
            libpath = libpath.concat(libsta);
            File lib = new File(libpath);
            // If the delete fails and the old file remains, the copy below is skipped and true is
            // still returned.
            lib.delete();
            if (lib.exists() == false) {
                File libDir = lib.getParentFile();
                if (!libDir.exists()) {
                    libDir.mkdirs();
                }

                // The file is new and empty, so opening it in append mode below writes the copy
                // from offset 0.
                lib.createNewFile();
                libsoursecepath = Utility.getLibPath(context, "lib");
                libsoursecepath = libsoursecepath.concat(libver);
                fis = new FileInputStream(libsoursecepath);

                fos = new FileOutputStream(libpath, true);
                byte[] buffer = new byte[1024];
                int byteread = 0;

                // Copies in 1024-byte chunks until read returns -1 at end of file.
                while ((byteread = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteread);
                }
                fos.flush();
                fis.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
            // On failure both streams are closed and the partial copy is deleted, so loadLib's
            // System.load never finds a half-written file.
            closeQuietly(fis);
            closeQuietly(fos);
            if (libpath != null) {
                new File(libpath).delete();
            }
        }
        return ret;
    }

    /**
     * Closes c, when there is one; a failure to close is only logged.
     */
    static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "/data/data/<package>/<libdir>/" from the package name, e.g. package a.b with "lib"
     * gives "/data/data/a.b/lib/". Callers that append a file name rely on the trailing slash.
     */
    public static String getLibPath(Context context, String libdir) {
        String des_so_path = "/data/data/" + context.getPackageName() + "/";
        des_so_path = des_so_path + libdir;
        des_so_path = des_so_path + "/";
        return des_so_path;
    }

    /**
     * Loads the native libraries in a fixed order. The version-specific platform library is copied
     * and loaded by absolute path between powermobiaveutils and vemediacodec. CopyPlatformLib's
     * result is not checked, so a failed copy surfaces as an UnsatisfiedLinkError from
     * System.load. The first UnsatisfiedLinkError is logged, and every later library in the
     * sequence is skipped.
     */
    public static void loadLib(Context context) {
        try {
            System.loadLibrary("arcveplatform");
            System.loadLibrary("veadkutils");
            System.loadLibrary("veamcm");
            System.loadLibrary("powermobiaveutils");
            String OSversion = android.os.Build.VERSION.RELEASE;
            // Release strings are compared exactly: "4.4.3" and "4.4.4" pick the 4.4.3 build, and
            // "4.4.1" and "4.4.2" pick the 4.4.1 build. Any other string, including "4.4", falls
            // back to the 4.1 build.
            if (OSversion.equals("4.4.3") || OSversion.equals("4.4.4")) {
                CopyPlatformLib(context, "libpowermobiaplatform_4.4.3.so", "libpowermobiaplatform.so");
            } else if (OSversion.equals("4.4.1") || OSversion.equals("4.4.2")) {
                CopyPlatformLib(context, "libpowermobiaplatform_4.4.1.so", "libpowermobiaplatform.so");
            } else {
                CopyPlatformLib(context, "libpowermobiaplatform_4.1.so", "libpowermobiaplatform.so");
            }
            System.load(Utility.getLibPath(context, "libcopy") + "libpowermobiaplatform.so");
            System.loadLibrary("vemediacodec");
            System.loadLibrary("powermobiagifmaker");
            System.loadLibrary("powermobiaveenginev4");
        } catch (UnsatisfiedLinkError e) {
            Log.e("", e.toString());
        }
    }

    /**
     * Unpacks the raw veengine resource into Constant.APP_DIR only when Constant.VEENGINE_DIR is
     * absent, so calls after that directory exists do nothing. The context must be a
     * ContextThemeWrapper or the cast throws ClassCastException. Read, write and unzip errors
     * propagate to the caller.
     */
    public static void unZipVeengineResource(Context con) throws Exception {
        File veengine_dir = new File(Constant.VEENGINE_DIR);
        if (!veengine_dir.exists()) {
            String sdcard = Constant.APP_DIR;
            InputStream stream = ((ContextThemeWrapper) con).getResources().openRawResource(R.raw.veengine);
            String name = ((ContextThemeWrapper) con).getResources().getResourceName(R.raw.veengine);
            // getResourceName returns "package:type/entry", so the substring from the slash is
            // "/veengine" and the archive is written to APP_DIR + "/veengine.zip".
            String fname = sdcard + name.substring(name.indexOf("/"), name.length());
            String fnamezip = fname + ".zip";
            File file = new File(fnamezip);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                Log.d("checkDir", "fname is :" + fnamezip);
                byte[] buf = new byte[1024];
                int count = 0;

                while ((count = stream.read(buf)) != -1) {
                    fos.write(buf, 0, count);
                }
                fos.close();
                stream.close();
            } finally {
                // Closes whatever an exception left open; after a normal run the streams are
                // already closed.
                closeQuietly(fos);
                closeQuietly(stream);
            }
            ZipUtil.unzip(fnamezip, sdcard);
        }
    }

    /**
     * Returns an MContext initialised with the theme, SPK, thumbnail and temp paths from Constant
     * and set to the chip type for checkCPU's result. It returns null when the CPU is not
     * recognised or any step throws, and in both of those cases unInit is called first, so callers
     * must test for null.
     */
    public static MContext initEngine() {
        MContext s_Engine = new MContext();
        try {
            s_Engine.init(com.dorvania.z13.module.Constant.THEME_PATH,
                    com.dorvania.z13.module.Constant.SPK_PATH,
                    com.dorvania.z13.module.Constant.THUMBNAIL_PATH, com.dorvania.z13.module.Constant.TEMP_PATH);
            s_Engine.setDefaultTrimType(0);
            s_Engine.setLogFlag(-1);
            s_Engine.autoImageMotion(false);
            s_Engine.useMediaCodec(true);

            // Maps CPU types 1 to 10 onto VEChipInfo values; type 10 uses VEChipInfo.UNKNOWN, and
            // -1 reaches default.
            switch (Utility.checkCPU()) {
                case Utility.ANDROID_CPU_SAMSUNG_EXYNOS_4X12:
                    s_Engine.setChipType(VEChipInfo.EXYNOS_4X12.type);
                    break;
                case Utility.ANDROID_CPU_QUALCOMM_8064:
                    s_Engine.setChipType(VEChipInfo.QCOM_8064.type);
                    break;
                case Utility.ANDROID_CPU_QUALCOMM_8960:
                    s_Engine.setChipType(VEChipInfo.QCOM_8960.type);
                    break;
                case Utility.ANDROID_CPU_NVIDIA_TEGRA_3:
                    s_Engine.setChipType(VEChipInfo.NVIDIA_TEGRA3.type);
                    break;
                case Utility.ANDROID_CPU_QUALCOMM_8974:
                    s_Engine.setChipType(VEChipInfo.QCOM_8974.type);
                    break;
                case Utility.ANDROID_CPU_NVIDIA_TEGRA_4:
                    s_Engine.setChipType(VEChipInfo.NVIDIA_TEGRA4.type);
                    break;
                case Utility.ANDROID_CPU_INTEL_X86:
                    s_Engine.setChipType(VEChipInfo.INTEL_X86.type);
                    break;
                case Utility.ANDROID_CPU_EXYNOS_5410:
                    // Type 8 is split by Build.HARDWARE; when neither "6589" nor "5410" appears,
                    // no chip type is set but the engine is still returned.
                    if (Build.HARDWARE.contains("6589"))
                        s_Engine.setChipType(VEChipInfo.MT_6589T.type);
                    else if (Build.HARDWARE.contains("5410"))
                        s_Engine.setChipType(VEChipInfo.EXYNOS_5410.type);
                    break;
                case Utility.ANDROID_CPU_MT_6592:
                    s_Engine.setChipType(VEChipInfo.MT_6592.type);
                    break;
                case Utility.ANDROID_CPU_CORTEX_A7:
                    // An exception from this setChipType is caught here, so for type 10 it does
                    // not discard the engine as the outer catch would.
                    try {
                        s_Engine.setChipType(VEChipInfo.UNKNOWN.type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    uninitEngine(s_Engine);
                    s_Engine = null;
                    break;
            }
        } catch (Exception e) {
            uninitEngine(s_Engine);
            e.printStackTrace();
            s_Engine = null;
        }
        return s_Engine;
    }

    /**
     * Accepts null and never throws; a failure inside unInit is only printed.
     */
    public static void uninitEngine(MContext s_Engine) {
        try {
            if (s_Engine != null) {
                s_Engine.unInit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
