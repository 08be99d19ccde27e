/*
 * Helpers for HTML text in a TextView: one turns HTML into styled text without trailing
 * whitespace, the other makes ClickableSpans respond by mapping a touch point to a character
 * offset.
 */
package ua.pl.liturgy;

import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextUtils {
    public static void setTextWithLinks(TextView textView, CharSequence charSequence) {
        textView.setText(charSequence);
        textView.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            // A DOWN that lands on a link is consumed so that the matching UP reaches this
            // listener; only the UP fires the click.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                TextView widget = (TextView) v;
                // Touch coordinates are relative to the view, so padding is subtracted and scroll
                // added to reach layout coordinates.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                Spannable spannable = Spannable.Factory.getInstance().newSpannable(widget.getText());
                ClickableSpan[] span = spannable.getSpans(off, off, ClickableSpan.class);
                if (span.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        span[0].onClick(widget);
                    }
                    return true;
                }
            }
            // Touches off any link, and all other actions, fall through to the view's own
            // handling.
            return false;
        });

    }

    /**
     * Null or empty input returns null rather than empty text.
     */
    public static CharSequence fromHtml(String s, Html.ImageGetter imageGetter) {
        if (android.text.TextUtils.isEmpty(s)) {
            return null;
        }
        return trim(Html.fromHtml(s, imageGetter, null));
    }

    /**
     * Drops trailing whitespace only: Text followed by two newlines becomes Text, and leading
     * whitespace stays.
     */
    private static CharSequence trim(CharSequence s) {
        if (android.text.TextUtils.isEmpty(s)) {
            return s;
        }
        int end = s.length() - 1;
        while (end >= 0 && Character.isWhitespace(s.charAt(end))) {
            end--;
        }
        return s.subSequence(0, end + 1);
    }
}
