/*
 * Sends one plain message and then one message with an attachment through the sendSES methods of a
 * single EmailUtility. Both go to an in-process GreenMail SMTPS server that requires a login, and
 * the test then checks the messages in the order they arrived.
 */
package io.gitlab.veldaro.terrabyteutils.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
 * SES-style sends against GreenMail, SMTPS on 127.0.0.1:465. The build runs this class in a JVM of its own, since
 * sendSES keeps the JVM's first default mail session.
 */
class EmailUtilitySESTest {
    /**
     * The user and password set here must match the values passed to setUserSES and
     * setPasswordSES, or the login fails.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS))
            .withConfiguration(GreenMailConfiguration.aConfig().withUser("ses-user", "ses-secret"));

    @TempDir
    Path tempDir;

    @Test
    void sendsThroughSES() throws Exception {
        Path report = Files.writeString(tempDir.resolve("report.txt"), "total 42");
        EmailUtility emailUtility = new EmailUtility().setEmail("sender@example.com").setRecipients(List.of("ann@example.com"))
                .setSubject("Monthly report").setBody("<p>Figures</p>")
                .setHostSES("localhost").setUserSES("ses-user").setPasswordSES("ses-secret");

        emailUtility.sendSES();
        // The same instance is reused, so the subject and body carry over, and setAttachments
        // returns that instance so the call can be chained. Because this send runs second,
        // received[1] is the multipart message.
        emailUtility.setAttachments(new String[] {report.toString()}).sendAttachmentSES();

        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(2, received.length);
        assertEquals("Monthly report", received[0].getSubject());
        assertEquals("<p>Figures</p>", GreenMailUtil.getBody(received[0]));
        // Part 0 holds the HTML body and part 1 holds the file, named after the file alone rather
        // than its full path.
        MimeMultipart content = (MimeMultipart) received[1].getContent();
        assertEquals("<p>Figures</p>", GreenMailUtil.getBody(content.getBodyPart(0)));
        assertEquals("report.txt", content.getBodyPart(1).getFileName());
        assertEquals("total 42", GreenMailUtil.getBody(content.getBodyPart(1)));
    }
}
