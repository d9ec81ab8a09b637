/*
 * Turns one access-number record, separated by colons or semicolons, into a mutable holder. The
 * number of fields decides which slots are filled. Country, state and city start as the localized
 * "all" string, the number starts empty, and enabled starts false.
 */
package app.accessnumber;

import androidx.annotation.NonNull;

import app.chat.util.ChatUtils;

import com.elvalio.material.R;

public class AccessNumber {//data holder, no guarantee on consistency
  public String country = ChatUtils.getString(R.string.all);
  public String state = ChatUtils.getString(R.string.all);
  public String city = ChatUtils.getString(R.string.all);
  public String number = "";
  public boolean enabled = false;

  @NonNull
  public static AccessNumber parse(String s) {
    // Colons become semicolons first so one split handles both separators: "123:Dhaka;BD;1"
    // becomes "123;Dhaka;BD;1".
    s = s.replaceAll(":", ";");
    AccessNumber accessNumber = new AccessNumber();

    // With no separator at all, the whole string becomes the number and enabled stays false.
    if (s.contains(";")) {
      // String.split drops trailing empty strings, so "555;;;" yields one element, matches no
      // branch below, and even the number stays "".
      String[] values = s.split(";");
      // Four fields are number;state;country;flag, and city keeps its default: "555;Texas;US;1"
      // gives number 555, state Texas, country US, enabled true.
      if (values.length == 4) {
        accessNumber.number = values[0];
        accessNumber.state = values[1];
        accessNumber.country = values[2];
        try {
          // Any nonzero integer enables the entry. A non-numeric flag is printed and leaves
          // enabled false, while the fields already assigned keep their values.
          accessNumber.enabled = Integer.parseInt(values[3]) != 0;
        } catch (NumberFormatException NFE) {
          NFE.printStackTrace();
        }
      } else if (values.length == 5) {
        accessNumber.number = values[0];
        accessNumber.city = values[1];
        accessNumber.state = values[2];
        accessNumber.country = values[3];
        try {
          accessNumber.enabled = Integer.parseInt(values[4]) != 0;
        } catch (NumberFormatException NFE) {
          NFE.printStackTrace();
        }
      } else if (values.length == 3) {
        accessNumber.number = values[0];
        try {
          accessNumber.enabled = Integer.parseInt(values[2]) != 0;
        } catch (NumberFormatException NFE) {
          NFE.printStackTrace();
        }
      }
    } else {
      accessNumber.number = s;
    }

    return accessNumber;
  }

  @Override
  public String toString() {
    return "AccessNumber{" +
        "country='" + country + '\'' +
        ", state='" + state + '\'' +
        ", city='" + city + '\'' +
        ", number='" + number + '\'' +
        ", isEnable=" + enabled + '}';
  }
}
