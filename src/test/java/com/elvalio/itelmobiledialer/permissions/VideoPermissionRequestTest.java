package com.elvalio.itelmobiledialer.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.cache.UserSession;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A video call without microphone and camera goes to the permission screen first. */
@RunWith(RobolectricTestRunner.class)
public class VideoPermissionRequestTest {
    @Test
    public void videoCallWithoutPermissionsOpensTheScreenThatStartsTheServiceOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        DialerService service = Robolectric.buildService(DialerService.class).create().get();
        UserSession.setUserName("8801711000001");
        UserSession.setPassword("1234");
        Bundle call = new Bundle();
        call.putString("startvideocall", "8801711000002");
        service.handleGuiRequest(call);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPermissionRequestActivity.class.getName(), opened.getComponent().getClassName());

        VideoPermissionRequestActivity screen = Robolectric.buildActivity(VideoPermissionRequestActivity.class, opened).setup().get();
        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.grant_button).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        screen.onRequestPermissionsResult(111, asked, new int[asked.length]);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(DialerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
