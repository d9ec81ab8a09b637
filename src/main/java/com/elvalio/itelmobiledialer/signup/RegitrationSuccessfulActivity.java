/*
 * Shows the registration result. If a virtual number exists, it shows the congratulation view and
 * the number in national format; otherwise it hides both and says the request was submitted. The
 * next button closes the screen.
 */
package com.elvalio.itelmobiledialer.signup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.UserSession;
import app.ui.AppUtil;

import com.elvalio.material.R;

public class RegitrationSuccessfulActivity extends AppCompatActivity {

     public TextView congratView;
     public TextView messageView;
     public TextView virtualNumberView;
     public Button nextButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regitration_successful);

        congratView = findViewById(R.id.congrat);
        messageView = findViewById(R.id.text);
        virtualNumberView = findViewById(R.id.virtual_number);
        nextButton = findViewById(R.id.next);

        // The view setup depends only on this session check; there is no other state.
        if (UserSession.hasVirtualNumber()) {
            congratView.setVisibility(View.VISIBLE);
            // The number comes from the SALAM_NUMBER session value, and an empty string is used
            // when it is missing.
            virtualNumberView.setText(AppUtil.formatNational(UserSession.getString("SALAM_NUMBER", "")));
            messageView.setText(getString(R.string.now_you_become_o_user));
            virtualNumberView.setVisibility(View.VISIBLE);
        } else {
            congratView.setVisibility(View.GONE);
            messageView.setText(getString(R.string.your_request_for_salam_number_is_submitted));
            virtualNumberView.setVisibility(View.GONE);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whatever activity is below this one.
                finish();
            }
        });

    }
}
