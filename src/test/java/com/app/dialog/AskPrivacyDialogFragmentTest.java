/*
 * Exercises AskPrivacyDialogFragment under Robolectric: HTML agreement text whose links open
 * WebActivity, reuse of an attached fragment by showDialog, confirm and cancel, behaviour after
 * the activity is recreated, and the nested URLSpanNoUnderline and TouchLinkListener classes. Each
 * show passes a listener that increments confirms, which the tests use to count callbacks.
 */
package com.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.activity.WebActivity;
import com.app.baseproduct.R;
import com.app.controller.PageNavigator;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.widget.CustomUrlSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AskPrivacyDialogFragmentTest {
    /**
     * Kept so recreated() can destroy and rebuild the activity.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    /**
     * JUnit makes a new test instance per test method, so this count starts at 0 in every test.
     */
    private int confirms;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        // PageNavigator takes its context from RuntimeData, so link clicks here would fail without
        // this init.
        RuntimeData.getInstance().init(activity, "http://127.0.0.1", new AppConfig(), "fr");
    }

    private AskPrivacyDialogFragment show(String agreement) {
        AskPrivacyDialogFragment.showDialog(activity.getSupportFragmentManager(), agreement, () -> confirms++);
        // Idling the main looper runs the pending fragment transaction, so the fragment can be
        // found by its tag right after.
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    /**
     * Returns null when no fragment is attached under that tag, which the tests use to tell that
     * the dialog was dismissed.
     */
    private AskPrivacyDialogFragment shown() {
        return (AskPrivacyDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("AskPrivacyDialogFragment");
    }

    /**
     * Static and package-private so PrivacyPolicyDialogTest reuses it. Each call removes one
     * intent recorded by the shadow application, checks that it targets WebActivity, and returns
     * its WebForm.
     */
    static WebForm nextWebForm() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return (WebForm) intent.getSerializableExtra(PageNavigator.FORM);
    }

    @Test
    public void showsAgreementAsHtmlWithLinksThatOpenWebActivity() {
        AskPrivacyDialogFragment fragment = show("Read\n<a href=\"http://a/1\">one</a> and <a href=\"http://a/2\">two</a>");
        assertTrue(fragment.getDialog().isShowing());
        // The dialog cannot be cancelled with back and is centred in its window.
        assertFalse(shadowOf(fragment.getDialog()).isCancelable());
        assertEquals(Gravity.CENTER, fragment.getDialog().getWindow().getAttributes().gravity);
        TextView content = (TextView) fragment.findViewById(R.id.tvContent);
        // The tags are gone from the shown text while the newline is still a line break.
        assertEquals("Read\none and two", content.getText().toString());
        CustomUrlSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), CustomUrlSpan.class);
        assertEquals(2, links.length);

        links[1].onClick(content);
        assertEquals("http://a/2", nextWebForm().getUrl());

        // A second show while the fragment is attached returns that same fragment with its
        // agreement argument replaced, and adds no second fragment.
        assertSame(fragment, show("second"));
        assertEquals("second", fragment.getArguments().getString("agreement"));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void confirmCallsBackThenDismissesAndCancelOnlyDismisses() {
        show("x").findViewById(R.id.ivConfirm).performClick();
        // Dismissal is committed by the looper, so the fragment is only gone after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirms);
        assertNull(shown());

        // An empty agreement gives empty text; cancel then dismisses without calling the listener,
        // so confirms stays at 1.
        AskPrivacyDialogFragment fragment = show("");
        assertEquals("", ((TextView) fragment.findViewById(R.id.tvContent)).getText().toString());
        fragment.findViewById(R.id.ivCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirms);
        assertNull(shown());
    }

    private AskPrivacyDialogFragment recreated() {
        controller.recreate();
        // controller.get now returns the new activity, whose fragment manager holds the restored
        // fragment that shown() looks up.
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    @Test
    public void confirmAfterRecreationDismissesAndShowDialogGivesBackTheListener() {
        show("x");
        // The restored fragment still dismisses on confirm, but it calls no listener, so confirms
        // stays 0.
        recreated().findViewById(R.id.ivConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, confirms);
        assertNull(shown());

        show("x");
        recreated();
        // Showing again on the restored fragment gives it the new listener. The count rises
        // without idling, so the callback runs within the click itself.
        show("x").findViewById(R.id.ivConfirm).performClick();
        assertEquals(1, confirms);
    }

    @Test
    public void urlSpanNoUnderlineOpensItsUrlAndDrawsWithoutUnderline() {
        AskPrivacyDialogFragment.URLSpanNoUnderline span = new AskPrivacyDialogFragment.URLSpanNoUnderline("http://a/3");
        span.onClick(new TextView(activity));
        assertEquals("http://a/3", nextWebForm().getUrl());

        TextPaint paint = new TextPaint();
        // Underline is switched on first so the assertion proves updateDrawState clears it.
        paint.setUnderlineText(true);
        span.updateDrawState(paint);
        assertEquals(Color.parseColor("#21D4BE"), paint.getColor());
        assertFalse(paint.isUnderlineText());
    }

    /**
     * Sends one event at (x, 5) to a new TouchLinkListener each time, so any highlight that lasts
     * between calls is read from the text's spans.
     */
    private static boolean touch(TextView view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0);
        return new AskPrivacyDialogFragment.TouchLinkListener().onTouch(view, event);
    }

    private static BackgroundColorSpan[] highlights(TextView view) {
        return ((Spanned) view.getText()).getSpans(0, view.length(), BackgroundColorSpan.class);
    }

    /**
     * Sets the view as content at 1000 by 200 pixels and idles, so the view is laid out before
     * touches arrive.
     */
    private TextView laidOut(CharSequence text) {
        TextView view = new TextView(activity);
        view.setText(text);
        activity.setContentView(view, new ViewGroup.LayoutParams(1000, 200));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void touchLinkListenerHighlightsOnPressAndOpensOnRelease() {
        SpannableString text = new SpannableString("link then plain text");
        text.setSpan(new URLSpan("http://a/4"), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView view = laidOut(text);

        // x 990 lands right of the text, on no link, so the listener does not consume the touch.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 990));
        // x 2 falls in "link" (characters 0 to 4), so the press is consumed and that link gets a
        // background span in colorPrimary.
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 2));
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), highlights(view)[0].getBackgroundColor());
        // Cancel removes the highlight without opening anything.
        touch(view, MotionEvent.ACTION_CANCEL, 2);
        assertEquals(0, highlights(view).length);

        touch(view, MotionEvent.ACTION_DOWN, 2);
        // Release on the link is consumed, clears the highlight, and opens a plain URLSpan's URL
        // in WebActivity.
        assertTrue(touch(view, MotionEvent.ACTION_UP, 2));
        assertEquals(0, highlights(view).length);
        assertEquals("http://a/4", nextWebForm().getUrl());
    }

    @Test
    public void touchLinkListenerRunsOtherSpansOwnClickAndOnlyLogsItsError() {
        SpannableString text = new SpannableString("tap");
        final int[] clicks = {0};
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clicks[0]++;
                throw new IllegalStateException("broken link");
            }
        }, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView view = laidOut(text);

        assertTrue(touch(view, MotionEvent.ACTION_UP, 2));
        assertEquals(1, clicks[0]);
        // Null means no intent was recorded, so nothing opened WebActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
