/*
 * Exercises DetailsActivity, the screen that renders one part's asset text as spanned HTML. It
 * covers opening from a list card, stepping between parts, links, settings for text size and night
 * mode, the about dialog, restoring the reading position and the closing animation. Parts are
 * addressed by the asset name in the "doc" extra, as lit_N_part_K.html, and most tests build the
 * activity straight from that intent. Helpers read the text, button visibility and text size in
 * sp, and drain the main looper where work is posted.
 */
package ua.pl.liturgy.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ua.pl.liturgy.MainActivity;
import ua.pl.liturgy.MainActivityTest;
import ua.pl.liturgy.R;
import ua.pl.liturgy.Setting.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    /** Opens a part as a tap on its list item does. */
    private static ActivityController<DetailsActivity> open(String doc) {
        // Only the doc extra is set, so the activity must find the part and its neighbours from
        // this name alone.
        Intent intent = new Intent().putExtra("doc", doc);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup();
    }

    private static String text(DetailsActivity activity) {
        return ((TextView) activity.findViewById(R.id.textMain_text)).getText().toString();
    }

    private static int visibility(DetailsActivity activity, int button) {
        return activity.findViewById(button).getVisibility();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapOnAPartOpensItsTextWithItsImage() {
        MainActivity main = MainActivityTest.launch().get();
        RecyclerView list = main.findViewById(R.id.recycler_view1);
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        // The click records an intent rather than starting a real activity, so it is captured here
        // and replayed below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("lit_1_part_2.html", intent.getStringExtra("doc"));

        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        Spanned text = (Spanned) ((TextView) details.findViewById(R.id.textMain_text)).getText();
        assertTrue(text.toString().startsWith("Літургія 1"));
        assertTrue(text.toString().contains("Частина 2"));
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        int width = details.getResources().getDrawable(R.drawable.proskomydiya_1).getIntrinsicWidth();
        // Images are scaled to half their intrinsic width; a 400 px drawable would be drawn 200 px
        // wide.
        assertEquals(width / 2, images[0].getDrawable().getBounds().width());
    }

    @Test
    public void otherPartsDrawTheSecondImageAndAMissingFileShowsError() {
        DetailsActivity details = open("lit_4_part_1.html").get();
        Spanned text = (Spanned) ((TextView) details.findViewById(R.id.textMain_text)).getText();
        // Liturgy 4 uses the second image, scaled the same way.
        int width = details.getResources().getDrawable(R.drawable.proskomydiya_2).getIntrinsicWidth();
        assertEquals(width / 2, text.getSpans(0, text.length(), ImageSpan.class)[0].getDrawable().getBounds().width());

        // There is no liturgy 6, so the failed asset read leaves the literal text Error.
        assertEquals("Error", text(open("lit_6_part_1.html").get()));
    }

    @Test
    public void previousAndNextStepThroughTheParts() {
        DetailsActivity details = open("lit_3_part_1.html").get();
        // INVISIBLE, not GONE, so the hidden button still keeps its place in the layout.
        assertEquals(View.INVISIBLE, visibility(details, R.id.btn_prev_k_b));
        assertEquals(View.VISIBLE, visibility(details, R.id.btn_next_k_b));

        details.findViewById(R.id.btn_next_k_b).performClick();
        assertTrue(text(details).contains("Частина 2"));
        assertEquals(View.VISIBLE, visibility(details, R.id.btn_prev_k_b));
        assertEquals(View.VISIBLE, visibility(details, R.id.btn_next_k_b));

        details.findViewById(R.id.btn_next_k_b).performClick();
        assertTrue(text(details).contains("Частина 3"));
        // Liturgy 3 has three parts, so reaching part 3 hides next.
        assertEquals(View.INVISIBLE, visibility(details, R.id.btn_next_k_b));

        details.findViewById(R.id.btn_prev_k_b).performClick();
        assertTrue(text(details).startsWith("Літургія 3"));
        assertTrue(text(details).contains("Частина 2"));
    }

    @Test
    public void nextIsHiddenOnEachLiturgysLastPart() {
        // Part counts per liturgy; the 4 and 12 match the list sizes MainActivityTest sees for
        // tabs 1 and 4.
        int[] parts = {4, 4, 3, 12, 4};
        for (int n = 1; n <= parts.length; n++) {
            DetailsActivity details = open("lit_" + n + "_part_" + parts[n - 1] + ".html").get();
            assertTrue(text(details).contains("Частина " + parts[n - 1]));
            assertEquals(View.VISIBLE, visibility(details, R.id.btn_prev_k_b));
            assertEquals(View.INVISIBLE, visibility(details, R.id.btn_next_k_b));
        }
        // Going back from the last part must show next again, so visibility is recomputed on every
        // step, not only at start.
        DetailsActivity twelfth = open("lit_4_part_12.html").get();
        twelfth.findViewById(R.id.btn_prev_k_b).performClick();
        assertTrue(text(twelfth).contains("Частина 11"));
        assertEquals(View.VISIBLE, visibility(twelfth, R.id.btn_next_k_b));
    }

    @Test
    public void touchOnALinkOpensIt() {
        DetailsActivity details = open("lit_1_part_1.html").get();
        TextView view = details.findViewById(R.id.textMain_text);
        Spanned text = (Spanned) view.getText();
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        // One character past the span start lands inside the link rather than on its boundary.
        int offset = text.getSpanStart(link) + 1;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // x adds the padding to the glyph's horizontal position and y takes the middle of that
        // line, both in view coordinates.
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The link must not fire on ACTION_DOWN; the view intent is started only once the touch is
        // released.
        assertNull(shadowOf(details).peekNextStartedActivity());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link.getURL(), opened.getDataString());
    }

    /** Opens the settings from the text screen's menu and taps the preference at index. */
    private static SettingsActivity settings(ActivityController<DetailsActivity> details, int index) {
        // Choice_Size is the menu entry that opens the settings screen.
        shadowOf(details.get()).clickMenuItem(R.id.Choice_Size);
        Intent intent = shadowOf(details.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping the text screen mirrors it going behind settings, so restart and
        // resume can bring it back later.
        details.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(androidx.preference.R.id.recycler_view);
        // Index 0 is the size preference, which opens a choice dialog; index 1 toggles night mode.
        list.getChildAt(index).performClick();
        idle();
        return settings;
    }

    private static float sp(DetailsActivity activity, int id) {
        float size = ((TextView) activity.findViewById(id)).getTextSize();
        // Dividing pixels by the pixel size of one sp gives sp; at density 2 and font scale 1, 32
        // px reads as 16 sp.
        return size / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                activity.getResources().getDisplayMetrics());
    }

    @Test
    public void settingsChangeTheTextSizeAndNightMode() {
        ActivityController<DetailsActivity> details = open("lit_1_part_3.html");
        // Defaults before any setting: 18 sp title, 16 sp body.
        assertEquals(18f, sp(details.get(), R.id.textTitle), 0.01f);
        assertEquals(16f, sp(details.get(), R.id.textMain_text), 0.01f);

        SettingsActivity settings = settings(details, 0);
        // Opening the dialog alone must not close settings; only a change does.
        assertFalse(settings.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        idle();
        assertTrue(settings.isFinishing());
        details.restart().resume();
        idle();
        assertEquals(22f, sp(details.get(), R.id.textTitle), 0.01f);
        assertEquals(22f, sp(details.get(), R.id.textMain_text), 0.01f);
        TypedValue light = new TypedValue();
        details.get().getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, light, true);
        // A nonzero isLightTheme shows night mode is still off.
        assertTrue(light.data != 0);

        settings = settings(details, 1);
        // Toggling night mode closes settings at once, with no dialog.
        assertTrue(settings.isFinishing());
        details.restart().resume();
        idle();
        details.get().getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
        // The size chosen earlier survives the theme change.
        assertEquals(22f, sp(details.get(), R.id.textMain_text), 0.01f);
    }

    @Test
    public void aboutShowsADialogTitledByTheTitlebar() {
        DetailsActivity details = open("lit_2_part_1.html").get();
        shadowOf(details).clickMenuItem(R.id.About_app);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog uses a custom title view, so its text is read from that view.
        TextView title = (TextView) shadowOf(dialog).getCustomTitleView();
        assertEquals(details.getString(R.string.app_name), title.getText().toString());
    }

    /** Offset of the first character on the line at the top of the scrolled text. */
    private static int topOffset(DetailsActivity activity) {
        Layout layout = ((TextView) activity.findViewById(R.id.textMain_text)).getLayout();
        int scrollY = activity.findViewById(R.id.scroll_psalmy).getScrollY();
        // getLineForVertical maps the scroll offset to a line, and that line's start gives a
        // character offset independent of pixel height.
        return layout.getLineStart(layout.getLineForVertical(scrollY));
    }

    @Test
    @Config(qualifiers = "w200dp-h160dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readingPositionSurvivesRecreation() {
        ActivityController<DetailsActivity> details = open("lit_1_part_2.html");
        details.get().findViewById(R.id.scroll_psalmy).scrollTo(0, 50);
        int offset = topOffset(details.get());
        assertTrue(offset > 0);

        // Robolectric does not reflow the text for a new width, so a new size stands for it: the
        // same pixel offset would now show other text.
        PreferenceManager.getDefaultSharedPreferences(details.get()).edit().putString("size", "26").commit();
        details.recreate();
        idle();
        // The same first character is on top although each line now has another height, so the
        // position was kept as a text offset, not pixels.
        assertEquals(offset, topOffset(details.get()));

        // The restored position is applied once: a later relayout keeps where the reader is.
        View scroll = details.get().findViewById(R.id.scroll_psalmy);
        scroll.scrollTo(0, 10);
        details.get().findViewById(R.id.textMain_text).requestLayout();
        // Advancing the clock runs any delayed restore; scrollY must still be the reader's 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(10, scroll.getScrollY());
    }

    @Test
    public void backAndUpCloseTheTextWithTheAnimation() {
        DetailsActivity back = open("lit_5_part_2.html").get();
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves of the key press are sent because back is handled on release.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        // close is the entering animation of the screen below, and closein is the exit of this
        // one.
        assertEquals(R.anim.close, shadowOf(back).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.closein, shadowOf(back).getPendingTransitionExitAnimationResourceId());

        DetailsActivity up = open("lit_5_part_2.html").get();
        // android.R.id.home is the up arrow in the action bar, and it must close the screen the
        // same way as back.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        assertEquals(R.anim.close, shadowOf(up).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.closein, shadowOf(up).getPendingTransitionExitAnimationResourceId());
    }
}
