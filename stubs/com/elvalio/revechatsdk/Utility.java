// Stand-in for the maker's live-chat SDK (com.elvalio.revechatsdk, not published): it keeps the account
// id and the push token the app hands it; there is no chat service behind it.
package com.elvalio.revechatsdk;

public class Utility {
    public static class ReveChat {
        public static volatile String accountId;
        public static volatile String deviceTokenId;

        public static void init(String accountId) {
            ReveChat.accountId = accountId;
        }

        public static void setDeviceTokenId(String token) {
            deviceTokenId = token;
        }
    }
}
