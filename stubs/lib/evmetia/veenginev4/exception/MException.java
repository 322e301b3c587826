/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MException; the engine and its
 * native libraries can't be had): the engine's base exception.
 */
package evmetia.veenginev4.exception;

public class MException extends Exception {
    public MException() {
    }

    public MException(String message) {
        super(message);
    }
}
