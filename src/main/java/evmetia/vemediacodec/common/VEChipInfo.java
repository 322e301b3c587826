/*
 * Maps each lower-case chip name to the MediaCodec colour format, the matching internal
 * colour-format bit, and width, height and Y-plane alignments. VEUtils.matchChip finds an entry by
 * exact name and falls back to UNKNOWN. Most entries use semi-planar NV12 or NV21, while the Tegra
 * and MT chips use planar YUV420.
 */
package evmetia.vemediacodec.common;

import android.media.MediaCodecInfo;

public enum VEChipInfo
{
	/**
	 * Null name and -1 in every number; matchChip returns it for blank or unmatched names and
	 * skips it while matching, because its name is null.
	 */
	UNKNOWN(null,-1,-1,-1,-1,-1),

	EXYNOS_4X12("exynos_4x12",
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,MV2ColorFormat.NV21.value,1,1,1),

	EXYNOS_5410("exynos_5410",
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,MV2ColorFormat.NV12.value,1,1,1),

	NVIDIA_TEGRA3("nvidia_tegra3",
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,MV2ColorFormat.YUV420PL.value,16,16,-1),

    NVIDIA_TEGRA4("nvidia_tegra4",
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,MV2ColorFormat.YUV420PL.value,1,16,1),

    QCOM_8064("qcom_8064",
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,MV2ColorFormat.NV12.value,16,32,2048),

    QCOM_8960("qcom_8960",
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,MV2ColorFormat.NV12.value,16,32,2048),
		
    QCOM_8974("qcom_8974",
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,MV2ColorFormat.NV12.value,32,32,2048),

    QCOM_8974_64("qcom_8974_64",
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,MV2ColorFormat.NV12.value,64,32,2048),

    QCOM_8228("qcom_8228",
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,MV2ColorFormat.NV12.value,1,1,1),

    QCOM_8928("qcom_8928",
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,MV2ColorFormat.NV12.value,1,1,1),

    QCOM_8674("qcom_8674",
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,MV2ColorFormat.NV12.value,1,1,1),

    INTEL_X86("intel_x86",
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,MV2ColorFormat.NV12.value,1,1,1),

    MT_6592("mt_6592",
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,MV2ColorFormat.YUV420PL.value,1,1,1),

    MT_6589T("mt_6589t",
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,MV2ColorFormat.YUV420PL.value,16,16,1),

    HS_K3V2E("hs_k3v2e",
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,MV2ColorFormat.NV21.value,1,1,1);

	/**
	 * matchChip compares this lower-case name exactly against the trimmed, lower-cased input.
	 */
	public final String type;//MODEL
	public final int jColorFormat;//Media Codec's ColorFormat
	public final int cColorFormat;//MV2VProcessor's ColorFormat
	/**
	 * The alignments here are 1, 16, 32, 64 or 2048, all powers of two as VEUtils.align needs;
	 * UNKNOWN and NVIDIA_TEGRA3 hold -1 instead.
	 */
	public final int widthAlign;
	public final int heightAlign;
	public final int yplaneAlign;

	private VEChipInfo(String type, int jColorFormat, int cColorFormat,
			           int widthAlign, int heightAlign, int yplaneAlign){
		this.type = type;
		this.jColorFormat = jColorFormat;
		this.cColorFormat = cColorFormat;
		this.widthAlign = widthAlign;
		this.heightAlign = heightAlign;
		this.yplaneAlign = yplaneAlign;
	}

	/**
	 * Prints every field in declaration order, for logging.
	 */
	@Override
	public String toString() {
		return "[" + type + ", " + jColorFormat + ", " 
	               + cColorFormat + ", " + widthAlign + ", " + heightAlign
	               + ", " + yplaneAlign + "]";
	}

	/**
	 * Each format value is a distinct bit except UNKNOWN (zero). cColorFormat stores these plain
	 * ints, not the enum.
	 */
	enum MV2ColorFormat {
		UNKNOWN(0x00000000),

		YUV420PL(0x00000001),
		YUV422PL(0x00000002),
		YUV444PL(0x00000004),

		QCOM_SEMIPL(0x00000008),
		NV12(0x00000010),
		NV21(0x00000020),
		NV12T(0x00000040);

		public final int value;

		private MV2ColorFormat(int value) {
			this.value = value;
		}
	}
}
