/*
 * A TextHandler under another name; it adds no methods of its own.
 */
package app.paging;

import app.billing.callback.TextHandler;

public interface SearchListener extends TextHandler {
}
