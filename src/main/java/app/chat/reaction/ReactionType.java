/*
 * Holds a reaction's drawable resource id and its numeric message code.
 */
package app.chat.reaction;

public class ReactionType {

  public int resId;
  public int code;

  public ReactionType(int resId, int code) {
    this.resId = resId;
    this.code = code;
  }


}
