/*
 * Shows one part of a liturgy text read from an app asset named by the "doc" extra, with previous
 * and next buttons that step between numbered parts of the same text. Theme and text size come
 * from the default shared preferences, applied in onCreate and onStart. The settings screen is
 * opened from the menu, and onRestart recreates the activity so changed settings take effect when
 * the user comes back. The reading position is kept as a character offset plus a fraction of a
 * line rather than pixels, so the same place in the text can be found again after recreation.
 */
package ua.pl.liturgy.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;

import ua.pl.liturgy.R;
import ua.pl.liturgy.Setting.SettingsActivity;
import ua.pl.liturgy.TextUtils;
import ua.pl.liturgy.Utils;

public class DetailsActivity extends AppCompatActivity {

    private TextView // Список текстовых полей
            textMain_text,
            textTitle;
    /**
     * Asset file name of the shown part, as passed in the "doc" extra; showPart expects the form
     * lit_<n>_part_<m>.html.
     */
    private String //Переменные
            docName;
    private Button // Список кнопок
            prevB,
            nextB;
    private NestedScrollView //Список функциональных элементов
            scroll;
    private Bundle
            bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so the inflated views get the night or day
        // colors.
        if (PreferenceManager.getDefaultSharedPreferences
                (this).getBoolean("mode_night", false)) {
            setTheme(R.style.NightThemeV1);
        } else   {
            setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.activity_details);

        scroll = findViewById(R.id.scroll_psalmy); // Связь с прокруткой
        textTitle = findViewById(R.id.textTitle); // Заголовок
        textMain_text = findViewById(R.id.textMain_text); // Основной текст
        prevB = findViewById(R.id.btn_prev_k_b);
        nextB = findViewById(R.id.btn_next_k_b);

        bundle = getIntent().getExtras(); // Подключение бандла

        // Without extras nothing is loaded and the text view stays empty.
        if (bundle != null) { // Загрузка контента перехода
            docName = bundle.getString("doc");
            showPart(docName);
        }
    }

    /**
     * Loads part lit into the text view and rewires both buttons for it; each button click calls
     * showPart again with the neighbouring part, so the listeners are replaced on every step.
     */
    private void showPart(final String lit) {
        // Takes the part number between "part_" and the extension, e.g. "lit_4_part_12.html" gives
        // "12.html" and then 12.
        final int nPart = Integer.parseInt(lit.split("part_")[1].split(".h")[0]);
        // Part 1 hides the previous button, the listed last part of each of the five texts hides
        // the next button, and any other part shows both.
        if (nPart == 1) {
            prevB.setVisibility(View.INVISIBLE);
            nextB.setVisibility(View.VISIBLE);
        }
        else if (lit.contains("lit_1_part_4") || lit.contains("lit_2_part_4") ||
                lit.contains("lit_3_part_3") || lit.contains("lit_4_part_12") ||
                lit.contains("lit_5_part_4")) {
            prevB.setVisibility(View.VISIBLE);
            nextB.setVisibility(View.INVISIBLE);
        }
        else {
            prevB.setVisibility(View.VISIBLE);
            nextB.setVisibility(View.VISIBLE);
        }

        prevB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first 11 characters are the "lit_<digit>_part_" prefix, so
                // "lit_3_part_2.html" leads to "lit_3_part_1.html"; this needs a one-digit text
                // number.
                String prefix = lit.substring(0, 11);
                showPart(prefix + (nPart - 1) + ".html");
                // Moves to the top of the new part once it has been laid out.
                setScrollSpot(0);
            }
        });
        nextB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String prefix = lit.substring(0, 11);
                showPart(prefix + (nPart + 1) + ".html");
                setScrollSpot(0);
            }
        });

        // Every image in part 2 of texts 1 and 2 becomes proskomydiya_1 and in any other part
        // proskomydiya_2, whatever its source; bounds of half the intrinsic size draw it at half
        // scale.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable;
                if (lit.contains("lit_1_part_2") || lit.contains("lit_2_part_2")) { //Литургия 1 и 2 часть 2
                    drawable = getResources().getDrawable(R.drawable.proskomydiya_1);
                }
                else {
                    drawable = getResources().getDrawable(R.drawable.proskomydiya_2);
                }
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
                return drawable;
            }
        };
        setTextWithLinks(textMain_text, Utils.readAsset(this, lit), imageGetter);
    }

    /**
     * Text size is applied on every start, so returning from settings picks up a new value; an
     * empty or non-positive "size" falls back to 18 for the title and 16 for the body, in scaled
     * pixels.
     */
    @Override
    protected void onStart() { // Запуск окна
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        int size = -1;
        String sizeString = sharedPrefs.getString("size", "");
        if (!sizeString.isEmpty()) {
            size = Integer.valueOf(sizeString);
        }
        if (size > 0) {
            textTitle.setTextSize(size);
            textMain_text.setTextSize(size);
        } else {
            textTitle.setTextSize(18.f);
            textMain_text.setTextSize(16.f);
        }
        super.onStart();
    }

    /**
     * Runs when the user comes back after the activity was stopped, e.g. from the settings screen;
     * recreate rebuilds it so a changed theme takes effect, and the scroll spot goes through the
     * instance-state methods below.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        recreate();
    }

    /**
     * Stores the position under "scroll"; onRestoreInstanceState reads it back with 0, the top, as
     * the default.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat("scroll", getScrollSpot());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        setScrollSpot(savedInstanceState.getFloat("scroll", 0));
    }

    private void setTextWithLinks(TextView mainText, String text, Html.ImageGetter imageGetter) {
        CharSequence result = TextUtils.fromHtml(text, imageGetter);
        TextUtils.setTextWithLinks(mainText, result);
    }

    @Override // Начатие стрелки
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Finishes explicitly and then swaps in the close animations for the transition back.
     */
    @Override //Анимация перехода
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.close, R.anim.closein);
    }

    @Override //Создание меню
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Choice_Size opens the settings screen; on return onRestart recreates this activity with the
     * new settings.
     */
    @Override //При нажатии на кнопки из меню
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Choice_Size: {
                Intent intent = new Intent(DetailsActivity.this, SettingsActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.About_app: {
                showAlertDialog();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the about dialog with a title view inflated from titlebar; the Ok button has no action
     * of its own and only closes the dialog.
     */
    public void showAlertDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        //getLayoutInflater() нужен для подключения внешнего вида titlebar.xml к диалогу
        View customTitleView = getLayoutInflater().inflate(R.layout.titlebar, null);

        dialogBuilder.setCustomTitle(customTitleView);
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialogBuilder.create().show();

    }

    private float getScrollSpot() {
        // The position at the top of the TextView is the start offset of the
        // next visible line plus the fraction of a line height between it and scrollY.
        int scrollY = scroll.getScrollY();
        Layout layout = textMain_text.getLayout();
        // A new size set in onStart drops the layout until the next draw, and onRestart recreates
        // the screen before that: the text then opens at the top.
        if (layout == null) {
            return 0;
        }

        // Above the first line only a fraction is returned, e.g. top padding 10, scrollY 0 and
        // line height 50 give 0.2, whose integer part 0 means the first line.
        int topPadding = -layout.getTopPadding();
        if (scrollY <= topPadding) {
            return (topPadding-scrollY) / (float)(textMain_text.getLineHeight());
        }
        int line = layout.getLineForVertical(scrollY-1) + 1;
        return layout.getLineStart(line) +
                (layout.getLineTop(line)-scrollY) / (float)(textMain_text.getLineHeight());
    }

    /**
     * Waits for the next global layout, because the text layout does not exist before then.
     */
    private void setScrollSpot(final float scrollSpot) {
        textMain_text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int offset = (int)((scrollSpot - (int)scrollSpot) * textMain_text.getLineHeight());

                Layout layout = textMain_text.getLayout();
                int line = layout.getLineForOffset((int)scrollSpot);
                int baseline = (line == 0 ? -layout.getTopPadding() : layout.getLineTop(line));
                scroll.scrollTo(0, baseline - offset);
                // Applied once, so a later relayout leaves the reader where they scrolled to.
                textMain_text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
