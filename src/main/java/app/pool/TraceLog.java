package app.pool;

/**
 * Tracing hooks; all of them are no-ops.
 */
public final class TraceLog {
    /**
     * Callers still build the arguments; every method here drops them.
     */
    public static void logMessage(String message) {

    }

    public static void logValue(String valueName, Object value) {

    }

    public static void logValues(String valueName, Object value1, Object value2, Object value3) {

    }

    public static void flush() {

    }
}
