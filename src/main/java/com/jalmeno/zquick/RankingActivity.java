/*
 * Builds a three-page ViewPager, one page per race distance in KMS, on the layout it shares with
 * LogrosActivity, with page indicators and a title that follow the selected page. Each page is a
 * ListView bound through RankingTableAdapter to its entry in rankings. onCreate asks for today's
 * ranking for the stored gender, and this activity is the Retrofit callback for that request.
 * success swaps in the three lists and sets the adapter again so that the pages are rebuilt. Back,
 * from the button or from the system, slides right to mirror the slide-left used when screens
 * open.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeno.zquick.adapters.RankingTableAdapter;
import com.jalmeno.zquick.api.APIResponse;
import com.jalmeno.zquick.api.ResponseGetUser;
import com.jalmeno.zquick.api.ResponseRanking;
import com.jalmeno.zquick.api.ZquickApiClient;
import com.jalmeno.zquick.model.RankingItem;
import com.jalmeno.zquick.model.TipoCarrera;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.DateUtil;
import com.jalmeno.zquick.utils.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Today's ranking for runners of the user's sex, one page each for 2, 5 and 10 km, on the same
 * pager and table as LogrosActivity.
 */
public class RankingActivity extends Activity implements Callback<APIResponse<ResponseRanking>> {

    /**
     * This order fixes the page order: index 0, 1 and 2 must line up with imgViewPages, rankings
     * and the 2k, 5k and 10k lists set in success.
     */
    private static final int[] KMS = {TipoCarrera.KMS_PRINCIPIANTE, TipoCarrera.KMS_INTERMEDIO, TipoCarrera.KMS_AVANZADO};

    ViewPager viewPager;
    PagerAdapter pAdapter;
    TextView txtRanking;
    /**
     * One indicator per page; showPage indexes it alongside KMS, so both must have the same
     * length.
     */
    ImageView[] imgViewPages;

    /**
     * One list per page, empty until the server answers without error.
     */
    List<List<RankingItem>> rankings = new ArrayList<List<RankingItem>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logros);

        // The shared layout's ids are reused, so the logros title view shows the ranking title
        // here.
        txtRanking = (TextView) findViewById(R.id.txtLogros);
        txtRanking.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Brokman_Medium.ttf"));
        ((TextView) findViewById(R.id.txtName)).setText(ZquickPersistenceManager.getInstance().getUserName());
        imgViewPages = new ImageView[]{(ImageView) findViewById(R.id.imgViewPage1),
                (ImageView) findViewById(R.id.imgViewPage2), (ImageView) findViewById(R.id.imgViewPage3)};

        findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RankingActivity.this, InfoActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The lists are created before the adapter exists, so instantiateItem can always read
        // rankings.get(position), even before any answer arrives.
        for (int i = 0; i < KMS.length; i++) {
            rankings.add(new ArrayList<RankingItem>());
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View v, Object o) {
                // Each page's key object is its own inflated view, so an identity comparison is
                // enough.
                return v == o;
            }

            @Override
            public int getCount() {
                return KMS.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without attaching, because the view is added to the container
                // explicitly further down.
                View tableView = LayoutInflater.from(container.getContext()).inflate(R.layout.table_zquick, container, false);
                ListView lstView = (ListView) tableView.findViewById(R.id.lstView);
                // The table adapter wraps the list present when the page is inflated; success
                // replaces the list objects, so a page only shows new rows once it is rebuilt.
                lstView.setAdapter(new RankingTableAdapter(rankings.get(position)));
                // Shows empty_view while the list has no rows, for example before the answer or
                // after a failure.
                lstView.setEmptyView(tableView.findViewById(R.id.empty_view));
                tableView.setTag(String.valueOf(position));
                container.addView(tableView);
                return tableView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added and returned.
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(pAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int idx) {
                showPage(idx);
            }
        });
        // Called once by hand, because setting the adapter does not fire onPageSelected for the
        // first page.
        showPage(0);

        // Opened from a notification the profile may not be loaded yet (getLogros may also have
        // stored an empty holder); the server then answers with an error and the pages stay empty.
        ResponseGetUser current = ZquickPersistenceManager.getInstance().getCurrentUser();
        String sexo = current != null && current.getUser() != null ? current.getUser().getGender() : null;
        // Today's date is sent formatted with DATE_FORMAT, and sexo may be null.
        ZquickApiClient.getInstance().getRanking(DateUtil.getDateAsString(new Date(), DateUtil.DATE_FORMAT), sexo, this);
    }

    /**
     * Lights the indicator at idx and dims the others, then titles the page; with KMS_INTERMEDIO
     * at 5, idx 1 gives "RANKING/5km".
     */
    private void showPage(int idx) {
        for (int i = 0; i < imgViewPages.length; i++) {
            imgViewPages[i].setImageResource(i == idx ? R.drawable.page_indicator_on : R.drawable.page_indicator_off);
        }
        txtRanking.setText("RANKING/" + KMS[idx] + "km");
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsTracker.trackView(getApplication(), getResources().getString(R.string.RankingActivity));
    }

    @Override
    public void success(APIResponse<ResponseRanking> res, Response response) {
        ResponseRanking ranking = res.getResponse();
        // When the error flag is set, the empty lists are kept and nothing is redrawn.
        if (!ranking.hasError()) {
            // The indexes follow KMS: 2k at 0, 5k at 1 and 10k at 2.
            rankings.set(0, ranking.getRanking2k());
            rankings.set(1, ranking.getRanking5k());
            rankings.set(2, ranking.getRanking10k());
            // Setting the adapter again rebuilds the pages from the new lists.
            viewPager.setAdapter(pAdapter);
        }
    }

    /**
     * Without an answer the pages stay empty.
     */
    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, so the reverse slide applies to the closing transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
