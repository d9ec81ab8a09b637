/*
 * Abstract RecyclerView adapter base that adds the EventHandler and SettingsMarker contracts for
 * subclasses to implement.
 */
package app.contacts.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.config.SettingsMarker;
import app.events.EventHandler;

public abstract class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EventHandler, SettingsMarker {


}
