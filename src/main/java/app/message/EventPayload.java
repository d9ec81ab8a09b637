/*
 * Holds an event's title, description, time and location. Builder carries the same four public
 * fields, and the Builder constructor copies them across.
 */
package app.message;

public class EventPayload extends ChatPayload {

    public String title;

    public String description;

    public long time;

    public String location;

    public EventPayload() {
    }

    /**
     * Copies field by field, so later changes to the builder do not reach this object.
     */
    public EventPayload(Builder builder) {
        title = builder.title;
        description = builder.description;
        time = builder.time;
        location = builder.location;
    }

    @Override
    public String toString() {
        // Labels the output JsonEventMessage and quotes the string fields but not time.
        return "JsonEventMessage{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", time=" + time +
                ", location='" + location + '\'' +
                '}';
    }

    public static final class Builder {
        public String title;
        public String description;
        public long time;
        public String location;

        public Builder() {
        }
    }
}
