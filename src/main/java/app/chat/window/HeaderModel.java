package app.chat.window;

/**
 * The item behind a header row of the chat window; the header binding takes one.
 */
public class HeaderModel {
}
