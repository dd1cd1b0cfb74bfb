/*
 * A privacy-consent dialog fragment that shows agreement text given as HTML and reports only a
 * confirm tap through ConfirmCallback. showDialog passes the text in an arguments bundle under
 * "agreement" and either adds a new instance under TAG or reuses and shows the one already there.
 * initView reads that bundle, wires both buttons and rebuilds the text so each HTML link becomes a
 * CustomUrlSpan; onStart then makes the dialog non-cancelable and centered. Two nested helpers, a
 * link span that opens its URL through UrlController and a touch listener that highlights and
 * opens links, can be used by other views.
 */
package com.app.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.baseproduct.R;
import com.app.controller.UrlController;
import com.app.widget.CustomUrlSpan;
import com.umeng.commonsdk.statistics.common.MLog;

public class AskPrivacyDialogFragment extends BaseDialogFragment {
    /**
     * Tag that showDialog looks up in the FragmentManager, so a second call reuses the existing
     * instance instead of adding another.
     */
    private static final String TAG = "AskPrivacyDialogFragment";
    /**
     * Raw agreement text read from the arguments; when null or empty, tvContent keeps its layout
     * text.
     */
    private String agreement;

    /**
     * Only a new instance takes this listener; showDialog leaves an existing instance's listener
     * as it was, unless the instance was recreated by the system and so has none.
     */
    public void setConfirmListener(ConfirmCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmCallback {
        void confirm();
    }

    /**
     * Public so showDialog can test it directly; it is read only when the right button is tapped.
     */
    public ConfirmCallback confirmListener;

    @Override
    public void addEvent() {

    }

    @Override
    public int getLayout() {
        return R.layout.dialog_ask_privacy_layout;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // With no arguments, agreement keeps its current value, which is null on a fresh instance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            agreement = bundle.getString("agreement");
        }
        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        TextView btnLeft = (TextView) findViewById(R.id.ivCancel);
        TextView btnRight = (TextView) findViewById(R.id.ivConfirm);
        // The left button closes the dialog without calling the listener; dismissAllowingStateLoss
        // avoids an exception when the tap comes after state was saved.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener can be null, for example on an instance the system recreated;
                // confirm runs before the dismiss.
                if (confirmListener != null) {
                    confirmListener.confirm();
                }
                dismissAllowingStateLoss();
            }
        });

        if (!TextUtils.isEmpty(agreement)) {
            // Html.fromHtml collapses raw newlines, so each one is turned into a break tag first,
            // for example "a\nb" becomes "a<br>b"; anchors in the text become URLSpans, and
            // LinkMovementMethod makes them respond to taps.
            tvContent.setText(Html.fromHtml(agreement.replace("\n", "<br>")));
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());

            CharSequence text = tvContent.getText();
            // Only a Spannable result can be queried for span positions, so other text types are
            // left as set.
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) tvContent.getText();
                // Link spans and their ranges are taken from sp before the copy below loses its
                // spans.
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                // The copy keeps every character, but once its spans are cleared only the link
                // ranges are added back, so other styling from the HTML, such as bold, does not
                // carry over.
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.clearSpans();// should clear old spans
                for (URLSpan url : urls) {
                    // Each link keeps its URL and its exact start and end, so the same characters
                    // stay clickable under the new span type.
                    CustomUrlSpan myURLSpan = new CustomUrlSpan(url.getURL(), "");
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvContent.setText(style);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and then no window
        // settings are applied.
        if (getDialog() != null) {

            // A non-cancelable dialog ignores the back key and outside touches, so only the two
            // buttons close it.
            getDialog().setCancelable(false);
            Window mWindow = getDialog().getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.gravity = Gravity.CENTER;//设置对话框居中显示
            mWindow.setAttributes(lp);
        }
    }


    /**
     * A fresh bundle is built on each call. A new instance gets the listener and the bundle; an
     * existing one gets the bundle replaced, gets the listener only when it has none, and is shown
     * again if hidden. commitAllowingStateLoss does not throw after state is saved, but the
     * transaction can be lost if the activity is restored.
     */
    public static void showDialog(FragmentManager fm, String agreement,
                                  ConfirmCallback confirmListener) {

        FragmentTransaction ft = fm.beginTransaction();
        AskPrivacyDialogFragment prev = (AskPrivacyDialogFragment) fm.findFragmentByTag(TAG);
        Bundle bundle = new Bundle();
        bundle.putString("agreement", agreement);


        if (prev == null) {
            AskPrivacyDialogFragment fragment = new AskPrivacyDialogFragment();
            fragment.setConfirmListener(confirmListener);
            fragment.setArguments(bundle);
            ft.add(fragment, TAG);
        } else {
            prev.setArguments(bundle);
            if (prev.confirmListener == null) {
                prev.setConfirmListener(confirmListener);
            }
            ft.show(prev);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * A URL span that opens its link through UrlController instead of the default handling, drawn
     * in a fixed color without an underline.
     */
    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            UrlController.getInstance().openUrl(getURL());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#21D4BE"));
            ds.setUnderlineText(false);      //去掉下划线
        }
    }

    /**
     * A touch listener that must be attached to a TextView, since the view is cast. It highlights
     * a clickable span on press and opens it on release, returning true only when the touch lands
     * on such a span.
     */
    public static class TouchLinkListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // newSpannable creates a new copy, so edits made below reach the screen only through
            // setText(span).
            Spannable span = Spannable.Factory.getInstance().newSpannable(text);
            int action = event.getAction();
            boolean isHandle = false;

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Touch coordinates are mapped into layout space; for example x=120 with total
                // left padding 20 and scrollX 0 becomes x=100.
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();
                x += textView.getScrollX();
                y += textView.getScrollY();
                Layout layout = textView.getLayout();
                if (layout != null) {
                    int line = layout.getLineForVertical(y);
                    // getSpans(off, off) returns the spans that cover the character offset nearest
                    // the touch.
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] onClickSpans = span.getSpans(off, off, ClickableSpan.class);
                    if (onClickSpans.length != 0) {
                        isHandle = true;
                        if (action == MotionEvent.ACTION_DOWN) {
                            // Highlight the pressed link
                            int mStart = span.getSpanStart(onClickSpans[0]);
                            int mEnd = span.getSpanEnd(onClickSpans[0]);
                            // Only the first matching span is highlighted, over its full range, in
                            // colorPrimary.
                            span.setSpan(new BackgroundColorSpan(
                                            view.getResources().getColor(R.color.colorPrimary)),
                                    mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(span);
                        }
                        if (action == MotionEvent.ACTION_UP) {
                            // On release, the highlight at the touch offset is removed; then a
                            // URLSpan is opened through UrlController, and any other clickable
                            // span runs its own onClick, with exceptions logged instead of thrown.
                            BackgroundColorSpan[] backgroundColorSpans = span.getSpans(off, off, BackgroundColorSpan.class);
                            if (backgroundColorSpans.length != 0) {
                                span.removeSpan(backgroundColorSpans[0]);
                                textView.setText(span);
                            }
                            URLSpan[] urlSpans = span.getSpans(off, off, URLSpan.class);
                            if (urlSpans.length > 0) {
                                String url = urlSpans[0].getURL();
                                UrlController.getInstance().openUrl(url);
                            } else {
                                MLog.d("XX", "SysnotifyAdapter:超链接为空");
                                try {
                                    onClickSpans[0].onClick(view);
                                } catch (Exception e) {
                                    MLog.w("XX", "SysnotifyAdapter:超链接为空:" + e.toString());
                                }
                            }
                        }
                    }
                }
            }
            // A cancel, or a release that no longer covers the link because the finger slid away,
            // still removes the one leftover highlight found anywhere in the text.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                BackgroundColorSpan[] backgroundColorSpans = span.getSpans(0, text.length(), BackgroundColorSpan.class);
                if (backgroundColorSpans.length != 0) {
                    span.removeSpan(backgroundColorSpans[0]);
                    textView.setText(span);
                }
            }
            return isHandle;
        }
    }
}
