/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MRepeatInitException; the engine and its
 * native libraries can't be had): init called twice.
 */
package evmetia.veenginev4.exception;

public class MRepeatInitException extends MException {
    public MRepeatInitException() {
    }

    public MRepeatInitException(String message) {
        super(message);
    }
}
