package reporting;

/**
 * Reports a caught error to the crash reporting service without ending the app.
 */
public interface ErrorReporter {

    void report(Throwable throwable);
}
