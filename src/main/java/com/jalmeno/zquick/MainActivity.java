/*
 * Entry screen. When an app token is stored, the connect button is hidden and the user is
 * requested; success opens MenuActivity once at least two seconds have passed since onCreate, and
 * failure opens it at once. Without a token, the connect button opens LoginActivity and closes
 * this screen.
 */
package com.jalmeno.zquick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.jalmeno.zquick.api.ZquickApiClient;
import com.jalmeno.zquick.api.ZquickApiListener;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.GoogleAnalyticsTracker;

public class MainActivity extends Activity implements ZquickApiListener {

    /**
     * Time at the end of onCreate, used to keep this screen up for at least two seconds after a
     * successful user request.
     */
    private long initTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        final ImageButton btnConnect = (ImageButton) findViewById(R.id.btnConnect);
        final String token = ZquickPersistenceManager.getInstance().getUserAppToken();
        // A null token leaves the connect button visible and sends no request.
        if(token!=null) {
            btnConnect.setVisibility(View.GONE);
            ZquickApiClient.getInstance().getUser(token, this);
        }

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this,LoginActivity.class);
                startActivity(i);
                finish();
            }
        });

        initTime = System.currentTimeMillis();
	}

    @Override
    protected void onStart() {
        super.onStart();

        //GA
        GoogleAnalyticsTracker.trackView(getApplication(), getResources().getString(R.string.MainActivity));
    }

    @Override
    public void onSuccess() {
        // For example, a success 500 ms after onCreate gives a diff of 500, so the thread sleeps
        // 1500 ms before going home. A diff of 2000 or more skips the wait.
        long diff = System.currentTimeMillis() - initTime;

        if(diff<2*1000){
            try {
                Thread.sleep(2 * 1000 - diff);
            } catch (InterruptedException e) {
                // An interrupted wait is only logged, and goHome still runs.
                e.printStackTrace();
            }
        }
        goHome();
    }

    @Override
    public void onFailure(String error) {
        goHome();
    }

    /**
     * The activity finishes after starting the menu, so back from the menu does not come back to
     * this screen.
     */
    protected void goHome(){
        Intent i = new Intent(MainActivity.this, MenuActivity.class);
        startActivity(i);
        finish();
    }
}
