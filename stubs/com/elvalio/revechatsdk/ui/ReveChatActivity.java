// Stand-in for the maker's live-chat SDK screen (com.elvalio.revechatsdk, not published): there is no
// live-chat service here, so the screen says so.
package com.elvalio.revechatsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ReveChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Live chat is not available.");
        setContentView(text);
    }
}
