/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MInitException; the engine and its
 * native libraries can't be had): initialisation failed.
 */
package evmetia.veenginev4.exception;

public class MInitException extends MException {
    public MInitException() {
    }

    public MInitException(String message) {
        super(message);
    }
}
