package com.elvalio.itelmobiledialer.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.config.ChatSettingsConfig;
import app.config.GuiConfig;
import app.config.NavFeatureFlags;
import app.purchase.packages.ui.PurchaseFragment;
import app.recharge.AddMoneyFragment;
import app.ui.AppSetUp;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity;
import com.elvalio.itelmobiledialer.dashboard.AntDashboardActivity;
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity;
import com.elvalio.itelmobiledialer.rates.RateDetailsActivity;
import com.elvalio.itelmobiledialer.rates.RateShowActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.Country;
import com.elvalio.material.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.OperatorServer;

/**
 * The money screens from the dashboard's drawer, against the stand-in server: voucher recharge
 * with the new balance, its refusal and history; the package store and the subscribed list;
 * balance transfer and its refusal; rates by country, searched, expanded and in detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoneyScreensTest {
    private static final String USER = "8801711000001";
    private ServiceController<DialerService> service;

    @Before
    public void signIn() throws Exception {
        OperatorServer.startDefault();
        Application application = AppSetUp.app();
        UserSession.setUserName(USER);
        UserSession.setPassword("1234");
        ChatUtils.configureFileApi();
        // Each drawer entry switched on.
        for (Field flag : NavFeatureFlags.class.getFields()) flag.setBoolean(null, true);
        for (Field flag : ChatSettingsConfig.class.getFields()) {
            if (flag.getName().endsWith("Enabled")) flag.setBoolean(null, true);
        }
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    /** The dialer service signs in; its registration brings the balance. */
    private void startDialerService() throws InterruptedException {
        UserSession.balance = "0";
        service = Robolectric.buildService(DialerService.class).create();
        waitFor(() -> !"0".equals(UserSession.getBalance()));
    }

    private static double balanceOf(String number) throws Exception {
        return Double.parseDouble(OperatorServer.startDefault().account(number).get("balance"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
    }

    /** The screen a drawer entry of the dashboard opens. */
    private static <T extends Activity> T open(int entry, Class<T> screen) {
        ActivityController<AntDashboardActivity> dashboard = Robolectric.buildActivity(AntDashboardActivity.class).setup();
        dashboard.get().navigationView.getMenu().performIdentifierAction(entry, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(dashboard.get()).getNextStartedActivity();
        dashboard.pause().stop().destroy();
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The next screen this one started, opened. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static List<String> shown(Activity activity) {
        return AppSetUp.shown(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, found.get(0).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void voucherRechargeShowsTheNewBalanceRefusesTheUsedVoucherAndListsIt() throws Exception {
        startDialerService();
        double before = balanceOf(USER);
        RechargeOptionsActivity options = open(R.id.nav_recharge, RechargeOptionsActivity.class);
        clickText(options, options.getString(R.string.recharge_via_code));
        RechargeContainerActivity container = next(options, RechargeContainerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        View form = container.findViewById(R.id.frame);
        ((EditText) form.findViewById(R.id.enterAmountText)).setText("5555666677778888");
        form.findViewById(R.id.addRechargeButton).performClick();
        String newBalance = String.format(Locale.US, "%.2f", before + 5);
        // The balance screen follows; the dialer service fetches the new balance for it.
        waitFor(() -> shown(container).stream().anyMatch(text -> text.contains(newBalance)));
        assertTrue(shown(container).toString(), shown(container).stream().anyMatch(text -> text.contains(newBalance)));

        container.getSupportFragmentManager().popBackStackImmediate();
        ((EditText) container.findViewById(R.id.enterAmountText)).setText("5555666677778888");
        container.findViewById(R.id.addRechargeButton).performClick();
        waitFor(() -> dialogMessage().contains(container.getString(R.string.already_used_card)));
        assertTrue(dialogMessage(), dialogMessage().contains(container.getString(R.string.already_used_card)));
        assertEquals(before + 5, balanceOf(USER), 0.001);

        clickText(options, options.getString(R.string.recharge_report));
        RechargeReportActivity report = next(options, RechargeReportActivity.class);
        waitFor(() -> shown(report).contains("5.00"));
        assertTrue(shown(report).toString(), shown(report).contains("5.00"));

        // A row the list hands back from another record is filled with this record.
        ListView history = report.findViewById(R.id.lv);
        ListAdapter records = history.getAdapter();
        String amount = ((TextView) records.getView(0, null, history).findViewById(R.id.amount)).getText().toString();
        View row = records.getView(0, null, history);
        ((TextView) row.findViewById(R.id.amount)).setText("0.01");
        assertEquals(amount, ((TextView) records.getView(0, row, history).findViewById(R.id.amount)).getText().toString());
    }

    /** The voucher form on its own screen, with the voucher typed in and sent. */
    private static ActivityController<RechargeContainerActivity> sendVoucher(String voucher) {
        ActivityController<RechargeContainerActivity> container = Robolectric.buildActivity(RechargeContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeContainerActivity.class).putExtra("code", true)).setup();
        ((EditText) container.get().findViewById(R.id.enterAmountText)).setText(voucher);
        container.get().findViewById(R.id.addRechargeButton).performClick();
        return container;
    }

    @Test
    public void aVoucherAcceptedWhileItsScreenIsAwayShowsTheBalanceOnReturnAndNeverCrashes() throws Exception {
        startDialerService();
        // The screen goes to the background before the answer comes; the balance is there on return.
        ActivityController<RechargeContainerActivity> away = sendVoucher("1111222233334444");
        away.pause().saveInstanceState(new Bundle()).stop();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        away.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(away.get().getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AddMoneyFragment);

        // The screen is closed before the answer comes.
        OperatorServer.startDefault().row("voucher", "9999000011112222").put("amount", "1.00");
        ActivityController<RechargeContainerActivity> closed = sendVoucher("9999000011112222");
        closed.pause().stop().destroy();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(USER, OperatorServer.startDefault().row("voucher", "9999000011112222").get("usedBy"));
    }

    @Test
    public void aCardAmountThatIsNoPlainNumberIsRefused() {
        ActivityController<RechargeContainerActivity> container = Robolectric.buildActivity(RechargeContainerActivity.class).setup();
        ((EditText) container.get().findViewById(R.id.enterAmountText)).setText("5f");
        container.get().findViewById(R.id.addRechargeButton).performClick();
        assertNull(shadowOf(container.get()).getNextStartedActivity());
    }

    @Test
    public void turningTheVoucherScreenKeepsOneForm() {
        ActivityController<RechargeContainerActivity> container = Robolectric.buildActivity(RechargeContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeContainerActivity.class).putExtra("code", true)).setup();
        container.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.frame).count());
        container.pause().stop().destroy();
    }

    @Test
    public void packagesFromTheStoreAreBoughtFromTheBalanceAndListedAsSubscribed() throws Exception {
        startDialerService();
        double before = balanceOf(USER);
        PackageHomeActivity home = open(R.id.nav_packages, PackageHomeActivity.class);
        PurchaseFragment store = (PurchaseFragment) home.getFragmentManager().findFragmentByTag("global_number_fragment_Two");
        waitFor(() -> shown(home).contains("Talk packages"));

        // Tapping the server's group fills it with its packages.
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, "Talk packages", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        waitFor(() -> shown(home).contains("Talk 200"));
        assertEquals(1, store.adapter.groups.size());
        assertEquals(2, store.adapter.groups.get(0).packageCount());

        // Bought from the balance: the gateway answers pro without tax, the server subscribes it.
        found.clear();
        home.getWindow().getDecorView().findViewsWithText(found, "Talk 200", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent().getParent()).findViewById(R.id.buttonPurchaseItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> home.getString(R.string.package_subscription_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 7.99, balanceOf(USER), 0.001);

        // The subscribed list draws the new package, and the screen stays open.
        View subscribed = home.findViewById(R.id.containerOne);
        waitFor(() -> AppSetUp.shown(subscribed, new ArrayList<>()).contains("Talk 200"));
        assertTrue(AppSetUp.shown(subscribed, new ArrayList<>()).toString(), AppSetUp.shown(subscribed, new ArrayList<>()).contains("Talk 200"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void balanceTransferMovesTheAmountAndShowsARefusalAsAFailure() throws Exception {
        double receiverBefore = balanceOf("8801711000003");
        BalanceTransferActivity transfer = open(R.id.nav_balance_transfer, BalanceTransferActivity.class);
        EditText amount = transfer.findViewById(R.id.etAmount);
        ((EditText) transfer.findViewById(R.id.etReceiver)).setText("8801711000003");
        amount.setText("1.50");
        transfer.findViewById(R.id.bTransfer).performClick();
        waitFor(() -> transfer.getString(R.string.successful).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(transfer.getString(R.string.successful), ShadowToast.getTextOfLatestToast());
        assertEquals(receiverBefore + 1.5, balanceOf("8801711000003"), 0.001);
        assertEquals("", amount.getText().toString());

        // More than the balance: the server refuses, and its reason is shown as a failure.
        amount.setText("1000");
        transfer.findViewById(R.id.bTransfer).performClick();
        waitFor(() -> shown(transfer).contains("Insufficient balance"));
        assertTrue(shown(transfer).toString(), shown(transfer).contains("Insufficient balance"));
        assertEquals("1000", amount.getText().toString());
        assertEquals(receiverBefore + 1.5, balanceOf("8801711000003"), 0.001);
    }

    /** The shown row of this country. */
    private static View rowOf(ListView list, String country) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvCountryName)).getText().toString().equals(country)) return row;
        }
        throw new AssertionError(country + " not shown");
    }

    @Test
    public void ratesAreSearchedByCountryAndShownExpandedAndInDetail() throws Exception {
        RateShowActivity rates = open(R.id.nav_rates, RateShowActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) shadowOf(rates).getOptionsMenu().findItem(R.id.app_bar_search).getActionView();
        search.setQuery("Bangladesh", false);
        ListView list = rates.findViewById(R.id.lv);
        waitFor(() -> AppSetUp.shown(list, new ArrayList<>()).contains("Bangladesh"));
        assertEquals(1, list.getAdapter().getCount());

        // Base rows expand in place with the country's mobile and landline rate.
        search.setQuery("", false);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Country) list.getAdapter().getItem(i)).name.equals("Bangladesh")) list.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rowOf(list, "Bangladesh").findViewById(R.id.countryInfoHolder).performClick();
        waitFor(() -> AppSetUp.shown(list, new ArrayList<>()).contains("0.0200"));
        assertTrue(AppSetUp.shown(list, new ArrayList<>()).toString(), AppSetUp.shown(list, new ArrayList<>()).contains("0.0200"));

        // The list hands a row that scrolled away to another country, which has no rate here.
        View row = rowOf(list, "Bangladesh");
        assertEquals(row, list.getAdapter().getView(0, row, list));
        assertEquals("", ((TextView) row.findViewById(R.id.tvMobileCallRate)).getText().toString());

        // Other GUIs open the details screen, one line per destination.
        GuiConfig.favoritesGui = GuiType.Amber;
        search.setQuery("Bangladesh", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rowOf(list, "Bangladesh").findViewById(R.id.countryInfoHolder).performClick();
        RateDetailsActivity details = next(rates, RateDetailsActivity.class);
        waitFor(() -> shown(details).contains("Bangladesh Mobile"));
        List<String> texts = shown(details);
        assertTrue(texts.toString(), texts.contains("Bangladesh Mobile") && texts.contains("Bangladesh Landline") && texts.contains("0.0200"));
    }
}
