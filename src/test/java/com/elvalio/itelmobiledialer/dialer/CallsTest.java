package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import androidx.room.Room;

import app.cache.UserSession;
import app.config.AppFlags;
import app.events.EventBus;
import app.notification.NotificationHelper;
import app.ui.AppSetUp;

import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberSettingActivity;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.contact.details.AmberContactDetailsActivity;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.material.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.OperatorServer;

/**
 * Calls from a contact's screen, signed in against the stand-in server: a call through the saved
 * access number, and a video call's media path both ways; the screen's star.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallsTest {
    private Application app;
    private ServiceController<DialerService> service;
    private ActivityController<AmberContactDetailsActivity> contact;

    @Before
    public void signIn() throws Exception {
        OperatorServer.startDefault();
        app = AppSetUp.app();
        NotificationHelper.instance = new NotificationHelper(app);
        AppDatabase.instance = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).allowMainThreadQueries().build();
        UserSession.setUserName("8801711000002");
        UserSession.setPassword("5678");
        service = Robolectric.buildService(DialerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DialerService.class), service.get().onBind(null));
        AppSetUp.waitFor(() -> SIPProvider.registrationFlag);
        contact = Robolectric.buildActivity(AmberContactDetailsActivity.class,
                new Intent(app, AmberContactDetailsActivity.class).putExtra("keyNumber", "8801711000001")).setup();
    }

    @After
    public void tearDown() {
        contact.pause().stop().destroy();
        service.destroy();
        AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    /** The contact's paid call, through the custom call-option dialog's access-number button. */
    private Intent callThroughAccessNumber() throws InterruptedException {
        contact.get().makeOutCall(null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.findViewById(R.id.ivLocalAccessCall).performClick());
        Intent[] started = new Intent[1];
        AppSetUp.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void theCallGoesThroughTheSavedAccessNumberOrAsksForOne() throws Exception {
        AppFlags.customCallOptionDialog = true;
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);

        // none saved yet: the access number screen opens, listing the numbers registration brought
        Intent started = callThroughAccessNumber();
        assertEquals(AccessNumberSettingActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AccessNumberSettingActivity> setting = Robolectric.buildActivity(AccessNumberSettingActivity.class, started).setup();
        setting.get().binding.accessNumberEditText.setText("+1 212 555 0100");
        setting.get().saveAccessNumberToPreference(null);
        assertTrue(setting.get().isFinishing());
        setting.pause().stop().destroy();

        // the phone dials the access number, then the contact's number after a pause
        started = callThroughAccessNumber();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:12125550100,8801711000001", started.getData().toString());
    }

    @Test
    public void aFavouriteContactsScreenShowsItsStarAndLeavesTheEventBusWhenClosed() throws Exception {
        Contact favourite = new Contact();
        favourite.contactId = "7";
        favourite.name = "Carol";
        favourite.number = favourite.processedNumber = favourite.phoneNumber = "8801711000003";
        favourite.isFavourite = true;
        AppDatabase.getInstance().contactDao().insert(favourite);
        ActivityController<AmberContactDetailsActivity> details = Robolectric.buildActivity(AmberContactDetailsActivity.class,
                new Intent(app, AmberContactDetailsActivity.class).putExtra("contactId", "7").putExtra("keyNumber", "8801711000003")).setup();
        AppSetUp.waitFor(() -> "Carol".contentEquals(details.get().binding.titleText.getText()));
        assertEquals(R.drawable.ic_star_filled, shadowOf(details.get().binding.iconOne.getDrawable()).getCreatedFromResId());

        details.pause().stop().destroy();
        assertFalse(EventBus.getInstance().listeners.contains(details.get()));
    }

    @Test
    public void aVideoCallSendsTheCamerasFramesAsH264AndPlaysWhatTheFarSideSends() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        contact.get().makeVideoCall(null);
        Intent[] started = new Intent[1];
        AppSetUp.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CallFrameGUIActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getBooleanExtra(CallFrameGUIActivity.KEY_VIDEO, false));
        ActivityController<CallFrameGUIActivity> screen = Robolectric.buildActivity(CallFrameGUIActivity.class, started[0]).setup();

        // the far side answers: the screen opens the camera and its encoder, and shows the video
        AppSetUp.waitFor(() -> screen.get().connected && MediaInfo.videoSocket != null);
        assertNotNull(MediaInfo.videoAddress);
        assertNotNull(screen.get().encoder);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.videoContainer).getVisibility());

        // a detailed camera frame goes through rotation, the encoder and the packetizer to the far
        // side's socket on the relay: RTP packets of H.264 NAL units, SPS, PPS and IDR slices, each
        // whole; the encoder goes on, and a slice of the next frame follows
        try (DatagramSocket farSide = new DatagramSocket()) {
            farSide.send(new DatagramPacket(new byte[1], 1, MediaInfo.videoAddress));
            Camera.Size size = screen.get().camera.getParameters().getPreviewSize();
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            for (int i = 0; i < frame.length; i++) {
                frame[i] = (byte) (i * 7 % 251);
            }
            shadowOf(screen.get().camera).invokePreviewCallback(frame);
            shadowOf(screen.get().camera).invokePreviewCallback(frame);
            Set<Integer> nalTypes = new HashSet<>();
            farSide.setSoTimeout(5000);
            byte[] buffer = new byte[2048];
            while (!nalTypes.containsAll(Arrays.asList(7, 8, 5, 1))) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                farSide.receive(packet);
                assertEquals(2, (buffer[0] & 0xFF) >> 6);
                nalTypes.add(buffer[12] & 0x1F);
            }

            // the decoder opened on the screen's codec broadcast, and RTP the far side sends reaches it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNotNull(screen.get().videoReceiver);
            MediaDataRecv.resetDataReceivedSoFar();
            byte[] rtp = {(byte) 0x80, (byte) 0xE3, 0, 1, 0, 0, 0, 90, 0, 0, 0, 7, 0x67, 0x42};
            for (int i = 0; i < 20 && MediaDataRecv.getDataReceivedSoFar() == 0; i++) {
                farSide.send(new DatagramPacket(rtp, rtp.length, MediaInfo.videoAddress));
                Thread.sleep(100);
            }
        }
        assertTrue(MediaDataRecv.getDataReceivedSoFar() > 0);

        screen.get().endCall();
        AppSetUp.waitFor(() -> MediaInfo.videoSocket == null);
        assertEquals(null, MediaInfo.videoSocket);
        screen.pause().stop().destroy();
    }
}
