/*
 * Keeps one MContext engine per process, created on first use with paths from Constant and a chip
 * type chosen from the CPU index returned by Utility.checkCPU. getEngine builds it lazily; if
 * Utility.isSupport() is false, any setup call throws, or the index has no mapping, mEngine ends
 * up null and getEngine returns null, so the next call tries again. uninitEngine releases the
 * engine and always resets the field, and finalize calls it when the manager is collected.
 */
package com.dorvania.z13.util;

import android.os.Build;

import com.dorvania.z13.module.Constant;

import evmetia.veenginev4.session.MContext;
import evmetia.vemediacodec.common.VEChipInfo;

public class EngineManager {
    static class EngineManagerHolder {
        static EngineManager instance = new EngineManager();
    }

    public static EngineManager getInstance() {
        return EngineManagerHolder.instance;
    }

    /**
     * Null means the engine was never built or has been released; getEngine uses that to decide
     * whether to build it.
     */
    private MContext mEngine = null;

    public MContext getEngine() {
        if (mEngine == null) {
            initEngine();
        }
        return mEngine;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        uninitEngine();
    }

    private void initEngine() {
        if (!Utility.isSupport()) {
            return;
        }
        int nChipType = Utility.checkCPU();
        if (mEngine == null) {
            mEngine = new MContext();
            try {
                mEngine.init(
                        Constant.THEME_PATH,
                        Constant.SPK_PATH,
                        Constant.THUMBNAIL_PATH,
                        Constant.TEMP_PATH
                );

                mEngine.setDefaultTrimType(0);
                mEngine.setLogFlag(-1);
                mEngine.autoImageMotion(false);
                mEngine.useMediaCodec(true);
                // map the CPU index reported by Utility.checkCPU() to the engine chip type
                switch (nChipType) {
                    case 2:
                        mEngine.setChipType(VEChipInfo.QCOM_8064.type);
                        break;
                    case 3:
                        mEngine.setChipType(VEChipInfo.QCOM_8960.type);
                        break;
                    case 1:
                        mEngine.setChipType(VEChipInfo.EXYNOS_4X12.type);
                        break;
                    case 4:
                        mEngine.setChipType(VEChipInfo.NVIDIA_TEGRA3.type);
                        break;
                    case 6:
                        mEngine.setChipType(VEChipInfo.NVIDIA_TEGRA4.type);
                        break;
                    case 5:
                        mEngine.setChipType(VEChipInfo.QCOM_8974.type);
                        break;
                    // Chosen by Build.HARDWARE substring; if neither "6589" nor "5410" is present,
                    // no chip type is set, but unlike the default case the engine is kept.
                    case 8: {
                        if (Build.HARDWARE.contains("6589"))
                            mEngine.setChipType(VEChipInfo.MT_6589T.type);
                        else if (Build.HARDWARE.contains("5410"))
                            mEngine.setChipType(VEChipInfo.EXYNOS_5410.type);
                        break;
                    }
                    case 9: {
                        mEngine.setChipType(VEChipInfo.MT_6592.type);
                        break;
                    }
                    case 7:
                        mEngine.setChipType(VEChipInfo.INTEL_X86.type);
                        break;
                    // Chosen by Build.MODEL containing "HM" together with "NOTE" or "1S"; any
                    // other model keeps the engine without a chip type.
                    case 10:
                        try {
                            if (Build.MODEL.contains("HM") && Build.MODEL.contains("NOTE"))
                                mEngine.setChipType(VEChipInfo.QCOM_8928.type);
                            else if (Build.MODEL.contains("HM") && Build.MODEL.contains("1S"))
                                mEngine.setChipType(VEChipInfo.QCOM_8228.type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // An index with no case, e.g. 0 or 11, releases the engine, so getEngine
                    // returns null for that device.
                    default:
                        uninitEngine();
                        break;
                }
            } catch (Exception e) {
                uninitEngine();
                e.printStackTrace();
            }
        }
    }

    /**
     * The finally block sets mEngine to null even when unInit throws, so a later getEngine always
     * starts from a fresh engine.
     */
    private void uninitEngine() {
        if (mEngine != null) {
            try {
                mEngine.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mEngine = null;
            }
        }
    }
}
