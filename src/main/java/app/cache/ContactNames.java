package app.cache;

import androidx.lifecycle.ViewModelProviders;

import app.chat.util.ChatUtils;
import app.dialer.core.data.model.ContactGroupEntry;
import app.util.BaseDashboardActivity;
import app.ui.AppUtil;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.material.R;

import java.util.HashMap;
import java.util.Map;

public class ContactNames
{
    public static Map<String, String> nameMap = new HashMap<>();

    /**
     * Observes group entries with the activity's lifecycle; nameMap stays empty until the first
     * list arrives.
     */
    public static void observeNames(final BaseDashboardActivity activity)
    {
        ContactGroupViewModel viewModel = ViewModelProviders.of(activity).get(ContactGroupViewModel.class);
        viewModel.getGroupList().observe(activity, entries ->
        {
            for(ContactGroupEntry entity: entries){
                nameMap.put(entity.number, entity.name);
            }
            // Put after the loop so the user's own number always shows as "you" with the colon
            // removed.
            nameMap.put(UserSession.getOwnNumber(), activity.getString(R.string.you).replace(":", ""));
        });
    }

    /**
     * Falls back to the underscore-to-at form when that makes a valid email, else the number
     * itself.
     */
    public static String resolveDisplayName(String number){
        if(nameMap.containsKey(number)){
            return nameMap.get(number);
        }else {
            if(AppUtil.isValidEmail(AppUtil.underscoreToAt(number))){
                return AppUtil.underscoreToAt(number);
            }else {
                return number;
            }
        }
    }

    /**
     * Type 0 is the user's own message; every other type looks up the saved contact name, which
     * queries the database and must run off the main thread.
     */
    public static String resolveDisplayNameForType(String number, int messageType){

        String name = number;

        if (messageType == 1) {
            String displayName = AppDatabase.getInstance().contactDao().getNameByNumber(number);
            if(displayName != null){
                name = displayName;
            }
        }
        else if (messageType == 0) {
            name =  ChatUtils.getString2(R.string.you).replace(":", "");
        }

        else {

            String displayName = AppDatabase.getInstance().contactDao().getNameByNumber(number);
            if(displayName != null){
                name = displayName;
            }
        }

        return name;
    }

    public static String getLoaderHint(){
        String hint = "start group info loader first";
        return  hint;
    }

}
