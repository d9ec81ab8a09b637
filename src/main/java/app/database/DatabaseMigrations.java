/*
 * Supplies Room schema migrations by version step; migrationFor returns the single defined step, 1
 * to 2, which adds the pbx_contacts table.
 */
package app.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class DatabaseMigrations {

  /**
   * Only single-step requests are served: migrationFor(1, 2) returns migration12, while (1, 3),
   * (2, 3) or (2, 1) all return null.
   */
  public static Migration migrationFor(int current, int next) {
    if (current + 1 == next) {
      switch (next) {
        case 2:
          return migration12;
      }
    }
    return null;
  }

  public final static Migration migration12 = new Migration(1, 2) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      try {
        // IF NOT EXISTS lets this step run against a database that already has the table without
        // raising an error.
        String sb = "CREATE TABLE IF NOT EXISTS pbx_contacts" +
            '(' +
            "_id INTEGER PRIMARY KEY NOT NULL," +
            "number TEXT NOT NULL," +
            "name TEXT," +
            "lookup_key TEXT  NOT NULL," +
            "contact_id TEXT  NOT NULL," +
            "processed_number TEXT," +
            "photo_uri TEXT," +
            "is_favourite INTEGER  NOT NULL," +
            "employeeId TEXT," +
            "designation TEXT," +
            "officeName TEXT," +
            "officeAddress TEXT," +
            "dob INTEGER," +
            "age INTEGER  NOT NULL," +
            "maritalStatus TEXT," +
            "bloodGroup TEXT," +
            "nationality TEXT," +
            "lastOnline TEXT," +
            "profilePicture TEXT DEFAULT NULL," +
            "profileHash TEXT  DEFAULT NULL," +
            "email TEXT  DEFAULT NULL," +
            "sortOrder TEXT  DEFAULT 'A'," +
            "isSignedUp INTEGER  NOT NULL" +
            ')';
        database.execSQL(sb);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
}
