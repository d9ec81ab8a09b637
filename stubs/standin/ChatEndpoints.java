// Stand-in for the operator's group service (its servers cannot be had), part of OperatorServer:
// /api/v2/groupInfo.jsp gives a signed-in member a group's name, owner and description, from the
// groups that the seed and the signalling side's add, remove and rename messages leave.
package standin;

import standin.OperatorServer.Reply;
import standin.OperatorServer.Request;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

final class ChatEndpoints {
    private ChatEndpoints() {
    }

    static void register(OperatorServer server) {
        server.handle("/api/v2/groupInfo.jsp", r -> groupInfo(server, r));
    }

    private static Reply groupInfo(OperatorServer server, Request r) {
        Reply denied = server.authenticate(r);
        if (denied != null) return denied;
        Map<String, Map<String, String>> groups = server.tables.get("group");
        Map<String, String> group = groups == null ? null : groups.get(r.get("groupId"));
        if (group == null || !Arrays.asList(group.getOrDefault("members", "").split("[,;]")).contains(r.user)) {
            return new Reply(404, "text/plain", "no such group".getBytes(StandardCharsets.UTF_8));
        }
        return Reply.json("{\"groupName\":" + OperatorServer.quote(group.getOrDefault("name", "")) + ",\"groupOwner\":"
                + OperatorServer.quote(group.getOrDefault("owner", "")) + ",\"groupDescription\":"
                + OperatorServer.quote(group.getOrDefault("description", "")) + "}");
    }
}
