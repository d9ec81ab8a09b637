package com.elvalio.itelmobiledialer.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.cache.UserSession;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.backup.BackupInFirstRunActivity;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.material.R;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import standin.OperatorServer;

/** The first run after sign-in: profile info and photo, the backup offer, preparation, then the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private static OperatorServer server;
    private Application app;

    /** Before the manifest's DialerApplication starts, so that it reads the stand-in's address. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = OperatorServer.startDefault();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UserSession.setUserName("8801711000003");
        UserSession.setPassword("9012");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the task that the screen gave a java.util.Timer now, instead of after its delay. */
    private static boolean runTimerTaskOf(Class<?> owner) throws ReflectiveOperationException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!thread.getClass().getName().equals("java.util.TimerThread")) continue;
            Field queueField = thread.getClass().getDeclaredField("queue");
            queueField.setAccessible(true);
            Object queue = queueField.get(thread);
            Field tasksField = queue.getClass().getDeclaredField("queue");
            tasksField.setAccessible(true);
            TimerTask[] tasks;
            synchronized (queue) {
                tasks = ((TimerTask[]) tasksField.get(queue)).clone();
            }
            for (TimerTask task : tasks) {
                if (task != null && task.getClass().getEnclosingClass() == owner && task.cancel()) {
                    task.run();
                    return true;
                }
            }
        }
        return false;
    }

    private Intent startedService(Class<?> service) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        return null;
    }

    /** Picks a picture from the gallery through the screen's source dialog and lets the cropper run. */
    private void pickPicture(ProfileInfoUpdateActivity screen, View target, int color) throws Exception {
        File picture = new File(app.getCacheDir(), "picked" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImage.CropImageActivity.class, crop).setup().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void profileBackupOfferAndPreparationLeadToTheDashboard() throws Exception {
        ProfileInfoUpdateActivity profile = Robolectric.buildActivity(ProfileInfoUpdateActivity.class).setup().get();
        pickPicture(profile, profile.findViewById(R.id.profilePhotoHolder), Color.BLUE);
        pickPicture(profile, profile.nidImageView, Color.GREEN);
        waitFor(() -> profile.progressHolder.getVisibility() == View.GONE);
        profile.nameField.setText("Carol D. Das");
        profile.emailField.setText("carol@example.com");
        profile.nidField.setText("1990123456");

        profile.confirmButton.performClick();
        waitFor(() -> profile.isFinishing());
        Map<String, String> account = server.account("8801711000003");
        assertEquals("Carol D. Das", account.get("name"));
        assertEquals("carol@example.com", account.get("email"));
        assertEquals("1990123456", account.get("nid"));
        Bitmap photo = BitmapFactory.decodeByteArray(server.pictures.get("8801711000003"), 0,
                server.pictures.get("8801711000003").length);
        assertTrue(Color.blue(photo.getPixel(0, 0)) > 200 && Color.red(photo.getPixel(0, 0)) < 50);
        assertNotNull(server.pictures.get("nid:8801711000003"));
        Intent backup = shadowOf(profile).getNextStartedActivity();
        assertEquals(BackupInFirstRunActivity.class.getName(), backup.getComponent().getClassName());

        BackupInFirstRunActivity offer = Robolectric.buildActivity(BackupInFirstRunActivity.class, backup).setup().get();
        offer.findViewById(R.id.bSkip).performClick();
        Intent prepare = shadowOf(offer).getNextStartedActivity();
        assertEquals(PrepareDialerActivity.class.getName(), prepare.getComponent().getClassName());

        PrepareDialerActivity preparation = Robolectric.buildActivity(PrepareDialerActivity.class, prepare).setup().get();
        waitFor(() -> startedService(ContactManagerService.class) != null);
        Robolectric.buildService(ContactManagerService.class, startedService(ContactManagerService.class)).create().startCommand(0, 1);
        waitFor(() -> runTimerTaskOf(PrepareDialerActivity.class));
        Intent dashboard = shadowOf(preparation).getNextStartedActivity();
        assertEquals(DialerUtils.getDashboardClass().getName(), dashboard.getComponent().getClassName());
    }
}
