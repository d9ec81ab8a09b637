/*
 * Maps the recharge_table Room table; the class declares no fields.
 */
package app.chat.storage;

import androidx.room.Entity;

@Entity(tableName = "recharge_table")
public class RechargeEntry {

}
