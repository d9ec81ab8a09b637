package app.dialer.core.contacts.sync;

import app.cache.UserSession;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * Pages the PBX directory from the server (/api/v2/pbxContact.jsp, action GetContacts) for the
 * signed-in user. reset drops the answer of any request still under way.
 */
public class ContactResolver {

    public static final int PAGE_SIZE = 100;

    public static volatile ContactResolver instance;

    public int generation = 0;

    public static ContactResolver getInstance() {
        if (instance == null) {
            synchronized (ContactResolver.class) {
                if (instance == null) {
                    instance = new ContactResolver();
                }
            }
        }
        return instance;
    }

    public synchronized void reset() {
        generation++;
    }

    public synchronized void loadContacts(int pageNumber, final Callback callback) {
        final int requestGeneration = generation;
        HashMap<String, String> request = new HashMap<>();
        request.put("action", "GetContacts");
        request.put("sessionId", UserSession.getSessionId());
        request.put("pageNumber", String.valueOf(pageNumber));
        request.put("pageSize", String.valueOf(PAGE_SIZE));
        API.getAccess().makeRequest("/api/v2/pbxContact.jsp", request, null, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                if (requestGeneration != generation) return;
                try {
                    callback.onResult(null, new Gson().fromJson(response, Result.class));
                } catch (Exception e) {
                    callback.onResult(e, null);
                }
            }

            @Override
            public void onFailed(String error) {
                if (requestGeneration != generation) return;
                callback.onResult(new Exception(error), null);
            }
        });
    }

    /**
     * Looks one number up in the directory (action GetContact) for the keys an encrypted chat
     * with it needs.
     */
    public void resolve(final String number, final ResolveCallback callback) {
        HashMap<String, String> request = new HashMap<>();
        request.put("action", "GetContact");
        request.put("sessionId", UserSession.getSessionId());
        request.put("number", number);
        API.getAccess().makeRequest("/api/v2/pbxContact.jsp", request, null, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Contact contact = new Gson().fromJson(response, Contact.class);
                    callback.onResult(null, contact == null ? null : new Keys(number, contact.publicKey, contact.seed));
                } catch (Exception e) {
                    callback.onResult(e, null);
                }
            }

            @Override
            public void onFailed(String error) {
                callback.onResult(new Exception(error), null);
            }
        });
    }

    /** A number's public key and seed, as resolve finds them. */
    public static class Keys {
        public final String phoneNumber, buddyPublicKey, buddySeed;

        public Keys(String phoneNumber, String buddyPublicKey, String buddySeed) {
            this.phoneNumber = phoneNumber;
            this.buddyPublicKey = buddyPublicKey;
            this.buddySeed = buddySeed;
        }
    }

    public interface ResolveCallback {
        void onResult(Exception exception, Keys keys);
    }

    /** One page: its contacts (none once the directory is through) and the server's sync time. */
    public static class Result {
        public List<Contact> contacts;
        public long syncTime;
    }

    public interface Callback {
        void onResult(Exception exception, Result result);
    }
}
