/*
 * Works out which language the app should display and applies it to the app's Resources, and
 * builds language-suffixed guide URLs. The stored "language" preference (empty when the user has
 * not chosen one) is the first source; otherwise the code falls back to the system locale or to a
 * stored "SystemLanguage" value. checkLanguage applies the result through changeAppLanguage and
 * sets BaseApplication.isZh. initLanguage can instead force a locale read from the asset file
 * language.txt, whose encoding is detected from its first two bytes. getLanguageDesc and
 * getAppLanguageForFlutter reduce a language code to one of a fixed set of suffixes;
 * getLanguageDesc's suffix is appended to config URLs.
 */
package com.smart.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.smart.common.base.BaseApplication;
import com.smart.common.config.DataHolder;
import com.smart.common.product.ProductInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

//多语言改变工具类
public class LanguageUtils {
    private static final String TAG = "LanguageUtils";

    /**
     * 获取App当前使用的语言
     * 1. 从 sharePref 中获取
     * 2. 在上一步没获取到情况下则获取 系统语言
     *
     * @param context
     * @return
     */
    public static String getAppLanguage(Context context) {
        // An empty string from the preference means the user never chose a language, which
        // triggers the fallback to the configuration locale. Example: no stored value on a French
        // device gives "fr", which is returned unchanged.
        String localLanguage =
            LanguageUtils.getLocalLanguage(context); // 从 sharePref 中获取
        if (localLanguage.equals("")) {
            localLanguage =
                context.getResources().getConfiguration().locale.getLanguage(); // 获取系统当前的语言
        }
        // Example: "zh" becomes "zh-hans", and "hk" becomes "zh-tw". Any other code passes through
        // unchanged.
        if (localLanguage.equalsIgnoreCase("zh")) {
            localLanguage = "zh-hans"; // 简体中文
        }
        if (localLanguage.equalsIgnoreCase("tw")
            || localLanguage.equalsIgnoreCase("hk")
            || localLanguage.equalsIgnoreCase("mo")) {
            localLanguage = "zh-tw";
        }
        return localLanguage;
    }
    public static String getAppLanguageForFlutter(Context context) {
        String localLanguage =
                LanguageUtils.getLocalLanguage(context); // 从 sharePref 中获取
        if (localLanguage.equals("")) {
            localLanguage =
                    context.getResources().getConfiguration().locale.getLanguage(); // 获取系统当前的语言
        }

        // The checks are substring tests applied in order, and the first match wins, so "tw", "hk"
        // and "mo" are tested before "zh". Example: "zh-tw" contains none of the earlier codes,
        // then matches "tw" and becomes "zh-Hant". Anything that matches nothing becomes "en".
        if (localLanguage.contains("ar")) {
            localLanguage = "ar";
        }else if (localLanguage.contains("de")) {
            localLanguage = "de";
        }else if (localLanguage.contains("es")) {
            localLanguage = "es";
        }else if (localLanguage.contains("fr")) {
            localLanguage = "fr";
        }else if (localLanguage.contains("it")) {
            localLanguage = "it";
        }else if (localLanguage.contains("ja")) {
            localLanguage = "ja";
        }else if (localLanguage.contains("ko")) {
            localLanguage = "ko";
        }else if (localLanguage.contains("pt")) {
            localLanguage = "pt";
        }else if (localLanguage.contains("ru")) {
            localLanguage = "ru";
        }else if (localLanguage.contains("tr")) {
            localLanguage = "tr";
        }else if (localLanguage.contains("tw")
                || localLanguage.contains("hk")
                || localLanguage.contains("mo")) {
            localLanguage = "zh-Hant";
        }else if (localLanguage.contains("zh")) {
            localLanguage = "zh-Hans";// 简体中文
        }else {
            localLanguage = "en";
        }
        return localLanguage;
    }
    /**
     * 切换当前App应用的语言
     *
     * @param language 一些通用的替换：en_US 英语；zh_CN 简体中文；zh_TW 繁体中文; de,es,ar,it,fr,ja,ko,pt,ru,tr
     */
    private static void changeAppLanguage(String language, Context context) {
        // A null or empty language leaves the configuration untouched.
        if (language != null && !"".equals(language)) {
            Locale locale;
            if (language.equals("zh")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if (language.equals("tw")) {
                // "tw" is traditional Chinese: language zh, country TW.
                locale = Locale.TRADITIONAL_CHINESE;
            } else if (language.equals("en") || language.equals("en_US")) {
                // Locale.ENGLISH has an empty country, so this yields a plain "en" locale with no
                // region.
                locale = new Locale("en", Locale.ENGLISH.getCountry());
            } else {
                // Any other value, such as "de" or "ko", is used directly as the language code.
                locale = new Locale(language);
            }
            Log.i(TAG, "设置中的local信息,语言： "+ locale.getLanguage() + "   country: " + locale.getCountry());
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // apply locale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
                config.setLocales(new LocaleList(locale));
                context.createConfigurationContext(config);
                resources.updateConfiguration(config, dm);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
                resources.updateConfiguration(config, dm);
            } else {
                config.locale = locale;
                resources.updateConfiguration(config, dm);
            }
        }
    }

    /**
     * This is the preference key under which the follow-system language value is stored.
     */
    public static final String FOLLOW_SYSTEM = "follow_system";
    // 用于检测本地保存的语言环境
    public static void checkLanguage(Context context) {
        // A stored user choice takes priority. Otherwise the value saved under "SystemLanguage"
        // decides the language and the isZh flag.
        String localLanguage = getLocalLanguage(context);
        if (localLanguage.equals("")) {// 如果用户没有手动设置过应用语言，则跟随系统
            String systemLanguage =
                    SharedPreferencesUtil.getString(context, "SystemLanguage", "");

            Log.e(TAG, "系统语言" + systemLanguage);
            // Traditional-Chinese regions are rewritten to "tw", which changeAppLanguage maps to
            // Locale.TRADITIONAL_CHINESE; isZh stays false for them. Example: "zh-HK" becomes
            // "tw".
            if (systemLanguage.equals("zh-TW")
                    || systemLanguage.equals("zh-MO")
                    || systemLanguage.equals("zh-HK")) {
                BaseApplication.isZh = false;
                systemLanguage = "tw";

            } else if (systemLanguage.endsWith("zh")) {
                BaseApplication.isZh = true;
            } else {
                BaseApplication.isZh = false;
            }


            // If no system language was stored either, the configuration is left as it is,
            // although isZh has already been set to false.
            if (!TextUtils.isEmpty(systemLanguage)) {
                changeAppLanguage(systemLanguage, context);
            }
        } else {
            Log.i(TAG, "用户设置语言：   " + localLanguage);
            changeAppLanguage(localLanguage, context);
            // isZh is true only when the stored choice ends with "zh", for example "zh". A choice
            // such as "tw" sets it to false.
            if (localLanguage.endsWith("zh")) {
                BaseApplication.isZh = true;
            } else {
                BaseApplication.isZh = false;
            }
        }
    }

    /** 应用越界使用时 语言多国语言匹配 将 设置中获取到语言信息变为Application中指定的名称*/
    public static String enToLocalLanguage(String mLanguage) {
        // Turns an English language name into the name written in that language. Names not listed,
        // and "English" itself, are returned unchanged.
        switch (mLanguage){
            case "English":
                mLanguage ="English";
                break;
            case "Korean":
                mLanguage ="한국어";
                break;
            case "Russian":
                mLanguage ="Русский";
                break;
        }
        return mLanguage;
    }

    public static void initLanguage(Context context) {
        String language = readLanguageName(context);
        // If language.txt is missing or empty, the current locale is kept.
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // The whole trimmed text of the file is used as the language code.
        Locale locale = new Locale(language);
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    // 获取到语言文件
    private static String readLanguageName(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager asset = context.getAssets();
        try {
            // 编码格式
            String code = getCode(asset.open("language.txt"));
            // 读取txt文件中的内容
            InputStream is = asset.open("language.txt");
            BufferedReader bf = new BufferedReader(new InputStreamReader(is, code));
            String line = bf.readLine();
            // The reader keeps a byte order mark as U+FEFF, which trim does not remove.
            if (line != null && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            int n = 0;
            while (line != null) {
                stringBuilder.append(line + "\n");
                line = bf.readLine();
                n++;
                // At most 200 lines are read, which bounds the work if the asset is large.
                if (n == 200) {
                    break;
                }
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Trimming removes the trailing newline added after each line. If the file cannot be read,
        // an empty string is returned.
        return stringBuilder.toString().trim();
    }

    /** 语言文件的编码获取方式*/
    public static String getCode(InputStream in) {
        try {
            // GBK is used whenever the first two bytes are not a recognized byte order mark.
            String code = "GBK";
            BufferedInputStream bin = new BufferedInputStream(in);
            // The first two bytes are combined into one value, first byte in the high byte.
            // Example: a file starting with bytes 0xEF 0xBB gives 0xefbb, which selects "UTF-8".
            // An empty file gives (-1 << 8) + -1 = -257, which falls to GBK.
            int p = (bin.read() << 8) + bin.read();
            switch (p) {
                case 0xefbb:
                    code = "UTF-8";
                    break;
                case 0xfffe:
                    code = "Unicode";
                    break;
                case 0xfeff:
                    code = "UTF-16BE";
                    break;
                default:
                    code = "GBK";
            }
            // The caller's stream is closed here, so it cannot be reused after this call.
            in.close();
            return code;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null is returned only when reading the first bytes throws.
        return null;
    }

    public static String getCurrentLanguage() {
        try {
            Locale locale = getSysPreferredLocale();
            Log.e(TAG, "getCurrentLanguage:locale  ----  >  " + locale);
            String language = locale.getLanguage(); //得到语言 zh
            Log.e(TAG, "getCurrentLanguage: " + " ----  >  " + locale.getCountry()); // CN
            // 打印的 #Hans ： 简体中文
            // 打印的 #Hant： 繁体中文
            Log.e(TAG, "getCurrentLanguage:  获取到语言 " + language);
            // Only en, zh and ko gain a region; other codes such as "fr" are returned bare.
            // Example: a Hong Kong Chinese locale gives "zh_TW", and mainland Chinese gives
            // "zh_CN".
            if (language.equals("en")) {
                language = "en_US";
            } else if (language.equals("zh")) {
                if (locale.getCountry().equals("TW")
                    || locale.getCountry().equals("HK")
                    || locale.toString().contains("#Hant")) {
                    language = "zh_TW";
                } else {
                    language = "zh_CN";
                }
            } else if (language.equals("ko")) {
                language = "ko_KR";
            }
            return language;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if reading the locale throws.
        return "en_US";
    }

    public static Locale getSysPreferredLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later, the first entry of the default list is the user's top system
            // language preference.
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }

    public static void setLocalLanguage(Context context,String language) {
        SharedPreferencesUtil.putString(context, "language", language);
    }

    public static void setFollowSystemLanguage(Context context,String language) {
        SharedPreferencesUtil.putString(context, FOLLOW_SYSTEM, language);
    }

    public static String getFollowSystemLanguage(Context context) {
        return SharedPreferencesUtil.getString(context, FOLLOW_SYSTEM, "");
    }

    /**
     * Reads the manual language choice; an empty string means none has been saved.
     */
    public static String getLocalLanguage(Context context) {
        return SharedPreferencesUtil.getString(context, "language", "");
    }

    /**
     * Mode 1 picks a slow (speed 1) or fast (speed 2) guide for one of three device groups. Mode 2
     * ignores speed and picks the L guide for L20/D7/RV_LD200A, or the S guide for any other
     * device. Any other mode or speed returns "". In mode 1, deviceCode must be non-null because
     * equals is called on it; mode 2 calls equals on the constant, so a null deviceCode falls
     * through to the S guide.
     */
    public static String getSweeperGuideUrl(String deviceCode, int speed, int mode) {
        String languageDesc = getLanguageDesc();
        String url = "";
        if (mode == 1) {
            if (speed == 1){ //慢速
                if (deviceCode.equals(ProductInfo.E10_PID)||deviceCode.equals(ProductInfo.D2_PID)){
                     url = DataHolder
                            .getInstance()
                            .getAppConfig()
                            .getUrl()
                             .getE10_slow_flash() + languageDesc;
                }else if(deviceCode.equals(ProductInfo.E25S_PID)||deviceCode.equals(ProductInfo.RV_SG250B_PID)){
                     url = DataHolder
                            .getInstance()
                            .getAppConfig()
                            .getUrl()
                            .getE25s_slow_flash() + languageDesc;
                }else{
                     url = DataHolder
                            .getInstance()
                            .getAppConfig()
                            .getUrl()
                            .getE_slow_flash() + languageDesc;
                }
            }
            if (speed == 2){ //快速
                if (deviceCode.equals(ProductInfo.E10_PID)||deviceCode.equals(ProductInfo.D2_PID)){
                         url = DataHolder
                                .getInstance()
                                .getAppConfig()
                                .getUrl()
                                 .getE10_flash() + languageDesc;
                }else if(deviceCode.equals(ProductInfo.E25S_PID)||deviceCode.equals(ProductInfo.RV_SG250B_PID)){
                     url = DataHolder
                            .getInstance()
                            .getAppConfig()
                            .getUrl()
                            .getE25s_fast_flash() + languageDesc;
                }else{
                    url = DataHolder
                            .getInstance()
                            .getAppConfig()
                            .getUrl()
                            .getE_flash() + languageDesc;
                }
            }
        }
        if (mode == 2) {
                if (ProductInfo.L20_PID.equals(deviceCode)
                    ||ProductInfo.D7_PID.equals(deviceCode)
                    ||ProductInfo.RV_LD200A_PID.equals(deviceCode)) {
                    url = DataHolder
                           .getInstance()
                            .getAppConfig()
                            .getUrl()
                            .getL_slow_flash() + languageDesc;
                }else {
                    url = DataHolder
                            .getInstance()
                            .getAppConfig()
                            .getUrl()
                            .getS_slow_flash() + languageDesc;
                }

        }
        LogUtil.logggerD(TAG,"配网指南地址: "+url);
        return url;
    }

    public static String getLanguageDesc() {
        // Reads the system preferred locale rather than the app's stored choice, so the suffix
        // follows the device setting.
        String currLanguage = getSysPreferredLocale().getLanguage().toLowerCase();
        LogUtil.logggerD(TAG,"currLanguage:"+currLanguage);
        // The "ar" starting value is always replaced by one of the branches below.
        String languageDesc = "ar";
        // Same ordered substring mapping as getAppLanguageForFlutter. Example: "de" gives "de",
        // "zh" gives "zh-Hans", and "nl" falls through to "en".
        if (currLanguage.contains("ar")) {
            languageDesc = "ar";
        }else if (currLanguage.contains("de")) {
            languageDesc = "de";
        }else if (currLanguage.contains("es")) {
            languageDesc = "es";
        }else if (currLanguage.contains("fr")) {
            languageDesc = "fr";
        }else if (currLanguage.contains("it")) {
            languageDesc = "it";
        }else if (currLanguage.contains("ja")) {
            languageDesc = "ja";
        }else if (currLanguage.contains("ko")) {
            languageDesc = "ko";
        }else if (currLanguage.contains("pt")) {
            languageDesc = "pt";
        }else if (currLanguage.contains("ru")) {
            languageDesc = "ru";
        }else if (currLanguage.contains("tr")) {
            languageDesc = "tr";
        }else if (currLanguage.contains("tw")
            || currLanguage.contains("hk")
            || currLanguage.contains("mo")) {
            languageDesc = "zh-Hant";
        }else if (currLanguage.contains("zh")) {
            languageDesc = "zh-Hans";// 简体中文
        }else {
            languageDesc = "en";
        }
        return languageDesc;
    }

    public static String getMultiLanguageUrl(String link) {
        String languageDesc = getLanguageDesc();
        LogUtil.logggerD(TAG,"languageDesc:"+languageDesc);
        // The suffix is appended directly, so link must already end where the language code
        // belongs. Example: with a German system language, "de" is added at the end.
        String url = link + languageDesc;
        LogUtil.logggerD(TAG,"url:"+url);
        return url;

    }

}
