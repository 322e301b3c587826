/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MColorSpace; the engine and its
 * native libraries can't be had): the engine's colour-space codes.
 */
package evmetia.veutils;

public class MColorSpace {
    public static final int MPAF_RGB = 0x10000000;
    public static final int MPAF_RGB24_R8G8B8 = 0x16000777;
    public static final int MPAF_RGB16_R5G6B5 = 0x15000454;
    public static final int MPAF_RGB32_B8G8R8A8 = 0x37000777;
}
