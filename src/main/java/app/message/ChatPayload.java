/*
 * Empty base type that every shown message payload class extends.
 */
package app.message;

public class ChatPayload {
}
