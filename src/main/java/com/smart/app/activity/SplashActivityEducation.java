/*
 * Plays a Lottie animation as the launch screen and, when it ends, checks storage permissions
 * before opening the home screen or the login screen. onCreate drops duplicate launches, restores
 * any saved user and attaches a listener that calls checkPermission at the end of the animation.
 * Whether the permissions are already held, granted or denied, the flow reaches goNext, which runs
 * gotoLogin after a delay and then finishes. When the launch extras carry a notification,
 * gotoLogin passes its fields to the home screen under new keys.
 */
package com.smart.app.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.smart.app.BuildConfig;
import com.smart.app.R;
import com.smart.app.activity.account.LoginActivity;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.LoginHelper;
import com.smart.common.login.vantop.User;
import com.smart.common.user.UserHelper;
import com.smart.common.utils.LanguageUtils;
import com.smart.common.utils.SharedPreferencesUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivityEducation extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Created in onCreate; goNext and onPermissionsGranted post their delayed runnables on it.
     */
    Handler handler;
    long SPLASH_DISPLAY_LENGHT = 1000;//延迟1秒
    String PERMISSION_STORAGE_MSG = "请授予权限，否则影响部分使用功能";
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
        // A splash started inside an already running task closes at once rather than showing
        // again.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash_education);
        setAndroidNativeLightStatusBar(this, true);
        // Replaces the default rationale before the animation can end and trigger a request.
        PERMISSION_STORAGE_MSG = getResources().getString(R.string.privacy_access_storage_function_normal);

        handler = new Handler();
        LanguageUtils.checkLanguage(this);
        rePort();
        // Navigation starts only from the end of this animation; onCreate posts nothing itself.
        LottieAnimationView lottieAnimationView = findViewById(R.id.lottie_splash);
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Starts the permission check, which always ends in goNext, directly or through a
                // callback.
                checkPermission();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     *
     * @param activity      activity
     * @param isLightStatusBar  if true,状态栏字体为深色。
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean isLightStatusBar) {
        View decor = activity.getWindow().getDecorView();
        if (isLightStatusBar) {
            // The flags replace any earlier set, so full-screen layout is listed again alongside
            // the light status bar.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * The splash finishes right after the next screen is started, so pressing back there does not
     * return to it.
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
     * If the permissions are held, it goes on immediately; otherwise the outcome arrives in the
     * EasyPermissions callbacks below.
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
        // A missing flag reads as expired, which routes to login even when Tuya holds a session.
        boolean isTokenExpired = SharedPreferencesUtil.getBoolean(this, "isTokenExpired", true);
        if (TuyaHomeSdk.getUserInstance().isLogin() && !isTokenExpired) {
            LoginHelper.afterLogin();//初始化数据
            Intent intent = new Intent();
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                ActivityUtils.gotoHomeActivity(this, intent);
                return;
            }
            Set<String> keys = getIntent().getExtras().keySet();
            if (keys == null || keys.size() == 0) {
                ActivityUtils.gotoHomeActivity(this, intent);
            } else {
                Bundle extras = getIntent().getExtras();
                // Only a bundle whose tag equals android_notice adds fields; any other extras are
                // dropped, and the home screen gets a bare intent.
                if (extras.getString("tag") != null) {
                    if (extras.getString("tag").equals("android_notice")) {
                        intent.putExtra("getLink", extras.getString("link")); //获取链接
                        // True only for the exact string 1; a missing or different value gives
                        // false.
                        intent.putExtra("getInlinks", "1".equals(extras.getString("inlinks"))); //是否内链或外链
                        intent.putExtra("getMessageTitle", extras.getString("title")); //标题
                        // The message id is read from the google.message_id extra.
                        intent.putExtra("getServiceMessageId", extras.getString("google.message_id"));   // 唯一id
                    }
                }
                ActivityUtils.gotoHomeActivity(this, intent);
            }
        } else {
            // No valid session, so the login screen is opened instead of home.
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
        // Together with goNext's own delay, navigation begins 2000 ms after permission is granted.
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
        // Denial does not block startup; the flow continues as if permission had been granted,
        // only without the extra wait.
        goNext();
    }


    /**
     * 恢复已保存的用户并上报
     */
    private void rePort() {
        // Sets the current user and reports the app version only when a saved user bean exists.
        User user = SharedPreferencesUtil.getBean(this, "user", User.class);
        if (user != null) {
            UserHelper.getInstance().setCurrentUser(user);
            UserHelper.getInstance().rePort(BuildConfig.VERSION_NAME);
        }
    }
}
