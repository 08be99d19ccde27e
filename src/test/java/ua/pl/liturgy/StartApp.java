/*
 * Launches the app as a JUnit test and prints what the user would see: every tab title, the
 * selected one, and the labels on the current page's list.
 */
package ua.pl.liturgy;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.pl.liturgy.main.PageAdapter;

/**
 * Not a test: the README's start command runs it. Starts MainActivity in Robolectric as the
 * launcher does and prints the tab titles and the items of the list shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = MainActivityTest.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The current item may be a tab remembered from an earlier launch, not always the first.
        System.out.println("Shown: " + tabs.getTabAt(pager.getCurrentItem()).getText());
        PageAdapter pages = (PageAdapter) pager.getAdapter();
        // The cast holds because each page fragment's root view is the RecyclerView itself.
        RecyclerView list = (RecyclerView) pages.getItem(pager.getCurrentItem()).getView();
        // Child views cover only the laid-out cards, so items beyond the screen are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.text_view)).getText());
        }
    }
}
