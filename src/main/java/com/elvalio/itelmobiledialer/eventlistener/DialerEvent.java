package com.elvalio.itelmobiledialer.eventlistener;

/**
 * The kinds of event that app.events.EventBus hands to its handlers.
 */
public enum DialerEvent {
    BackUpOperationStatus,
    BlockStatusChangeEvent,
    SubscriberUpdatedEvent,
    OutgoingMessageDataEvent,
    Message200OkFoundFromServer
}
