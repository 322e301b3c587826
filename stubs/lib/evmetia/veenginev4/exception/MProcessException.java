/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MProcessException; the engine and its
 * native libraries can't be had): a native call returned an error code.
 */
package evmetia.veenginev4.exception;

public class MProcessException extends MException {
    private final int code;

    public MProcessException(int code) {
        super("process error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
