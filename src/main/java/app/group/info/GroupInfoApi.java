/*
 * Fetches a group's details from the server and delivers them to a callback. The single shared
 * instance sends a form request with the group id, the session token and the "groupInfo" action.
 * The JSON reply is parsed into a GroupInfo. Every path calls the callback exactly once, with
 * either an exception or an info, never both.
 */
package app.group.info;

import app.cache.UserSession;
import app.chat.util.ChatUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.material.R;

import java.lang.reflect.Type;

public class GroupInfoApi {

    static {
        // Runs once, when the class is loaded, before any instance exists.
        UserSession.getToken();
    }

    /**
     * The field is volatile so that the double-checked locking below publishes a fully built
     * instance. Only the first caller to get the lock creates it.
     */
    public static volatile GroupInfoApi instance;

    public static GroupInfoApi getInstance() {
        if (instance == null) {
            synchronized (GroupInfoApi.class) {
                if (instance == null) {
                    instance = new GroupInfoApi();
                }
            }
        }
        return instance;
    }

    public void loadGroupInfo(String groupId, GroupInfoCallback callback) {
        // The account id and request tag are left unset, so only the group id, token and action
        // are filled.
        GroupInfoRequest.GroupInfoParams requestParams = new GroupInfoRequest.GroupInfoParams();
        requestParams.groupId = groupId;
        String token = UserSession.getToken();
        requestParams.token = token;
        requestParams.action = "groupInfo";
        GroupInfoRequest request = new GroupInfoRequest(requestParams);
        // The request's fields go to the server as form fields.
        API.getAccess().makeRequest("/api/v2/groupInfo.jsp", request, (String) null, new ApiResponseListener() {
            @Override
            public void onSuccess(String s) {
                GroupInfo response;
                try {
                    Type type = new TypeToken<GroupInfo>() {
                    }.getType();
                    Gson gson = new Gson();
                    response = gson.fromJson(s, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onGroupInfoResult(e, null);
                    return;
                }
                // Gson returns null for an empty reply, so an empty body is reported as no
                // response from the server.
                if (response == null) {
                    callback.onGroupInfoResult(new Exception(ChatUtils.getString2(R.string.noResponseFromServer)), null);
                    return;
                }
                callback.onGroupInfoResult(null, response);
            }

            @Override
            public void onFailed(String s) {
                // A failure with no message is reported the same way as an empty reply.
                if (s == null) {
                    callback.onGroupInfoResult(new Exception(ChatUtils.getString2(R.string.noResponseFromServer)), null);
                } else {
                    callback.onGroupInfoResult(new Exception(s), null);
                }
            }
        });
    }

}
