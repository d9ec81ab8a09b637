/*
 * A single process-wide boolean, false until some code assigns it.
 */
package app.config;

public class StateFlag {
  public static boolean enabled;
}
