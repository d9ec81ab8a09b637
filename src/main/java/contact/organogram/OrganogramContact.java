/*
 * Holds one contact's details as plain strings that Gson maps to and from JSON, and renders them
 * as one readable line.
 */
package contact.organogram;

import com.google.gson.annotations.Expose;

public class OrganogramContact {

    /**
     * Expose marks each field for Gson, but it only limits which fields are read or written when
     * the Gson instance is built with excludeFieldsWithoutExposeAnnotation.
     */
    @Expose
    public String actualPin;

    @Expose
    public String designation;

    @Expose
    public String email;

    /**
     * Held as a string, not a boolean.
     */
    @Expose
    public String isSignedUp;

    @Expose
    public String name;

    @Expose
    public String officeName;

    @Expose
    public String phoneNumber;

    @Expose
    public String profileHash;

    @Expose
    public String profilePicture;

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes, and the signed-up value appears under
        // the label isSignedup.
        return "Contact{" +
            "actualPin='" + actualPin + '\'' +
            ", designation='" + designation + '\'' +
            ", email='" + email + '\'' +
            ", isSignedup='" + isSignedUp + '\'' +
            ", name='" + name + '\'' +
            ", officeName='" + officeName + '\'' +
            ", phoneNumber='" + phoneNumber + '\'' +
            ", profileHash='" + profileHash + '\'' +
            ", profilePicture='" + profilePicture + '\'' +
            '}';
    }
}
