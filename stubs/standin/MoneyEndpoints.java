// Stand-in for the operator's money services (its servers cannot be had), part of OperatorServer:
// recharge by voucher or PIN, balance transfer, recharge history, packages (store, subscription,
// gateway), rates, caller IDs, virtual numbers (DID), referrals, and the top-up TCP protocol. Card,
// PayPal and in-app payments answer unpaid. Every answer comes from the request and the seeded state.
package standin;

import standin.OperatorServer.Reply;
import standin.OperatorServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MoneyEndpoints {
    private final OperatorServer server;

    private MoneyEndpoints(OperatorServer server) {
        this.server = server;
    }

    static void register(OperatorServer server) {
        MoneyEndpoints m = new MoneyEndpoints(server);
        server.handle("/api/addFundAPI.jsp", m::addFund);
        server.handle("/api/rechargeHistoryAPI.jsp", m::rechargeHistory);
        server.handle("/api/rechargeByAPI.jsp", r -> Reply.text("120<br/>payment not completed"));
        server.handle("/api/rechargeByCardAPI.jsp", m::cardPayment);
        server.handle("/webpayment/sslCommerzSubmit.jsp", m::webPayment);
        server.handle("/api/packageAPI.jsp", r -> m.packages(r, false));
        server.handle("/api/packageHandlerAPI.jsp", r -> m.packages(r, true));
        server.handle("/api/allowedToRechargeAPI.jsp", m::allowedToRecharge);
        server.handle("/api/rechargeAPI.jsp", m::possibleAmounts);
        server.handle("/api/checkRate.jsp", m::checkRate);
        server.handle("/api/callerIDAPI.jsp", m::callerId);
        server.handle("/api/didAPI.jsp", m::did);
        server.handle("/api/referralAPI.jsp", m::referral);
    }

    // ------------------------------------------------------------------ recharge

    /** Voucher (paymentType 1, cardNo) or PIN (3, pinNo) recharge in text; balance transfer in JSON. */
    private Reply addFund(Request r) {
        Reply denied = server.authenticate(r);
        if (denied != null) return denied;
        Map<String, String> account = server.account(r.user);
        if (r.get("type").equals("balanceTransfer")) {
            Map<String, String> receiver = server.account(r.get("pinNoToRecharge").replaceAll("\\D", ""));
            double amount = number(r.get("transferAmount"));
            if (receiver == null) return refusal("Unknown receiver");
            if (receiver == account) return refusal("Cannot transfer to the same account");
            if (amount <= 0 || amount > number(account.get("balance"))) return refusal("Insufficient balance");
            synchronized (server) {
                addBalance(account, -amount);
                addBalance(receiver, amount);
            }
            history(r.user, -amount, "Transfer");
            history(r.get("pinNoToRecharge").replaceAll("\\D", ""), amount, "Transfer");
            return Reply.json("{\"status\":\"118\"}");
        }
        if (!r.get("type").equals("recharge")) return Reply.text("status=114");
        String serial = r.get("paymentType").equals("3") ? r.get("pinNo") : r.get("cardNo");
        if (serial.isEmpty()) return Reply.text("status=105");
        Map<String, Map<String, String>> vouchers = server.tables.get("voucher");
        Map<String, String> voucher = vouchers == null ? null : vouchers.get(serial);
        if (voucher == null) return Reply.text(r.get("paymentType").equals("3") ? "status=103" : "status=119");
        synchronized (server) {
            if (voucher.containsKey("usedBy")) return Reply.text("status=120");
            voucher.put("usedBy", r.user);
            addBalance(account, number(voucher.get("amount")));
        }
        history(r.user, number(voucher.get("amount")), "Voucher");
        return Reply.text("status=118");
    }

    /** A refused transfer: its reason with a non-200 status, which the app's API reads as a failure. */
    private static Reply refusal(String reason) {
        return new Reply(400, "application/json; charset=utf-8", jsonObject("failureReason", reason).getBytes(StandardCharsets.UTF_8));
    }

    /** "hdr<br/>amount,timeMs,type<br/>..." of the account's recharges between fromTime and toTime. */
    private Reply rechargeHistory(Request r) {
        Reply denied = server.authenticate(r);
        if (denied != null) return denied;
        long from = (long) number(r.get("fromTime"));
        long to = r.get("toTime").isEmpty() ? Long.MAX_VALUE : (long) number(r.get("toTime"));
        StringBuilder out = new StringBuilder("status=122");
        Map<String, Map<String, String>> rows = server.tables.get("recharge");
        if (rows != null) {
            for (Map<String, String> row : rows.values()) {
                long time = (long) number(row.get("time"));
                if (r.user.equals(row.get("account")) && time >= from && time <= to) {
                    out.append("<br/>").append(row.get("amount")).append(',').append(time).append(',').append(row.get("type"));
                }
            }
        }
        return Reply.text(out.toString());
    }

    /** Card payments need a card processor, which this stand-in is not: always unpaid. */
    private Reply cardPayment(Request r) {
        Reply denied = server.authenticate(r);
        if (denied != null) return denied;
        return Reply.json("{\"status\":\"120\",\"failureReason\":\"Card payment not completed\"}");
    }

    /** The web payment page, posted with the plain username and password: a payment gateway is not here, so unpaid. */
    private Reply webPayment(Request r) {
        Map<String, String> account = server.account(r.get("username"));
        if (account == null || !account.get("password").equals(r.get("password"))) {
            return Reply.text("<html><body><h3>Payment refused</h3><p>Unknown user or wrong password.</p></body></html>");
        }
        return Reply.text("<html><body><h3>Payment not completed</h3><p>Nothing was charged; your balance stays "
                + account.get("balance") + ".</p></body></html>");
    }

    private void history(String user, double amount, String type) {
        String key = user + "-" + System.nanoTime();
        Map<String, String> row = server.row("recharge", key);
        row.put("account", user);
        row.put("amount", String.format(Locale.US, "%.2f", amount));
        row.put("time", String.valueOf(System.currentTimeMillis()));
        row.put("type", type);
    }

    private static void addBalance(Map<String, String> account, double amount) {
        account.put("balance", String.format(Locale.US, "%.2f", number(account.get("balance")) + amount));
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ packages

    /**
     * packageAPI.jsp answers in text ("status=0<br/>k=v,k=v<br/>..."), packageHandlerAPI.jsp in JSON
     * ({"status":"110","nonce":"N"} first). A subscription is paid from the balance.
     */
    private Reply packages(Request r, boolean json) {
        if (json && r.get("nonce").isEmpty()) return Reply.json("{\"status\":\"110\",\"nonce\":\"" + server.newNonce() + "\"}");
        Reply denied = server.authenticate(r);
        if (denied != null) return json ? Reply.json("{\"status\":\"108\",\"nonce\":\"\"}") : denied;
        Map<String, String> account = server.account(r.user);
        switch (r.get("type")) {
            case "getPackageGroups": {
                List<String> rows = new ArrayList<>();
                for (Map.Entry<String, Map<String, String>> g : table("packagegroup").entrySet()) {
                    rows.add(row("code", g.getKey(), "message", g.getValue().get("name"), "reference", g.getValue().get("image"),
                            "detail", g.getValue().get("detail")));
                }
                return list(json, rows, "groups");
            }
            case "getAvailablePackages":
            case "getAvailablePackagesByGroupID": {
                List<String> rows = new ArrayList<>();
                for (Map.Entry<String, Map<String, String>> p : table("package").entrySet()) {
                    String group = p.getValue().getOrDefault("group", "");
                    if (r.get("type").equals("getAvailablePackages") || group.equals(r.get("groupID"))) {
                        rows.add(packageRow(p.getKey(), p.getValue(), null, json));
                    }
                }
                return list(json, rows, "packages");
            }
            case "getSubscribedPackages": {
                List<String> rows = new ArrayList<>();
                for (Map<String, String> s : table("subscription").values()) {
                    if (r.user.equals(s.get("account"))) {
                        rows.add(packageRow(s.get("package"), table("package").get(s.get("package")), s, json));
                    }
                }
                return list(json, rows, "packages");
            }
            case "getPaymentGatewayType": {
                Map<String, String> svc = server.row("service", "main");
                String gateway = svc.getOrDefault("gateway", "pro");
                String taxType = svc.getOrDefault("taxType", "1");
                String tax = svc.getOrDefault("tax", "0");
                return json ? Reply.json("{\"status\":\"0\",\"gatewayType\":\"" + gateway + "\",\"taxType\":\"" + taxType + "\",\"taxAmount\":\"" + tax + "\"}")
                        : Reply.text("status=0<br/>gatewayType=" + gateway + ",taxType=" + taxType + ",taxAmount=" + tax);
            }
            case "subscribePackage": {
                String id = r.get("packageID");
                Map<String, String> p = table("package").get(id);
                if (p == null) return Reply.text("status=114<br/>Unknown package");
                synchronized (server) {
                    double price = number(p.get("price"));
                    if (price > number(account.get("balance"))) return Reply.text("status=120<br/>Insufficient balance");
                    addBalance(account, -price);
                    long now = System.currentTimeMillis();
                    Map<String, String> s = server.row("subscription", r.user + "-" + id + "-" + now);
                    s.put("account", r.user);
                    s.put("package", id);
                    s.put("activationDate", String.valueOf(now));
                    s.put("deActivationDate", String.valueOf(now + (long) number(p.get("validity")) * 86_400_000L));
                    s.put("unusedMinutes", p.getOrDefault("minutes", ""));
                }
                return Reply.text("status=0<br/>subscribed");
            }
            case "updateAutoRenewStatus":
                account.put("autoRenew", r.get("autorenew"));
                return Reply.text("status=0<br/>updated");
            default:
                return json ? Reply.json("{\"status\":\"114\"}") : Reply.text("status=114<br/>unknown type");
        }
    }

    private Map<String, Map<String, String>> table(String kind) {
        return server.tables.computeIfAbsent(kind, k -> new java.util.concurrent.ConcurrentHashMap<>());
    }

    private String packageRow(String id, Map<String, String> p, Map<String, String> subscription, boolean json) {
        if (p == null) p = new LinkedHashMap<>();
        List<String> kv = new ArrayList<>(List.of("packageId", id, "packageName", p.getOrDefault("name", id),
                "totalValue", p.getOrDefault("price", "0"), "currencySymbol", "$", "validityPeriod", p.getOrDefault("validity", ""),
                "packageType", p.getOrDefault("type", "2"), "groupId", p.getOrDefault("group", ""),
                "groupName", table("packagegroup").getOrDefault(p.getOrDefault("group", ""), Map.of()).getOrDefault("name", ""),
                "subtitle", p.getOrDefault("subtitle", "")));
        if (subscription != null) {
            kv.addAll(List.of("activationDate", subscription.get("activationDate"), "deActivationDate", subscription.get("deActivationDate"),
                    "unusedMinutes", subscription.get("unusedMinutes")));
        }
        return json ? jsonObject(kv.toArray(new String[0])) : row(kv.toArray(new String[0]));
    }

    private static Reply list(boolean json, List<String> rows, String name) {
        if (json) return Reply.json("{\"status\":\"0\",\"" + name + "\":[" + String.join(",", rows) + "]}");
        StringBuilder out = new StringBuilder("status=0");
        for (String row : rows) out.append("<br/>").append(row);
        return Reply.text(out.toString());
    }

    private static String row(String... kv) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (out.length() > 0) out.append(',');
            out.append(kv[i]).append('=').append(kv[i + 1] == null ? "" : kv[i + 1].replace(",", " "));
        }
        return out.toString();
    }

    static String jsonObject(String... kv) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (out.length() > 1) out.append(',');
            out.append(OperatorServer.quote(kv[i])).append(':').append(OperatorServer.quote(kv[i + 1] == null ? "" : kv[i + 1]));
        }
        return out.append('}').toString();
    }

    /** Allowed when the balance covers the amount. */
    private Reply allowedToRecharge(Request r) {
        Reply denied = server.authenticate(r);
        if (denied != null) return denied;
        boolean allowed = number(r.get("amount")) <= number(server.account(r.user).get("balance"));
        return Reply.text(allowed ? "status=0<br/>allowed" : "status=120<br/>not allowed");
    }

    /** The credit amounts on sale, from the service row. */
    private Reply possibleAmounts(Request r) {
        StringBuilder out = new StringBuilder("status=0");
        for (String amount : server.row("service", "main").getOrDefault("amounts", "4.99|9.99|19.99").split("\\|")) {
            out.append("<br/>").append(amount);
        }
        return Reply.text(out.toString());
    }

    // ------------------------------------------------------------------ rates, caller IDs, DID, referral

    /**
     * dialedNumber: the rate of the longest matching prefix, "Not Found" without one (an "SMS" prefix
     * asks for the SMS price); country: one "prefix,Country Mobile,rate" and one "prefix,Country Landline,rate" line.
     */
    private Reply checkRate(Request r) {
        Map<String, Map<String, String>> rates = table("rate");
        if (!r.get("country").isEmpty()) {
            for (Map.Entry<String, Map<String, String>> rate : rates.entrySet()) {
                if (r.get("country").equalsIgnoreCase(rate.getValue().get("country"))) {
                    String line = rate.getKey() + "," + rate.getValue().get("country");
                    return Reply.text(line + " Mobile," + rate.getValue().get("rate") + "</br>" + line + " Landline," + rate.getValue().get("rate") + "</br>");
                }
            }
            return Reply.text("Not Found");
        }
        String dialed = r.get("dialedNumber");
        if (dialed.startsWith("SMS")) return Reply.text(server.row("service", "main").getOrDefault("smsprice", "Not Found") + "<br/>");
        dialed = dialed.replaceAll("\\D", "");
        String best = null;
        for (String prefix : rates.keySet()) {
            if (dialed.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        return Reply.text(best == null ? "Not Found" : rates.get(best).get("rate") + "<br/>" + rates.get(best).get("country"));
    }

    private Reply callerId(Request r) {
        Reply denied = server.authenticate(r);
        if (denied != null) return denied;
        Map<String, String> row = server.row("callerid", r.user);
        List<String> ids = new ArrayList<>();
        for (String id : row.getOrDefault("numbers", "").split(",")) if (!id.isEmpty()) ids.add(id);
        String id = r.get("callerID").replaceAll("\\D", "");
        switch (r.get("type")) {
            case "add":
                if (id.isEmpty()) return Reply.json("{\"status\":\"105\"}");
                if (!ids.contains(id)) ids.add(id);
                break;
            case "remove":
                if (!ids.remove(id)) return Reply.json("{\"status\":\"114\"}");
                break;
            default: {
                List<String> quoted = new ArrayList<>();
                for (String s : ids) quoted.add(OperatorServer.quote(s));
                return Reply.json("{\"status\":\"0\",\"callerID\":[" + String.join(",", quoted) + "]}");
            }
        }
        row.put("numbers", String.join(",", ids));
        return Reply.json("{\"status\":\"0\"}");
    }

    private Reply did(Request r) {
        Reply denied = server.authenticate(r);
        if (denied != null) return denied;
        Map<String, String> did = table("did").get(r.get("didID"));
        if (r.get("type").equals("list")) {
            List<String> rows = new ArrayList<>();
            for (Map.Entry<String, Map<String, String>> d : table("did").entrySet()) {
                if (r.user.equals(d.getValue().get("owner"))) {
                    rows.add("{\"didID\":" + OperatorServer.quote(d.getKey()) + ",\"didOwner\":" + OperatorServer.quote(r.user)
                            + ",\"didNumber\":" + OperatorServer.quote(d.getValue().get("number"))
                            + ",\"forwardedNumber\":" + OperatorServer.quote(d.getValue().getOrDefault("forwarded", ""))
                            + ",\"expireDate\":" + OperatorServer.quote(d.getValue().get("expires"))
                            + ",\"expireAfterInSec\":" + (long) number(d.getValue().get("expireAfterInSec")) + "}");
                }
            }
            return Reply.json("{\"status\":\"0\",\"dids\":[" + String.join(",", rows) + "]}");
        }
        if (did == null || !r.user.equals(did.get("owner"))) return Reply.json("{\"status\":\"114\"}");
        switch (r.get("type")) {
            case "getDND":
                return Reply.json("{\"status\":\"0\",\"dnd\":\"" + did.getOrDefault("dnd", "1") + "\"}");
            case "setDND":
                did.put("dnd", r.get("dnd"));
                return Reply.json("{\"status\":\"0\",\"dnd\":\"" + r.get("dnd") + "\"}");
            case "setForwarding":
                did.put("forwarded", r.get("forwardedNumber"));
                return Reply.json("{\"status\":\"0\",\"forwardedNumber\":" + OperatorServer.quote(r.get("forwardedNumber")) + "}");
            case "unsubscribe":
                table("did").remove(r.get("didID"));
                return Reply.json("{\"status\":\"0\"}");
            default:
                return Reply.json("{\"status\":\"114\"}");
        }
    }

    private Reply referral(Request r) {
        Reply denied = server.authenticate(r);
        if (denied != null) return denied;
        String link = "https://invite.example/" + r.user;
        switch (r.get("type")) {
            case "generateUrl": {
                String text = "Join me for free calls: ";
                List<String> kv = new ArrayList<>(List.of("status", "0"));
                for (String channel : new String[]{"email", "facebook", "twitter", "linkedIn", "sms"}) {
                    kv.addAll(List.of(channel + "Text", text + link + "?via=" + channel, channel + "Link", link + "?via=" + channel));
                }
                return Reply.json(jsonObject(kv.toArray(new String[0])));
            }
            case "report": {
                Map<String, String> share = server.row("share", r.user + "-" + System.nanoTime());
                share.put("account", r.user);
                share.put("link", r.get("link"));
                share.put("state", r.get("state"));
                return Reply.json("{\"status\":\"0\"}");
            }
            case "detailedReport": {
                List<String> rows = new ArrayList<>();
                for (Map<String, String> ref : table("referral").values()) {
                    if (r.user.equals(ref.get("referrer"))) {
                        rows.add("{\"name\":" + OperatorServer.quote(ref.get("name")) + ",\"amount\":" + number(ref.get("amount"))
                                + ",\"time\":" + (long) number(ref.get("time")) + "}");
                    }
                }
                return Reply.json("{\"status\":\"0\",\"referrals\":[" + String.join(",", rows) + "]}");
            }
            default:
                return Reply.json("{\"status\":\"114\"}");
        }
    }

    // ------------------------------------------------------------------ top-up (TCP)

    /**
     * The top-up protocol on its own port: packets of u16 type, u16 total length, then fields of
     * u16 id, u16 length and bytes. Log-in 257 gets a challenge 271; the answer 527 gets the country
     * list 522 (or 514); 259 the operators 523; 260 a quote 524; 269 the top-up, paid from the
     * balance, 525; 261 the status list 526; 258 logs out.
     */
    static void serveTopUp(OperatorServer server, int port) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> new MoneyEndpoints(server).topUpSession(client), "standin-topup");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-topup-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void topUpSession(Socket client) {
        String user = null;
        String challenge = null;
        String nonce = null;
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int type = in.readUnsignedShort();
                byte[] body = new byte[in.readUnsignedShort() - 4];
                in.readFully(body);
                Map<Integer, List<byte[]>> f = fields(body);
                switch (type) {
                    case 257:
                        user = text(f, 769);
                        challenge = server.newNonce();
                        out.write(packet(271, 770, challenge));
                        break;
                    case 527: {
                        Map<String, String> account = server.account(user);
                        if (account == null || !OperatorServer.md5(challenge + user + account.get("password")).equals(text(f, 770))) {
                            out.write(packet(514));
                            return;
                        }
                        nonce = server.newNonce();
                        List<Object> fieldList = new ArrayList<>(List.of(770, nonce));
                        for (Map.Entry<String, Map<String, String>> c : table("topupcountry").entrySet()) {
                            fieldList.add(775);
                            fieldList.add(idName(Integer.parseInt(c.getKey()), c.getValue().get("name")));
                        }
                        out.write(packet(522, fieldList.toArray()));
                        break;
                    }
                    case 259: {
                        List<Object> fieldList = new ArrayList<>(List.of(776, server.row("service", "main").getOrDefault("currency", "USD")));
                        int country = number(f, 775);
                        for (Map.Entry<String, Map<String, String>> o : table("topupoperator").entrySet()) {
                            if (o.getValue().get("country").equals(String.valueOf(country))) {
                                fieldList.add(772);
                                fieldList.add(idName(Integer.parseInt(o.getKey()), o.getValue().get("name")));
                                int serviceId = 1;
                                for (String service : o.getValue().getOrDefault("services", "Prepaid").split("\\|")) {
                                    fieldList.add(787);
                                    fieldList.add(idName(serviceId++, service));
                                }
                            }
                        }
                        out.write(packet(523, fieldList.toArray()));
                        break;
                    }
                    case 260: {
                        double amount = number(text(f, 774));
                        Map<String, String> operator = table("topupoperator").get(String.valueOf(number(f, 802)));
                        double cost = amount * number(operator == null ? "1" : operator.getOrDefault("rate", "1"));
                        boolean enough = cost <= number(server.account(user).get("balance"));
                        out.write(packet(524, 800, enough ? "0" : "1", 795, enough ? "OK" : "Insufficient balance",
                                778, String.format(Locale.US, "%.2f", cost), 774, text(f, 774), 804,
                                server.account(user).getOrDefault("currency", "USD")));
                        break;
                    }
                    case 269: {
                        Map<String, String> account = server.account(user);
                        // the app's hex drops leading zeros of this hash, so they are left out on both sides
                        boolean signed = nonce != null && OperatorServer.md5(nonce + user + account.get("password")).replaceFirst("^0+", "")
                                .equals(text(f, 770).replaceFirst("^0+", ""));
                        Map<String, String> operator = table("topupoperator").get(String.valueOf(number(f, 802)));
                        double cost = number(text(f, 774)) * number(operator == null ? "1" : operator.getOrDefault("rate", "1"));
                        String id = String.valueOf(1000 + table("topup").size());
                        String status;
                        String message;
                        synchronized (server) {
                            if (!signed) {
                                status = "2";
                                message = "Not authorised";
                            } else if (operator == null || cost > number(account.get("balance"))) {
                                status = "2";
                                message = operator == null ? "Unknown operator" : "Insufficient balance";
                            } else {
                                addBalance(account, -cost);
                                status = "1";
                                message = "Top-up of " + text(f, 774) + " to " + text(f, 773) + " done";
                            }
                        }
                        Map<String, String> row = server.row("topup", id);
                        row.put("account", user);
                        row.put("status", status);
                        row.put("message", message);
                        out.write(packet(525, 784, id, 791, status, 798, status.equals("1") ? "success" : "failed", 795, message));
                        break;
                    }
                    case 261: {
                        List<Object> fieldList = new ArrayList<>();
                        for (byte[] idBytes : f.getOrDefault(784, List.of())) {
                            Map<String, String> row = table("topup").get(new String(idBytes, StandardCharsets.ISO_8859_1));
                            if (row != null && row.get("account").equals(user)) {
                                fieldList.addAll(List.of(784, new String(idBytes, StandardCharsets.ISO_8859_1), 791, row.get("status"),
                                        798, row.get("status").equals("1") ? "success" : "failed", 795, row.get("message")));
                            }
                        }
                        out.write(packet(526, fieldList.toArray()));
                        break;
                    }
                    case 258:
                        return;
                    default:
                        out.write(packet(500));
                        return;
                }
                out.flush();
            }
        } catch (IOException ignored) {
            // the client closed the connection
        }
    }

    private static Map<Integer, List<byte[]>> fields(byte[] body) {
        Map<Integer, List<byte[]>> f = new LinkedHashMap<>();
        int i = 0;
        while (i + 4 <= body.length) {
            int id = ((body[i] & 0xff) << 8) | (body[i + 1] & 0xff);
            int len = ((body[i + 2] & 0xff) << 8) | (body[i + 3] & 0xff);
            if (i + 4 + len > body.length) break;
            byte[] value = new byte[len];
            System.arraycopy(body, i + 4, value, 0, len);
            f.computeIfAbsent(id, k -> new ArrayList<>()).add(value);
            i += 4 + len;
        }
        return f;
    }

    private static String text(Map<Integer, List<byte[]>> f, int id) {
        List<byte[]> values = f.get(id);
        return values == null ? "" : new String(values.get(0), StandardCharsets.ISO_8859_1);
    }

    private static int number(Map<Integer, List<byte[]>> f, int id) {
        List<byte[]> values = f.get(id);
        return values == null || values.get(0).length < 2 ? 0 : ((values.get(0)[0] & 0xff) << 8) | (values.get(0)[1] & 0xff);
    }

    private static byte[] idName(int id, String name) {
        byte[] n = name.getBytes(StandardCharsets.ISO_8859_1);
        byte[] value = new byte[2 + n.length];
        value[0] = (byte) (id >> 8);
        value[1] = (byte) id;
        System.arraycopy(n, 0, value, 2, n.length);
        return value;
    }

    /** A packet from pairs of field id and value (a String or the bytes of a value). */
    private static byte[] packet(int type, Object... fields) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            byte[] value = fields[i + 1] instanceof byte[] ? (byte[]) fields[i + 1]
                    : String.valueOf(fields[i + 1]).getBytes(StandardCharsets.ISO_8859_1);
            int id = (Integer) fields[i];
            body.write(id >> 8);
            body.write(id);
            body.write(value.length >> 8);
            body.write(value.length);
            body.write(value, 0, value.length);
        }
        int length = body.size() + 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type >> 8);
        out.write(type);
        out.write(length >> 8);
        out.write(length);
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }
}
