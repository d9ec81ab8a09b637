/*
 * Declares the public class EmptyStub, which has no declared members at all.
 */
package app.chat.util2;

public class EmptyStub {
}
