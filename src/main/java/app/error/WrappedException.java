/*
 * Checked exception that holds a message, or wraps another throwable, taking its message and
 * returning it from getCause.
 */
package app.error;

public class WrappedException extends Exception {

    public Throwable cause;

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(Throwable t) {
        super(t.getMessage());
        this.cause = t;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

}
