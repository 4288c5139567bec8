/*
 * Static helpers that keep no state between calls: an email check delegated to RegexUtil, the
 * region's phone zone from DataHolder, reading asset text, UTC time display, area text and fault
 * numbers.
 */
package com.smart.common.utils;

import android.content.Context;

import com.smart.common.bean.CountryBean;
import com.smart.common.config.DataHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    public static boolean isEmail(String account) {
        return RegexUtil.isEmailRegex(account);
    }

    /** The phone zone of the region found for this device ("ip_location_country"), else "+1". */
    public static String getIpCountryCode() {
        Object country = DataHolder.getInstance().getObject("ip_location_country");
        // The entry must be a CountryBean with a zone. A missing entry, another type or a null
        // zone all give the fallback.
        if (country instanceof CountryBean && ((CountryBean) country).getRegion_zone() != null) {
            return ((CountryBean) country).getRegion_zone();
        }
        return "+1";
    }

    /** The text of an asset file, or "" when it cannot be read. */
    public static String getJson(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until the end of the stream, then decodes the whole text as
            // UTF-8 at once, so a character split across chunks stays intact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The failure is also appended to the log file through LogUtil.
            LogUtil.logggerE("Utils", "cannot read asset %s: %s", fileName, e.getMessage());
            return "";
        }
    }

    /**
     * A server time in UTC ("yyyy-MM-dd HH:mm:ss", or ISO form with T and Z) shown in local time
     * as "yyyy-MM-dd HH:mm". A text that does not parse is returned as it is.
     */
    public static String parseUtcTimeString(String utcTime) {
        if (utcTime == null) {
            return "";
        }
        // Turns the ISO form into the plain one: the T becomes a space and the Z is dropped.
        String text = utcTime.trim().replace('T', ' ').replace("Z", "");
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // DateFormat.parse reads from the start and ignores trailing text, so fractional
            // seconds after the seconds field are dropped. A text that fails from its start ends
            // in the catch.
            Date date = utc.parse(text);
            // The output uses the device's default time zone and locale.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return utcTime;
        }
    }

    /** A cleaned area in square metres with one decimal, e.g. 12.5 gives "12.5㎡". */
    public static CharSequence formatArea(float area, Context context) {
        // The decimal separator follows the default locale, so in German 12.5 gives "12,5㎡".
        return String.format(Locale.getDefault(), "%.1f", area) + "㎡";
    }

    /**
     * The fault number of a robot's fault bitmap: the position of its lowest set bit counted from
     * 1 (1 gives 1, 4 gives 3), or 0 for no fault.
     */
    public static int getFaultCode(int faultBits) {
        // numberOfTrailingZeros counts the zeros below the lowest set bit. For example, 12 (binary
        // 1100) gives 2 + 1 = 3, and any higher set bits are ignored.
        return faultBits == 0 ? 0 : Integer.numberOfTrailingZeros(faultBits) + 1;
    }
}
