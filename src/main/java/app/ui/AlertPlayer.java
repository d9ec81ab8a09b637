/*
 * Plays a call-style alert made of a looping ringtone plus an optional looping vibration, both
 * chosen from the notification settings for a URI. play2 does the settings lookup, audio mode and
 * speakerphone setup on a background task. It then hands repeatTask to a main-looper handler,
 * which replays the ringtone while the ringtone field is non-null. The static started flag is set
 * on the first play2 and blocks every later call on any instance while it stays true.
 */
package app.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.chat.data.NotificationSettingsRepository;
import app.chat.storage.CustomNotificationParam;
import app.chat.util.ChatUtils;

public class AlertPlayer
{
  /**
   * Each pattern starts with a 0 ms delay, then alternates on and off times in milliseconds. For
   * example, SHORT_PATTERN vibrates 200, pauses 500, vibrates 500, then pauses 200.
   */
  public static final long[] SHORT_PATTERN = new long[] {0, 200, 500, 500, 200};
  public static final long[] LONG_PATTERN = new long[] {0, 200, 500, 200, 500};
  public static final long[] REPEAT_PATTERN = new long[] {0, 500, 500, 500, 500};

  public AlertPlayer(Context context)
  {
    this.context = context;
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
  }

  public static boolean started;

  /**
   * Bound to the main looper, so repeatTask runs on the UI thread even though play2 posts it from
   * a background task.
   */
  public Handler handler = new Handler(Looper.getMainLooper());
  public Ringtone ringtone;
  public Context context;
  public int mode;

  // Restarts the ringtone every second while it is set
  public Runnable repeatTask = new Runnable()
  {
    @Override
    public void run()
    {
      try{
        if(ringtone != null)
        {
          if(!ringtone.isPlaying())
          {
            ringtone.play();
          }
          // Rescheduling only happens inside the null check, so setting ringtone to null ends the
          // loop on its next tick.
          handler.postDelayed(repeatTask, 1000);
        }
      }catch (Exception e){e.printStackTrace();}
    }
  };

  public void play2(String imUri)
  {
    if(started)
    {
      return;
    }
    started = true;

    ChatUtils.runInBackground(() -> {
      // When Bluetooth A2DP audio is active, the mode is kept at normal; otherwise it switches to
      // ringtone mode.
      if(audioManager.isBluetoothA2dpOn())
      {
        audioManager.setMode(AudioManager.MODE_NORMAL);
      }
      else
      {
        audioManager.setMode(AudioManager.MODE_RINGTONE);
      }
      CustomNotificationParam param = NotificationSettingsRepository.INSTANCE.getCustomParam(imUri);
      Uri customSoundUri = Uri.parse(param.callRingTone);

      ringtone = RingtoneManager.getRingtone(context, customSoundUri);
      handler.post(repeatTask);

      int vibrationMode = param.callVibration;
      if (vibrationMode != 0)
      {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
          // Repeat index 0 loops the whole waveform from its start until the vibrator is
          // cancelled. API 26 and later take a VibrationEffect, while older releases use the
          // long[] overload with the same pattern.
          VibrationEffect vibrationEffect = VibrationEffect.createWaveform(patternFor(vibrationMode), 0);
          vibrator.vibrate(vibrationEffect);
        }else {
          vibrator.vibrate(patternFor(vibrationMode), 0);
        }
      }
      audioManager.setSpeakerphoneOn(true);
    });
  }

  /**
   * Maps 1 to short, 2 to long and 3 to repeating, and any other value falls back to
   * SHORT_PATTERN. Mode 0 never reaches this method because play2 skips vibration for it.
   */
  public long[] patternFor(int vibrationMode)
  {
    if (vibrationMode == 2) return LONG_PATTERN;
    if (vibrationMode == 1) return SHORT_PATTERN;
    if (vibrationMode == 3) return REPEAT_PATTERN;
    return SHORT_PATTERN;
  }

  public Vibrator vibrator;
  public AudioManager audioManager;
}
