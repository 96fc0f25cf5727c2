/*
 * Checks TerrabyteUtility and the TerrabyteUtils facade on hashing, formatting, time-zone shifts,
 * emptiness checks, random strings, e-mail validation and URL mapping. Tests that change the JVM
 * default time zone or the thread-bound request restore it in a finally block, so later tests see
 * the original state.
 */
package io.gitlab.veldaro.terrabyteutils.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.TimeZone;

import io.gitlab.veldaro.terrabyteutils.TerrabyteUtils;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class TerrabyteUtilityTest {

    @Test
    void hashesTextWithMD5() {
        // The digest is expected as 32 lowercase hex characters.
        assertEquals("5d41402abc4b2a76b9719d911017c592", TerrabyteUtility.toMD5("hello"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", TerrabyteUtility.toMD5("a"));
        // The facade must return the same digest as TerrabyteUtility.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", TerrabyteUtils.toMD5("a"));
    }

    @Test
    void formatsDates() {
        LocalDateTime date = LocalDateTime.of(2024, 1, 15, 7, 5, 9);
        assertEquals("15/01/2024 07:05", TerrabyteUtility.format(date, "dd/MM/yyyy HH:mm"));
        // fromDateTime keeps the clock time, seconds included, and appends Z without shifting the
        // zone.
        assertEquals("2024-01-15T07:05:09Z", TerrabyteUtility.fromDateTime(date));
        // A null date gives an empty string from both methods instead of throwing.
        assertEquals("", TerrabyteUtility.format(null, "yyyy"));
        assertEquals("", TerrabyteUtility.fromDateTime(null));
    }

    @Test
    void convertsBetweenLocalTimeAndUTC() {
        TimeZone original = TimeZone.getDefault();
        // In January, America/Bogota is five hours behind UTC, so toUTC adds 5 hours and fromUTC
        // subtracts them.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
        try {
            LocalDateTime local = LocalDateTime.of(2024, 1, 15, 7, 0);
            LocalDateTime utc = LocalDateTime.of(2024, 1, 15, 12, 0);
            assertEquals(local, TerrabyteUtility.fromUTC(utc));
            assertEquals(utc, TerrabyteUtility.toUTC(local));
            // A LocalDate is read as local midnight: 00:00 plus 5 hours gives 05:00 UTC.
            assertEquals(LocalDateTime.of(2024, 1, 15, 5, 0), TerrabyteUtility.toUTC(LocalDate.of(2024, 1, 15)));
            // The LocalTime overload returns a full date-time anchored on today, so only the time
            // is compared.
            assertEquals(LocalTime.of(12, 0), TerrabyteUtility.toUTC(LocalTime.of(7, 0)).toLocalTime());
            // The offset overloads read the date at the given offset
            assertEquals(LocalDateTime.of(2024, 1, 15, 1, 0), TerrabyteUtility.toUTC(local, "+06:00"));
            // Midnight at -02:00 is 02:00 UTC on the same day.
            assertEquals(LocalDateTime.of(2024, 1, 15, 2, 0), TerrabyteUtility.toUTC(LocalDate.of(2024, 1, 15), "-02:00"));
            assertEquals(LocalDateTime.of(2024, 1, 15, 1, 0), TerrabyteUtils.toUTC(local, "+06:00"));

            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            // Tokyo is nine hours ahead of UTC, so today's 07:00 becomes 22:00 UTC on the previous
            // day. This shows the anchoring uses the local date.
            LocalDateTime todayAtSevenUTC = LocalDate.now().atTime(7, 0).minusHours(9);
            assertEquals(todayAtSevenUTC, TerrabyteUtility.toUTC(LocalTime.of(7, 0)));
            assertEquals(todayAtSevenUTC, TerrabyteUtils.toUTC(LocalTime.of(7, 0)));
        } finally {
            TimeZone.setDefault(original);
        }
    }

    @Test
    void checksEmptyTextAndGeneratesRandomStrings() {
        assertTrue(TerrabyteUtility.isNullOrEmpty(null));
        assertTrue(TerrabyteUtility.isNullOrEmpty(""));
        // A single space counts as not empty.
        assertFalse(TerrabyteUtility.isNullOrEmpty(" "));
        // Random strings contain only ASCII letters and digits, and random numbers contain only
        // digits, each at the requested length.
        assertTrue(TerrabyteUtility.generateRandomString(40).matches("[a-zA-Z0-9]{40}"));
        assertTrue(TerrabyteUtility.generateRandomNumber(12).matches("[0-9]{12}"));
    }

    @Test
    void validatesEmailAddresses() {
        assertTrue(TerrabyteUtility.isValidEmailAddress("jane.doe+news@mail.example.com"));
        // A domain with no dot is refused.
        assertFalse(TerrabyteUtility.isValidEmailAddress("jane.doe@example"));
        assertFalse(TerrabyteUtility.isValidEmailAddress(null));
    }

    @Test
    void mapsResourcePathsOnTheRequestHost() {
        // MockHttpServletRequest defaults to the http scheme and the host localhost. Port 8080 and
        // the context path /app are placed between the host and the resource path.
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/api/items");
        request.setServerPort(8080);
        request.setContextPath("/app");
        assertEquals("http://localhost:8080/app/files/a.png", TerrabyteUtility.mapResourcePath("/files/a.png", request));
        // Absolute URLs are returned unchanged, and an empty path stays empty.
        assertEquals("https://cdn.example.com/a.png", TerrabyteUtility.mapResourcePath("https://cdn.example.com/a.png", request));
        assertEquals("", TerrabyteUtility.mapResourcePath("", request));
        // On the default port 80 with no context path, the result contains neither a port nor a
        // context path.
        assertEquals("http://localhost/files/a.png", TerrabyteUtility.mapResourcePath("/files/a.png", new MockHttpServletRequest("GET", "/")));

        // The overload without a request reads the current request from RequestContextHolder. The
        // reset in finally keeps this request from staying bound to the thread.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            assertEquals("http://localhost:8080/app/files/a.png", TerrabyteUtility.mapResourcePath("/files/a.png"));
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }
}
