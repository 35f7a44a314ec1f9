package com.synolix.xciptv.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONArray;

/** State that the screens share, and the formatting they use. */
public class Config {

    public static String prefsName = "xciptv";
    // The account in use; set where the user picks an account.
    public static String activeAccount;
    public static boolean channelPickerActive;
    public static JSONArray categoriesJson, channelsJson;
    public static String selectedCategoryName;
    public static int selectedCategoryIndex, selectedChannelIndex;
    public static String apiUrl = "http://localhost/";
    public static String licenseKey = "";

    public static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** "2026-12-16" becomes "16 Dec 2026". */
    public static String formatDate(String date) {
        return LocalDate.parse(date).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US));
    }

    /** Unix seconds as a local date and time. */
    public static String formatExpiry(String seconds) {
        return DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.US).withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(Long.parseLong(seconds)));
    }
}
