// Stand-in for the operator's SMS gateway (the phone network and the gateway cannot be had), part of
// OperatorServer: a run posts to /gateway/sms, in the phone network's place, the number an SMS came
// from and its body. The sign-up by an SMS from the phone then finds the number by the device id
// that the body ends with and that the app's sign-up request names.
package standin;

import standin.OperatorServer.Reply;

import java.util.Iterator;
import java.util.Map;

final class SmsGatewayEndpoints {
    private SmsGatewayEndpoints() {
    }

    static void register(OperatorServer server) {
        server.handle("/gateway/sms", request -> {
            String from = request.get("from").replaceAll("\\D", "");
            if (from.isEmpty() || request.get("body").trim().isEmpty()) return Reply.text("status=1");
            server.row("smsin", from).put("body", request.get("body").trim());
            return Reply.text("status=0");
        });
    }

    /** The number whose sign-up SMS carried this device id, taken once; null while none has come. */
    static String senderFor(OperatorServer server, String device) {
        Map<String, Map<String, String>> received = server.tables.get("smsin");
        if (received == null || device == null || device.isEmpty()) return null;
        for (Iterator<Map.Entry<String, Map<String, String>>> it = received.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Map<String, String>> sms = it.next();
            if (sms.getValue().getOrDefault("body", "").endsWith(device)) {
                it.remove();
                return sms.getKey();
            }
        }
        return null;
    }
}
