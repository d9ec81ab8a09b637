/*
 * Shared constants. As interface fields they are static and final, so createdAt is fixed once,
 * when the interface is initialized.
 */
package app.database;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.util.Date;

public interface AppConstants {


  String placeholder = null;
  Date createdAt = new Date(System.currentTimeMillis());
  MimeType defaultType = MimeType.Text;

}
