/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package app.config;

public interface SettingsMarker {
}
