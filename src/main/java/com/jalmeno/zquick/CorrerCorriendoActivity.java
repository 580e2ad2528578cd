package com.jalmeno.zquick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeno.zquick.location.RunningListener;
import com.jalmeno.zquick.location.RunningReckoner;
import com.jalmeno.zquick.model.Run;
import com.jalmeno.zquick.model.TipoCarrera;
import com.jalmeno.zquick.notifications.ZNotificationManager;
import com.jalmeno.zquick.notifications.ZQuickNotification;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.GoogleAnalyticsTracker;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * This activity represents the information screen for the running process.
 * It registers a <i>RunningListener</i> to get information events from the RunningReckoner.
 * 
 * This activity manages the MediaPlayer set to play a sound when its running process
 * is finished.
 * 
 */

public class CorrerCorriendoActivity extends Activity implements RunningListener {

	/** Type of running race */
	TipoCarrera tc;
	
	/** GUI */
	TextView txtName;
	TextView txtDistanciaValue;
	TextView txtVelocidadValue;
	Chronometer chronometer;

	/** Player when running ends */
	MediaPlayer player;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correr_corriendo);

		//Get runing kms distance
		int kms = getIntent().getIntExtra("kms", TipoCarrera.KMS_PRINCIPIANTE);	
		// If the caller omits "kms", a 2 km run is assumed. The target is stored in metres, so kms
		// 5 becomes 5000.
		tc = new TipoCarrera(TipoCarrera.getTextFromKms(kms), kms*1000);

    	Typeface tfBrokmanMedium = Typeface.createFromAsset(getAssets(), "fonts/Brokman_Medium.ttf");
    	Typeface tfBrokmanBlack = Typeface.createFromAsset(getAssets(), "fonts/Brokman_Black.ttf");
    	Typeface tfBrokmanDemiBold = Typeface.createFromAsset(getAssets(), "fonts/Brokman_DemiBold.ttf");
    	
    	TextView txtCorriendo = (TextView) findViewById(R.id.txtCorriendo);
    	TextView txtDistancia = (TextView) findViewById(R.id.txtDistancia);
    	txtDistancia.setText(tc.distanceKm + "km");
    	TextView txtTiempoTitle = (TextView) findViewById(R.id.txtTiempoTitle);
    	TextView txtDistanciaTitle = (TextView) findViewById(R.id.txtDistanciaTitle);
    	txtDistanciaValue = (TextView) findViewById(R.id.txtDistanciaValue);
    	TextView txtVelocidadTitle = (TextView) findViewById(R.id.txtVelocidadTitle);
    	txtVelocidadValue = (TextView) findViewById(R.id.txtVelocidadValue);
    	chronometer = (Chronometer) findViewById(R.id.chronometer);
    	txtName = (TextView) findViewById(R.id.txtName);
    	txtName.setText(ZquickPersistenceManager.getInstance().getUserName());
    
    	txtCorriendo.setTypeface(tfBrokmanMedium);
    	txtDistancia.setTypeface(tfBrokmanBlack);
    	txtTiempoTitle.setTypeface(tfBrokmanDemiBold);
    	chronometer.setTypeface(tfBrokmanDemiBold);
    	txtDistanciaTitle.setTypeface(tfBrokmanDemiBold);
    	txtDistanciaValue.setTypeface(tfBrokmanDemiBold);
    	txtVelocidadTitle.setTypeface(tfBrokmanDemiBold);
    	txtVelocidadValue.setTypeface(tfBrokmanDemiBold);
		
    	
		ImageButton btnInfo = (ImageButton) findViewById(R.id.btnInfo);
    	btnInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CorrerCorriendoActivity.this, InfoActivity.class);
				startActivity(i);
			}
		});
    	
    	ImageButton btnPlayer = (ImageButton) findViewById(R.id.btnMusicPlayer);
    	btnPlayer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
				startActivity(intent);
			}
		});
    	
    	//Animate circle red
    	ImageView imgCircleRed = (ImageView) findViewById(R.id.imgCircleRed);
    	Animation animation = AnimationUtils.loadAnimation(this,
    	        R.anim.rotate_around_center_point);
    	imgCircleRed.startAnimation(animation);

    	// OnClickListener and method for abandonar button
    	ImageButton btnAbandonar = (ImageButton) findViewById(R.id.btnAbandonar);
    	btnAbandonar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				abandonar();
			}
		});
    	
    	//Register listener to get update from Running reckoner
    	RunningReckoner.getReckoner().registerListener(this);
    	// Registering before run() means this activity is already listening when the running
    	// process starts. A screen recreated mid-run (turned) goes on with the same run.
    	if (savedInstanceState == null)
    		RunningReckoner.getReckoner().run(); // Start running process
    	
	}

	/** 
	 * Listener for location updates
	 */
	@Override
	public void onRunningUpdate(float distance, double speed) {
		// Locale.US fixes '.' as the decimal mark and ',' for grouping whatever the device locale.
		// For example, 1234.5 m shows as "1.2 km" and a speed of 12.345 as "12.3 km/h".
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
		DecimalFormat oneDigit = new DecimalFormat("#,##0.0", otherSymbols);
		
		String disValue = null;
		float distanceRun = distance;

		// Below 1000 m the value stays in metres, so exactly 1000 shows as "1,000.0 m".
		if (distance > 1000){
			//Pass distance to km
			distanceRun = distance/1000;
			
			disValue = oneDigit.format(distanceRun);
			
			//Show distance while it is below kms to run
			if (distanceRun < tc.distanceKm)
				txtDistanciaValue.setText(disValue + " km");
		} else {
			txtDistanciaValue.setText(oneDigit.format(distanceRun) + " m");
		}
		
		// A NaN speed leaves the previous speed text in place.
		if (!Double.isNaN(speed))
			txtVelocidadValue.setText(oneDigit.format(speed) + " km/h");
		
	}

	/** 
	 * Listener that notify that running process is finished
	 */
	@Override
	public void onRunFinished(Run race) {

		//Stop crono
		chronometer.stop();
		
		// The chronometer is stopped before the sound plays, so the displayed time freezes at the
		// moment the finish is reported.
		playSound(); //Play sound 
		
		//Notify running ended
		ZNotificationManager.cancelNotification(ZQuickNotification.TYPE_NO_RUN);
		ZNotificationManager.scheduleNotification(0, ZQuickNotification.TYPE_RUN_FINISHED);
		ZNotificationManager.scheduleNotification(72, ZQuickNotification.TYPE_NO_RUN);
		
		// Unregister listener and go to the next screen
		RunningReckoner.getReckoner().unregisterListener();
    	// The listener is unregistered before leaving, so later reckoner events do not reach this
    	// finishing activity.
    	goToNextActivity();
	}
	
	/**
	 * Method that prepares the media player and starts to play the sound
	 */
	protected void playSound(){
		// If the asset cannot be opened or prepared, the error is only logged and the run still
		// finishes without sound.
		try {
			//Find soundfile in assets
		    AssetFileDescriptor afd = getAssets().openFd("sounds/race_finished.mp3");
		    //Prepare Mediaplayer
		    player = new MediaPlayer();
		    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		    afd.close();
		    player.prepare();
		    // This screen finishes right after the sound starts, so the player releases itself
		    // once the sound has been heard.
		    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		    player.start();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Overriding back button (the user is asked whether to stop the running)
	 */
	@Override
	public void onBackPressed() {
		// Back never leaves directly. It always asks for confirmation through the abandon dialog.
		abandonar(); // Calling abandonar alert dialog
	}
	
	/**
	 * Alert dialog for interrupting running process. If the user confirms, the running is cancelled
	 * and the menu activity is shown.
	*/
	protected void abandonar(){
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.alert_abandonar_title).setMessage(R.string.alert_abandonar_message).setPositiveButton(R.string.alert_abandonar_si, new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	//Cancel running
		    	RunningReckoner.getReckoner().cancelRunning();
		    	chronometer.stop();
		    	//Intent to menu
		        Intent i = new Intent(CorrerCorriendoActivity.this, MenuActivity.class);
		        // CLEAR_TOP brings back an existing MenuActivity and removes the activities above
		        // it, this screen included.
		        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
		    }

		}).setNegativeButton(R.string.alert_abandonar_no, null).show();	 	
	 }
	
	/**
	 * On start crono is set to run; and the view is displayed at GA
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The chronometer starts each time the screen becomes visible, counting from its own base
		// time.
		chronometer.start();
		GoogleAnalyticsTracker.trackView(getApplication(), getResources().getString(R.string.CorrerCorriendoActivity));
	}
	
	/**
	 * Release player when the activity stops, unless it is finishing: then the finish sound plays
	 * on and the player releases itself when the sound completes.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// The player only exists after playSound has run, so it is null for runs that were
		// abandoned.
		if (player != null && !isFinishing())
			player.release();
	}
	
	/**
	 * Called when running process is finished; the user passes to the finish Activity
	 */
	protected void goToNextActivity(){
		Intent i = new Intent(this, CorrerFinalizacionActivity.class);
		startActivity(i);
		// The running screen is finished so that back from the finish screen cannot return to it.
		finish();
	}
}
