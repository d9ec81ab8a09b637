/*
 * Hosts one recharge screen whose content is chosen by the boolean "code" extra. When the extra is
 * true, the screen shows AddFundFragment; when it is false or absent, it shows RechargeFragment.
 * Both fragments are kept in static sharedFragment fields, so the instance created first is reused
 * by every later activity and gets a new empty argument Bundle each time.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.recharge.AddFundFragment;
import app.recharge.RechargeFragment;
import app.ui.ToolbarHelper;

import com.elvalio.material.R;

public class RechargeContainerActivity extends AppCompatActivity {
    public Fragment fragment;
    public boolean code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_container_layout);
        Intent intent = getIntent();
        // A missing extra reads as false, which is how the card flow from the options screen
        // arrives.
        code = intent.getBooleanExtra("code", false);
        String title;
        if (code) {
            title = getString(R.string.recharge_via_code);
        } else {
            title = getString(R.string.recharge_via_credit_card);
        }

        ToolbarHelper.setupToolbar(RechargeContainerActivity.this, title, true);

        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            fragment = fm.findFragmentByTag("--");
            if (fragment != null) {
                return;
            }
        }
        Bundle arguments = new Bundle();
        if (code) {
            if (AddFundFragment.sharedFragment == null) {
                AddFundFragment.sharedFragment = new AddFundFragment();
            }
            AddFundFragment.sharedFragment.setArguments(arguments);
            fragment=AddFundFragment.sharedFragment;
        } else {
            if (RechargeFragment.sharedFragment == null) {
                RechargeFragment.sharedFragment = new RechargeFragment();
            }
            RechargeFragment.sharedFragment.setArguments(arguments);
            fragment=RechargeFragment.sharedFragment;
        }
        // The fragment is added to R.id.frame under the tag "--". The commit is asynchronous, so
        // the fragment attaches after onCreate returns.
        fm.beginTransaction().add(R.id.frame, fragment, "--").commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // The cast below holds only because fragment is a RechargeFragment whenever code is false.
        // Other request codes, and every result in the code flow, go only to the superclass.
        if(!code){
            if (requestCode == 1) {
                ((RechargeFragment)fragment).handlePaymentResult(requestCode, resultCode, dataIntent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
