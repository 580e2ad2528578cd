/*
 * Lets the user pick one of three run distances and shows their best time and date for each
 * distance. Each distance button carries its kms value as a tag, and one shared listener forwards
 * that value as the "kms" extra to CorrerCountdownActivity. When a cached user exists, each
 * distance shows its best time and date, or swaps to a no-data image when that best time is
 * missing. With no cached user, the views keep what the layout defines.
 */
package com.jalmeno.zquick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalmeno.zquick.api.ResponseGetUser;
import com.jalmeno.zquick.model.TipoCarrera;
import com.jalmeno.zquick.model.UserRunTime;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.DateUtil;
import com.jalmeno.zquick.utils.GoogleAnalyticsTracker;

public class CorrerMenuActivity extends Activity  {
	TextView txtName;
	ImageButton btnPrincipiante;
	ImageButton btnIntermedio;
	ImageButton btnAvanzado;
	TextView txtPrincipianteTime;
	TextView txtPrincipianteDate;
	TextView txtIntermedioTime;
	TextView txtIntermedioDate;
	TextView txtAvanzadoTime;
	TextView txtAvanzadoDate;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correr_menu);
		
		final Typeface tfBrokmanMedium = Typeface.createFromAsset(getAssets(),  "fonts/Brokman_Medium.ttf");
		
		TextView txtCategoria = (TextView) findViewById(R.id.txtCategoria);	
				
		txtPrincipianteTime = (TextView) findViewById(R.id.txtPrincipianteTime);
		txtPrincipianteDate = (TextView) findViewById(R.id.txtPrincipianteDate);
		
		txtIntermedioTime = (TextView) findViewById(R.id.txtIntermedioTime);
		txtIntermedioDate = (TextView) findViewById(R.id.txtIntermedioDate);
		
		txtAvanzadoTime = (TextView) findViewById(R.id.txtAvanzadoTime);
		txtAvanzadoDate = (TextView) findViewById(R.id.txtAvanzadoDate);
		
		txtName = (TextView) findViewById(R.id.txtName);
		
		txtCategoria.setTypeface(tfBrokmanMedium);

		
		ImageButton btnInfo = (ImageButton)this.findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CorrerMenuActivity.this, InfoActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		ImageButton btnBack = (ImageButton)this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		btnPrincipiante = (ImageButton) findViewById(R.id.btnPrincipiante);
		// Each button carries its distance as an Integer tag, which the shared listener reads
		// back.
		btnPrincipiante.setTag(TipoCarrera.KMS_PRINCIPIANTE);
		
		btnIntermedio = (ImageButton) findViewById(R.id.btnIntermedio);
		btnIntermedio.setTag(TipoCarrera.KMS_INTERMEDIO);
		
		btnAvanzado = (ImageButton) findViewById(R.id.btnAvanzado);
		btnAvanzado.setTag(TipoCarrera.KMS_AVANZADO);
		
		txtName.setText(ZquickPersistenceManager.getInstance().getUserName());
		
		// One listener serves all three buttons; only the tag of the tapped view decides the
		// distance.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CorrerMenuActivity.this, CorrerCountdownActivity.class);
				// Sent as "kms", the key CorrerCountdownActivity reads with getIntExtra.
				i.putExtra("kms", (Integer) v.getTag());
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		};
		btnPrincipiante.setOnClickListener(listener);
		btnIntermedio.setOnClickListener(listener);
		btnAvanzado.setOnClickListener(listener);
		
		ResponseGetUser currentUser = ZquickPersistenceManager.getInstance().getCurrentUser();
		// With no cached user, the time and date views and the button images are left unchanged.
		if (currentUser != null){

			// The 2k best time fills the beginner row, 5k the intermediate row and 10k the
			// advanced row.
			UserRunTime runTime = currentUser.getBest_time_2k();
			if (runTime != null) {
				txtPrincipianteTime.setText(runTime.getTime());
				txtPrincipianteDate.setText(DateUtil.getDateAsString(runTime.getDate(), DateUtil.DATE_FORMAT));
			}else {
				// No recorded time swaps in the no-data image for that button and leaves its text
				// views unchanged.
				btnPrincipiante.setImageResource(R.drawable.carrera_menu_button_principiante_sindatos);
			}
			
			runTime = currentUser.getBest_time_5k();
			if (runTime != null) { 
				txtIntermedioTime.setText(runTime.getTime());
				txtIntermedioDate.setText(DateUtil.getDateAsString(runTime.getDate(), DateUtil.DATE_FORMAT));
			}else {
				btnIntermedio.setImageResource(R.drawable.carrera_menu_button_intermedio_sindatos);
			}
			
			runTime = currentUser.getBest_time_10k();
			if (runTime != null) {
				txtAvanzadoTime.setText(runTime.getTime());
				txtAvanzadoDate.setText(DateUtil.getDateAsString(runTime.getDate(), DateUtil.DATE_FORMAT));
			}else {
				btnAvanzado.setImageResource(R.drawable.carrera_menu_button_avanzado_sindatos);
			}
		}

	}

	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalyticsTracker.trackView(getApplication(), getResources().getString(R.string.CorrerMenuActivity));
	}
	
	@Override
	public void onBackPressed() {
		// The slide-right transition mirrors the slide-left used when moving forward from this
		// screen.
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
