/*
 * Tests PrivacyPolicyDialog under Robolectric. The dialog cannot be cancelled, shows 13sp gray
 * policy text with four links to pages of the current server, and has agree and disagree buttons
 * that dismiss it and then report 1 or 0 to a listener, if one is set.
 */
package com.app.dialog;

import static com.app.dialog.AskPrivacyDialogFragmentTest.nextWebForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {
    private Activity activity;
    /**
     * Records each which value in order, so the agree and disagree test can check the sequence 1
     * then 0.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * With false, no listener is set, which shows that a button press then still dismisses and
     * does not throw.
     */
    private PrivacyPolicyDialog show(boolean withListener) {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
        if (withListener) {
            dialog.setListener((which, data) -> {
                // The dialog always passes null as data.
                assertEquals(null, data);
                clicks.add(which);
            });
        }
        dialog.show();
        return dialog;
    }

    @Test
    public void showsPolicyWhoseFourLinksOpenPagesOfTheCurrentServer() {
        PrivacyPolicyDialog dialog = show(true);
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        TextView content = dialog.findViewById(R.id.tv_privacy_policy_content);
        // Both sides are in pixels: 13sp is converted with the display metrics, with a 0.01
        // tolerance for float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                activity.getResources().getDisplayMetrics()), content.getTextSize(), 0.01f);
        assertEquals(activity.getColor(R.color.gray_666666), content.getCurrentTextColor());

        AppConfig config = new AppConfig();
        config.xCode = "X7";
        // RuntimeData is set only after the dialog has been shown with its text built. The URLs
        // checked below carry these values, so the links read the server, xCode and fr when
        // clicked.
        RuntimeData.getInstance().init(activity, "http://127.0.0.1:8080", config, "F9");
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] paths = {"/m/product_channels/reg_agreement", "/m/product_channels/privacy_agreement",
                "/m/help/power_explain", "/m/help/sdk_menu"};
        assertEquals(paths.length, links.length);
        for (int i = 0; i < paths.length; i++) {
            // The text a link spans, from 《App to 》, must also be the WebActivity title it opens
            // with.
            String title = text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString();
            assertTrue(title, title.startsWith("《App") && title.endsWith("》"));
            links[i].onClick(content);
            WebForm form = nextWebForm();
            assertEquals(title, form.getTitle());
            assertEquals("http://127.0.0.1:8080" + paths[i] + "?code=X7&fr=F9&pf=android", form.getUrl());
        }
        TextPaint paint = new TextPaint();
        links[0].updateDrawState(paint);
        // Links are drawn in mainColor; one link is checked for all four.
        assertEquals(activity.getColor(R.color.mainColor), paint.getColor());
    }

    @Test
    public void agreeAndDisagreeDismissThenTellTheListener() {
        PrivacyPolicyDialog dialog = show(true);
        // Agree reports 1 and disagree reports 0, after each dialog has been dismissed.
        dialog.findViewById(R.id.tv_privacy_policy_agree).performClick();
        assertFalse(dialog.isShowing());
        dialog = show(true);
        dialog.findViewById(R.id.tv_privacy_policy_disagree).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(1, 0), clicks);

        // With no listener set, agree still dismisses, and clicks gains no entry.
        dialog = show(false);
        dialog.findViewById(R.id.tv_privacy_policy_agree).performClick();
        assertFalse(dialog.isShowing());
    }
}
