/*
 * Shows the details of one run. The run's id comes in the "run_id" intent extra, and the API
 * client is asked for that run with this activity as the Retrofit callback. On success, and only
 * when the response's error flag is clear, the text views are filled from the run and its graph
 * image is loaded through a Picasso instance owned by this activity. The info button opens
 * InfoActivity, and the back button, like the system back key, leaves with a push-right
 * transition.
 */
package com.jalmeno.zquick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeno.zquick.api.APIResponse;
import com.jalmeno.zquick.api.ResponseRun;
import com.jalmeno.zquick.api.ZquickApiClient;
import com.jalmeno.zquick.model.Run;
import com.jalmeno.zquick.model.TipoCarrera;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.GoogleAnalyticsTracker;
import com.squareup.picasso.Picasso;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the Retrofit callback for its own run request, so success and failure below are the only
 * places the response is handled.
 */
public class DataActivity extends Activity implements Callback<APIResponse<ResponseRun>> {

    /**
     * Holds the run from the most recent successful response; it is assigned before the response's
     * error flag is checked.
     */
    private Run run;

    ImageView graphic;
    TextView  txtFecha;
    TextView txtName;

    /**
     * The title views get the bold face and the value views get the regular face in onCreate.
     */
    TextView  txtInfoCarreraFecha;
    TextView  txtInfoCarreraTiempo;
    TextView  txtInfoarreraNivelTitle;
    TextView  txtInfoCarreraNivelValue;
    TextView  txtInfoCarreraVelMaxTitle;
    TextView  txtInfoCarreraVelMaxValue;
    TextView  txtInfoCarreraVelMinTitle;
    TextView  txtInfoCarreraVelMinValue;
    TextView  txtInfoCarreraTiempoTitle;
    TextView  txtInfoCarreraTiempoValue;

    Picasso picasso;
    ExecutorService executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);

        // Opens the info screen without overriding the transition animation here.
        final ImageButton btnInfo = (ImageButton) findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DataActivity.this, InfoActivity.class);
                startActivity(i);
            }
        });

        final ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through this class's onBackPressed so the on-screen button plays the same
                // push-right animation as the system back key.
                DataActivity.this.onBackPressed();
            }
        });

        // All three weights are loaded from assets again on every onCreate.
        Typeface tfBrokmanMedium = Typeface.createFromAsset(getAssets(), "fonts/Brokman_Medium.ttf");
        Typeface tfBrokmanRegular = Typeface.createFromAsset(getAssets(), "fonts/Brokman_Regular.ttf");
        Typeface tfBrokmanBold = Typeface.createFromAsset(getAssets(), "fonts/Brokman_Bold.ttf");

        final TextView txtDatos = (TextView) findViewById(R.id.txtDatos);
        txtDatos.setTypeface(tfBrokmanMedium);

        txtFecha = (TextView) findViewById(R.id.txtFecha);
        txtFecha.setTypeface(tfBrokmanMedium);

        txtInfoCarreraFecha = (TextView) findViewById(R.id.txtInfoCarreraFecha);
        txtInfoCarreraTiempo = (TextView) findViewById(R.id.txtInfoCarreraTiempo);
        txtInfoarreraNivelTitle = (TextView) findViewById(R.id.txtInfoarreraNivelTitle);
        txtInfoCarreraNivelValue = (TextView) findViewById(R.id.txtInfoCarreraNivelValue);
        txtInfoCarreraVelMaxTitle = (TextView) findViewById(R.id.txtInfoCarreraVelMaxTitle);
        txtInfoCarreraVelMaxValue = (TextView) findViewById(R.id.txtInfoCarreraVelMaxValue);
        txtInfoCarreraVelMinTitle = (TextView) findViewById(R.id.txtInfoCarreraVelMinTitle);
        txtInfoCarreraVelMinValue = (TextView) findViewById(R.id.txtInfoCarreraVelMinValue);
        txtInfoCarreraTiempoTitle = (TextView) findViewById(R.id.txtInfoCarreraTiempoTitle);
        txtInfoCarreraTiempoValue = (TextView) findViewById(R.id.txtInfoCarreraTiempoValue);

        txtName = (TextView) findViewById(R.id.txtName);
        graphic = (ImageView) findViewById(R.id.graphic);

        txtInfoCarreraFecha.setTypeface(tfBrokmanBold);
        txtInfoCarreraTiempo.setTypeface(tfBrokmanBold);
        txtInfoarreraNivelTitle.setTypeface(tfBrokmanBold);
        txtInfoCarreraVelMaxTitle.setTypeface(tfBrokmanBold);
        txtInfoCarreraVelMinTitle.setTypeface(tfBrokmanBold);
        txtInfoCarreraTiempoTitle.setTypeface(tfBrokmanBold);

        txtInfoCarreraNivelValue.setTypeface(tfBrokmanRegular);
        txtInfoCarreraVelMaxValue.setTypeface(tfBrokmanRegular);
        txtInfoCarreraVelMinValue.setTypeface(tfBrokmanRegular);
        txtInfoCarreraTiempoValue.setTypeface(tfBrokmanRegular);


        // The user name comes from the persistence singleton and is shown whatever happens to the
        // run request.
        txtName.setText(ZquickPersistenceManager.getInstance().getUserName());

        // Images for this screen load one at a time on a single background thread. A new Picasso
        // instance is built on every onCreate and shut down, with its thread, in onDestroy.
        executor = Executors.newSingleThreadExecutor();
        picasso = new Picasso.Builder(this)
                .executor(executor)
                .build();

        // LogrosActivity supplies this from the tapped row's id. If the extra is missing, the id
        // falls back to 0 and a run with id 0 is still requested.
        int runId = getIntent().getIntExtra("run_id", 0);
        Log.i("Run", "r: "+ runId);
        // The call returns at once, and the result arrives later in success or failure.
        ZquickApiClient.getInstance().getRun(runId, this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //GA
        GoogleAnalyticsTracker.trackView(getApplication(), getResources().getString(R.string.DataActivity));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Picasso is shut down before the executor its requests run on.
        picasso.shutdown();
        executor.shutdown();
    }

    @Override
    public void failure(RetrofitError e) {

    }

    @Override
    public void success(APIResponse<ResponseRun> runResponse, Response response) {
        // The run is taken from the response body first, while the views below are filled only
        // when hasError is false.
        run = runResponse.getResponse().getRun();
        if(!runResponse.getResponse().hasError()){
            // The same race date is shown both in the header and in the info block.
            txtInfoCarreraFecha.setText(run.race.getDate());
            txtFecha.setText(run.race.getDate());
            txtInfoCarreraTiempo.setText(run.timeString);
            // The race level goes through TipoCarrera.getTextFromKms to get its display text
            // instead of being shown raw.
            txtInfoCarreraNivelValue.setText(TipoCarrera.getTextFromKms(run.race.getLevel()));
            txtInfoCarreraVelMaxValue.setText(run.getMaxSpeed());
            txtInfoCarreraVelMinValue.setText(run.getMinSpeed());
            txtInfoCarreraTiempoValue.setText(run.getPace());

            // Runs on the single-thread executor created in onCreate, so only one image download
            // for this screen runs at a time.
            picasso.load(run.graphicUrl)
                    .into(graphic);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Set after super.onBackPressed so the finishing activity slides out with the push-right
        // animations.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
