package app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elvalio.api.fileApi.HTTPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Registers the user's phone number with the operator as a subscriber reachable from outside.
 */
public class SubscriberUploader {
    public interface ResultListener {
        void onResult(boolean success);
    }

    public final Context context;

    public SubscriberUploader(Context context) {
        this.context = context;
    }

    /** Executed with the registration URL and the phone number; the user and password go along when given. */
    public class RegisterTask extends AsyncTask<String, Void, Boolean> {
        public final ResultListener listener;
        public final String user;
        public final String password;

        public RegisterTask(ResultListener listener, String user, String password) {
            this.listener = listener;
            this.user = user;
            this.password = password;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                HashMap<String, String> form = new HashMap<>();
                form.put("phone", params[1]);
                if (user != null) form.put("user", user);
                if (password != null) form.put("password", password);
                byte[] body = HTTPUtil.createQueryStringForParameters(form).getBytes(StandardCharsets.UTF_8);
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
                try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String reply = in.readLine();
                    return reply != null && reply.trim().equals("status=0");
                }
            } catch (Exception e) {
                Log.e("SubscriberUploader", "registration failed", e);
                return false;
            } finally {
                if (connection != null) connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (listener != null) listener.onResult(success);
        }
    }
}
