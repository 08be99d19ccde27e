/*
 * Drives MainActivity through Robolectric lifecycles to check its tabs, the part lists under them,
 * and which tab and scroll position come back after relaunch, rotation and process recreation.
 * Every test starts through launch, which other test classes reuse.
 */
package ua.pl.liturgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as the launcher does. */
    public static ActivityController<MainActivity> launch() {
        // setup runs create, start, post-create and resume and makes the window visible, so views
        // are laid out and ready to query.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    @Test
    public void opensOnFiveTabsEachListingItsLiturgysParts() {
        MainActivity activity = launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        int[] titles = {R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3,
                R.string.tab_text_4, R.string.tab_text_5};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(activity.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        }

        RecyclerView list = activity.findViewById(R.id.recycler_view1);
        // The first liturgy has four parts; child 1 is the second card, so its label reads Частина
        // 2.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Частина 2", ((TextView) list.getChildAt(1).findViewById(R.id.text_view)).getText());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.icon)).getDrawable());

        tabs.getTabAt(3).select();
        // Selecting the tab only schedules the page change; idling the main looper lets the pager
        // create and lay out the fourth page before its list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fourth = activity.findViewById(R.id.recycler_view4);
        assertEquals(12, fourth.getAdapter().getItemCount());
    }

    @Test
    public void reopensOnTheTabShownLast() {
        ActivityController<MainActivity> first = launch();
        ((TabLayout) first.get().findViewById(R.id.tabs)).getTabAt(2).select();
        // No state is saved here, so the second launch can only find tab 2 through storage that
        // outlives the activity.
        first.pause().stop().destroy();

        ViewPager pager = launch().get().findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void turningTheDeviceKeepsTheAppOnItsTab() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(4).select();

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);

        // The same instance after the change shows the activity handles orientation itself instead
        // of being recreated.
        assertSame(activity, controller.get());
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void processRecreationRestoresTheTabPagesWithTheirLists() {
        ActivityController<MainActivity> first = launch();
        Bundle saved = new Bundle();
        first.pause().saveInstanceState(saved).stop().destroy();
        // Writing the bundle to a parcel and reading it back mimics process death: only data that
        // survives marshalling reaches the new activity.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());

        // There is no launcher intent here; the restored bundle alone must rebuild the pages and
        // their adapters.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(restored).get();
        RecyclerView list = again.findViewById(R.id.recycler_view1);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void firstListKeepsItsScrollPositionAcrossLaunches() {
        ActivityController<MainActivity> first = launch();
        RecyclerView list = first.get().findViewById(R.id.recycler_view1);
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        int shown = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(shown > 0);
        first.pause().stop().destroy();

        RecyclerView again = launch().get().findViewById(R.id.recycler_view1);
        // Idling lets the restored position apply after the new list lays out, before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ((LinearLayoutManager) again.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
