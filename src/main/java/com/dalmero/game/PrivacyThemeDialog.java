/*
 * Builds a consent dialog whose message text holds two tappable, blue underlined links and a fixed
 * permissions notice, and whose two buttons each dismiss the dialog before calling a
 * caller-supplied listener. The Builder constructor inflates the layout and fills all text at
 * once. The setters only store listeners in fields, and create() wires the buttons, applies the
 * window settings and returns the dialog. Link and button taps read those fields at click time, so
 * the setters may run in any order, but each listener must be set before the user taps.
 */
package com.dalmero.game;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalmero.game.basic.utils.LogUtil;

/**
 * Adds only the themed constructor to Dialog; all configuration happens in Builder.
 */
public class PrivacyThemeDialog extends Dialog {

    public PrivacyThemeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * One Builder owns one dialog and one inflated layout, so calling create() again returns the
     * same dialog with its buttons rewired.
     */
    public static class Builder {
        private View mLayout;
        private PrivacyThemeDialog mDialog;
        private Button mButton;
        private Button mCancelButton;
        private View.OnClickListener mButtonClickListener;
        private View.OnClickListener mCancelButtonClickListener;
        private View.OnClickListener mServicesTextUnderClickListener;
        private View.OnClickListener mPrivacyTextUnderClickListener;

        public Builder(Context context) {
            // The dialog is created first so the layout inflated below can be attached to it.
            mDialog = new PrivacyThemeDialog(context, R.style.Theme_AppCompat_Dialog);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with no parent, so the root's size comes from the LayoutParams passed to
            // addContentView rather than from the XML.
            mLayout = inflater.inflate(com.dalmero.game.h5demo.R.layout.privacy_tip_info, null, false);

            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mButton = mLayout.findViewById(com.dalmero.game.h5demo.R.id.dialog_button);
            mCancelButton = mLayout.findViewById(com.dalmero.game.h5demo.R.id.dialog_cancel_button);
            TextView privacyTitleTextView = mLayout.findViewById(com.dalmero.game.h5demo.R.id.privacy_title);
            // setFlags replaces every paint flag with the underline flag alone, which drops
            // anti-aliasing, so the next line turns it back on.
            privacyTitleTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privacyTitleTextView.getPaint().setAntiAlias(true);

            TextView messageTextView = mLayout.findViewById(com.dalmero.game.h5demo.R.id.privacy_message);
            // The leading four spaces indent the paragraph; both link spans are appended after
            // this plain prefix.
            String pStr = "    " + "本应用尊重并保护所有用户的个人隐私权，为了给您提供更准确、更有个性化的服务，本应用会按照隐私政策的规定使用和披露您的个人信息，可阅读 ";
            messageTextView.setText(pStr);

            String url_0_text = "服务协议";
            SpannableString spStr = new SpannableString(url_0_text);
            // The span runs from 0 to the string's length, covering the whole word;
            // EXCLUSIVE_EXCLUSIVE keeps text appended at either edge out of the link.
            spStr.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View view) {
                    LogUtil.d("clc", "服务协议........");
                    // Read at tap time, so setServicesTextUnderClicked must have been called
                    // before this link is tapped.
                    mServicesTextUnderClickListener.onClick(view);
                }

            }, 0, url_0_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A transparent highlight color means tapping a link leaves no colored selection behind.
            messageTextView.setHighlightColor(Color.TRANSPARENT);

            // append turns the text into an editable buffer that keeps the span, so the message
            // reads prefix, first link, separator, second link, full stop.
            messageTextView.append(spStr);

            messageTextView.append(" 和 ");

            String url_1_text = "隐私政策";
            SpannableString sp1Str = new SpannableString(url_1_text);
            sp1Str.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View view) {
                    LogUtil.d("clc", "隐私政策........");
                    // Read at tap time, so setPrivacyTextUnderClicked must have been called before
                    // this link is tapped.
                    mPrivacyTextUnderClickListener.onClick(view);
                }

            }, 0, url_1_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            messageTextView.append(sp1Str);

            messageTextView.append("。");

            messageTextView.setHighlightColor(Color.TRANSPARENT);
            // Without LinkMovementMethod the spans would still be drawn but taps would never reach
            // their onClick.
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

            TextView useGetMessageTextView = mLayout.findViewById(com.dalmero.game.h5demo.R.id.use_get_message);

            StringBuilder sbu = new StringBuilder();
            sbu.append("尊敬的用户：为了您能体验更优质的服务，我们将向您申请以下权限：");
            // A doubled CRLF leaves a blank line after the greeting; single CRLFs separate the
            // permission lines.
            sbu.append("\r\n\r\n");
            sbu.append("[存储] 为了向您提供客服反馈中上传游戏截图、观看等功能。");
            sbu.append("\r\n");
            sbu.append("[设备] 为了向您提供客服服务中账号找回、流水查询等功能。");
            sbu.append("\r\n");
            sbu.append("[位置] 为了向您提供排行榜中地区排名、好友模块中附近的人等功能。");
            sbu.append("\r\n");
            sbu.append("在您同意App隐私政策后，我们将进行集成SDK的初始化工作，会收集您的android_id、IMEI、OAID、IP，以保障App正常数据统计和安全风控。");
            useGetMessageTextView.setText(sbu.toString());
        }

        /**
         * Stores the listener that create() attaches to the agree button; it runs after the dialog
         * is dismissed.
         */
        public Builder setAgreeButton(@NonNull String text, View.OnClickListener listener) {
            mButtonClickListener = listener;
            return this;
        }

        /**
         * Stores the listener that create() attaches to the cancel button; it also runs after
         * dismissal.
         */
        public Builder setExitButton(@NonNull String text, View.OnClickListener listener) {
            mCancelButtonClickListener = listener;
            return this;
        }

        public Builder setServicesTextUnderClicked(View.OnClickListener listener) {
            mServicesTextUnderClickListener = listener;
            return this;
        }

        public Builder setPrivacyTextUnderClicked(View.OnClickListener listener) {
            mPrivacyTextUnderClickListener = listener;
            return this;
        }

        public PrivacyThemeDialog create() {
            // Dismissing first means the dialog is already closing when the listener starts
            // another activity or exits; the listener receives mButton itself.
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    mButtonClickListener.onClick(mButton);
                }
            });

            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    mCancelButtonClickListener.onClick(mCancelButton);
                }
            });

            mDialog.setContentView(mLayout);
            // With both off, the back key and outside taps cannot close the dialog; only the two
            // buttons call dismiss.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            Window window = mDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.9f; //透明度 0.0f-1.0f，0.0f为完全透明，1.0f为完全不透明。
            window.setAttributes(lp);
            // Lets the dialog appear over the lock screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            // A transparent window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);  // 背景色

            return mDialog;
        }
    }
}
