// Stand-in for the operator's PBX contact service (its servers cannot be had), part of OperatorServer:
// /api/v2/pbxContact.jsp walks the organogram from the seeded "level" rows (id, name, parent), lists
// the accounts placed in the reached level and below ("member" rows: account number -> level), creates
// a level on createNewLabel, and in a designation update (flag 1) places the signed-in account in the
// last level reached. Every answer comes from the request and that state.
package standin;

import standin.OperatorServer.Reply;
import standin.OperatorServer.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ContactEndpoints {
    private static final Pattern ITEM = Pattern.compile("\\{([^{}]*)\\}");
    private static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final OperatorServer server;

    private ContactEndpoints(OperatorServer server) {
        this.server = server;
    }

    static void register(OperatorServer server) {
        server.handle("/api/v2/pbxContact.jsp", new ContactEndpoints(server)::pbxContact);
    }

    /**
     * GetOrganogram and createNewLabel send the path taken so far as "levels": a list of
     * {id: the level shown, name: the chosen child's id}; createNewLabel's last step names a level
     * to make under the one shown. The answer is the level reached.
     */
    private Reply pbxContact(Request r) {
        Reply denied = server.authenticate(r);
        if (denied != null) return denied;
        boolean create = r.get("action").equals("createNewLabel");
        if (!create && !r.get("action").equals("GetOrganogram")) return Reply.json("{\"status\":2,\"resultCode\":1,\"note\":\"unknown action\"}");
        List<String> path = new ArrayList<>();
        Matcher step = ITEM.matcher(r.get("levels"));
        while (step.find()) {
            Matcher name = NAME.matcher(step.group(1));
            path.add(name.find() ? name.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : "");
        }
        String current = "0";
        synchronized (server) {
            for (int i = 0; i < path.size(); i++) {
                String chosen = path.get(i);
                String child = child(current, chosen);
                if (child == null && create && i == path.size() - 1 && !chosen.isEmpty()) {
                    child = String.valueOf(server.tables.get("level").keySet().stream().mapToLong(Long::parseLong).max().orElse(0) + 1);
                    Map<String, String> level = server.row("level", child);
                    level.put("name", chosen);
                    level.put("parent", current);
                }
                if (child == null) return Reply.json("{\"status\":2,\"resultCode\":1,\"note\":\"unknown level\"}");
                current = child;
            }
            List<String> children = children(current);
            boolean last = children.isEmpty();
            boolean designation = r.get("flag").equals("1");
            if (last && designation) server.row("member", r.user).put("level", current);
            String name = current.equals("0") ? "" : server.row("level", current).get("name");
            StringBuilder json = new StringBuilder("{\"status\":").append(last ? 1 : 0)
                    .append(",\"isLastLevel\":").append(last ? 1 : 0)
                    .append(",\"resultCode\":0,\"canCreate\":\"1\",\"nextActionText\":\"Select level\"")
                    .append(",\"id\":").append(OperatorServer.quote(current))
                    .append(",\"parentId\":").append(OperatorServer.quote(current))
                    .append(",\"levelName\":").append(OperatorServer.quote(name))
                    .append(",\"selectedLevel\":{\"id\":").append(current).append(",\"name\":").append(OperatorServer.quote(name)).append("}")
                    .append(",\"nextLevels\":[");
            for (int i = 0; i < children.size(); i++) {
                json.append(i == 0 ? "" : ",").append("{\"id\":").append(children.get(i))
                        .append(",\"name\":").append(OperatorServer.quote(server.row("level", children.get(i)).get("name"))).append("}");
            }
            json.append("],\"contacts\":[");
            int count = 0;
            Map<String, Map<String, String>> members = server.tables.get("member");
            if (members != null) {
                for (Map.Entry<String, Map<String, String>> member : members.entrySet()) {
                    Map<String, String> account = server.account(member.getKey());
                    if (account == null || !within(member.getValue().get("level"), current)) continue;
                    String number = member.getKey();
                    json.append(count++ == 0 ? "" : ",").append("{\"actualPin\":").append(OperatorServer.quote(number))
                            .append(",\"phoneNumber\":").append(OperatorServer.quote(number))
                            .append(",\"name\":").append(OperatorServer.quote(account.get("name")))
                            .append(",\"email\":").append(OperatorServer.quote(account.get("email")))
                            .append(",\"designation\":").append(OperatorServer.quote(server.row("level", member.getValue().get("level")).get("name")))
                            .append(",\"officeName\":").append(OperatorServer.quote(server.row("level", "1").get("name")))
                            .append(",\"profileHash\":").append(OperatorServer.quote(account.get("pictureHash")))
                            .append(",\"isSignedUp\":\"1\"}");
                }
            }
            return Reply.json(json.append("],\"totalNumberOfContact\":\"").append(count).append("\"}").toString());
        }
    }

    /** The child of this level that has the given id, or else the given name. */
    private String child(String parent, String chosen) {
        for (String id : children(parent)) {
            if (id.equals(chosen)) return id;
        }
        for (String id : children(parent)) {
            if (chosen.equals(server.row("level", id).get("name"))) return id;
        }
        return null;
    }

    private List<String> children(String parent) {
        List<String> ids = new ArrayList<>();
        Map<String, Map<String, String>> levels = server.tables.get("level");
        if (levels == null) return ids;
        for (Map.Entry<String, Map<String, String>> level : levels.entrySet()) {
            if (parent.equals(level.getValue().get("parent"))) ids.add(level.getKey());
        }
        ids.sort((a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b)));
        return ids;
    }

    /** Whether the level is this one or lies below it. */
    private boolean within(String level, String ancestor) {
        for (int hops = 0; level != null && hops < 100; hops++) {
            if (level.equals(ancestor)) return true;
            Map<String, Map<String, String>> levels = server.tables.get("level");
            Map<String, String> row = levels == null ? null : levels.get(level);
            level = row == null ? null : row.get("parent");
        }
        return false;
    }
}
