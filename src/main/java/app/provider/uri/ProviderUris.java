/*
 * Content URIs for the app's provider tables, all under one authority and differing only in path.
 * They are parsed once when the class loads and shared as constants.
 */
package app.provider.uri;

import android.net.Uri;

public class ProviderUris {
   /**
    * Uri.parse does not validate its input. A wrong path here fails only when a query against the
    * provider fails, not when the class loads.
    */
   public static final Uri logUri = Uri.parse("content://com.elvalio.material/log");

   static {
      Uri.parse("content://com.elvalio.material/sms_log");
   }

   public static final Uri subscriberUri = Uri.parse("content://com.elvalio.material/subscriber");
   public static final Uri messagesUri = Uri.parse("content://com.elvalio.material/messages");
   public static final Uri messagesHistoryUri = Uri.parse("content://com.elvalio.material/messages_history");
   public static final Uri topupLogUri = Uri.parse("content://com.elvalio.material/topuplog");
   public static final Uri rechargeTableUri = Uri.parse("content://com.elvalio.material/recharge_table");
   public static final Uri contactsUri = Uri.parse("content://com.elvalio.material/contacts");
   public static final Uri blockUri = Uri.parse("content://com.elvalio.material/block");

   static {
      Uri.parse("content://com.elvalio.material/message_status");
   }

   public static final Uri rateTableUri = Uri.parse("content://com.elvalio.material/rate_table");

   static {
      Uri.parse("content://com.elvalio.material/group_table");
   }

   public static final Uri didTableUri = Uri.parse("content://com.elvalio.material/did_table");
   public static final Uri burnMessageInfoUri = Uri.parse("content://com.elvalio.material/burn_message_info");
}
