/*
 * Builds SpannableStrings that turn parts of a TextView's text into coloured, clickable regions
 * and sends clicks to an OnViewClick listener. Each method finds its target text with indexOf, so
 * only the first occurrence is marked. Each then sets the text and installs LinkMovementMethod,
 * without which ClickableSpans do not react to touches. getInstance creates the shared instance
 * lazily on first call. The span classes are inner, non-static classes, so creating one needs an
 * enclosing SpanUtil.
 */
package com.ralrirex.mobile.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class SpanUtil {
    private OnViewClick viewClick;

    public static SpanUtil spanUtil;

    public static SpanUtil getInstance() {
        if (spanUtil == null) {
            spanUtil = new SpanUtil();
        }
        return spanUtil;
    }


    /**
     * super.updateDrawState is not called, so the text keeps the paint's normal colour instead of
     * the link colour, and it has no underline.
     */
    public class NoUnderlineClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {

        }

        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Draws the span in the given colour with no underline. A click does nothing unless a subclass
     * overrides onClick.
     */
    public class ColorClickableSpan extends ClickableSpan {
        int color;

        public ColorClickableSpan(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

    }

    public void interceptHyperLink(TextView textView, String content) {

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();

        int start = 0;
        int end = 0;

        if (text instanceof Spannable) {

            int textlength = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] temp = sp.getSpans(0, textlength, URLSpan.class);
            if (temp.length == 0) {
                return;
            }
            SpannableStringBuilder urlSSB = new SpannableStringBuilder(text);
            for (URLSpan url : temp) {


                if (url.getURL().indexOf("http://") == 0) {
                    start = sp.getSpanStart(url);
                    end = sp.getSpanEnd(url);
                }
            }

            textView.setText(content);
        }
        SpannableString ss = new SpannableString(content);
        // start and end stay 0 when nothing matched. A link starting at index 0 is therefore
        // skipped as well.
        if (!(start == 0 || end == 0)) {


            NoUnderlineClickableSpan span =
                    new NoUnderlineClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                        }
                    };

            ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5a05")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(ss);

    }

    /**
     * 设置点击和颜色
     * @param onclick 想要点击的字
     */
    public void setOnClickAndColor(String content, int onclickColor, TextView textView, OnViewClick listener, String... onclick) {

        // Each clickable word reports its index in onclick to the listener. Example: content "Read
        // Terms and Privacy" with onclick {"Terms", "Privacy"} marks 5–10, which reports 0, and
        // 15–22, which reports 1.
        int length = onclick.length;
        SpannableString ss = new SpannableString(content);

        if (length > 0) {

            for (int i = 0; i < length; i++) {
                int start = content.indexOf(onclick[i]);
                // A missing word gives start -1 and is skipped. An empty word gives start 0 and
                // end 0, a zero-length range that SPAN_EXCLUSIVE_EXCLUSIVE does not allow.
                int end = onclick[i].length() + start;

                if (!(start == -1 || end == -1)) {
                    int finalI = i;
                    ColorClickableSpan span =
                            new ColorClickableSpan(onclickColor) {
                                @Override
                                public void onClick(View widget) {
                                    super.onClick(widget);
                                    if (listener != null) {
                                        listener.onItemOnclick(widget, finalI);
                                    }
                                }
                            };

                    ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


            }

        }
        textView.setText(ss);
        // A fully transparent highlight hides the tint LinkMovementMethod draws over a pressed
        // span.
        textView.setHighlightColor(Color.parseColor("#00000000"));

        // 开始响应点击事件
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 设置点击事件 和 颜色
     */
    public void setdataColor(String content, String onclick, int onclickColor, TextView textView, OnViewClick listener) {
        // Example: content "Agree to terms" with onclick "terms" gives start 9 and end 14.
        int start = content.indexOf(onclick);
        int end = onclick.length() + start;
        LogUtil.e("start = " + start + "  end = " + end);
        SpannableString ss = new SpannableString(content);

        NoUnderlineClickableSpan span =
                new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            // Unlike setOnClickAndColor, the listener receives the TextView's id
                            // as its second argument.
                            listener.onItemOnclick(widget, textView.getId());
                        }
                    }
                };

        if (!(start == -1 || end == -1)) {
            ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // NoUnderlineClickableSpan leaves the colour untouched, so this span is what colours
            // the range.
            ss.setSpan(new ForegroundColorSpan(onclickColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(ss);
        // 开始响应点击事件
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * 设置点击事件，颜色和字体
     */
    public void setdataColorAndBold(String content, String onclick, int onclickColor, TextView textView, OnViewClick listener) {
        // Works like setdataColor, plus a bold StyleSpan over the same range and a transparent
        // press highlight.
        int start = content.indexOf(onclick);
        int end = onclick.length() + start;
        LogUtil.e("start = " + start + "  end = " + end);
        SpannableString ss = new SpannableString(content);

        NoUnderlineClickableSpan span =
                new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onItemOnclick(widget, textView.getId());
                        }
                    }
                };

        if (!(start == -1 || end == -1)) {
            ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(onclickColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置字体
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(ss);
        // 开始响应点击事件
        textView.setHighlightColor(Color.parseColor("#00000000"));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * The meaning of id depends on the caller: a word index from setOnClickAndColor, or the
     * TextView id from the setdata methods.
     */
    public interface OnViewClick {
        public void onItemOnclick(View view, int id);
    }
}
