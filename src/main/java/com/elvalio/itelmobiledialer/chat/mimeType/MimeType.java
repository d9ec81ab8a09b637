package com.elvalio.itelmobiledialer.chat.mimeType;

/**
 * Kind of a chat message. Rows keep it by name in the mime_type column, and
 * MessageMimeTypes.fromTypeName reads it back.
 */
public enum MimeType {
    Text,
    Link,
    Image,
    GIF,
    Video,
    Audio,
    Document,
    Contact,
    Location,
    LocationRequest,
    Sticker,
    StaticSticker,
    CallRejectSticker,
    Call,
    Event,
    Poll,
    PollVote,
    Reaction,
    System,
    Deleted
}
