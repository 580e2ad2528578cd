/*
 * Main menu shown after sign-in: five buttons each start another screen with a slide-left
 * animation, and the header shows the stored user name. onResume redraws the name from
 * ZquickPersistenceManager. When the cached profile is absent or flagged needsUpdate, it also asks
 * ZquickApiClient for the profile with the stored app token. onSuccess then reads the name again
 * from what was stored. A receiver lives from onCreate to onDestroy and closes the menu when the
 * logout action is broadcast, which ConfigurationActivityTest checks.
 */
package com.jalmeno.zquick;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalmeno.zquick.api.ResponseGetUser;
import com.jalmeno.zquick.api.ZquickApiClient;
import com.jalmeno.zquick.api.ZquickApiListener;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.GoogleAnalyticsTracker;

/**
 * The hub after sign-in: shows the user's name and opens each part of the app. It closes on the
 * logout broadcast, and fetches the profile again when it is missing or marked as needing an
 * update.
 */
public class MenuActivity extends Activity implements ZquickApiListener {

	TextView txtName;

	/**
	 * Registered for the whole life of the activity, not just while it is visible, so a logout
	 * sent from another screen finishes this one even while it sits in the back stack.
	 */
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		txtName = (TextView) findViewById(R.id.txtName);
		txtName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Brokman_Medium.ttf"));

		openOnClick(R.id.btnCorrer, CorrerMenuActivity.class);
		openOnClick(R.id.btnLogros, LogrosActivity.class);
		openOnClick(R.id.btnRanking, RankingActivity.class);
		openOnClick(R.id.btnConfiguracion, ConfigurationActivity.class);
		openOnClick(R.id.btnInfo, InfoActivity.class);

		// The action must match the one broadcast on logout; with any other string the menu would
		// stay open behind the login screen.
		registerReceiver(logoutReceiver, new IntentFilter("com.jalmeno.zquick.ACTION_LOGOUT"));
	}

	/**
	 * Binds one button to start the given screen; screen is final so that the anonymous listener
	 * can capture it.
	 */
	private void openOnClick(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MenuActivity.this, screen));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalyticsTracker.trackView(getApplication(), getResources().getString(R.string.MenuActivity));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before any fetch, so the cached name appears at once.
		txtName.setText(ZquickPersistenceManager.getInstance().getUserName());
		ResponseGetUser current = ZquickPersistenceManager.getInstance().getCurrentUser();
		// Fetching only when the profile is missing or flagged avoids a request on every return to
		// the menu.
		if (current == null || current.needsUpdate) {
			ZquickApiClient.getInstance().getUser(ZquickPersistenceManager.getInstance().getUserAppToken(), this);
		}
	}

	@Override
	public void onSuccess() {
		// The callback carries no data, so the name is read back from persistence.
		txtName.setText(ZquickPersistenceManager.getInstance().getUserName());
	}

	/**
	 * The menu stays usable with what it has; the profile is asked for again on the next resume.
	 */
	@Override
	public void onFailure(String msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would leak the finished
		// activity.
		unregisterReceiver(logoutReceiver);
	}
}
