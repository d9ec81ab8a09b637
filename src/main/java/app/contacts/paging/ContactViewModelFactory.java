/*
 * Supplies the contact id that ContactPagedViewModel needs in its constructor, because the default
 * provider can only build view models with no arguments.
 */
package app.contacts.paging;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ContactViewModelFactory implements ViewModelProvider.Factory {

    public String contactId;

    public ContactViewModelFactory(String contactId) {
        this.contactId = contactId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored and a ContactPagedViewModel is always built, so the cast only
        // holds when that class is requested.
        return (T) new ContactPagedViewModel(contactId);
    }
}
