/*
 * Shows the results of a finished run and lets the user share them or send them to the server.
 * onCreate takes the Run from RunningReckoner, or from the saved instance state, and fills in
 * time, max and min speed and pace. Finalizar sends the run through ZquickApiClient. On success it
 * schedules a ranking notification at the race finish hour and shows a tips panel whose button
 * goes home. On failure it allows a retry and offers to discard the run. Back always asks for
 * confirmation before leaving without saving.
 */
package com.jalmeno.zquick;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeno.zquick.api.ZquickApiClient;
import com.jalmeno.zquick.api.ZquickApiListener;
import com.jalmeno.zquick.location.RunningReckoner;
import com.jalmeno.zquick.model.Run;
import com.jalmeno.zquick.notifications.ZNotificationManager;
import com.jalmeno.zquick.notifications.ZQuickNotification;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.AlertDialogUtil;
import com.jalmeno.zquick.utils.DateUtil;
import com.jalmeno.zquick.utils.GoogleAnalyticsTracker;

import java.util.Calendar;
import java.util.Random;

public class CorrerFinalizacionActivity extends Activity {
	Button btnEntendido;
	RelativeLayout rellayTips;
	/**
	 * The run being shown and sent, written to the saved state so it survives recreation.
	 */
	private Run run;
	/**
	 * True while a save is in flight. Only onFailure resets it, so after a successful save
	 * Finalizar does nothing more.
	 */
	private boolean sending = false;
	/**
	 * The progress dialog is shown while saving and cancelled by either API callback.
	 */
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correr_finalizacion);
		
		ImageButton btnInfo = (ImageButton)findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CorrerFinalizacionActivity.this, InfoActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		final Typeface tfBrokmanMedium = Typeface.createFromAsset(getAssets(),  "fonts/Brokman_Medium.ttf");
		final Typeface tfBrokmanRegular = Typeface.createFromAsset(getAssets(),  "fonts/Brokman_Regular.ttf");
		final Typeface tfBrokmanBold = Typeface.createFromAsset(getAssets(),  "fonts/Brokman_Bold.ttf");
	
		TextView txtCarreraCompleta = (TextView)findViewById(R.id.txtCarreraCompleta);
		
		TextView txtTiempoTitle = (TextView)findViewById(R.id.txtTiempoTitle);
		TextView txtTiempoValueHrMin = (TextView)findViewById(R.id.txtTiempoValueHrMin);
		TextView txtTiempoValueSeg = (TextView)findViewById(R.id.txtTiempoValueSeg);
		
		TextView txtVelMaxTitle = (TextView)findViewById(R.id.txtVelMaxTitle);
		TextView txtVelMaxValue = (TextView)findViewById(R.id.txtVelMaxValue);
		
		TextView txtVelMinTitle = (TextView)findViewById(R.id.txtVelMinTitle);
		TextView txtVelMinValue = (TextView)findViewById(R.id.txtVelMinValue);
		
		TextView txtTiempoXKmTitle = (TextView)findViewById(R.id.txtTiempoXKmTitle);
		TextView txtTiempoXKmValue = (TextView)findViewById(R.id.txtTiempoXKmValue);
		
		TextView txtName = (TextView)findViewById(R.id.txtName);
		txtName.setText(ZquickPersistenceManager.getInstance().getUserName());
		
		rellayTips = (RelativeLayout) findViewById(R.id.rellayTips);
		btnEntendido = (Button) findViewById(R.id.btnEntendido);
		TextView txtTip = (TextView)findViewById(R.id.txtTip);
		
		String[] array = getResources().getStringArray(R.array.ntf_after_run_text);
		// Picks one post-run tip at random; the array must not be empty.
		String tipText = array[new Random().nextInt(array.length)];
		txtTip.setText(tipText);
		
		btnEntendido.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goHome();	
			}
		});
		
		
		Button btnCompartir = (Button)findViewById(R.id.btnCompartir);
		Button btnFinalizar = (Button)findViewById(R.id.btnFinalizar);
		
		txtCarreraCompleta.setTypeface(tfBrokmanMedium);
		
		txtTiempoTitle.setTypeface(tfBrokmanBold);
		txtTiempoValueHrMin.setTypeface(tfBrokmanBold);
		txtTiempoValueSeg.setTypeface(tfBrokmanBold);
		
		txtVelMaxTitle.setTypeface(tfBrokmanBold);
		txtVelMaxValue.setTypeface(tfBrokmanRegular);
		
		txtVelMinTitle.setTypeface(tfBrokmanBold);
		txtVelMinValue.setTypeface(tfBrokmanRegular);
		
		txtTiempoXKmTitle.setTypeface(tfBrokmanBold);
		txtTiempoXKmValue.setTypeface(tfBrokmanRegular);
		
		btnCompartir.setTypeface(tfBrokmanBold);
		btnFinalizar.setTypeface(tfBrokmanBold);
		
		// The reckoner's run is preferred over the saved state.
		run = RunningReckoner.getReckoner().getRun();
		if(run == null){
			// This fallback needs a non-null savedInstanceState, which exists only when the
			// activity is being recreated.
			run = savedInstanceState.getParcelable("run");
		}
		// The first six characters go to the hour/minute view and the rest to the seconds view, so
		// the string must be at least six characters long.
		String timeString = DateUtil.getMillisAsTimeString(run.time);
		txtTiempoValueHrMin.setText(timeString.substring(0, 6));
		txtTiempoValueSeg.setText(timeString.substring(6));
		txtVelMaxValue.setText(run.getMaxSpeed());
		txtVelMinValue.setText(run.getMinSpeed());
		txtTiempoXKmValue.setText(run.getPace());
		
		btnCompartir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fills the share template with the run level and the formatted total time, then
				// lets the user pick a target app.
				String text = String.format(getResources().getString(R.string.txt_share_basic), run.getLevel(), DateUtil.getMillisAsTimeString(run.time));
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_TEXT, text);
			
				startActivity(Intent.createChooser(i, getResources().getString(R.string.txt_compartir)));
				
			}
		});
		
		btnFinalizar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sending)
					return;
				sending = true;
				// Shows an indeterminate progress dialog before the request, so it is on screen
				// when either callback cancels it.
				dialog = ProgressDialog.show(CorrerFinalizacionActivity.this, "", getResources().getString(R.string.alert_enviar_datos), true);
				ZquickApiClient.getInstance().saveRun(run, new ZquickApiListener() {
					
					@Override
					public void onSuccess() {
						
						if (dialog != null)
							dialog.cancel();
						// mostrar tips de notificacion
						int hourCurrent = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
						int hourFinish = ZquickPersistenceManager.getInstance().getRaceFinishTime();						
						int hoursToFinish;
						
						// Hours until the next finish hour, wrapping past midnight. For example,
						// now 18 and finish 20 gives 2; now 22 and finish 20 gives 24 - 2 = 22;
						// equal hours give a full 24.
						if (hourCurrent < hourFinish) {
							hoursToFinish = hourFinish - hourCurrent;
						}
						else {
							hoursToFinish = 24 - (hourCurrent - hourFinish);
						}
						
						ZNotificationManager.scheduleNotification(hoursToFinish, ZQuickNotification.TYPE_RANKING);
						
						// The tips panel now covers the screen, and its button leads home.
						rellayTips.setVisibility(View.VISIBLE);
						
						// The cached user, if one is loaded, is flagged as needing an update once
						// the run has been saved. With none, the menu fetches the profile anyway.
						if (ZquickPersistenceManager.getInstance().getCurrentUser() != null)
							ZquickPersistenceManager.getInstance().getCurrentUser().needsUpdate = true;						
					}

					@Override
					public void onFailure(String message) {
						if (dialog != null)
							dialog.cancel();
						
						// Clearing the flag lets the user tap Finalizar again to retry.
						sending = false;
						
						Toast.makeText(CorrerFinalizacionActivity.this, message, Toast.LENGTH_SHORT).show();
						// The server's message shows briefly, then a dialog offers to skip the
						// run.
						showConnectionErrorMessage();
					}
				});
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalyticsTracker.trackView(getApplication(), getResources().getString(R.string.CorrerFinalizacionActivity));
	}
	
	/**
	 * The choice wired to pListener dismisses this dialog and opens the discard confirmation. The
	 * no-action listener handles the other choice, leaving the user free to retry.
	 */
	private void showConnectionErrorMessage() {
		DialogInterface.OnClickListener pListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDontSaveMessage();
			}
		};
		AlertDialogUtil.createCustomYesNoDialog(
				this,
				"Error",
				getResources().getString(R.string.alert_error_carrera),
				"Omitir Carrera",
				"Ok",
				pListener,
				AlertDialogUtil.getNoActionOnClickListener()).show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the run so onCreate can restore it if the reckoner no longer holds one.
		outState.putParcelable("run", run);
	}
	
	/**
	 * Asks the user to confirm dropping an unsent run. The choice wired to pListener goes home,
	 * and the other choice stays on this screen.
	 */
	private void showDontSaveMessage() {
		DialogInterface.OnClickListener pListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goHome();	
			}
		};
		AlertDialogUtil.createCustomYesNoDialog(
				this,
				getResources().getString(R.string.alert_desestimar_carrera_title),
				getResources().getString(R.string.alert_desestimar_carrera),
				"Ok",
				"Cancelar",
				pListener,
				AlertDialogUtil.getNoActionOnClickListener()).show();
	}
	
	protected void goHome() {
		Intent i = new Intent(this, MenuActivity.class);
		// CLEAR_TOP brings an existing MenuActivity in the task to the front and closes the
		// activities above it, this one included.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so back alone never closes this screen; the user leaves only
		// through the dialog.
		showDontSaveMessage();
	}
}
