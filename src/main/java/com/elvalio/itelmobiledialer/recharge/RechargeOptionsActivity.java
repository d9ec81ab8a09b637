package com.elvalio.itelmobiledialer.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.util.StringUtils;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.material.R;

public class RechargeOptionsActivity extends DialerActivity {

    public static void start(Context appCompatActivity) {
        StringUtils.openActivity(appCompatActivity, RechargeOptionsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_options_selection_layout);
        ToolbarHelper.setupToolbar(this, getString(R.string.recharge),true);
    }

    /**
     * No extra is added, so the container falls back to code=false and shows the card fragment.
     */
    public void handleRechargeByCard(View view){
        Intent intent=new Intent(RechargeOptionsActivity.this,RechargeContainerActivity.class);
        startActivity(intent);
    }

    public void handleRechargeByCode(View view){
        Intent intent=new Intent(RechargeOptionsActivity.this,RechargeContainerActivity.class);
        intent.putExtra("code",true);
        startActivity(intent);

    }

    public void handleReport(View view){
        RechargeReportActivity.start(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        switch (id) {
            // Home closes the screen, but the event is still passed on to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
