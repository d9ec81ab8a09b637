/*
 * Request body for the organogram endpoint. A nested builder's public fields are set one by one,
 * and build() copies them into a new request. The builder's constructor is package-private, so
 * requests are created only within this package, and any field left unset stays null.
 */
package contact.organogram;

import java.util.List;

public class OrganogramRequest {

    public String flag;
    public List<LevelItem> levels;
    public String label;
    public String detail;
    public String action;
    public String sessionId;

    OrganogramRequest(OrganogramRequestBuilder builder) {
        flag = builder.flag;
        levels = builder.levels;
        label = builder.label;
        detail = builder.detail;
        action = builder.action;
        sessionId = builder.sessionId;
    }

    public final static class OrganogramRequestBuilder {

        public String flag;
        public List<LevelItem> levels;
        public String label;
        public String detail;
        public String action;
        public String sessionId;

        OrganogramRequestBuilder() {
        }

        /**
         * Field values are copied at call time, so later builder changes do not reach a built
         * request. The levels list, however, is the same object.
         */
        public OrganogramRequest build() {
            return new OrganogramRequest(this);
        }
    }

}
