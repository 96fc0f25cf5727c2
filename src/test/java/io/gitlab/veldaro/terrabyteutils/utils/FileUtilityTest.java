/*
 * Runs FileUtility through its upload, move and delete cycle inside a JUnit temporary directory.
 * It also checks the refusals for bad uploads and for paths that leave the root folder. Each test
 * builds its own FileUtility on a root string ending in "/", and moveFile and deleteFile are given
 * the paths that earlier calls returned.
 */
package io.gitlab.veldaro.terrabyteutils.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockMultipartFile;

class FileUtilityTest {
    @TempDir
    Path tempDir;

    /**
     * The same bytes are written and then read back after each step to confirm nothing changed.
     */
    private final byte[] content = "quarterly figures".getBytes(StandardCharsets.UTF_8);

    @Test
    void uploadsMovesAndDeletesFile() throws Exception {
        String root = tempDir + "/";
        FileUtility fileUtility = new FileUtility(root);

        String uploaded = fileUtility.uploadFile(new MockMultipartFile("file", "my report.txt", "text/plain", content), "docs/");
        // The stored name is the root, then docs/, then 36 hex-or-hyphen characters (UUID form),
        // then an underscore and the original name with its space replaced by an underscore.
        assertTrue(uploaded.matches(root + "docs/[0-9a-f-]{36}_my_report\\.txt"), uploaded);
        assertArrayEquals(content, Files.readAllBytes(Paths.get(uploaded)));

        String moved = fileUtility.moveFile(uploaded, "archive/");
        // A move keeps the stored file name and changes only the folder.
        assertEquals(root + "archive/" + Paths.get(uploaded).getFileName(), moved);
        assertFalse(Files.exists(Paths.get(uploaded)));
        assertArrayEquals(content, Files.readAllBytes(Paths.get(moved)));

        fileUtility.deleteFile(moved);
        assertFalse(Files.exists(Paths.get(moved)));
    }

    @Test
    void refusesInvalidUploadsAndMoves() throws Exception {
        FileUtility fileUtility = new FileUtility(tempDir + "/");
        // An empty upload does not throw; it returns an empty string.
        assertEquals("", fileUtility.uploadFile(new MockMultipartFile("file", "a.txt", "text/plain", new byte[0]), "docs/"));
        // The no-argument constructor leaves the root folder unset, so any upload is refused.
        assertMessage("rootFolder must be defined",
                () -> new FileUtility().uploadFile(new MockMultipartFile("file", "a.txt", "text/plain", content), "docs/"));
        // 10 * 1024 * 1024 + 1 is one byte over 10 MiB, and that size is refused.
        assertMessage("The file exceeds the allowed size",
                () -> fileUtility.uploadFile(new MockMultipartFile("file", "a.txt", "text/plain", new byte[10 * 1024 * 1024 + 1]), "docs/"));
        // An upload with a null content type is refused.
        assertMessage("File MIME Type is not defined",
                () -> fileUtility.uploadFile(new MockMultipartFile("file", "a.txt", null, content), "docs/"));
        // A subfolder that climbs out of the root with ".." is refused.
        assertMessage("Invalid directory",
                () -> fileUtility.uploadFile(new MockMultipartFile("file", "a.txt", "text/plain", content), "../outside/"));
        assertMessage("Source file does not exists", () -> fileUtility.moveFile(tempDir + "/missing.txt", "archive/"));
    }

    @Test
    void keepsMovesAndDeletesInsideTheRootFolder() throws Exception {
        // This file sits in the temporary directory, one level above the root folder
        // tempDir/root/, so it lies outside the root.
        Path outside = Files.write(tempDir.resolve("outside.txt"), content);
        FileUtility fileUtility = new FileUtility(tempDir + "/root/");
        String uploaded = fileUtility.uploadFile(new MockMultipartFile("file", "a.txt", "text/plain", content), "docs/");

        // A relative name that climbs out of the root is refused by deleteFile.
        assertMessage("Invalid file name", () -> fileUtility.deleteFile("../outside.txt"));
        // An absolute source path outside the root is refused by moveFile.
        assertMessage("Invalid source file", () -> fileUtility.moveFile(outside.toString(), "archive/"));
        assertMessage("Invalid directory", () -> fileUtility.moveFile(uploaded, "../elsewhere/"));
        // After the three refusals, both files must still exist.
        assertTrue(Files.exists(outside));
        assertTrue(Files.exists(Paths.get(uploaded)));
    }

    /**
     * Checks only the exception message, because the tests accept any Exception type.
     */
    private static void assertMessage(String message, org.junit.jupiter.api.function.Executable executable) {
        assertEquals(message, assertThrows(Exception.class, executable).getMessage());
    }
}
