package app.billing.callback;

/**
 * Интерфейс обратного вызова, принимающий строку.
 */
public interface TextCallback {
    /**
     * Функция, которая принимает строку.
     * @param text строка, над которой будет проводиться работа.
     */
    void onText(String text);
}
