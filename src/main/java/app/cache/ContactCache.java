package app.cache;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.chat.storage.GroupTable;
import app.chat.storage.Subscriber;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static lookup maps filled from live database queries and shared by the whole process.
 */
public class ContactCache {
    public static ContactCache instance = null;
    public static volatile HashMap<String, String> memberNames = new HashMap<>();
    public static volatile HashMap<String, String> contactNames = new HashMap<>();
    public static volatile HashMap<String, String> contactGroups = new HashMap<>();
    public static volatile HashMap<String, String> contactTypes = new HashMap<>();
    public static volatile ConcurrentHashMap<String, String> groupNames = new ConcurrentHashMap<>();
    public static volatile HashSet<String> observedIds = new HashSet<>();

    /**
     * Building this clears the maps and starts observing with the activity's lifecycle; the group
     * map is not cleared.
     */
    public ContactCache(FragmentActivity activity){
        memberNames.clear();
        contactNames.clear();
        contactGroups.clear();
        contactTypes.clear();
        observedIds.clear();
        CacheViewModel cacheViewModel = ViewModelProviders.of(activity).get(CacheViewModel.class);
        // Entries are only ever added or overwritten, so contacts deleted from the database stay
        // in the maps until the next construction.
        cacheViewModel.getContactsLive().observe(activity, contacts -> {
            for (Contact c: contacts){
                contactNames.put(c.processedNumber, c.name);
                contactGroups.put(c.processedNumber, c.lookupKey);
                contactTypes.put(c.processedNumber, c.photoUri);
            }
        });
        cacheViewModel.getMembersLive().observe(activity, members -> {
            // Maps subscriber id to lookup key.
            for(Subscriber m: members) memberNames.put(m.subscriberId, m.lookupKey);
        });

        cacheViewModel.getGroupsLive().observe(activity, groups -> {
            for(GroupTable g: groups) groupNames.put(g.groupId, g.groupName);
        });
    }
}
