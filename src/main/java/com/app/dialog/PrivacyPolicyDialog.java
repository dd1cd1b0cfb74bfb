/*
 * A non-cancelable consent dialog with fixed text built around the app name and four linked
 * document titles. Each link opens a server page in WebActivity; the buttons dismiss the dialog
 * and report 0 for disagree or 1 for agree through DialogClickListener. initView must find the
 * views before setupContent styles the text, and setListener can be called at any time before a
 * tap because the listener is read when a button is clicked.
 */
package com.app.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.activity.WebActivity;
import com.app.baseproduct.R;
import com.app.controller.PageNavigator;
import com.app.listener.DialogClickListener;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;

public class PrivacyPolicyDialog extends BasicDialog {
    private TextView contentView;
    private TextView agreeView;
    private TextView disagreeView;
    /**
     * Read when a button is tapped; when null, the buttons only dismiss the dialog.
     */
    private DialogClickListener listener;

    public PrivacyPolicyDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Uses contentView, so it must run after initView has found that view.
     */
    private void setupContent() {
        // Each title is used twice: to locate its link range in str and as the title of the web
        // page it opens.
        final String title1 = "《" + context.getString(R.string.app_name) + "用户使用协议》";
        final String title2 = "《" + context.getString(R.string.app_name) + "隐私政策》";
        final String title3 = "《" + context.getString(R.string.app_name) + "权限申请与使用情况》";
        final String title4 = "《" + context.getString(R.string.app_name) + "第三方目录》";

        String str = "    欢迎使用" + context.getString(R.string.app_name) + "!我们将通过" + title1 + "与" + title2 + "帮助您了解本软件所提供的的服务以及我们搜索、使用、存储和共享您个人信息的情况，并告知您所享有的相关权利及可能承担的义务。" +
                "\n   未经您授权同意，我们不会主动向第三方共享您的个人信息。您可以通过" + title3 + "与" + title4 + "了解我们使用权限以及接入第三方SDK和第三方共享信息的情况。个人信息使用相关说明如下：" +
                "\n   1.位置信息：我们会申请位置权限，以获取您给予GPS的位置信息，为您提供定位和轨迹服务信息；" +
                "\n   2.设备信息：获取IMEI、MAC等相关设备信息，用于设备注册、bug、崩溃等数据统计；" +
                "\n   3.存储权限：我们需要申请存储权限，已写入本地缓存的方式储存应用的相关数据，已保证您的信息不丢失；" +
                "\n   4.您可以申请注销您的个人信息，在注销账户之后，我们将停止为您提供产品或服务，并根据您的要求删除您的个人信息；" +
                "\n   请您务必在使用本软件前仔细阅读前述法律文件。若您不同意，请点击不同意按钮立即停止注册。若您同意，请点击下方同意按钮开始使用我们的服务。\n";

        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        // indexOf gives the first occurrence of each title; if an edit to str removed one, it
        // would return -1 and setSpan would throw.
        int title1Start = str.indexOf(title1);
        int title2Start = str.indexOf(title2);
        int title3Start = str.indexOf(title3);
        int title4Start = str.indexOf(title4);

        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The URL is built when the link is tapped, so it uses the server URL, xCode and
                // FR current at that moment, plus a fixed pf=android.
                String url = RuntimeData.getInstance().getCurrentServerUrl() + "/m/product_channels/reg_agreement?code="
                        + RuntimeData.getInstance().getAppConfig().xCode +
                        "&fr=" + RuntimeData.getInstance().getFR() + "&pf=android";
                WebForm webForm = new WebForm();
                webForm.setTitle(title1);
                webForm.setUrl(url);
                // PageNavigator opens WebActivity with a WebForm that carries the page title and
                // URL.
                PageNavigator.getInstance().openActivity(WebActivity.class, webForm);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super keeps the default link underline; only the color changes to mainColor.
                ds.setColor(context.getResources().getColor(R.color.mainColor));
            }
        };
        ssb.setSpan(cs1, title1Start, title1Start + title1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same pattern as cs1, but it opens the privacy agreement path with title2.
        ClickableSpan cs2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = RuntimeData.getInstance().getCurrentServerUrl() + "/m/product_channels/privacy_agreement?code="
                        + RuntimeData.getInstance().getAppConfig().xCode +
                        "&fr=" + RuntimeData.getInstance().getFR() + "&pf=android";
                WebForm webForm = new WebForm();
                webForm.setTitle(title2);
                webForm.setUrl(url);
                PageNavigator.getInstance().openActivity(WebActivity.class, webForm);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.mainColor));
            }
        };

        ssb.setSpan(cs2, title2Start, title2Start + title2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same pattern, opening the permission explanation path with title3.
        ClickableSpan cs3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = RuntimeData.getInstance().getCurrentServerUrl() + "/m/help/power_explain?code="
                        + RuntimeData.getInstance().getAppConfig().xCode +
                        "&fr=" + RuntimeData.getInstance().getFR() + "&pf=android";
                WebForm webForm = new WebForm();
                webForm.setTitle(title3);
                webForm.setUrl(url);
                PageNavigator.getInstance().openActivity(WebActivity.class, webForm);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.mainColor));
            }
        };

        ssb.setSpan(cs3, title3Start, title3Start + title3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same pattern, opening the SDK list path with title4.
        ClickableSpan cs4 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = RuntimeData.getInstance().getCurrentServerUrl() + "/m/help/sdk_menu?code="
                        + RuntimeData.getInstance().getAppConfig().xCode +
                        "&fr=" + RuntimeData.getInstance().getFR() + "&pf=android";
                WebForm webForm = new WebForm();
                webForm.setTitle(title4);
                webForm.setUrl(url);
                PageNavigator.getInstance().openActivity(WebActivity.class, webForm);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.mainColor));
            }
        };

        ssb.setSpan(cs4, title4Start, title4Start + title4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setTextSize(float) takes scaled pixels, so this is 13sp.
        contentView.setTextSize(13);
        contentView.setTextColor(context.getResources().getColor(R.color.gray_666666));

        contentView.setText(ssb);
        // Without LinkMovementMethod, the ClickableSpans above would be drawn but would not
        // receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initView() {
        disagreeView = findViewById(R.id.tv_privacy_policy_disagree);
        agreeView = findViewById(R.id.tv_privacy_policy_agree);
        contentView = findViewById(R.id.tv_privacy_policy_content);
        setupContent();

        // Back presses and outside touches cannot close the dialog, so the only way out is through
        // one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; disagree passes code 0 and
                // null data.
                dismiss();

                if (listener != null) {
                    listener.click(0, null);
                }
            }
        });

        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree passes code 1 and null data after dismissing.
                dismiss();

                if (listener != null) {
                    listener.click(1, null);
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_privacy_policy;
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }
}
