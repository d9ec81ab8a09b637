package app.events;

public class ContactEvent extends BaseEvent {
    public String _test ;
    public String adapt ;
    public String userId ;
    public String name ;

    /**
     * The first argument, id, is stored in _test. The other fields keep the names of their
     * parameters.
     */
    public ContactEvent(String id, String name, String userId, String adapt) {
        _test = id;
        this.name = name;
        this.userId = userId;
        this.adapt = adapt;
    }

}
