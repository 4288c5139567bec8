/*
 * Shows a launch screen that on first run holds the user at a consent dialog and then, after a
 * fixed delay, opens either the home screen or the login screen. onCreate drops duplicate
 * launches, lays out the screen, restores a saved user and then calls showPrivacyDialog, which
 * leads to goNext. goNext posts a delayed runnable on the shared handler. That runnable runs
 * gotoLogin, which picks the destination from the Tuya login state and a stored token flag, and
 * then the splash finishes. Crash reporting through BuglyUtil is started only after consent has
 * been given, either now or on an earlier run.
 */
package com.smart.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.smart.app.BuildConfig;
import com.smart.app.R;
import com.smart.app.activity.account.LoginActivity;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.LoginHelper;
import com.smart.app.utils.view.ScreenAdaptationUtil;
import com.smart.app.view.ConfirmDialog;
import com.smart.app.view.ConfirmDialogLogOut;
import com.smart.common.config.DataHolder;
import com.smart.common.login.vantop.User;
import com.smart.common.user.UserHelper;
import com.smart.common.utils.BuglyUtil;
import com.smart.common.utils.LanguageUtils;
import com.smart.common.utils.SharedPreferencesUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Created in onCreate and used by goNext and onPermissionsGranted; onDestroy clears whatever
     * runnables are still pending on it.
     */
    Handler handler;
    private TextView splash_info;
    private boolean isVanTopApkInstalled;
    /**
     * Milliseconds passed to every postDelayed call in this class.
     */
    long SPLASH_DISPLAY_LENGHT = 1000;//延迟1秒
    /**
     * Rationale shown with the storage request; onCreate replaces this default with a localized
     * resource string before any request can be made.
     */
    String PERMISSION_STORAGE_MSG = "请授予权限，否则影响部分使用功能";
    /**
     * Request code handed to EasyPermissions, which routes the result back through
     * onRequestPermissionsResult.
     */
    int PERMISSION_STORAGE_CODE = 10001;
    String[] PERMS = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE ,
            android.Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);//布局铺满屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//显示在底部导航栏内
        //已有任务被带到前台时不再重复显示启动页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // A splash that is not the root of its task was started inside an already running task, so
        // it closes at once and leaves the existing screens as they are.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        setAndroidNativeLightStatusBar(this, true);
        splash_info = findViewById(R.id.splash_info);
        PERMISSION_STORAGE_MSG = getResources().getString(R.string.privacy_access_storage_function_normal);

        // Raises splash_info by the value from getBottomStatusHeight plus 30 pixels; setMargins
        // works in pixels, so with a height of 96 the bottom margin becomes 126.
        int height = ScreenAdaptationUtil.getBottomStatusHeight(this);
        margin(splash_info, 0, 0, 0, height + 30);

        handler = new Handler();
        LanguageUtils.checkLanguage(this);
        // Restores the saved user before the dialog so the report runs even if the user later
        // declines.
        rePort();
        showPrivacyDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed during its delay starts no next screen.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    private void showPrivacyDialog() {
        // The key defaults to false, so a fresh install shows the dialog, and it stays true once
        // the user agrees.
        boolean isFirst = SharedPreferencesUtil.getBoolean(this, "show_location_dialog", false);
        if (!isFirst) {
            ConfirmDialogLogOut dialog = new ConfirmDialogLogOut(this);
            dialog.setCanceledOnTouchOutside(false);
            // The back key is consumed and outside touches are disabled, so the dialog can only
            // close through its two buttons.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            dialog.setOkBtnColor(R.color.color_theme);
            dialog.setOkBtnText(getString(R.string.common_allow));
            dialog.setCancelBtnText("不同意");
            dialog.setTitle("欢迎您使用及悦智家App！为了向您提供更优质的服务，我们可能会向您申请下列相关权限：");
            SpannableString spannableString = new SpannableString("1.为了缓存设备相关的配置文件，我们会申请存储权限。\n2.为了更换头像，我们会申请相机、相册权限。\n3.为了给机器配网，我们需要申请定位权限。\n我们将严格保护您的个人信息，您可以访问、管理、更正、删除您的个人信息并管理您的授权。\n如您已阅读并同意政策，请点击“同意”，开始使用我们的产品及服务！欢迎查阅隐私政策了解更多详情信息。");
            // The span starts at the first occurrence of this character and covers four
            // characters; the text must contain it, because indexOf returns -1 otherwise and
            // setSpan would get a negative start.
            int indexStart = spannableString.toString().indexOf("隐");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The privacy URL is read from the app config when the link is clicked, not
                    // when the dialog is built.
                    ActivityUtils.gotoWebsiteWarrantyActivity(SplashActivity.this, "隐私政策", DataHolder.getInstance().getAppConfig().getUrl().getPrivacy_police());
                }
            }, indexStart, indexStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_theme)), indexStart, indexStart + 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.setContent(spannableString);
            dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onOKClick() {
                    // Stored before goNext so that every later launch takes the else branch and
                    // skips the dialog.
                    SharedPreferencesUtil.putBoolean(SplashActivity.this, "show_location_dialog", true);
                    initBugly();
                    goNext();
                }

                @Override
                public void onCancelClick() {
                    // Declining only closes the splash; no next screen is started, and the flag
                    // stays unset, so the dialog returns on the next launch.
                    finish();
                }
            });
            dialog.show();
        } else {
            // Consent was given on an earlier run, so Bugly starts and the delayed navigation
            // begins straight away.
            initBugly();
            goNext();
        }
    }

    /**
     * Does nothing when the view's layout params are not MarginLayoutParams.
     */
    public void margin(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }


    /**
     *
     * @param activity      activity
     * @param isLightStatusBar  if true,状态栏字体为深色。
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean isLightStatusBar) {
        View decor = activity.getWindow().getDecorView();
        if (isLightStatusBar) {
            // setSystemUiVisibility replaces the whole flag set rather than adding to it, so each
            // branch lists every flag it needs.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * The runnable finishes the splash right after starting the next screen, so the splash is not
     * left on the back stack.
     */
    private void goNext() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoLogin();
                finish();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    /**
     * When both storage permissions are already held, it goes straight to goNext; otherwise
     * EasyPermissions shows the rationale and the outcome arrives in onPermissionsGranted or
     * onPermissionsDenied.
     */
    private void checkPermission() {
        if (EasyPermissions.hasPermissions(this, PERMS)) {
            //有权限
            goNext();
        } else {
            // 无权限 请求权限
            EasyPermissions.requestPermissions(this, PERMISSION_STORAGE_MSG, PERMISSION_STORAGE_CODE, PERMS);
        }
    }

    /**
     * 去登录界面
     */
    public void gotoLogin() {
        // The flag defaults to true, so a missing value counts as expired and sends the user to
        // login even when Tuya reports a session.
        boolean isTokenExpired = SharedPreferencesUtil.getBoolean(this, "isTokenExpired", true);
        if (TuyaHomeSdk.getUserInstance().isLogin() && !isTokenExpired) {
            LoginHelper.afterLogin();//初始化数据
            Intent intent = new Intent();
            // Any extras this splash was launched with are copied onto the home intent; an empty
            // or absent bundle yields a bare intent.
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                ActivityUtils.gotoHomeActivity(this, intent);
                return;
            }
            Set<String> keys = getIntent().getExtras().keySet();
            if (keys == null || keys.size() == 0) {
                ActivityUtils.gotoHomeActivity(this, intent);
            } else {
                intent.putExtras(getIntent().getExtras());
                ActivityUtils.gotoHomeActivity(this, intent);
            }
        } else {
            // Without a valid session the login screen is opened, and the splash is finished by
            // goNext's runnable afterwards.
            ActivityUtils.startActivityForResult(this, new Intent(this, LoginActivity.class), 0, 0, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限请求结果回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 权限请求成功
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Granting waits this delay and then goNext adds its own, so navigation starts 2000 ms
        // after the grant.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goNext();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    /**
     * 权限请求失败
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denial still continues to the next screen; the permissions only affect some features.
        goNext();
    }


    /**
     * 恢复已保存的用户并上报
     */
    private void rePort() {
        // Nothing is restored or reported when no user bean was saved.
        User user = SharedPreferencesUtil.getBean(this, "user", User.class);
        if (user != null) {
            UserHelper.getInstance().setCurrentUser(user);
            UserHelper.getInstance().rePort(BuildConfig.VERSION_NAME);
        }
    }

    private void initBugly() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        BuglyUtil.initBugly(context, packageName, processName, BuildConfig.VERSION_NAME);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; returns null if the file cannot be read.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim strips the trailing NUL padding of cmdline, because it removes every
                // character at or below U+0020.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // Any failure falls through to the null return after the reader is closed.
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
