/*
 * Static helpers shared across the program: MD5 hex hashing, date-time formatting and conversion
 * between UTC and the JVM default zone or a fixed offset, random alphanumeric or digit strings,
 * moving and deleting files under a "files" folder, and a password strength check. No method keeps
 * state between calls, so they may be called in any order. The file and password helpers use
 * isNullOrEmpty as their guard.
 */
package io.gitlab.veldaro.terrabyteutils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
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

public final class TerrabyteUtils {
    public static String toMD5(String text)
    {
        // BigInteger drops leading zero bytes, so "%032x" pads back to a fixed 32 hex digits. If
        // MD5 is unavailable, the message is printed and the input text is returned unchanged.
        try {
            // Create instance of byte array from string.
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);

            // Create instance of message digest.
            MessageDigest md = MessageDigest.getInstance("MD5");

            // Process and save final digest in byte array.
            byte[] digest = md.digest(bytes);

            // Represent digest as positive big number.
            BigInteger big = new BigInteger(1, digest);

            // Convert the big integer to a string of base 16.
            text = String.format("%032x", big);
        }
        catch (NoSuchAlgorithmException e) {
            // In case the MD5 algorithm doesn't exist the message will shown
            System.out.println(e.getMessage());
        }

        return text;
    }

    public static String format(LocalDateTime localDateTime, String format){
        if(localDateTime == null)
            return "";

        // The pattern is compiled on every call, and a null date gives "" rather than an
        // exception.
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(format);

        return localDateTime.format(dateTimeFormatter);
    }

    public static String fromDateTime(LocalDateTime localDateTime){
        if(localDateTime == null)
            return "";

        // The Z is a literal character, and no zone shift is done here. A UTC stamp needs the
        // value passed through toUTC first.
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

        return localDateTime.format(dateTimeFormatter);
    }

    public static LocalDateTime fromUTC(LocalDateTime utc) {
        // The input is read as a UTC wall-clock time and is re-expressed in the JVM default zone.
        // For example, 10:00 UTC under a +02:00 default becomes 12:00.
        ZonedDateTime zdt = ZonedDateTime.of(utc, ZoneId.of("UTC"));
        return zdt.withZoneSameInstant(TimeZone.getDefault().toZoneId()).toLocalDateTime();
    }

    public static LocalDateTime toUTC(LocalDateTime date) {
        ZonedDateTime zdt = ZonedDateTime.of(date, TimeZone.getDefault().toZoneId());
        return zdt.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    public static LocalDateTime toUTC(LocalDateTime date, String offset) {
        // The offset is parsed by ZoneOffset.of, for example "+05:30". Under that offset, 10:00
        // becomes 04:30 UTC.
        ZonedDateTime zdt = ZonedDateTime.of(date, ZoneOffset.of(offset));
        return zdt.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    public static LocalDateTime toUTC(LocalDate date) {
        ZonedDateTime zdt = ZonedDateTime.of(date.atStartOfDay(), TimeZone.getDefault().toZoneId());
        return zdt.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    public static LocalDateTime toUTC(LocalDate date, String offset) {
        ZonedDateTime zdt = ZonedDateTime.of(date.atStartOfDay(), ZoneOffset.of(offset));
        return zdt.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    public static LocalDateTime toUTC(LocalTime time) {
        // Today's date is attached, so the offset used is the one in force today, including
        // daylight saving.
        ZonedDateTime zdt = ZonedDateTime.of(LocalDate.now().atTime(time), TimeZone.getDefault().toZoneId());
        return zdt.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    public static boolean isNullOrEmpty(String text) {
        // A whitespace-only string counts as non-empty.
        return text == null || text.equals("");
    }

    public static String generateRandomString(int length){
        Random random = new SecureRandom();
        String dic = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < length; i++){
            // Each of the 62 symbols is equally likely per position. A length of zero or less
            // yields "".
            sb.append(dic.charAt(random.nextInt(dic.length())));
        }
        return sb.toString();
    }

    public static String generateRandomNumber(int length){
        Random random = new SecureRandom();
        String dic = "0123456789";
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < length; i++){
            sb.append(dic.charAt(random.nextInt(dic.length())));
        }
        return sb.toString();
    }

    public static String moveFile(String sourceUrl, String targetUrl) throws Exception {

        if(isNullOrEmpty(sourceUrl))
            return null;

        File fileSource = new File(Paths.get(sourceUrl).toUri());

        // The target is always placed under /files. After normalizing, a target such as "/../etc"
        // becomes "/etc", which fails the prefix check and throws.
        String toMoveUrl = "/files"+ targetUrl;
        if (!Paths.get(toMoveUrl).normalize().startsWith("/files"))
            throw new Exception("Invalid directory");
        File fileTarget = new File(Paths.get(toMoveUrl).toUri());

        if (!fileTarget.exists()) {

            boolean isCreated = fileTarget.mkdirs();

            if (!isCreated)
                throw new Exception("Could not create directory");
        }

        // The source file keeps its name inside the target folder. For example, source "a/b.txt"
        // with target "/docs" moves to "/files/docs/b.txt", and that path is returned.
        toMoveUrl = Paths.get(toMoveUrl, fileSource.getName()).toString();

        // Move file to new directory
        boolean isMoved = fileSource.renameTo(new File(toMoveUrl));

        if (!isMoved)
            throw new Exception("Could not move file to specified location");

        return toMoveUrl;
    }

    public static void deleteFile(String fileName) throws Exception {

        if(isNullOrEmpty(fileName))
            return;

        // Values starting with "http" are treated as remote and left alone.
        if(fileName.startsWith("http"))
            return;

        // The name is resolved against a "files" folder under the working directory. A missing or
        // unreadable file is skipped silently, and only a failed delete throws.
        Path rootPath = Paths.get("files//").resolve(fileName).toAbsolutePath();
        File file = rootPath.toFile();
        if (file.exists() && file.canRead())
            if(!file.delete()){
                throw new Exception("El archivo no pudo ser eliminado");
            }
    }


    public static boolean isValidPassword(String pwd){

        if(isNullOrEmpty(pwd))
            return false;

        // One point is given for each class present: lowercase, uppercase, digit, and a character
        // other than a letter, digit or space. At least three of the four are needed, so
        // "Passw0rd" scores three.
        int highlights = 0;

        if(pwd.length() < 8 || pwd.length() > 64){
            return false;
        }

        if(!pwd.toUpperCase().equals(pwd)){
            highlights++;
        }

        if(!pwd.toLowerCase().equals(pwd)){
            highlights++;
        }

        if(Pattern.compile("(.)*(\\d)(.)*").matcher(pwd).matches()){
            highlights++;
        }

        if (Pattern.compile("[^a-z0-9 ]+", Pattern.CASE_INSENSITIVE).matcher(pwd).find()) {
            highlights++;
        }

        // Reject three consecutive ascending characters
        for(int i=0;i<pwd.length();i++) {

            if(i+1 >= pwd.length())
                break;

            // Only this check matters, because it stops the scan two characters before the end so
            // that i+2 stays in range.
            if(i+2 >= pwd.length())
                break;

            // getNumericValue maps digits to 0–9 and letters of either case to 10–35. Runs such as
            // "123", "abc" or "9ab" are therefore rejected.
            int char1 = Character.getNumericValue(pwd.charAt(i))+1;
            int char2 = Character.getNumericValue(pwd.charAt(i))+2;

            if (Character.getNumericValue(pwd.charAt(i)) != -1 && char1 == Character.getNumericValue(pwd.charAt(i + 1)) && char2 == Character.getNumericValue(pwd.charAt(i + 2))) {
                return false;
            }
        }

        // Reject three consecutive repeated characters
        for(int i=0;i<pwd.length();i++) {

            if(i+1 >= pwd.length())
                break;

            if(i+2 >= pwd.length())
                break;

            // The comparison ignores case, so "aAa" counts as three repeats.
            int char1 = Character.toLowerCase(pwd.charAt(i));
            if (char1 == Character.toLowerCase(pwd.charAt(i + 1)) && char1 == Character.toLowerCase(pwd.charAt(i + 2))) {
                return false;
            }
        }

        return highlights >= 3;
    }
}
