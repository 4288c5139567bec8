/*
 * Lets the user pick how a robot enters network setup, and forwards the choice to
 * AddDeviceWifiActivity. With type 0, the default, a ViewPager holds a standard page and a
 * compatibility page, switched by two tab labels and marked by an animated scrollbar image. With
 * type 1 it holds only a third compatibility layout, and the tabs and scrollbar are hidden. Each
 * page's next button starts AddDeviceWifiActivity with CONFIG_MODE set to EC_MODE or AP_MODE, and
 * each underlined tutorial link opens WebsiteWarrantyActivity with a guide address and a tracking
 * type. onResume swaps to a no-Wi-Fi panel whenever Wi-Fi is off, and when RegexUtil.isAr is true
 * the tab-to-page mapping and the scrollbar offsets are mirrored.
 */
package com.smart.app.activity.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.view.MyButton;
import com.smart.app.view.rtlviewpager.PagerAdapterWrapper;
import com.smart.app.view.rtlviewpager.RtlViewPager;
import com.smart.common.utils.LanguageUtils;
import com.smart.common.utils.RegexUtil;
import com.smart.tracker.SmartTracker;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceModeActivity extends BaseToolbarActivity {

    private TextView tv_normal, tv_compatibility;
    private MyButton btn_gonext_mode1;
    private MyButton btn_gonext_mode2, btn_gonext_mode3;
    private Button btn_connect_wifi;
    private RelativeLayout rr;
    private RelativeLayout r_offwifi;
    private LinearLayout l_title;
    private RtlViewPager viewPager;
    private View view1, view2, view3;
    /**
     * Pager pages in adapter order; filled once in initView from type, so it holds one page for
     * type 1 and two otherwise.
     */
    private List<View> list = new ArrayList<View>();

    private ImageView scrollbar;
    /**
     * offset is the margin that centres the bar within one tab, one is the distance the bar
     * travels between tabs, and bmpW is the bar image width; currIndex holds the last selected
     * page.
     */
    private int offset = 0, currIndex = 0, bmpW;
    private int one;


    public static final String DEV_TYPE = "devType";
    public static final String DEV_NAME = "dev_name";
    int type;
    private String devName;
    private String TAG = "AddDeviceModeActivity";

    /**
     * Values placed under the CONFIG_MODE extra for AddDeviceWifiActivity; EC_MODE comes from the
     * standard page and AP_MODE from both compatibility pages.
     */
    public static int EC_MODE = 0;
    public static int AP_MODE = 1;
    public static int BLE_MODE = 2;
    public static String CONFIG_MODE = "config_mode";
    public static String CONFIG_TOKEN = "config_token";
    public static String CONFIG_SSID = "config_ssid";
    public static String CONFIG_PASS = "config_pass";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBaseContentView(R.layout.activity_add_device_mode);
        setActivityTitle(getResources().getString(R.string.home_device_addition));
        // Defaults to 0, the two-page layout, when the extra is missing.
        type = getIntent().getIntExtra(DEV_TYPE,0);
        devName = getIntent().getStringExtra(DEV_NAME);
        // initView must run first, because initData uses viewPager, l_title and scrollbar, which
        // initView assigns.
        initView();
        initData();
    }

    private void initData() {
        // The single type-1 page needs no tab strip, so the tabs and scrollbar are hidden and
        // setNoScroll(false) is applied.
        if (type == 1) {
            viewPager.setCurrentItem(0);
            SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "ApMode-"});
            l_title.setVisibility(View.GONE);
            scrollbar.setVisibility(View.GONE);
            viewPager.setNoScroll(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the Wi-Fi settings screen opened by
        // btn_connect_wifi refreshes which panel is shown.
        if (!checkWifiStatus()) {
            SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "NoWifiPage-"});
            r_offwifi.setVisibility(View.VISIBLE);
            rr.setVisibility(View.INVISIBLE);
        } else {
            r_offwifi.setVisibility(View.INVISIBLE);
            rr.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        l_title = findViewById(R.id.ll);
        scrollbar = findViewById(R.id.scrollbar);
        r_offwifi = findViewById(R.id.r_offwifi);
        rr = findViewById(R.id.rr);
        r_offwifi.setVisibility(View.INVISIBLE);
        rr.setVisibility(View.VISIBLE);
        tv_normal = findViewById(R.id.tv_normal);
        tv_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When RegexUtil.isAr is true the mapping is swapped and the standard tab selects
                // index 1; the compatibility tab below does the reverse.
                if (RegexUtil.isAr(AddDeviceModeActivity.this)){
                    viewPager.setCurrentItem(1);
                }else {
                    viewPager.setCurrentItem(0);
                }
                SmartTracker.getInstance().trackEventWithSuffix("AddRobot-", "StandardModeClick");
                SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "StandardMode-"});
            }
        });
        tv_compatibility = findViewById(R.id.tv_compatibility);
        tv_compatibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RegexUtil.isAr(AddDeviceModeActivity.this)){
                    viewPager.setCurrentItem(0);
                }else {
                    viewPager.setCurrentItem(1);
                }

                SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "ApMode-"});
            }
        });
        btn_connect_wifi = findViewById(R.id.btn_connect_wifi);
        btn_connect_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartTracker.getInstance().trackEventWithSuffix("AddRobot-", "NOWiFIConnctWifiButtonClick");
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        viewPager = findViewById(R.id.viewpager);
        view1 = LayoutInflater.from(this).inflate(R.layout.normal_mode, null);
        view2 = LayoutInflater.from(this).inflate(R.layout.compatibility_mode, null);
        view3 = LayoutInflater.from(this).inflate(R.layout.compatibility_mode_s31, null);
        // All three layouts are inflated either way, because the buttons and links on each are
        // wired further down whatever the type.
        if (type == 1) {
            list.add(view3);
        } else {
            list.add(view1);
            list.add(view2);
        }
        // Serves the prebuilt views directly: instantiateItem adds list[position] to the pager and
        // returns that same view as its key, so isViewFromObject is an identity check, and
        // destroyItem removes that view again.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(list.get(position));

            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(list.get(position));
                return list.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        PagerAdapterWrapper wrapper = new PagerAdapterWrapper(pagerAdapter);
        viewPager.setAdapter(wrapper);
        // Only type 0 picks an initial page and records the standard-mode view. Types other than 0
        // and 1 get two pages, no initial selection and no page record here.
        if (type == 0){
            if (RegexUtil.isAr(AddDeviceModeActivity.this)){
                viewPager.setCurrentItem(1);
            }else {
                viewPager.setCurrentItem(0);
            }

            SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "StandardMode-"});
        }

        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // Each tab spans half the screen, and offset centres the bar in it. For a 1080 px screen
        // and a 100 px bar, screenW is 540 and offset is 220. Left-to-right, one is 2*220+100 =
        // 540 and the bar starts at x 220. When RegexUtil.isAr is true, one is 540+220 = 760 and
        // the bar starts there, under the right-hand tab.
        bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.bar).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels / 2;
        offset = ((screenW - bmpW) / 2);
        Matrix matrix = new Matrix();
        if (RegexUtil.isAr(this)) {
            one = screenW + offset;
            matrix.preTranslate(one, 0);
        }else {
            one = offset * 2 + bmpW;
            matrix.postTranslate(offset, 0);
        }
        scrollbar.setImageMatrix(matrix);

        btn_gonext_mode1 = view1.findViewById(R.id.btn_gonext);
        // The standard page continues with EC_MODE. The request code 0 and the remaining
        // ActivityUtils arguments are the same for all three buttons.
        btn_gonext_mode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartTracker.getInstance().trackEventWithSuffix("AddRobotStandardMode-", "FlashingQucklyButtonClick");
                Intent intent = new Intent(AddDeviceModeActivity.this, AddDeviceWifiActivity.class);
                intent.putExtra(CONFIG_MODE, EC_MODE);
                ActivityUtils.startActivityForResult(AddDeviceModeActivity.this, intent, 0, 0, false);
            }
        });
        btn_gonext_mode2 = view2.findViewById(R.id.btn_gonext);
        btn_gonext_mode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartTracker.getInstance().trackEventWithSuffix("AddRobotApMode-", "FlashingSlowlyButtonClick");
                Intent intent = new Intent(AddDeviceModeActivity.this, AddDeviceWifiActivity.class);
                intent.putExtra(CONFIG_MODE, AP_MODE);
                ActivityUtils.startActivityForResult(AddDeviceModeActivity.this, intent, 0, 0, false);
            }
        });
        btn_gonext_mode3 = view3.findViewById(R.id.btn_gonext);
        btn_gonext_mode3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartTracker.getInstance().trackEventWithSuffix("AddRobotApMode-", "FlashingSlowlyButtonClick");
                Intent intent = new Intent(AddDeviceModeActivity.this, AddDeviceWifiActivity.class);
                intent.putExtra(CONFIG_MODE, AP_MODE);
                ActivityUtils.startActivityForResult(AddDeviceModeActivity.this, intent, 0, 0, false);
            }
        });
        ((TextView) view1.findViewById(R.id.tv_fast)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) view1.findViewById(R.id.tv_fast)).setOnClickListener(view -> {
            SmartTracker.getInstance().trackEventWithSuffix("AddRobotStandardMode-", "ConnectInstructionsClick");
            ActivityUtils.gotoWebsiteWarrantyActivity(AddDeviceModeActivity.this, getString(R.string.device_add_connection_tutorial), LanguageUtils.getSweeperGuideUrl(devName, 2, 1), 3);
        });
        ((TextView) view2.findViewById(R.id.tv_slow)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) view2.findViewById(R.id.tv_slow)).setOnClickListener(view -> {
            SmartTracker.getInstance().trackEventWithSuffix("AddRobotApMode-", "ConnectInstructionsClick");
            ActivityUtils.gotoWebsiteWarrantyActivity(AddDeviceModeActivity.this, getString(R.string.device_add_connection_tutorial), LanguageUtils.getSweeperGuideUrl(devName, 1, 1), 2);
        });
        ((TextView) view3.findViewById(R.id.tv_slow)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) view3.findViewById(R.id.tv_slow)).setOnClickListener(view -> {
            SmartTracker.getInstance().trackEventWithSuffix("AddRobotApMode-", "ConnectInstructionsClick");
            ActivityUtils.gotoWebsiteWarrantyActivity(AddDeviceModeActivity.this, getString(R.string.device_add_connection_tutorial), LanguageUtils.getSweeperGuideUrl(devName, 1, 2), 1);
        });

    }


    /**
     * Recolours the tabs, records the page view and slides the scrollbar. Translations are
     * relative to the matrix start, and setFillAfter keeps the bar at its end point.
     * Left-to-right, position 0 animates from one back to 0 and positions 1 and 2 from 0 to one.
     * Otherwise the distance is one minus offset toward the left: with the numbers above, 760 -
     * 220 = 540, which moves the bar from x 760 to x 220.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    tv_normal.setTextColor(Color.parseColor("#2C3335"));
                    tv_compatibility.setTextColor(Color.parseColor("#AEB3B8"));
                    if (RegexUtil.isAr(AddDeviceModeActivity.this)) {
                        animation = new TranslateAnimation(-(one - offset), 0, 0, 0);
                    }else {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    }
                    SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "StandardMode-"});
                    break;
                case 1:
                case 2:
                    tv_normal.setTextColor(Color.parseColor("#AEB3B8"));
                    tv_compatibility.setTextColor(Color.parseColor("#2C3335"));
                    if (RegexUtil.isAr(AddDeviceModeActivity.this)){
                        animation = new TranslateAnimation(0, -(one-offset), 0, 0);
                    }else {
                        animation = new TranslateAnimation(0, one, 0, 0);
                    }
                    SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "ApMode-"});
                    break;
            }
            // Stored after the switch so later selections know the last page.
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(200);
            scrollbar.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Reports only whether the Wi-Fi radio is enabled, not whether it is joined to a network.
     * WifiManager is fetched from the application context.
     */
    private boolean checkWifiStatus() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            return true;
        } else {
            return false;
        }

    }
}
