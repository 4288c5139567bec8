/*
 * Robolectric tests for LanguageUtils. setLocalLanguage saves a choice, getAppLanguage and its
 * Flutter form read it back as codes, and checkLanguage applies it to BaseApplication.isZh and the
 * resource locale. The tests also check how the system locale sets isZh at start, how sweeper
 * guide links are built from AppConfig addresses, and how a byte order mark picks a file's
 * encoding.
 */
package com.smart.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.smart.common.base.BaseApplication;
import com.smart.common.bean.AppConfig;
import com.smart.common.config.DataHolder;
import com.smart.common.product.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.Locale;

/** A-J27: the app language, its forms for the web pages and Flutter, and the guide links. */
@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {
    /**
     * Robolectric gives each test a fresh application and preferences, so a saved choice doesn't
     * carry across tests.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void savedChoiceWinsAndMapsChineseVariants() {
        // With nothing saved and default qualifiers, the language is en.
        assertEquals("en", LanguageUtils.getAppLanguage(context));
        LanguageUtils.setLocalLanguage(context, "zh");
        // A saved zh reads as zh-hans and hk as zh-tw; Flutter gets zh-Hant for hk. nl passes
        // through unchanged, but Flutter falls back to en for it.
        assertEquals("zh-hans", LanguageUtils.getAppLanguage(context));
        LanguageUtils.setLocalLanguage(context, "hk");
        assertEquals("zh-tw", LanguageUtils.getAppLanguage(context));
        assertEquals("zh-Hant", LanguageUtils.getAppLanguageForFlutter(context));
        LanguageUtils.setLocalLanguage(context, "nl");
        assertEquals("nl", LanguageUtils.getAppLanguage(context));
        assertEquals("en", LanguageUtils.getAppLanguageForFlutter(context));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseSystemLanguageSavedAtStartMakesTheAppChinese() {
        // isZh is already true before any call, having been set while the application started
        // under zh-rCN.
        assertTrue(BaseApplication.isZh);
        assertEquals("zh", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void traditionalChineseIsNotZh() {
        assertFalse(BaseApplication.isZh);
    }

    @Test
    public void savedChoiceOverridesTheSystemLanguage() {
        LanguageUtils.setLocalLanguage(context, "zh");
        // A saved zh, once applied, sets isZh whatever the system language is.
        LanguageUtils.checkLanguage(context);
        assertTrue(BaseApplication.isZh);
    }

    @Test
    public void aTraditionalChineseChoiceGivesTheChineseLocaleOfTaiwan() {
        LanguageUtils.setLocalLanguage(context, "tw");
        LanguageUtils.checkLanguage(context);
        // A saved tw gives exactly Locale.TRADITIONAL_CHINESE as the first resource locale.
        assertEquals(Locale.TRADITIONAL_CHINESE, context.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void guideUrlsFollowDeviceGroupSpeedAndMode() {
        // the addresses held now: the app's defaults, or the server's once a screen synced them
        AppConfig.Url url = DataHolder.getInstance().getAppConfig().getUrl();
        // Each link is an AppConfig base address plus the language code. The product ID picks the
        // family of address and the two numbers pick within it: E20 with 2, 1 gives the E flash
        // address, while another ID with the same numbers gives a fast-flash one.
        assertEquals(url.getE10_slow_flash() + "en",
                LanguageUtils.getSweeperGuideUrl(ProductInfo.E10_PID, 1, 1));
        assertEquals(url.getE25s_fast_flash() + "en",
                LanguageUtils.getSweeperGuideUrl(ProductInfo.RV_SG250B_PID, 2, 1));
        assertEquals(url.getE_flash() + "en",
                LanguageUtils.getSweeperGuideUrl(ProductInfo.E20_PID, 2, 1));
        assertEquals(url.getL_slow_flash() + "en",
                LanguageUtils.getSweeperGuideUrl(ProductInfo.D7_PID, 1, 2));
        assertEquals(url.getS_slow_flash() + "en",
                LanguageUtils.getSweeperGuideUrl(ProductInfo.S31_PID, 2, 2));
        // A 3 in either number place matches no address and gives an empty string.
        assertEquals("", LanguageUtils.getSweeperGuideUrl(ProductInfo.E20_PID, 3, 1));
        assertEquals("", LanguageUtils.getSweeperGuideUrl(ProductInfo.E20_PID, 1, 3));
    }

    @Test
    public void languageFileEncodingFromItsByteOrderMark() {
        // EF BB BF gives UTF-8, FE FF gives UTF-16BE and FF FE gives the name Unicode; bytes with
        // no mark fall back to GBK.
        assertEquals("UTF-8", LanguageUtils.getCode(new ByteArrayInputStream(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'f'})));
        assertEquals("UTF-16BE", LanguageUtils.getCode(new ByteArrayInputStream(new byte[]{(byte) 0xFE, (byte) 0xFF, 0, 'f'})));
        assertEquals("Unicode", LanguageUtils.getCode(new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xFE, 'f', 0})));
        assertEquals("GBK", LanguageUtils.getCode(new ByteArrayInputStream(new byte[]{'f', 'r'})));
    }
}
