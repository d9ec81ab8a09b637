/*
 * Parameterless action hook: implementers put the work to run in execute.
 */
package app.profile.permission;

public interface ActionCallback {

    void execute();
}
