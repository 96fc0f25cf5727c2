/*
 * Runs the send and sendAttachment methods against a plain SMTP GreenMail server that requires a
 * login. A shared helper builds each EmailUtility. The tests check delivery to several recipients,
 * attachment layout and naming, and the messages thrown when a required field is missing.
 */
package io.gitlab.veldaro.terrabyteutils.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * Gmail-style sends against GreenMail, SMTP on 127.0.0.1:587 (GreenMail offers no STARTTLS, so the session stays plain)
 */
class EmailUtilityTest {
    /**
     * The address and password registered here are the ones the helper passes through setEmail and
     * setPassword.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
            .withConfiguration(GreenMailConfiguration.aConfig().withUser("sender@localhost", "secret"));

    @TempDir
    Path tempDir;

    /**
     * Builds the utility from recipients, subject, HTML body and host, then sets the sender and
     * password. Each test can still override a field, as the subject is overridden below.
     */
    private EmailUtility email(String... recipients) {
        return new EmailUtility(List.of(recipients), "Monthly report", "<p>See the <b>figures</b></p>", "localhost", null)
                .setEmail("sender@localhost").setPassword("secret");
    }

    @Test
    void sendsToEveryRecipient() throws Exception {
        // Two recipients must produce two received messages, each with the same subject and body.
        email("ann@example.com", "bob@example.com").send();

        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(2, received.length);
        for (MimeMessage message : received) {
            assertEquals("Monthly report", message.getSubject());
            assertEquals("<p>See the <b>figures</b></p>", GreenMailUtil.getBody(message));
        }
    }

    @Test
    void sendsAttachmentsNamedAfterTheirFile() throws Exception {
        Path report = Files.writeString(tempDir.resolve("report.txt"), "total 42");
        Path notes = Files.writeString(tempDir.resolve("notes.txt"), "none");
        // Two attachments produce three parts: the body comes first, then the files in array
        // order, each named after its base name.
        email("ann@example.com").setAttachments(new String[] {report.toString(), notes.toString()}).sendAttachment();

        MimeMultipart content = (MimeMultipart) greenMail.getReceivedMessages()[0].getContent();
        assertEquals(3, content.getCount());
        assertEquals("<p>See the <b>figures</b></p>", GreenMailUtil.getBody(content.getBodyPart(0)));
        assertEquals("report.txt", content.getBodyPart(1).getFileName());
        assertEquals("total 42", GreenMailUtil.getBody(content.getBodyPart(1)));
        assertEquals("notes.txt", content.getBodyPart(2).getFileName());
        assertEquals("none", GreenMailUtil.getBody(content.getBodyPart(2)));
    }

    @Test
    void refusesIncompleteEmails() {
        // A null subject makes send throw the message below.
        assertEquals("Subject must be defined for send() method",
                assertThrows(Exception.class, () -> email("ann@example.com").setSubject(null).send()).getMessage());
        // Calling sendAttachment with no attachments set fails with its own message.
        assertEquals("Attachments must be defined for sendAttachment() method",
                assertThrows(Exception.class, () -> email("ann@example.com").sendAttachment()).getMessage());
        // Neither refused call may leave a message on the server.
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
