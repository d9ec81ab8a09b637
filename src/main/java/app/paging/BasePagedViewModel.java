/*
 * A ViewModel base that rebuilds its paged list whenever the search query changes.
 */
package app.paging;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

public abstract class BasePagedViewModel<T> extends ViewModel {

    public String query = "%%";

    /**
     * This runs during construction, so createPagedList must not rely on subclass fields.
     */
    public LiveData<PagedList<T>> pagedList = createPagedList();

    public void setQuery(LifecycleOwner lifecycleOwner, String query){
        // For example, "cat" becomes "%cat%". Old observers are dropped, so callers must observe
        // getPagedList() again.
        this.query = "%"+query+"%";
        pagedList.removeObservers(lifecycleOwner);
        pagedList = createPagedList();
    }

    public abstract LiveData<PagedList<T>> createPagedList();

    public LiveData<PagedList<T>> getPagedList() {
        return pagedList;
    }
}
