/*
 * Callback with no arguments and no result, run through execute.
 */
package app.database;

public interface Callback {
    void execute();
}
