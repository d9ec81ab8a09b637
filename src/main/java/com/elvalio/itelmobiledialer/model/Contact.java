/*
 * Models a contact built from an app-database cursor, a device-contacts cursor, or a bare number,
 * and compares contacts by lookup key and processed number. The cursor constructor picks columns
 * by contact type, and equality needs matching lookup keys, plus matching processed numbers unless
 * either side is a device contact.
 */
package com.elvalio.itelmobiledialer.model;

import android.database.Cursor;
import android.database.SQLException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.cache.ContactCache;
import app.cache.UserSession;

import java.io.Serializable;

public class Contact implements Serializable{	
	public String lookUpKey = null;
	public String imageUri;
	public String name;
	public String phoneNumber;
	public String processedNumber;
    public ContactType contactType;
	
	public  enum ContactType{
        CONTACTS_CONTACTS_CONTACT,
        DATABASE_CONTACT_APP,
        DATABASE_CONTACT_NON_APP,
        ONLY_NUMBER
    }

    /**
     * A null cursor leaves every field null, including contactType; any other type than the two
     * handled below sets only contactType.
     */
    public Contact(Contact.ContactType contactType, Cursor cursor){
        if(cursor == null){
            return;
        }
        this.contactType = contactType;
        if(contactType == ContactType.DATABASE_CONTACT_APP){
            try {
                phoneNumber = cursor.getString(cursor.getColumnIndex("processed_number"));
                // A cached name keyed by the processed number overrides the name stored in the
                // database row.
                if(ContactCache.contactNames.containsKey(phoneNumber)){
                    name = ContactCache.contactNames.get(phoneNumber);
                }
                else{
                    name = cursor.getString(cursor.getColumnIndex("name"));
                }

                // Falls back to the number when neither the cache nor the row supplied a name.
                if (TextUtils.isEmpty(name)) {
                    name = phoneNumber;
                }
                imageUri = cursor.getString(cursor.getColumnIndex("photo_uri"));
                lookUpKey = cursor.getString(cursor.getColumnIndex("lookup_key"));
                processedNumber = cursor.getString(cursor.getColumnIndex("processed_number"));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }else if(contactType == ContactType.CONTACTS_CONTACTS_CONTACT ){
            // Device contacts get an empty number rather than null, while processedNumber stays
            // null.
            phoneNumber = "";
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            imageUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
            lookUpKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
        }
    }

    public Contact(String number){
        imageUri = null;
        // Labels the current user's own number; a null number throws NullPointerException here.
        if(number.equals(UserSession.getCurrentUserName())){
            this.name = "Myself";
        }
        else {
            this.name = number;
        }
        this.phoneNumber = number;
        this.lookUpKey = null;
    }

 	@Override
	public boolean equals(Object object) {
 	    if(object instanceof Contact) {
 	    	boolean isLookupKeyEqual=false, isNumberEqual=false;
 	    	Contact other=(Contact)object;
 	    	
 	    	// Null keys never match, so a contact without a lookup key equals no other contact.
 	    	if(lookUpKey!=null && other.lookUpKey!=null && lookUpKey.equals(other.lookUpKey)) {
 	    		isLookupKeyEqual=true;
 	    	}
 	    	if(processedNumber!=null && other.processedNumber!=null && processedNumber.equals(other.processedNumber)) {
 	    		isNumberEqual=true;
 	    	}

            // Device contacts carry no processed number, so only the lookup key decides for them
            if(
                    (this.contactType == ContactType.CONTACTS_CONTACTS_CONTACT || other.contactType == ContactType.CONTACTS_CONTACTS_CONTACT )
                )
            {
                isNumberEqual = true;
            }
 	    	// For example, a device contact and an app contact sharing a lookup key are equal even
 	    	// with different numbers, while two contacts built from the same number are unequal
 	    	// because both lookup keys are null.
 	    	return isLookupKeyEqual && isNumberEqual;
 	    }
 	 
 	    return false;
	}
 	
 	@Override
 	public String toString() {
 		return new StringBuilder()
 		.append("Name : ").append(name).append("\n")
 		.append("Phone No : ").append(phoneNumber).append("\n")
 		.append("Look Up Key : ").append(lookUpKey).append("\n")
 		.append("Image Uri : ").append(imageUri).toString();
 	}
}
