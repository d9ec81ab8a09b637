/*
 * Accepts a single string; implementers decide what is done with it.
 */
package app.billing.callback;

public interface TextHandler {
    void handle(String string);
}
