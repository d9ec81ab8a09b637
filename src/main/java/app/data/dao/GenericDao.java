/*
 * Declares the insert, bulk insert, update and delete operations that entity DAOs inherit; both
 * inserts replace any row whose key conflicts.
 */
package app.data.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

public interface GenericDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(T t);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<T> t);

    @Update
    int update(T t);

    @Delete
    int delete(T t);
}
