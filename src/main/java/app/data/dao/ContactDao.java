/*
 * Room data access interface for Contact rows, with every operation inherited from GenericDao.
 */
package app.data.dao;

import androidx.room.Dao;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

@Dao
public interface ContactDao extends GenericDao<Contact> {



}
