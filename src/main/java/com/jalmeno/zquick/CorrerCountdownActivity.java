/*
 * Shows a pre-run screen for the chosen distance, counts down, then hands off to the running
 * screen. onCreate reads the "kms" extra, sets up the shared RunningReckoner with a TipoCarrera
 * for that distance and registers this activity with the Locator. When LocationFound fires, the
 * run button is enabled and the tip switches to a GPS-ready message. The first tap on the run
 * button plays a sound, waits, then runs a six-second CountDownTimer whose finish starts
 * CorrerCorriendoActivity with the same kms. Going back instead cancels any pending start or timer
 * and ends location updates.
 */
package com.jalmeno.zquick;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmeno.zquick.location.LocationHandler;
import com.jalmeno.zquick.location.Locator;
import com.jalmeno.zquick.location.RunningReckoner;
import com.jalmeno.zquick.model.TipoCarrera;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.GoogleAnalyticsTracker;

import java.io.IOException;
import java.util.Random;

public class CorrerCountdownActivity extends Activity implements LocationHandler.LocationFinderListener {
	TextView txtEmpezarEn;
	TextView txtCountDown;
	TextView txtName;
	TextView txtTip;
	Button btnCorrer;
	RelativeLayout rellayTips;
	MediaPlayer player;
	/**
	 * Posts the delayed countdown start; onBackPressed clears every pending callback on it.
	 */
	Handler handler = new Handler();
	/**
	 * Stays null until the delayed start runs, which is why onBackPressed checks it before
	 * cancelling.
	 */
	CountDownTimer timer;
	/**
	 * Set on the first run tap and never reset here, so later taps can't queue more countdowns.
	 */
	boolean started = false;

	/**
	 * Distance in kilometres, forwarded unchanged to the running screen.
	 */
	int kms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correr_countdown);
		// Falls back to KMS_PRINCIPIANTE when the caller sent no "kms" extra.
		kms = getIntent().getIntExtra("kms", TipoCarrera.KMS_PRINCIPIANTE);
		// The second argument is in metres, so for example 5 kms becomes 5000.
		TipoCarrera tc = new TipoCarrera(TipoCarrera.getTextFromKms(kms), kms*1000);
		
		final Typeface tfBrokmanDemiBold = Typeface.createFromAsset(getAssets(),  "fonts/Brokman_DemiBold.ttf");
		final Typeface tfBrokmanMedium = Typeface.createFromAsset(getAssets(),  "fonts/Brokman_Medium.ttf");

		txtEmpezarEn = (TextView) findViewById(R.id.txtEmpezarEn);
		txtCountDown = (TextView) findViewById(R.id.txtCountDown);
		txtName = (TextView) findViewById(R.id.txtName);
		txtTip = (TextView) findViewById(R.id.txtTip);
		txtEmpezarEn.setTypeface(tfBrokmanDemiBold);
		txtCountDown.setTypeface(tfBrokmanDemiBold);
		
		ImageView imgCircleRed = (ImageView)findViewById(R.id.imgCircleRed);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_around_center_point);
		imgCircleRed.startAnimation(animation);
		
		rellayTips = (RelativeLayout) findViewById(R.id.rellayTips);
		txtName.setText(ZquickPersistenceManager.getInstance().getUserName());
		
		String[] array = getResources().getStringArray(R.array.txt_before_run);
		// Picks one tip at random; nextInt needs a non-empty array, so the resource must hold at
		// least one entry.
		String tipText = array[new Random().nextInt(array.length)];
		txtTip.setText(tipText);

		
		Button btnVolver = (Button) findViewById(R.id.btnVolver);
		btnCorrer = (Button) findViewById(R.id.btnCorrer);
		
		txtTip.setTypeface(tfBrokmanMedium);
		btnVolver.setTypeface(tfBrokmanMedium);
		btnCorrer.setTypeface(tfBrokmanDemiBold);
		
		// The reckoner is configured with this distance here, before any location arrives through
		// the listener registered next.
		RunningReckoner.getReckoner().setUp(this, tc);
		// The listener is removed again on countdown finish, on back and in onDestroy.
		Locator.getLocator(this).addListener(this);

		btnVolver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		btnCorrer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the first tap starts the countdown. Hiding the tips panel and starting the
				// sound come first. The countdown itself only begins 1200 ms later.
				if (started)
					return;
				started = true;
				rellayTips.setVisibility(View.GONE);
				playSound();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Log.d("Countdown", "start");
						// Six seconds in one-second steps; onTick gets the remaining milliseconds
						// each step.
						timer = new CountDownTimer(6000, 1000) {
							
							@Override
							public void onTick(long millisUntilFinished) {			
								// Remaining values stay below ten seconds, so the "0" prefix gives
								// two digits: 4300 ms becomes 4 and shows "04".
								txtCountDown.setText("0" + String.valueOf(millisUntilFinished / 1000));
							}
							
							@Override
							public void onFinish() {
								// Only this listener is removed; unlike onBackPressed, endLocation
								// is not called, so location updates are not ended on this path.
								Locator.getLocator(CorrerCountdownActivity.this).removeListener(CorrerCountdownActivity.this);
								Intent i = new Intent(CorrerCountdownActivity.this, CorrerCorriendoActivity.class);
								i.putExtra("kms", kms);
								
								startActivity(i);
								// Finishing removes the countdown from the back stack, so back
								// from the running screen does not land here.
								finish();
							}
						}.start();
					}
				}, 1200);
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalyticsTracker.trackView(getApplication(), getResources().getString(R.string.CorrerCountdownActivity));
	}
	
	// Play the countdown sound
	protected void playSound() {
		try {
		    AssetFileDescriptor afd = getAssets().openFd("sounds/countdown.mp3");
		    player = new MediaPlayer();
		    // The descriptor's offset and length select the sound's bytes within the asset file;
		    // the descriptor can be closed once the data source is set.
		    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		    afd.close();
		    // prepare must complete before start. An IOException is only printed, so the countdown
		    // still goes ahead without sound.
		    player.prepare();
		    player.start();
		} catch (IOException e) { e.printStackTrace(); }
	}

	@Override
	public void LocationFound(Location l) {
		txtTip.setText(R.string.txt_gps_ok);
		// Running is offered only once a location has been found.
		btnCorrer.setEnabled(true);
		btnCorrer.setTextColor(Color.WHITE);
	}

	@Override
	public void LocationFailed() {
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Releases the player when the screen stops being visible; player stays null if no sound
		// was played.
		if(player != null)
			player.release();
	}
	
	@Override
	public void onBackPressed() {
		// super finishes the activity; the cleanup after it still runs in this call.
		super.onBackPressed();
		// Leaving backwards drops a countdown that has not finished, removes this listener and
		// ends location updates entirely.
		handler.removeCallbacksAndMessages(null);
		if (timer != null)
			timer.cancel();
		Locator.getLocator(this).removeListener(CorrerCountdownActivity.this);
		Locator.getLocator(this).endLocation();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener again here, covering exits that go through neither back nor the
		// countdown finish.
		Locator.getLocator(this).removeListener(this);
	}

}
