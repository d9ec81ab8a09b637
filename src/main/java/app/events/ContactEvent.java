package app.events;

public class ContactEvent extends BaseEvent {
    public String id ;
    public String type ;
    public String number ;
    public String name ;

    /**
     * userId is the contact's number and adapt the event's type.
     */
    public ContactEvent(String id, String name, String userId, String adapt) {
        this.id = id;
        this.name = name;
        this.number = userId;
        this.type = adapt;
    }

}
