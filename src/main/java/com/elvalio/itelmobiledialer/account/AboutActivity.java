/*
 * Shows the about screen: the app's version name, a terms-of-use label that opens the terms page
 * in a web view, and handlers that open social pages through view intents. onCreate picks the
 * layout by GUI type, sets up the toolbar and looks up the two text views. It then calls
 * showVersionAndTerms, which needs those views already assigned.
 */
package com.elvalio.itelmobiledialer.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.util.StringUtils;
import app.config.GuiConfig;
import app.config.SettingsMarker;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.R;

import org.jetbrains.annotations.NotNull;

public class AboutActivity extends DialerActivity implements View.OnClickListener, SettingsMarker {

    public TextView licencesText, versionText;

    public static void start(Context context) {
        StringUtils.startActivity(context, AboutActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ToolbarHelper.setupToolbar(this, getString(R.string.about), true);
        licencesText = findViewById(R.id.textLicences);
        versionText = findViewById(R.id.textVersion);
        // If the package lookup fails, the exception is printed and neither the version nor the
        // terms text is set, because both are set in that one method.
        try {
            showVersionAndTerms();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the licences text reacts here; showVersionAndTerms registers this activity as that
        // view's click listener.
        if (view.getId() == R.id.textLicences) {
            WebViewActivity.open(this, getString(R.string.termsAndConditionLink), null, getString(R.string.term_and_conditions), true);
        }
    }

    /**
     * Each open*Page method sends an ACTION_VIEW intent for a link string resource, so the system
     * chooses the app that opens it; the View argument is unused.
     */
    public void openFacebookPage(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.appFacebookLink))));
    }

    public void openTwitterPage(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.appTwitterLink))));
    }

    public void openLinkedInPage(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.appLinkedInLink))));
    }

    /**
     * The Amber GUI gets its own layout, and every other type uses the default one.
     */
    public int getLayoutId() {
        if (GuiConfig.dialerGui == GuiType.Amber) {
            return R.layout.activity_about_amber;
        }

        return R.layout.activity_about;
    }

    public final void showVersionAndTerms() throws PackageManager.NameNotFoundException {
        // Flag 0 asks for basic package info only, which is enough for versionName.
        String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        versionText.setText(versionName);

        SpannableString _text = new SpannableString(getString(R.string.terms_of_use));
        // The clickable span covers the whole string, from 0 to its length; exclusive ends keep
        // text inserted at either edge outside the span.
        _text.setSpan(
                new ClickableSpan() {
                    // Only the underline is set and the superclass is not called, so the default
                    // link colour is not applied.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(true); // set to false to remove underline
                    }

                    @Override
                    public void onClick(@NotNull View view) {
                        WebViewActivity.open(
                                AboutActivity.this,
                                getString(R.string.term_and_conditions),
                                null,
                                getString(R.string.termsAndConditionLink),
                                true);
                    }
                },
                0,
                _text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        licencesText.setText(_text);
        licencesText.setOnClickListener(this);
    }
}
