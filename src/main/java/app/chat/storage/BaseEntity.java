/*
 * Empty abstract supertype that CallLog2 extends; it adds no fields or behaviour.
 */
package app.chat.storage;

public abstract class BaseEntity {
}
