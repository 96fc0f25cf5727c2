package io.gitlab.veldaro.terrabyteutils.utils;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Useful functions for most pieces of code
 */
public final class TerrabyteUtility {
    /**
     * MD5 hash
     *
     * @param text String to hash
     * @return Hex string of the MD5 hash
     */
    public static String toMD5(String text) {
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(bytes);
            BigInteger big = new BigInteger(1, digest);
            text = String.format("%032x", big);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Date as string in the specified format
     *
     * @param localDateTime LocalDateTime object
     * @param format        Format of the date, e.g: yyyy-MM-dd'T'HH:mm:ss.SSS
     * @return The formatted date
     */
    public static String format(LocalDateTime localDateTime, String format) {
        if (localDateTime == null) {
            return "";
        }
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(format);
        return localDateTime.format(dateTimeFormatter);
    }

    /**
     * Date in ISO format
     *
     * @param localDateTime LocalDateTime object
     * @return The ISO string formatted date
     */
    public static String fromDateTime(LocalDateTime localDateTime) {
        if (localDateTime == null) {
            return "";
        }
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        return localDateTime.format(dateTimeFormatter);
    }

    /**
     * Change from UTC to local date with default zone offset
     *
     * @param utc UTC date
     * @return LocalDateTime with default zone offset
     */
    public static LocalDateTime fromUTC(LocalDateTime utc) {
        ZonedDateTime zdt = ZonedDateTime.of(utc, ZoneId.of("UTC"));
        return zdt.withZoneSameInstant(TimeZone.getDefault().toZoneId()).toLocalDateTime();
    }

    /**
     * Change to UTC date
     *
     * @param date Date in local time
     * @return The UTC date
     */
    public static LocalDateTime toUTC(LocalDateTime date) {
        ZonedDateTime zdt = ZonedDateTime.of(date, TimeZone.getDefault().toZoneId());
        return zdt.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    /**
     * Convert LocalDateTime with time offset into UTC time
     *
     * @param date   Date in local time
     * @param offset Time offset from UTC, e.g. +06:00
     * @return The UTC date.
     */
    public static LocalDateTime toUTC(LocalDateTime date, String offset) {
        ZonedDateTime zdt = ZonedDateTime.of(date, ZoneOffset.of(offset));
        return zdt.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    /**
     * Change from local time to UTC
     *
     * @param date Local date
     * @return The UTC date
     */
    public static LocalDateTime toUTC(LocalDate date) {
        ZonedDateTime zdt = ZonedDateTime.of(date.atStartOfDay(), TimeZone.getDefault().toZoneId());
        return zdt.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    /**
     * Convert LocalDate with time offset into UTC time
     *
     * @param date   Date in local time
     * @param offset Time offset from UTC, e.g. +06:00
     * @return The UTC date
     */
    public static LocalDateTime toUTC(LocalDate date, String offset) {
        ZonedDateTime zdt = ZonedDateTime.of(date.atStartOfDay(), ZoneOffset.of(offset));
        return zdt.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    /**
     * Change from local time to UTC
     *
     * @param time Local time
     * @return The UTC Date
     */
    public static LocalDateTime toUTC(LocalTime time) {
        ZonedDateTime zdt = ZonedDateTime.of(LocalDate.now().atTime(time), TimeZone.getDefault().toZoneId());
        return zdt.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    /**
     * Determine if text is empty or null
     *
     * @param text The String to be validated
     * @return True if the text is empty or null
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.equals("");
    }

    /**
     * Random string of letters within the following ranges: a-z, A-Z and 0-9
     *
     * @param n The length of the random String
     * @return A random String
     */
    public static String generateRandomString(int n) {
        Random random = new SecureRandom();
        String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /**
     * Random string of numbers within the following ranges: 0-9
     *
     * @param n The length of the random String
     * @return A random String
     */
    public static String generateRandomNumber(int n) {
        Random random = new SecureRandom();
        String numbers = "0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(numbers.charAt(random.nextInt(numbers.length())));
        }
        return sb.toString();
    }

    /**
     * Validate an email address
     *
     * @param email The String with the email address to be verified
     * @return True if the email is valid
     */
    public static boolean isValidEmailAddress(String email) {
        Pattern p = Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\." + "[a-zA-Z0-9_+&*-]+)*@" + "(?:[a-zA-Z0-9-]+\\.)+[a-z" + "A-Z]{2,7}$");
        return email != null && p.matcher(email).matches();
    }

    /**
     * Build the absolute resource path to retrieve the content
     *
     * @param url Local path relative to the root folder
     * @return Full path including the API host
     */
    public static String mapResourcePath(String url) {
        if (TerrabyteUtility.isNullOrEmpty(url)) {
            return "";
        }
        if (url.startsWith("http")) {
            return url;
        }

        return ServletUriComponentsBuilder.fromCurrentContextPath().build().toUriString() + url;
    }

    /**
     * Build the absolute resource path to retrieve the content, using the host of the given request
     *
     * @param url     Local path relative to the root folder
     * @param request The HttpServletRequest to obtain the host and port
     * @return Full path including the API host
     */
    public static String mapResourcePath(String url, HttpServletRequest request) {
        if (TerrabyteUtility.isNullOrEmpty(url)) {
            return "";
        }
        if (url.startsWith("http")) {
            return url;
        }
        StringBuffer requestUrl = request.getRequestURL();
        String host = requestUrl.substring(0, requestUrl.length() - request.getRequestURI().length()) + request.getContextPath();
        return host + url;
    }
}
