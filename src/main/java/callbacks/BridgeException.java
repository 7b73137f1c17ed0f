/*
 * Unchecked exception with no message or cause, so throwing methods need not declare it.
 */
package callbacks;

public class BridgeException extends RuntimeException{

    public BridgeException() {
        super();
    }
}
