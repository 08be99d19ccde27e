/*
 * Builds a tabbed ViewPager of five list pages, each filled from a JSON raw resource that Gson
 * parses into Lit objects. On creation it reopens the tab last shown, read as last_page from the
 * lit_prefs store. It writes the current tab back whenever a page is selected and again on pause
 * and stop.
 */
package ua.pl.liturgy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import ua.pl.liturgy.main.PageAdapter;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "SharedPreferences";

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("TestLog", "MainActivity created!");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);

        PageAdapter adapter = new PageAdapter(getSupportFragmentManager());

        // All five JSON resources are read and parsed here, on the main thread, before the first
        // frame is shown.
        adapter.AddFragment(new Fragment_1(getLit(R.raw.lit_1_box)), getString(R.string.tab_text_1));
        adapter.AddFragment(new Fragment_2(getLit(R.raw.lit_2_box)), getString(R.string.tab_text_2));
        adapter.AddFragment(new Fragment_3(getLit(R.raw.lit_3_box)), getString(R.string.tab_text_3));
        adapter.AddFragment(new Fragment_4(getLit(R.raw.lit_4_box)), getString(R.string.tab_text_4));
        adapter.AddFragment(new Fragment_5(getLit(R.raw.lit_5_box)), getString(R.string.tab_text_5));

        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter the pager already has, so it must
        // come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        SharedPreferences litPreferences = getSharedPreferences("lit_prefs", MODE_PRIVATE);

        // With nothing saved, the first tab, index 0, is shown.
        int saved = litPreferences.getInt("last_page", 0);

        // false switches without the slide animation. The listener is registered only afterwards,
        // so this restore does not trigger a write.
        viewPager.setCurrentItem(saved, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d("PageChangeListener", "onPageSelected called. Current page: " + position);
                saveLastPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * commit blocks until the value is written and returns whether it succeeded, which is logged
     * below.
     */
    private void saveLastPage(int position) {
        Log.d(TAG, "Forcing save last page: " + position);
        boolean success = getSharedPreferences("lit_prefs", MODE_PRIVATE)
                .edit()
                .putInt("last_page", position)
                .commit(); // Использование commit() для немедленного сохранения
        Log.d(TAG, "Save success: " + success);
    }

    /**
     * Saves the visible tab on pause and again on stop, in addition to the save on each selection.
     */
    @Override
    protected void onPause() {
        super.onPause();
        int currentPage = viewPager.getCurrentItem();
        Log.d(TAG, "Saving last page in onPause: " + currentPage);
        saveLastPage(currentPage);
    }

    @Override
    protected void onStop() {
        super.onStop();
        int currentPage = viewPager.getCurrentItem();
        Log.d(TAG, "Saving last page in onStop: " + currentPage);
        saveLastPage(currentPage);
    }

    /**
     * Gson maps the top-level JSON array onto Lit[]. Arrays.asList wraps that array in a
     * fixed-size list, which each fragment copies into an ArrayList for its arguments.
     */
    private List<Lit> getLit(int id) {
        Gson gson = new Gson();
        Lit[] lits = gson.fromJson(inputStreamToString(id), Lit[].class);
        return Arrays.asList(lits);
    }

    /**
     * Decodes the bytes with the platform default charset; an IOException yields null.
     */
    private String inputStreamToString(int id) {
        try (InputStream is = getResources().openRawResource(id)) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer, 0, buffer.length);
            return new String(buffer);
        } catch (IOException e) {
            return null;
        }
    }
}
