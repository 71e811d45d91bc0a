/*
 * Shows a non-cancelable horizontal progress dialog, fills it from 0 to 100 on a background thread
 * while posting a sequence of messages, then closes it and toggles the activity's boost.
 * onPreExecute builds the dialog before doInBackground runs, and onProgressUpdate sets the posted
 * text.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;

import com.velverix.volume.booster.VolumeBoosterMain;

public class SoundPlayTask extends AsyncTask<Integer, String, Void> {
	
	public VolumeBoosterMain activity;
	public ProgressDialog progressDialog;
	public String title;
	public boolean vibrate;
	public String[] messages;

	public SoundPlayTask(VolumeBoosterMain activity, String title, boolean vibrate, String[] messages){
		this.activity = activity;
		this.title = title;
		this.vibrate = vibrate;
		this.messages = messages;
	}
	
	@Override
	public Void doInBackground(Integer... params) {
		if(vibrate){
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
		}
		
		// For example, three messages give step 33; the count must be 1 to 100, or the division or
		// the later remainder by step has a zero divisor.
		int step = (100/messages.length);
		int c = 0;
		try{
			for (int s = 0; s<=100; s++){
			
				// Posts a message at each multiple of step below step times the count; with step
				// 33 that is at 0, 33 and 66, but not 99.
				if(s % step == 0 && s < step*messages.length){
					publishProgress(messages[c]);
					c++;
				}
			
				progressDialog.setProgress(s);
				// params[0] is the pause in milliseconds per step; 101 steps from 0 to 100 make
				// the whole run about 101 times that.
				Thread.sleep(params[0]);
			}
			
		} catch(InterruptedException e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);

		if(progressDialog != null){
			progressDialog.dismiss();
		}
		
		// Runs after the dialog is dismissed, so the boost is toggled only once the progress run
		// has finished.
		activity.toggleBoost();
	}

	@Override
	public void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		progressDialog.setMessage(values[0]);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	@Override
	public void onPreExecute() {
		super.onPreExecute();

		if(Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT){
			progressDialog = new ProgressDialog(activity, android.app.AlertDialog.THEME_HOLO_DARK);
		} else{
			progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
		}
		
		progressDialog.setIcon(R.drawable.ic_stat_notification_sound);
		progressDialog.setTitle(title);
		progressDialog.setMessage("");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	

}
