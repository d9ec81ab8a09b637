/*
 * Lists the user's referral rewards with their total, and lets the user share a referral link
 * through another app and report the chosen channel. loadReferrals fetches a detailed report,
 * labels each entry by day, and fills the list and the total. shareReferUrl requests generated
 * links, stores them in shareData and opens a share chooser with request code 1001.
 * onActivityResult then swaps in the text for the picked app, relaunches it with code 1002 and
 * reports the share; a successful report or the 1002 return reloads the list.
 */
package com.elvalio.itelmobiledialer.referral;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import app.referral.ReferralAdapter;
import app.referral.ReferralApi;
import app.referral.ReferralItem;
import app.referral.ReferralLinkListener;
import app.referral.ReportListener;
import app.referral.ResultCallback;
import app.referral.ShareLinks;
import app.ui.AppUtil;
import app.databinding.CardListBinding;

import com.elvalio.material.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ReferralActivity extends AppCompatActivity {
    public CardListBinding binding;
    public Toolbar toolbar;
    /**
     * Package of the default SMS app, compared with the picked app's package in onActivityResult.
     * The platform call may return null, and equals then never matches.
     */
    public static String smsPackage = "";
    /**
     * Links and texts from the last successful generation; while this is null, a 1001 result is
     * ignored.
     */
    public ShareLinks shareData;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_refer_friend);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.list_of_referred_friends));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.list_of_referred_friends));
        }

        // Placeholder total shown until the report arrives and replaces it.
        binding.titleText.setText("0.00 " + AppUtil.getCurrency());
        loadReferrals();

        // The list stays hidden and the frame stays shown until either report callback swaps them.
        binding.rightContainer.setVisibility(View.GONE);
        binding.frame.setVisibility(View.VISIBLE);
        smsPackage = Telephony.Sms.getDefaultSmsPackage(this);
        String msg = smsPackage;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void shareReferUrl(View view) {
        // Hides the share card while links are generated; onError restores it, and so does
        // onActivityResult on any result.
        binding.card.setVisibility(View.GONE);
        binding.leftContainer.setVisibility(View.VISIBLE);

        ReferralApi.create();
        ReferralLinkListener listener = new ReferralLinkListener() {
            @Override
            public void onSuccess(ShareLinks data) {
                shareData = data;

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, data.emailText);
                shareIntent.setType("text/plain");
                // The email text is the default content; onActivityResult replaces it once the
                // picked app is known.
                startActivityForResult(Intent.createChooser(shareIntent, "Share " + getString(R.string.app_name) + " with..."), 1001);
            }

            @Override
            public void onError() {
                ReferralActivity.this.binding.card.setVisibility(View.VISIBLE);
                ReferralActivity.this.binding.leftContainer.setVisibility(View.GONE);
                Toast.makeText(ReferralActivity.this, getString(R.string.referral_can_not_generate), Toast.LENGTH_LONG).show();
            }
        };
        // retryCount is a static shared by every ReferralApi task, so it is reset to 5 before each
        // task starts.
        ReferralApi.retryCount = 5;
        new ReferralApi.GenerateUrlTask("-1", listener).execute();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                    @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        binding.card.setVisibility(View.VISIBLE);
        binding.leftContainer.setVisibility(View.GONE);

        if (requestCode == 1001) {
            // The result intent is treated as aimed at the picked app: its component package
            // selects the channel. With no component, the package stays empty and falls to the
            // default case.
            if (data != null && shareData != null) {
                String componentName = "";
                if (data.getComponent() != null) {
                    componentName = data.getComponent().getPackageName();
                }

                String state;
                String text;
                String link;
                boolean needReport;
                // Each known package picks its own text, link and report label; an unlisted
                // package reuses the email text and link and sends no report.
                switch (componentName) {
                    case "com.facebook.katana":
                        state = "FB:Share";
                        text = shareData.facebookText;
                        link = shareData.facebookLink;
                        needReport = true;
                        break;

                    case "com.twitter.android":
                        state = "Twitter:Share";
                        text = shareData.twitterText;
                        link = shareData.twitterLink;
                        needReport = true;
                        break;

                    case "com.linkedin.android":
                        state = "LinkedIn:Share";
                        text = shareData.linkedInText;
                        link = shareData.linkedInLink;
                        needReport = true;
                        break;

                    case "com.google.android.gm":
                        state = "Email:Share";
                        text = shareData.emailText;
                        link = shareData.emailLink;
                        needReport = true;
                        break;
                    default:
                        state = "Unknown:Share";
                        text = shareData.emailText;
                        link = shareData.emailLink;
                        needReport = false;
                        break;
                }

                // Checked after the switch so that the default SMS app overrides whatever the
                // switch chose. Its package varies by device and so cannot be a case label.
                if (componentName.equals(smsPackage)) {
                    state = "SMS:Share";
                    text = shareData.smsText;
                    link = shareData.smsLink;
                    needReport = true;
                }

                // A null text for the chosen channel means nothing is launched, and an error toast
                // is shown instead.
                if (text != null) {
                    data.putExtra(Intent.EXTRA_TEXT, text);
                    // Relaunches the picked app with the channel's text under code 1002; when that
                    // returns, the list is reloaded.
                    startActivityForResult(data, 1002);

                    if (needReport) {
                        final String link1 = link;
                        final String state1 = state;
                        ReferralApi.create();
                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onSuccess() {
                                // On a successful report, the list and total are fetched again.
                                loadReferrals();
                            }

                            @Override
                            public void onFailure() {

                            }
                        };
                        ReferralApi.retryCount = 5;
                        new ReferralApi.ReportTask(link1, state1, callback).execute();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.referral_can_not_generate), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 1002) {
            String msg = "Share Activity Result:" + resultCode;
            msg = "Share Activity Intent data:" + data;
            // Reloads whenever the relaunched share returns, whatever its result code.
            loadReferrals();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs a detailed report task. Both callbacks end by hiding the frame and showing the list
     * container, and only a successful report replaces the total and the adapter.
     */
    public final void loadReferrals() {
        ReferralApi.create();
        ReportListener listener = new ReportListener() {
            @Override
            public void onReport(List<ReferralItem> items) {
                double totalAmount = 0;

                HashSet<String> dates = new HashSet<>();
                // Labels come from formatDate, and only the first item carrying each label is
                // marked visible. For example, labels Today, Today, Yesterday give visible true,
                // false, true. Repeats are found across the whole list, not only among adjacent
                // items.
                for (ReferralItem item : items) {
                    String label = formatDate(item.time);
                    item.label = label;

                    boolean visible = true;
                    if (dates.contains(label)) {
                        visible = false;
                    }
                    item.visible = visible;

                    dates.add(label);
                    // Amounts add up into the title; for example, 1.5 and 2.0 give 3.5, formatted
                    // through the amount_usd string.
                    totalAmount += item.amount;
                }
                binding.titleText.setText(String.format(getString(R.string.amount_usd),
                        totalAmount));

                ReferralAdapter adapter = new ReferralAdapter(items);
                binding.list.setAdapter(adapter);

                binding.frame.setVisibility(View.GONE);
                binding.rightContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                binding.frame.setVisibility(View.GONE);
                binding.rightContainer.setVisibility(View.VISIBLE);
            }
        };
        ReferralApi.retryCount = 5;
        new ReferralApi.DetailedReportTask(listener).execute();
    }

    /**
     * Compares calendar day, month and year in the default time zone rather than a 24-hour window,
     * so an item from late on the previous day gives Yesterday. Other days are formatted as
     * day/month/year with a four-digit year, using the English locale.
     */
    public final String formatDate(long date) {
        Calendar itemDate = Calendar.getInstance();
        itemDate.setTimeInMillis(date);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls back across month and year ends, so on the first of a month this
        // yields the last day of the previous month.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String label = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(date));
        if (today.get(Calendar.DAY_OF_MONTH) == itemDate.get(Calendar.DAY_OF_MONTH)
                && today.get(Calendar.MONTH) == itemDate.get(Calendar.MONTH)
                && today.get(Calendar.YEAR) == itemDate.get(Calendar.YEAR)) {
            label = "Today";
        } else if (yesterday.get(Calendar.DAY_OF_MONTH) == itemDate.get(Calendar.DAY_OF_MONTH)
                && yesterday.get(Calendar.MONTH) == itemDate.get(Calendar.MONTH)
                && yesterday.get(Calendar.YEAR) == itemDate.get(Calendar.YEAR)) {
            label = "Yesterday";
        }

        return label;
    }
}
