/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MNotInitException; the engine and its
 * native libraries can't be had): a call before init.
 */
package evmetia.veenginev4.exception;

public class MNotInitException extends MException {
    public MNotInitException() {
    }

    public MNotInitException(String message) {
        super(message);
    }
}
