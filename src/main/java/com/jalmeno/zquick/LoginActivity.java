/*
 * Lets a user either sign in with mail and password or register a new account, and sends both
 * requests to the shared ZquickApiClient with this activity as the listener. Both requests report
 * back the same way: onSuccess replaces this screen with MainActivity, and onFailure toasts the
 * given message. The mail and password fields serve both paths, so registering sends whatever is
 * typed there. The registration block is made visible by tapping btnShowRegister, which then hides
 * itself, so the block cannot be hidden again.
 */
package com.jalmeno.zquick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeno.zquick.api.ZquickApiClient;
import com.jalmeno.zquick.api.ZquickApiListener;
import com.jalmeno.zquick.model.User;
import com.jalmeno.zquick.utils.DateUtil;
import com.jalmeno.zquick.utils.GoogleAnalyticsTracker;

import java.util.Date;

/**
 * Sign-in screen. Mail and password log in; the registration fields, shown on demand, create the
 * account. Either way the app goes on to MainActivity, which fetches the profile and opens the menu.
 */
public class LoginActivity extends Activity implements ZquickApiListener {

	/**
	 * Kept as fields because register() reads them long after onCreate has bound them.
	 */
	EditText iptMail;
	EditText iptPassword;
	EditText iptNombre;
	EditText iptSurname;
	EditText txtFechaNacimiento;
	RadioButton rbMasculino;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The font is loaded from the assets folder and applied only to the title.
		Typeface tfBrokmanMedium = Typeface.createFromAsset(getAssets(), "fonts/Brokman_Medium.ttf");
		((TextView) findViewById(R.id.txtLogin)).setTypeface(tfBrokmanMedium);

		iptMail = (EditText) findViewById(R.id.iptMail);
		iptPassword = (EditText) findViewById(R.id.iptPassword);
		iptNombre = (EditText) findViewById(R.id.iptNombre);
		iptSurname = (EditText) findViewById(R.id.iptSurname);
		txtFechaNacimiento = (EditText) findViewById(R.id.txtFechaDeNacimiento);
		rbMasculino = (RadioButton) findViewById(R.id.rbMasculino);
		// Final so that the anonymous click listener below can reach it.
		final View layRegistro = findViewById(R.id.layRegistro);

		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at the moment of the tap, so whatever is typed then is sent,
				// empty text included.
				ZquickApiClient.getInstance().login(iptMail.getText().toString(),
						iptPassword.getText().toString(), LoginActivity.this);
			}
		});

		final Button btnShowRegister = (Button) findViewById(R.id.btnShowRegister);
		btnShowRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layRegistro.setVisibility(View.VISIBLE);
				btnShowRegister.setVisibility(View.GONE);
			}
		});

		findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs in onStart, so every return to the screen counts as a view; the name comes from the
		// string resource named after the class, which AnalyticsTest relies on.
		GoogleAnalyticsTracker.trackView(getApplication(), getResources().getString(R.string.LoginActivity));
	}

	/**
	 * The birth date is typed as dd/MM/yyyy. One that does not parse is marked on its field and
	 * nothing is sent.
	 */
	protected void register() {
		// For example, "15/06/1990" parses to a Date, while "1990-06-15" or an empty field gives
		// null and stops here.
		Date fechaNac = DateUtil.getStringAsDate(txtFechaNacimiento.getText().toString(), DateUtil.DATE_FORMAT);
		if (fechaNac == null) {
			txtFechaNacimiento.setError(getResources().getString(R.string.error_fecha_nacimiento));
			return;
		}
		User user = new User();
		user.setName(iptNombre.getText().toString());
		user.setSurname(iptSurname.getText().toString());
		user.setFecha_nac(fechaNac);
		// Only the male radio is checked; any other state, including neither one selected,
		// registers as "F".
		user.setGender(rbMasculino.isChecked() ? "M" : "F");
		user.setMail(iptMail.getText().toString());
		user.setPassword(iptPassword.getText().toString());
		ZquickApiClient.getInstance().registerUser(user, this);
	}

	@Override
	public void onSuccess() {
		// finish() takes login off the back stack, so Back from the next screen does not return
		// here.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void onFailure(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
