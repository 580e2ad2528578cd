/*
 * Shows running tips by category. Six image buttons each stand for one category, and tapping one
 * puts that category's title and description strings into the two text views and marks it as the
 * only selected button. The back button and the system back key both leave with a push-right
 * transition.
 */
package com.jalmeno.zquick;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalmeno.zquick.utils.GoogleAnalyticsTracker;

public class InfoActivity extends Activity {

    /**
     * These two views are shared by all six button listeners, and each click overwrites both of
     * them.
     */
    TextView txtInfoTitle;
    TextView txtInfoContent;

    ImageButton btnDistancia;
    ImageButton btnCalzado;
    ImageButton btnIndumentaria;
    ImageButton btnAlimentacion;
    ImageButton btnHidratacion;
    ImageButton btnEntradaEnCalor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Typeface tfBrokmanRegular = Typeface.createFromAsset(getAssets(), "fonts/Brokman_Regular.ttf");
        Typeface tfBrokmanBold = Typeface.createFromAsset(getAssets(), "fonts/Brokman_Bold.ttf");

        // SE DE VUELVE ONBACKPRESSED AL HACER CLIC EN EL BOTON
        final ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txtInfoTitle = (TextView) findViewById(R.id.txtInfoTitle);
        txtInfoContent = (TextView) findViewById(R.id.txtInfoContent);

        btnDistancia = (ImageButton) findViewById(R.id.btnDistancia);
        btnCalzado = (ImageButton) findViewById(R.id.btnCalzado);
        btnIndumentaria = (ImageButton) findViewById(R.id.btnIndumentaria);
        btnAlimentacion = (ImageButton) findViewById(R.id.btnAlimentacion);
        btnHidratacion = (ImageButton) findViewById(R.id.btnHidratacion);
        btnEntradaEnCalor = (ImageButton) findViewById(R.id.btnEntradaEnCalor);

        txtInfoTitle.setTypeface(tfBrokmanBold);
        txtInfoContent.setTypeface(tfBrokmanRegular);

        // Only the selected state is set at start, so the title and content keep the layout's text
        // until a button is tapped.
        btnDistancia.setSelected(true);
        setUpMenuButton(btnDistancia, R.string.txt_info_distancia_title, R.string.txt_info_distancia_desc);
        setUpMenuButton(btnCalzado, R.string.txt_info_calzado_title, R.string.txt_info_calzado_desc);
        setUpMenuButton(btnIndumentaria, R.string.txt_info_indumentaria_title, R.string.txt_info_indumentaria_desc);
        setUpMenuButton(btnAlimentacion, R.string.txt_info_alimentacion_title, R.string.txt_info_alimentacion_desc);
        setUpMenuButton(btnHidratacion, R.string.txt_info_hidratacion_title, R.string.txt_info_hidratacion_desc);
        setUpMenuButton(btnEntradaEnCalor, R.string.txt_info_entradacalor_title, R.string.txt_info_entradacalor_desc);

    }

    @Override
    protected void onStart() {
        super.onStart();

        //GA
        GoogleAnalyticsTracker.trackView(getApplication(), getResources().getString(R.string.InfoActivity));
    }

    /**
     * Each listener captures its own button and two string resource ids, which is why the
     * parameters are final. A click replaces both texts and then moves the selection to that
     * button.
     */
    private void setUpMenuButton(final ImageButton the_button, final int res_title, final int res_content){
        the_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtInfoTitle.setText(res_title);
                txtInfoContent.setText(res_content);

                updateSelectedButtons(the_button);
            }
        });
    }

    /**
     * Compares buttons by reference, so when passed one of the six, exactly that one ends up
     * selected and the other five are cleared.
     */
    private void updateSelectedButtons(ImageButton selected_button){
        btnDistancia.setSelected(btnDistancia == selected_button);
        btnCalzado.setSelected(btnCalzado == selected_button);
        btnIndumentaria.setSelected(btnIndumentaria == selected_button);
        btnAlimentacion.setSelected(btnAlimentacion == selected_button);
        btnHidratacion.setSelected(btnHidratacion == selected_button);
        btnEntradaEnCalor.setSelected(btnEntradaEnCalor == selected_button);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Called after super.onBackPressed so leaving this screen uses the push-right animations.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
