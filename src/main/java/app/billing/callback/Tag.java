package app.billing.callback;

/**
 * Тег. Пустой интерфейс, служащий для обозначения назначения.
 */
public interface Tag {
}
