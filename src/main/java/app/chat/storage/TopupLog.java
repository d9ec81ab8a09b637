package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

import app.database.AppConstants;

@Entity(tableName = "topuplog")
public class TopupLog {
    @PrimaryKey(autoGenerate = true)
    public @NonNull
    int id;
    @ColumnInfo(name = "topupid")
    public int topupId = 0;
    public @NonNull
    String number = "";
    public @NonNull
    String amount = "0";
    public int status = 0;
    /**
     * Defaults to AppConstants.createdAt when no date is supplied.
     */
    public @NonNull
    Date date = AppConstants.createdAt;


    public TopupLog() {
    }

    /**
     * Null checks keep the defaults; for example, a builder with amount null yields amount "0". id
     * and status are copied as they are.
     */
    public TopupLog(TopupLogBuilder builder) {
        id = builder.id;
        topupId = builder.topupId;
        if (builder.number != null) number = builder.number;
        if (builder.amount != null) amount = builder.amount;
        status = builder.status;
        if (builder.date != null) date = builder.date;
    }

    public static final class TopupLogBuilder {
        public int id;
        public int topupId;
        public String number;
        public String amount;
        public int status;
        public Date date;

        public TopupLogBuilder() {
        }
    }
}
