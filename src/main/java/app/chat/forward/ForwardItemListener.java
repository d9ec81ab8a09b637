/*
 * Called when a forward row is tapped, after its selection flag has flipped.
 */
package app.chat.forward;

public interface ForwardItemListener {

    void onItemSelected(ForwardItem item);

}
