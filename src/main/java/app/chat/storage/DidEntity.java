/*
 * Room row for one DID record keyed by did_id, with owner, number, forwarded number and expiry
 * date, all kept as strings. fromDid copies these five values from a DID object into a new entity.
 */
package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.elvalio.itelmobiledialer.did.DID;

@Entity(tableName = "did_table")
public class DidEntity {

    /**
     * Not generated: the id has to come from the source DID, and a repeated id collides with the
     * row already stored.
     */
    @NonNull
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "did_id")
    public String didId = "";

    @ColumnInfo(name = "didOwner")
    public String didOwner;

    @ColumnInfo(name = "didNumber")
    public String didNumber;

    @ColumnInfo(name = "forwardedNumber")
    public String forwardedNumber;

    @ColumnInfo(name = "expiredDate")
    public String expiredDate;

    /**
     * Reads five getters into a fresh entity; a null did throws NullPointerException at the first
     * call.
     */
    public static DidEntity fromDid(DID did) {
        DidEntity entity = new DidEntity();
        entity.didId = did.getDidID();
        entity.didNumber = did.getDidNumber();
        entity.didOwner = did.getDidOwner();
        entity.expiredDate = did.getExpireDate();
        entity.forwardedNumber = did.getForwardedNumber();

        return entity;
    }
}
