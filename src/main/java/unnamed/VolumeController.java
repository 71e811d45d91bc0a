/*
 * Records each of seven audio streams' current and maximum volume when constructed, then raises
 * the streams to their maxima and later returns them to the recorded values. The plain setters
 * touch every stream and answer a SecurityException by asking for Do Not Disturb policy access.
 * The DND variants read the current interruption filter and change only the streams that filter
 * allows, with a toast explaining which ones.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.widget.Toast;

public class VolumeController {
	/**
	 * The stream ids live in fields so that saving, reading maxima, maximizing and restoring all
	 * walk the same seven streams.
	 */
	public int alarmStream = AudioManager.STREAM_ALARM;
	public int dtmfStream = AudioManager.STREAM_DTMF;
	public int musicStream = AudioManager.STREAM_MUSIC;
	public int notificationStream =  AudioManager.STREAM_NOTIFICATION;
	public int ringStream = AudioManager.STREAM_RING;
	public int systemStream = AudioManager.STREAM_SYSTEM;
	public int voiceCallStream = AudioManager.STREAM_VOICE_CALL;

	public int maxAlarmVolume;
	public int maxDtmfVolume;
	public int maxMusicVolume;
	public int maxNotificationVolume;
	public int maxRingVolume;
	public int maxSystemVolume;
	public int maxVoiceCallVolume;

	/**
	 * Snapshot taken at construction; restoring uses it, so calling saveCurrentVolumes again after
	 * boosting would capture the boosted levels as the values to restore.
	 */
	public int savedAlarmVolume;
	public int savedDtmfVolume;
	public int savedMusicVolume;
	public int savedNotificationVolume;
	public int savedRingVolume;
	public int savedSystemVolume;
	public int savedVoiceCallVolume;
	
	public Context context;
	public AudioManager audioManager;
	
	public VolumeController(Context context){
		this.context = context;
		initialize();
	}

	/**
	 * Only reads values, changing no volume: the current levels are saved first, then each
	 * stream's maximum is read.
	 */
	public final void initialize(){
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		saveCurrentVolumes();
		readMaxVolumes();
	}

	public final void readMaxVolumes(){
		maxAlarmVolume = audioManager.getStreamMaxVolume(alarmStream);
		maxDtmfVolume = audioManager.getStreamMaxVolume(dtmfStream);
		maxMusicVolume = audioManager.getStreamMaxVolume(musicStream);
		maxNotificationVolume = audioManager.getStreamMaxVolume(notificationStream);
		maxRingVolume = audioManager.getStreamMaxVolume(ringStream);
		maxSystemVolume = audioManager.getStreamMaxVolume(systemStream);
		maxVoiceCallVolume = audioManager.getStreamMaxVolume(voiceCallStream);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public final void requestDndPolicyAccess(){
		// Below Android M this does nothing; from M on it prompts only when policy access is not
		// yet granted.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if(!nm.isNotificationPolicyAccessGranted()){
				// Shows a toast, then opens the system settings screen where the user can grant
				// the access; the failed volume change is not retried here.
				Toast.makeText(context, "Please grant SoundBooster permission to toggle DO NOT DISTURB MODE.", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
				context.startActivity(intent);
			}
		}
	}

	public void restoreSavedVolumes(){
		// A SecurityException stops the sequence at the failing call: streams set before it keep
		// their restored level, and later ones stay as they were.
		try{
			audioManager.setStreamVolume(alarmStream, savedAlarmVolume, 0);
			audioManager.setStreamVolume(dtmfStream, savedDtmfVolume, 0);
			audioManager.setStreamVolume(musicStream, savedMusicVolume, 0);
			audioManager.setStreamVolume(notificationStream, savedNotificationVolume, 0);
			audioManager.setStreamVolume(ringStream, savedRingVolume, 0);
			audioManager.setStreamVolume(systemStream, savedSystemVolume, 0);
			audioManager.setStreamVolume(voiceCallStream, savedVoiceCallVolume, 0);
		} catch(SecurityException e){
			requestDndPolicyAccess();
		}
	}
	
	public void restoreVolumesForDnd(){
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int filter = nm.getCurrentInterruptionFilter();
		// Filter values not listed here leave every volume unchanged and show no toast.
		switch(filter){
				case NotificationManager.INTERRUPTION_FILTER_ALL:
					restoreSavedVolumes();
					break;
				case NotificationManager.INTERRUPTION_FILTER_PRIORITY:
				case NotificationManager.INTERRUPTION_FILTER_ALARMS:
					Toast.makeText(context, "DO NOT DISTURB MODE ALARM ONLY DETECTED: Restoring alarm volume.", Toast.LENGTH_LONG).show();
					// With no break, priority and alarm-only filters also run the next case, so
					// they show both toasts and restore alarm, music and voice call.
					audioManager.setStreamVolume(alarmStream, savedAlarmVolume, 0);
					// falls through to also restore music and voice call
				case NotificationManager.INTERRUPTION_FILTER_NONE:
					Toast.makeText(context, "DO NOT DISTURB MODE DETECTED: Restoring music and voice call volume.", Toast.LENGTH_LONG).show();
					audioManager.setStreamVolume(musicStream, savedMusicVolume, 0);
					audioManager.setStreamVolume(voiceCallStream, savedVoiceCallVolume, 0);
					break;
		}
	}

	public final void saveCurrentVolumes(){
		savedAlarmVolume = audioManager.getStreamVolume(alarmStream);
		savedDtmfVolume = audioManager.getStreamVolume(dtmfStream);
		savedMusicVolume = audioManager.getStreamVolume(musicStream);
		savedNotificationVolume = audioManager.getStreamVolume(notificationStream);
		savedRingVolume = audioManager.getStreamVolume(ringStream);
		savedSystemVolume = audioManager.getStreamVolume(systemStream);
		savedVoiceCallVolume = audioManager.getStreamVolume(voiceCallStream);
	}

	public void setMaxVolumes(){
		// As in restoreSavedVolumes, a SecurityException skips the remaining streams in this order
		// and then prompts for policy access.
		try{
			audioManager.setStreamVolume(alarmStream, maxAlarmVolume, 0);
			audioManager.setStreamVolume(dtmfStream, maxDtmfVolume, 0);
			audioManager.setStreamVolume(notificationStream, maxNotificationVolume, 0);
			audioManager.setStreamVolume(ringStream, maxRingVolume, 0);
			audioManager.setStreamVolume(systemStream, maxSystemVolume, 0);
			audioManager.setStreamVolume(musicStream, maxMusicVolume, 0);
			audioManager.setStreamVolume(voiceCallStream, maxVoiceCallVolume, 0);
		} catch(SecurityException e){
			requestDndPolicyAccess();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public void maximizeVolumesForDnd(){
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int filter = nm.getCurrentInterruptionFilter();
		
		// Unlike the restore method, each case ends in break, so priority and alarm-only list
		// alarm, music and voice call explicitly and show a single toast.
		switch(filter){
		case NotificationManager.INTERRUPTION_FILTER_ALL:
			setMaxVolumes();
			break;
		case NotificationManager.INTERRUPTION_FILTER_NONE:
			Toast.makeText(context, "DO NOT DISTURB MODE DETECTED: Maximizing only music and voice call volume.", Toast.LENGTH_LONG).show();
			audioManager.setStreamVolume(musicStream, maxMusicVolume, 0);
			audioManager.setStreamVolume(voiceCallStream, maxVoiceCallVolume, 0);
			break;
		case NotificationManager.INTERRUPTION_FILTER_PRIORITY:
		case NotificationManager.INTERRUPTION_FILTER_ALARMS:
			Toast.makeText(context, "DO NOT DISTURB MODE ALARM ONLY DETECTED: Maximizing alarm volume.", Toast.LENGTH_LONG).show();
			audioManager.setStreamVolume(alarmStream, maxAlarmVolume, 0);
			audioManager.setStreamVolume(musicStream, maxMusicVolume, 0);
			audioManager.setStreamVolume(voiceCallStream, maxVoiceCallVolume, 0);
			break;
		}
	}
}
