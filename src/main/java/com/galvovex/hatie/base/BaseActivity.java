/*
 * Common base for the app's screens. onCreate wires in the application, cache and theme, then runs
 * the subclass hooks in a fixed order: initArguments with the intent extras, setContentView with
 * getLayoutId, ButterKnife binding, an optional title, initView and initData. Subclasses must
 * supply getLayoutId and initView, while the other hooks have do-nothing defaults. It also shows
 * the privacy consent dialog, which saves agreement in the application's settings, and offers
 * helpers for the phone-state permission and the comment screen.
 */
package com.galvovex.hatie.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

import com.galvovex.hatie.R;
import com.galvovex.hatie.ReaderApplication;
import com.galvovex.hatie.bean.ThemeData;
import com.galvovex.hatie.comment.ui.CommentActivity;
import com.galvovex.hatie.util.ACache;

import butterknife.ButterKnife;

public abstract class BaseActivity extends Activity {
    protected static final String TAG = "Hatie";

    public Context context;
    public ReaderApplication readApp;
    public ACache mCache;
    /**
     * Built in onCreate from the theme_color string and the gray flag.
     */
    public ThemeData themeData;
    /**
     * Parsed from themeData.themeColor; Color.parseColor throws on a malformed color string.
     */
    public int dialogColor;
    public AlertDialog materialPrivacyDialog;
    /**
     * Optional; told of both agree and disagree answers.
     */
    private PrivacyClickListener mOnPrivacyClickListener;

    public interface PrivacyClickListener {
        void onClick(boolean isAgree);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        readApp = (ReaderApplication) getApplication();
        mCache = ACache.get(this);
        // The one-key-gray setting becomes 1 or 0 for ThemeData.
        themeData = new ThemeData(getString(R.string.theme_color), readApp.isOneKeyGray ? 1 : 0);
        dialogColor = Color.parseColor(themeData.themeColor);
        // setTheme must come before setContentView so the layout inflates with the chosen theme.
        setTheme(readApp.isDarkMode ? getDarkThemeResId() : getThemeResId());
        Bundle extras = getIntent().getExtras();
        // An empty Bundle replaces missing extras, so subclasses read them without a null check;
        // missing keys then read as null or 0.
        initArguments(extras == null ? new Bundle() : extras);
        setContentView(getLayoutId());
        // Binding needs the content view set, and initView runs after it so the bound fields are
        // filled.
        ButterKnife.bind(this);
        if (getPageTitle() != null) {
            setTitle(getPageTitle());
        }
        initView();
        // Runs last, so presenters start loading after views and adapters exist.
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initArguments(Bundle bundle) {
    }

    protected void initData() {
    }

    protected int getMenuId() {
        return 0;
    }

    protected boolean needLogin() {
        return false;
    }

    protected String getPageTitle() {
        return null;
    }

    public int getThemeResId() {
        return R.style.AppTheme;
    }

    protected int getDarkThemeResId() {
        // Returns the normal theme as well, so dark mode changes nothing unless a subclass
        // overrides this.
        return R.style.AppTheme;
    }

    public void setOnPrivacyClickListener(PrivacyClickListener listener) {
        mOnPrivacyClickListener = listener;
    }

    /**
     * Asks for consent to the privacy terms. Only the dialog's agree button records consent.
     */
    public void showPrivacyDialog() {
        // Not cancelable, so the user must tap a button; materialPrivacyDialog keeps a reference
        // to the dialog.
        materialPrivacyDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPrivacyAnswer(true);
                    }
                })
                .setNegativeButton(R.string.privacy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPrivacyAnswer(false);
                    }
                })
                .show();
    }

    private void onPrivacyAnswer(boolean isAgree) {
        // Disagreeing writes nothing, so an earlier agreement stays saved.
        if (isAgree) {
            readApp.isAgreePrivacy = true;
            // Uses the key ReaderApplication reads at start, so consent survives restarts; apply
            // writes in the background.
            readApp.getSettings().edit().putBoolean("agree_privacy", true).apply();
        }
        if (mOnPrivacyClickListener != null) {
            mOnPrivacyClickListener.onClick(isAgree);
        }
    }

    /**
     * Starts the SDKs that wait for privacy consent.
     */
    public void initSDKMethod() {
        // Goes through ReaderApplication, which sets its isInitedSDK flag.
        readApp.initXunfeiSDK();
    }

    public void checkReadPhoneStatusPermissions() {
        // Requests only when not yet granted; the answer arrives in onRequestPermissionsResult
        // with request code 1.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /**
     * Opens the comment screen with the article's extras and the comment type.
     */
    public void goToCommentActivity(Bundle bundle, int type) {
        // type is put after the bundle's extras, so it overrides any type key the bundle carries.
        startActivity(new Intent(this, CommentActivity.class).putExtras(bundle).putExtra("type", type));
    }
}
