package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.MissedCallBroadcaster;
import app.cache.Preferences;
import app.chat.util.ChatUtils;
import app.messaging.AcceptCallTask;
import app.messaging.DialerServiceBinder;
import app.messaging.MergeCallsTask;
import app.messaging.SwitchToAudioTask;
import app.messaging.SwitchToVideoTask;
import app.messaging.ToggleHoldTask;
import app.chat.storage.CallLog2;
import app.missedcall.notification.CallNotification;
import app.missedcall.notification.MissedCallNotification;
import app.video.VideoBroadcasts;
import app.video.encoder.H264Encoder;
import app.video.rtp.receiver.RtpReceiver;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.video.player.RenderingSurface;
import com.elvalio.itelmobiledialer.video.player.VideoPlayer;
import com.elvalio.material.R;

import java.util.Timer;

/**
 * The call screen, which the dialer service opens for each call it places or receives: the peer's
 * name, the call's state and length, and the controls (accept, end, mute, speaker, hold, merge,
 * switch between audio and video). Controls go to the dialer service (ending through its request
 * intent, the rest through its binder), and the call states it announces move the screen on and
 * close it when the call ends, which goes into the call log. Video calls show the remote picture
 * decoded from RTP and send the camera's frames through the H.264 encoder. Bluetooth and wired
 * headsets move the audio route.
 */
public class CallFrameGUIActivity extends AppCompatActivity {

    public static final String KEY_NUMBER = "number";
    public static final String KEY_CALL_ID = "callID";
    public static final String KEY_INCOMING = "incoming";
    public static final String KEY_VIDEO = "video";

    /**
     * The call screen that is showing, if any.
     */
    public static CallFrameGUIActivity current;

    public AudioManager audioManager;
    /**
     * 0 = none, 1 = A2DP, 2 = SCO.
     */
    public int connectionMode = 0;
    public String number;
    public String callId;
    public boolean incoming;
    public boolean video;
    public boolean forwarded;
    public boolean connected;
    public boolean recorded;
    public boolean muted;
    public boolean speakerOn;
    public boolean onHold;
    public long connectedAt;

    public View localView;
    public View remoteView;
    public Animation localAnimation;
    public Animation remoteAnimation;
    public long lastUpdateTime;

    public TextView nameView;
    public TextView stateView;
    public TextView networkQualityView;
    public SurfaceView videoView;

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Handler handler = new Handler(Looper.getMainLooper());
    public DialerServiceBinder serviceBinder;
    public BroadcastReceiver bluetoothReceiver;
    public BroadcastReceiver codecReceiver;
    public BroadcastReceiver stateReceiver;
    public Runnable qualityUpdater;
    public Timer animationTimer;

    public VideoPlayer videoPlayer;
    public RtpReceiver videoReceiver;
    public H264Encoder encoder;
    public Camera camera;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (current != null && !current.isFinishing()) {
            // Another screen for the running call, such as the notification's, goes to the one
            // that shows it.
            forwarded = true;
            current.handleIntent(getIntent());
            startActivity(new Intent(this, current.getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_call_frame);
        Intent intent = getIntent();
        number = intent.getStringExtra(KEY_NUMBER);
        callId = intent.getStringExtra(KEY_CALL_ID);
        incoming = intent.getBooleanExtra(KEY_INCOMING, false);
        video = intent.getBooleanExtra(KEY_VIDEO, false);
        current = this;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        serviceBinder = new DialerServiceBinder(this).bind();

        nameView = findViewById(R.id.tvCallName);
        stateView = findViewById(R.id.tvCallState);
        networkQualityView = findViewById(R.id.tvNetworkQualityValue);
        videoView = findViewById(R.id.videoView);
        localView = findViewById(R.id.localView);
        remoteView = findViewById(R.id.remoteView);
        localAnimation = new AlphaAnimation(1f, 0.4f);
        localAnimation.setDuration(600);
        localAnimation.setFillAfter(true);
        remoteAnimation = new AlphaAnimation(1f, 0.4f);
        remoteAnimation.setDuration(600);
        remoteAnimation.setFillAfter(true);
        ((TextView) findViewById(R.id.tvCallNumber)).setText(number);
        nameView.setText(number);
        loadName();

        findViewById(R.id.btnAccept).setOnClickListener(v -> accept());
        findViewById(R.id.btnEnd).setOnClickListener(v -> endCall());
        findViewById(R.id.btnMute).setOnClickListener(v -> toggleMute());
        findViewById(R.id.btnSpeaker).setOnClickListener(v -> toggleSpeaker());
        findViewById(R.id.btnHold).setOnClickListener(v -> toggleHold());
        findViewById(R.id.btnMerge).setOnClickListener(v -> runOnService(service -> new MergeCallsTask(service).run()));
        findViewById(R.id.btnSwitchVideo).setOnClickListener(v -> switchVideo());

        bluetoothReceiver = createBluetoothReceiver();
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bluetoothReceiver, bluetoothFilter);

        codecReceiver = new CodecSwitchReceiver(this);
        IntentFilter codecFilter = new IntentFilter("open_media_codec_decoder");
        codecFilter.addAction("open_ffmpeg_decoder");
        codecFilter.addAction("open_ffmpeg_encoder");
        codecFilter.addAction("kill_video_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(codecReceiver, codecFilter);

        qualityUpdater = new NetworkQualityUpdater(this);
        handler.postDelayed(qualityUpdater, 5000);
        animationTimer = new Timer();
        scheduleAnimations();

        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent stateIntent) {
                if (stateIntent.hasExtra("call_state")) {
                    onCallState(stateIntent.getStringExtra("call_state"), stateIntent.getStringExtra(KEY_CALL_ID),
                            stateIntent.getStringExtra(KEY_NUMBER));
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, new IntentFilter("com.elvalio.itelmobiledialer.signal"));

        updateAudioRoute();
        showCallNotification();
        if (SIPProvider.callState == CallState._200_OK) {
            onCallState(CallState._200_OK.name(), callId, number);
        }
        tick();
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * The running-call notification's end action arrives as an intent with this extra.
     */
    public void handleIntent(Intent intent) {
        if ("dismiss".equals(intent.getStringExtra("app.intent.running_call"))) {
            endCall();
        }
    }

    public BroadcastReceiver createBluetoothReceiver() {
        return new BluetoothReceiver(this);
    }

    public void scheduleAnimations() {
        animationTimer.schedule(new AnimationTask(this), 5000);
        animationTimer.schedule(new VideoAnimationTask(this, 5000), 1000, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastUpdateTime = System.currentTimeMillis();
        if (localView.getAnimation() != null) {
            localView.clearAnimation();
            remoteView.clearAnimation();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        if (forwarded) {
            super.onDestroy();
            return;
        }
        if (current == this) {
            current = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        animationTimer.cancel();
        unregisterReceiver(bluetoothReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(codecReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        stopVideo();
        clearAudioRoute();
        audioManager.setMicrophoneMute(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        CallNotification.cancelNotification();
        serviceBinder.unbind();
        super.onDestroy();
    }

    public final void loadName() {
        ChatUtils.runInBackground(() -> {
            String name = null;
            try (Cursor cursor = AppDatabase.getInstance().query(
                    "SELECT name FROM contacts WHERE processed_number = ? OR number = ? LIMIT 1", new Object[]{number, number})) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            }
            String found = name;
            mainHandler.post(() -> nameView.setText(TextUtils.isEmpty(found) ? number : found));
        });
    }

    public final void showCallNotification() {
        CallNotification.Builder builder = CallNotification.newBuilder();
        builder.context = getApplicationContext();
        builder.contactName = number;
        builder.isOutgoing = !incoming;
        builder.build().show();
    }

    /**
     * Takes a call state the dialer service announced: 200 OK marks the call connected and starts
     * the clock, and the end of the call closes the screen. An outgoing call learns its id from
     * the first state for its number.
     */
    public final void onCallState(String state, String stateCallId, String stateNumber) {
        if (callId == null && number != null && number.equals(stateNumber)) {
            callId = stateCallId;
        }
        if (stateCallId != null && !stateCallId.equals(callId)) {
            return;
        }
        if (CallState._200_OK.name().equals(state)) {
            if (!connected) {
                connected = true;
                connectedAt = SystemClock.elapsedRealtime();
                findViewById(R.id.btnAccept).setVisibility(View.GONE);
                if (video) {
                    startVideo();
                }
            }
        } else if ("ENDED".equals(state) || CallState.READY.name().equals(state)) {
            stateView.setText(R.string.callEnded);
            recordCall();
            finish();
        }
    }

    /**
     * Writes the call to the call log once, when it ends: outgoing (0), incoming (1) or, for an
     * incoming call never answered, missed (2), which also raises the missed-call count that the
     * dashboard's badge shows and gets a missed-call notification. The length is in milliseconds.
     */
    public final void recordCall() {
        if (recorded || number == null) {
            return;
        }
        recorded = true;
        boolean missed = incoming && !connected;
        CallLog2 callLog = new CallLog2();
        callLog.callerId = number;
        callLog.name = number;
        callLog.processedNumber = number;
        callLog.logType = missed ? 2 : incoming ? 1 : 0;
        callLog.isVideoCall = video;
        callLog.duration = connected ? (int) (SystemClock.elapsedRealtime() - connectedAt) : 0;
        Context context = getApplicationContext();
        ChatUtils.runInBackground(() -> {
            AppDatabase.getInstance().callLogDao().insert(callLog);
            if (missed) {
                Preferences.putInt("KEY_MISSED_CALL_COUNT", MissedCallBroadcaster.getMissedCallCount() + 1);
                MissedCallBroadcaster.sendMissedCallCount();
                MissedCallNotification.Builder builder = MissedCallNotification.newBuilder();
                builder.context = context;
                builder.phoneNumber = number;
                builder.isVideoCall = video;
                builder.build().show();
            }
        });
    }

    /**
     * Shows the call's length once a second while it is connected.
     */
    public final void tick() {
        if (connected) {
            stateView.setText(onHold ? getString(R.string.onHold)
                    : DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - connectedAt) / 1000));
        } else {
            stateView.setText(incoming ? R.string.incomingCall : R.string.calling);
        }
        findViewById(R.id.btnAccept).setVisibility(incoming && !connected ? View.VISIBLE : View.GONE);
        mainHandler.postDelayed(this::tick, 1000);
    }

    public interface ServiceAction {
        void run(DialerService service);
    }

    /**
     * Runs a call control against the bound dialer service off the main thread.
     */
    public final void runOnService(ServiceAction action) {
        ChatUtils.runInBackground(() -> {
            DialerService service = serviceBinder.getService();
            if (service != null) {
                action.run(service);
            }
        });
    }

    public void accept() {
        runOnService(service -> new AcceptCallTask(service, callId).run());
    }

    public void endCall() {
        if (callId != null) {
            IntentUtil.sendTransferCallWithId(this, "endcall", callId);
        }
        recordCall();
        CallNotification.cancelNotification();
        finish();
    }

    public void toggleMute() {
        muted = !muted;
        audioManager.setMicrophoneMute(muted);
        findViewById(R.id.btnMute).setSelected(muted);
    }

    public void toggleSpeaker() {
        speakerOn = !speakerOn;
        audioManager.setSpeakerphoneOn(speakerOn);
        findViewById(R.id.btnSpeaker).setSelected(speakerOn);
    }

    public void toggleHold() {
        onHold = !onHold;
        findViewById(R.id.btnHold).setSelected(onHold);
        runOnService(service -> new ToggleHoldTask(service).run());
    }

    public void switchVideo() {
        video = !video;
        String body = "m=" + (video ? "video" : "audio") + " 0 RTP/AVP " + (video ? 99 : 0);
        runOnService(service -> {
            if (video) {
                new SwitchToVideoTask(service, callId, body).run();
            } else {
                new SwitchToAudioTask(service, callId, body).run();
            }
        });
        if (video && connected) {
            startVideo();
        } else {
            stopVideo();
        }
    }

    /**
     * Sends the audio to a connected Bluetooth or wired headset instead of the speaker.
     */
    public void updateAudioRoute() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (isHeadsetConnected(this)) {
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setSpeakerphoneOn(speakerOn || video);
        }
    }

    /**
     * Drops a Bluetooth SCO link and goes back to the speaker choice the user made.
     */
    public void clearAudioRoute() {
        if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            DialerService.isRecording = false;
        }
        audioManager.setSpeakerphoneOn(speakerOn);
    }

    /**
     * Sends the camera's frames and opens the decoder through the codec broadcast, on the library
     * chosen for H.264; the codec receiver starts playing a second later.
     */
    public void startVideo() {
        findViewById(R.id.videoContainer).setVisibility(View.VISIBLE);
        VideoBroadcasts.stopRequested = false;
        if (encoder == null && !startCamera()) {
            return;
        }
        if (videoPlayer == null) {
            if ("video_codec_library_ffmpeg".equals(Preferences.getString("video_selected_codec_for_next_run_for_h264", ""))) {
                VideoBroadcasts.sendOpenFfmpegDecoder(this, "startVideo");
            } else {
                VideoBroadcasts.sendOpenMediaCodecDecoder(this, "startVideo");
            }
        }
    }

    public void stopVideo() {
        findViewById(R.id.videoContainer).setVisibility(View.GONE);
        VideoBroadcasts.stopRequested = true;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (encoder != null) {
            encoder.stopEncoder();
            encoder.start();
            encoder = null;
        }
        if (videoReceiver != null) {
            videoReceiver.stopReceiving2("stopVideo");
            videoReceiver = null;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * Opens the front camera and hands each preview frame to the encoder, whose packetizer sends
     * the RTP packets; false when the video crashed.
     */
    public boolean startCamera() {
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            Camera.Size size = camera.getParameters().getPreviewSize();
            encoder = new H264Encoder(size.width, size.height, this);
            encoder.mediaCodec.startThread();
            camera.setPreviewDisplay(((SurfaceView) localView).getHolder());
            camera.setPreviewCallback((data, cam) -> {
                if (encoder != null) {
                    encoder.encode(data);
                }
            });
            camera.startPreview();
            return true;
        } catch (Exception | LinkageError e) {
            // Without a camera or the native rotation library the video crashed: the screen
            // closes its video and the call goes on as audio.
            e.printStackTrace();
            VideoBroadcasts.sendKillVideoBroadcast(this, "startCamera");
            return false;
        }
    }

    public void restartVideoEncoder() {
        if (camera != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            encoder = new H264Encoder(size.width, size.height, this);
            encoder.mediaCodec.startThread();
        }
    }

    /**
     * Starts decoding the received RTP video onto the surface; the receiver thread feeds the
     * player each payload and counts the bytes for the quality label.
     */
    public static void startPlaying(CallFrameGUIActivity activity, RenderingSurface surface, boolean fromReceiver) {
        if (activity.videoReceiver != null) {
            activity.videoReceiver.stopReceiving2("startPlaying");
        }
        activity.videoPlayer = new VideoPlayer(surface);
        RtpReceiver receiver = new RtpReceiver() {
            @Override
            public void onPayload(byte[] payload) {
                MediaDataRecv.onDataReceived();
                player.decode(payload, packetLength, timestamp, isMarkerSet());
            }
        };
        receiver.player = activity.videoPlayer;
        receiver.startPlayer2();
        receiver.start();
        activity.videoReceiver = receiver;
    }

    public static boolean isIncomingCall(CallFrameGUIActivity activity) {
        return activity.incoming;
    }

    public static boolean isHeadsetConnected(CallFrameGUIActivity activity) {
        AudioManager manager = activity.audioManager;
        return manager.isWiredHeadsetOn() || manager.isBluetoothA2dpOn() || manager.isBluetoothScoOn();
    }

    public static Handler getHandler(CallFrameGUIActivity activity) {
        return activity.handler;
    }

    public static Handler getMainHandler(CallFrameGUIActivity activity) {
        return activity.mainHandler;
    }

    public static TextView getNetworkQualityView(CallFrameGUIActivity activity) {
        return activity.networkQualityView;
    }

    public static VideoPlayer getCodecManager(CallFrameGUIActivity activity) {
        return activity.videoPlayer;
    }

    public static VideoPlayer getVideoPlayer(CallFrameGUIActivity activity) {
        return activity.videoPlayer;
    }

    public static H264Encoder getEncoder(CallFrameGUIActivity activity) {
        return activity.encoder;
    }

    public static SurfaceView getVideoView(CallFrameGUIActivity activity) {
        return activity.videoView;
    }
}
