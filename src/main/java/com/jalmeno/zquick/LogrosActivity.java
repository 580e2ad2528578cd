/*
 * Shows the user's achievements on three swipeable pages, one list each for the 2k, 5k and 10k
 * groups. Each page is a list built from one of three list fields, read when the page is created.
 * The lists start empty; when the achievements request succeeds they are replaced with the lists
 * of the persisted current user, and the adapter is set again so the pages are rebuilt with them.
 * Changing page updates three indicator dots and the header's kilometre figure, and tapping a row
 * opens DataActivity for that run.
 */
package com.jalmeno.zquick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeno.zquick.adapters.LogrosTableAdapter;
import com.jalmeno.zquick.api.ResponseGetUser;
import com.jalmeno.zquick.api.ZquickApiClient;
import com.jalmeno.zquick.api.ZquickApiListener;
import com.jalmeno.zquick.model.Logro;
import com.jalmeno.zquick.model.TipoCarrera;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class LogrosActivity extends Activity implements ZquickApiListener {

    ViewPager viewPager;
    PagerAdapter pAdapter;
    /**
     * Each page creation overwrites this field, so it refers to the empty view of the most
     * recently created page.
     */
    View emptyView;
    ResponseGetUser user;

    TextView txtLogros;
    TextView txtName;
    ImageView imgViewPage1;
    ImageView imgViewPage2;
    ImageView imgViewPage3;

    /**
     * Pages created before the request returns use these empty lists and show their empty view.
     * onSuccess replaces the list objects instead of filling them.
     */
    List<Logro> logros2k = new ArrayList<Logro>();
    List<Logro> logros5k = new ArrayList<Logro>();
    List<Logro> logros10k = new ArrayList<Logro>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logros);

        Typeface tfBrokmanMedium = Typeface.createFromAsset(getAssets(), "fonts/Brokman_Medium.ttf");

        txtLogros = (TextView) findViewById(R.id.txtLogros);
        txtName = (TextView) findViewById(R.id.txtName);
        imgViewPage1 = (ImageView) findViewById(R.id.imgViewPage1);
        imgViewPage2 = (ImageView) findViewById(R.id.imgViewPage2);
        imgViewPage3 = (ImageView) findViewById(R.id.imgViewPage3);

        txtLogros.setTypeface(tfBrokmanMedium);

        // Only the cached user object is read here; the achievement lists are copied from it only
        // in onSuccess.
        user = ZquickPersistenceManager.getInstance().getCurrentUser();
        txtName.setText(ZquickPersistenceManager.getInstance().getUserName());

        final ImageButton btnInfo = (ImageButton) findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LogrosActivity.this, InfoActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        final ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        pAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View v, Object o) {
                String tagv = (String)v.getTag();
                String tago = (String)((View)o).getTag();

                return tagv.equals(tago);
            }

            @Override
            public int getCount() {
                // There are always three pages, positions 0, 1 and 2.
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflate a new layout from our resources
                View tableView = LayoutInflater.from(container.getContext()).inflate(R.layout.table_zquick,
                        null, true);
                // The list field is read when the page is created, so pages built after onSuccess
                // get the new lists. The default branch only covers positions outside 0 to 2,
                // which getCount never produces.
                List<Logro> logros;
                switch (position) {
                    case 0:
                        logros = logros2k;
                        break;
                    case 1:
                        logros = logros5k;
                        break;
                    case 2:
                        logros = logros10k;
                        break;
                    default :
                        logros = new ArrayList<Logro>();
                }

                emptyView = tableView.findViewById(R.id.empty_view);
                final ListView lstView = (ListView)tableView.findViewById(R.id.lstView);
                lstView.setAdapter(new LogrosTableAdapter(logros));
                lstView.setEmptyView(emptyView);
                // The tag becomes "0", "1" or "2", which isViewFromObject compares.
                tableView.setTag(String.valueOf(position));

                lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent i = new Intent(LogrosActivity.this, DataActivity.class);
                        // The row's adapter item id, narrowed to int, becomes the run id that
                        // DataActivity requests. This listener's position parameter hides the page
                        // position of the enclosing method.
                        i.putExtra("run_id", (int)id);
                        startActivity(i);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
                // Add the newly created View to the ViewPager
                container.addView(tableView);
                // Return the View
                return tableView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view removed is the one returned by instantiateItem for this position.
                container.removeView((View) object);
            }
        };

        viewPager.setAdapter(pAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int idx) {
                // Exactly one dot is on: the dot whose index matches the selected page.
                imgViewPage1.setImageResource(idx == 0 ? R.drawable.page_indicator_on : R.drawable.page_indicator_off);
                imgViewPage2.setImageResource(idx == 1 ? R.drawable.page_indicator_on : R.drawable.page_indicator_off);
                imgViewPage3.setImageResource(idx == 2 ? R.drawable.page_indicator_on : R.drawable.page_indicator_off);
                int km;
                // For example, idx 1 picks TipoCarrera.KMS_INTERMEDIO, and the header reads
                // "LOGROS/" followed by that number and "km". Any index other than 0 or 1 falls to
                // the advanced value.
                switch (idx){
                    case 0: km = TipoCarrera.KMS_PRINCIPIANTE;
                        break;
                    case 1: km = TipoCarrera.KMS_INTERMEDIO;
                        break;
                    default: km = TipoCarrera.KMS_AVANZADO;
                }
                txtLogros.setText("LOGROS/"+km+"km");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // This activity is the listener, so onSuccess or onFailure follows once the request
        // completes.
        ZquickApiClient.getInstance().getLogros(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //GA
        GoogleAnalyticsTracker.trackView(getApplication(), getResources().getString(R.string.LogrosActivity));
    }

    @Override
    public void onSuccess() {
        // The user is read again from persistence after the request. If it is null, the lists keep
        // their previous contents.
        user = ZquickPersistenceManager.getInstance().getCurrentUser();
        if (user!=null) {
            logros2k = user.getLogros2k();
            logros5k = user.getLogros5k();
            logros10k = user.getLogros10k();
        }
        // Setting the same adapter again makes the pager discard its pages and create them again,
        // so they read the new list fields.
        viewPager.setAdapter(pAdapter);
    }

    @Override
    public void onFailure(String error) {
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
