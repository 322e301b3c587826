/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MParamInvalidException; the engine and its
 * native libraries can't be had): a bad argument.
 */
package evmetia.veenginev4.exception;

public class MParamInvalidException extends MException {
    public MParamInvalidException() {
    }

    public MParamInvalidException(String message) {
        super(message);
    }
}
