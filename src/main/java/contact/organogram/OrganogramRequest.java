package contact.organogram;

import java.util.List;

public class OrganogramRequest {

    OrganogramRequest(OrganogramRequestBuilder builder) {
        String flag = builder.flag;
        List<LevelItem> levels = builder.levels;
        String label = builder.label;
        String detail = builder.detail;
        String action = builder.action;
        String sessionId = builder.sessionId;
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

        public OrganogramRequest build() {
            return new OrganogramRequest(this);
        }
    }

}
