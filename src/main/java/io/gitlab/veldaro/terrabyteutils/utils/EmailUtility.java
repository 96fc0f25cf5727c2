package io.gitlab.veldaro.terrabyteutils.utils;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.mail.Address;
import jakarta.mail.Authenticator;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.List;
import java.util.Properties;

/**
 * Send emails using Gmail or AWS SES
 */
public final class EmailUtility {
    private String email;
    private String password;
    private String SMTPServer;
    private List<String> recipients;
    private String subject;
    private String body;
    private String[] attachments;
    private String hostSES;
    private String userSES;
    private String passwordSES;

    /**
     * Empty Constructor
     */
    public EmailUtility() {
    }

    /**
     * Constructor
     *
     * @param recipients  To whom the email will be sent must be provided
     * @param subject     Email the subject of the email
     * @param body        The body of the email
     * @param SMTPServer  The name of the SMTP Server to be used, e.g: smtp.gmail.com
     * @param attachments Files to be attached
     */
    public EmailUtility(List<String> recipients, String subject, String body, String SMTPServer, String[] attachments) {
        this.recipients = recipients;
        this.subject = subject;
        this.body = body;
        this.SMTPServer = SMTPServer;
        this.attachments = attachments;
    }

    /**
     * Send email using Gmail
     *
     * @throws Exception If the email is invalid
     */
    public void send() throws Exception {
        // Common email fields validation
        validateCommonEmailFields();

        // Get properties of the information required to connect to gmail
        Properties properties = getEmailProperties();

        // Create Gmail session with username and password
        Session session = Session.getInstance(properties, new GMailAuthenticator(email, password));

        // Generate email to be sent
        MimeMessage message = prepareEmail(session);

        // Send email
        Transport transport = session.getTransport("smtp");
        transport.connect(email, password);
        transport.sendMessage(message, message.getAllRecipients());
        transport.close();
    }

    /**
     * Send email with attachments using Gmail
     *
     * @throws Exception If the email is invalid
     */
    public void sendAttachment() throws Exception {
        // Common email fields validation
        validateCommonEmailFields();

        if (this.attachments == null || this.attachments.length == 0) {
            throw new Exception("Attachments must be defined for sendAttachment() method");
        }
        // Get connection properties
        Properties props = getEmailProperties();

        // Create Gmail session with username and password
        Session session = Session.getInstance(props, new GMailAuthenticator(this.email, this.password));

        // Prepare message
        MimeMessage message = prepareEmailWithAttachments(session);

        // Send email
        Transport transport = session.getTransport("smtp");
        transport.connect(this.email, this.password);
        transport.sendMessage(message, message.getAllRecipients());
        transport.close();
    }

    /**
     * Send email using AWS SES
     *
     * @throws Exception If the email is invalid
     */
    public void sendSES() throws Exception {
        // Common email fields validation
        validateCommonSESEmailFields();

        // Get connection properties
        Properties properties = getSESProperties();

        // Get the default Session object.
        Session session = Session.getDefaultInstance(properties);

        // Generate email to be sent
        MimeMessage message = prepareEmail(session);

        // Send email
        Transport transport = session.getTransport();
        transport.connect(this.hostSES, this.userSES, this.passwordSES);
        transport.sendMessage(message, message.getAllRecipients());
        transport.close();
    }

    /**
     * Send email with attachments using AWS SES
     *
     * @throws Exception If the email is invalid
     */
    public void sendAttachmentSES() throws Exception {
        // Common email fields validation
        validateCommonSESEmailFields();

        if (this.attachments == null || this.attachments.length == 0) {
            throw new Exception("Attachments must be defined for sendAttachmentSES() method");
        }
        // Get connection properties
        Properties props = getSESProperties();

        // Get the default Session object.
        Session session = Session.getDefaultInstance(props);

        // Prepare message
        MimeMessage message = prepareEmailWithAttachments(session);

        // Send email
        Transport transport = session.getTransport();
        transport.connect(this.hostSES, this.userSES, this.passwordSES);
        transport.sendMessage(message, message.getAllRecipients());
        transport.close();
    }

    /**
     * Method that verifies if the email information is valid
     *
     * @throws Exception Exception with the description of the invalid field
     */
    private void validateCommonEmailFields() throws Exception {
        if (this.recipients == null || this.recipients.isEmpty()) {
            throw new Exception("Recipients must be defined for send() method");
        }

        if (TerrabyteUtility.isNullOrEmpty(this.subject)) {
            throw new Exception("Subject must be defined for send() method");
        }

        if (TerrabyteUtility.isNullOrEmpty(this.body)) {
            throw new Exception("Body must be defined for send() method");
        }

        if (TerrabyteUtility.isNullOrEmpty(this.SMTPServer)) {
            throw new Exception("SMTPServer must be defined for send() method");
        }

        if (TerrabyteUtility.isNullOrEmpty(this.email)) {
            throw new Exception("Email (the \"from\" email) must be defined for send() method");
        }

        if (TerrabyteUtility.isNullOrEmpty(this.password)) {
            throw new Exception("Password must be defined for send() method");
        }
    }

    /**
     * Method that verifies if the email information is valid
     *
     * @throws Exception Exception with the description of the invalid field
     */
    private void validateCommonSESEmailFields() throws Exception {
        if (this.recipients == null || this.recipients.isEmpty()) {
            throw new Exception("Recipients must be defined for sendSES() method");
        }

        if (TerrabyteUtility.isNullOrEmpty(this.subject)) {
            throw new Exception("Subject must be defined for sendSES() method");
        }

        if (TerrabyteUtility.isNullOrEmpty(this.body)) {
            throw new Exception("Body must be defined for sendSES() method");
        }

        if (TerrabyteUtility.isNullOrEmpty(this.hostSES)) {
            throw new Exception("HostSES must be defined for sendSES() method");
        }

        if (TerrabyteUtility.isNullOrEmpty(this.userSES)) {
            throw new Exception("UserSES must be defined for sendSES() method");
        }

        if (TerrabyteUtility.isNullOrEmpty(this.passwordSES)) {
            throw new Exception("´PasswordSES must be defined for sendSES() method");
        }
    }

    /**
     * Method that gets general information about the Gmail SMTP. Retrieves an info instance of the type "Properties
     * "with all your basic information required to generate an e-mail.
     *
     * @return A default instance of the type "Properties", filled with the information of the SMTP Server
     */
    private Properties getEmailProperties() {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", this.SMTPServer);
        properties.setProperty("mail.smtp.starttls.enable", "true");
        properties.setProperty("mail.smtp.port", "587");
        properties.setProperty("mail.smtp.user", this.email);
        properties.setProperty("mail.smtp.auth", "true");
        properties.setProperty("mail.mime.charset", "UTF-8");
        return properties;
    }

    /**
     * Method that gets general information about the AWS SES SMTP. Retrieves an info instance of the type "Properties
     * "with all your basic information required to generate an e-mail.
     *
     * @return A default instance of the type "Properties", filled with the information of the SMTP Server
     */
    private Properties getSESProperties() {
        Properties properties = new Properties();
        properties.put("mail.transport.protocol", "smtps");
        properties.setProperty("mail.smtp.port", "587");
        properties.setProperty("mail.smtp.auth", "true");
        properties.setProperty("mail.smtp.starttls.enable", "true");
        properties.setProperty("mail.smtp.starttls.required", "true");
        properties.setProperty("mail.smtp.ssl.enable", "true");
        properties.setProperty("mail.smtp.ssl.protocols", "TLSv1.2");
        properties.setProperty("mail.mime.charset", "UTF-8");
        return properties;
    }

    /**
     * Method to generate email to then be sent
     *
     * @param session An authorized SMTP organization session
     * @return Message to be sent
     */
    private MimeMessage prepareEmail(Session session) throws MessagingException {
        // Destinatary Array
        Address[] tos = new Address[this.recipients.size()];

        for (int i = 0; i < tos.length; i++) {
            tos[i] = new InternetAddress(this.recipients.get(i));
        }

        // Construir el mensaje
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(this.email));
        message.setRecipients(Message.RecipientType.TO, tos);
        message.setSubject(this.subject);
        message.setContent(this.body, "text/html; charset=UTF-8");
        return message;
    }

    /**
     * Method for generating email with attachments to then be sent
     *
     * @param session An authorized SMTP organization session
     * @return Message to be sent
     */
    private MimeMessage prepareEmailWithAttachments(Session session) throws MessagingException {
        // Generate email to be sent
        MimeMessage message = new MimeMessage(session);

        // Set Sender and Message Title
        message.setFrom(new InternetAddress(this.email));
        message.addRecipients(Message.RecipientType.TO, setTos());
        message.setSubject(this.subject);

        // Add Body and Attached Files
        message.setContent(setMultipart());

        // Return message ready to be sent
        return message;
    }

    /**
     * Copy the emails of the addressees to the message tos
     *
     * @return Message tos
     */
    private Address[] setTos() throws AddressException { //Destinatarios
        // Llenar el array de destinatarios
        Address[] tos = new Address[this.recipients.size()];

        for (int i = 0; i < tos.length; i++) {
            tos[i] = new InternetAddress(this.recipients.get(i));
        }

        // Retornar el array
        return tos;
    }

    /**
     * Generate a MultiPart with the message ready to be sent, containing the body and the attached files
     *
     * @return A MultiPart instance type object, which will represent the body of the email to be delivered
     */
    private MimeMultipart setMultipart() throws MessagingException {
        // Generate body
        MimeBodyPart part = new MimeBodyPart();

        // Create multipart container
        MimeMultipart multiPart = new MimeMultipart();

        // Declare a number of nparts that represent each attachment
        BodyPart[] bodyPartAttachments = new BodyPart[this.attachments.length];

        // Create a part for each attachment, named after the last segment of its path
        for (int j = 0; j < this.attachments.length; j++) {
            bodyPartAttachments[j] = new MimeBodyPart();
            bodyPartAttachments[j].setDataHandler(new DataHandler(new FileDataSource(this.attachments[j])));
            String[] pathSegments = this.attachments[j].split("[\\\\/]");
            bodyPartAttachments[j].setFileName(pathSegments[pathSegments.length - 1]);
        }

        // Add body and attachments to multipart
        part.setContent(this.body, "text/html; charset=UTF-8");
        multiPart.addBodyPart(part);
        for (BodyPart aux : bodyPartAttachments) {
            multiPart.addBodyPart(aux);
        }
        return multiPart;
    }

    /**
     * User Authentication class
     */
    private static class GMailAuthenticator extends Authenticator {
        private final String email;
        private final String password;

        GMailAuthenticator(String email, String password) {
            super();
            this.email = email;
            this.password = password;
        }

        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(this.email, this.password);
        }
    }

    /**
     * Set "from" email to be used with Gmail
     *
     * @param email Email account who sends the message
     * @return EmailUtility instance
     */
    public EmailUtility setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * Set "from" email password password
     *
     * @param password Password of the GMail account, App Password has to be configured
     * @return EmailUtility instance
     */
    public EmailUtility setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * SMPT host
     *
     * @param SMTPServer SMPT Server
     * @return EmailUtility instance
     */
    public EmailUtility setSMTPServer(String SMTPServer) {
        this.SMTPServer = SMTPServer;
        return this;
    }

    /**
     * List of recipients
     *
     * @param recipients List of defined strings in the standard format of e-mail addresses
     * @return EmailUtility instance
     */
    public EmailUtility setRecipients(List<String> recipients) {
        this.recipients = recipients;
        return this;
    }

    /**
     * Message subject
     *
     * @param subject String with the title of the message
     * @return EmailUtility instance
     */
    public EmailUtility setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    /**
     * Message body
     *
     * @param body HTML string with the body of the message
     * @return EmailUtility instance
     */
    public EmailUtility setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * List of attached files. Use local paths only
     *
     * @param attachments List of paths to attach with the message
     * @return EmailUtility instance
     */
    public EmailUtility setAttachments(String[] attachments) {
        this.attachments = attachments;
        return this;
    }

    /**
     * SMTP host
     *
     * @param hostSES SMTPHost, e.g. email-smtp.us-east-2.amazonaws.com
     * @return EmailUtility instance
     */
    public EmailUtility setHostSES(String hostSES) {
        this.hostSES = hostSES;
        return this;
    }

    /**
     * Who sends the message. Requires AWS IAM credentials
     *
     * @param userSES SES SMTP user name, e.g. &lt;SES_SMTP_USERNAME&gt;
     * @return EmailUtility instance
     */
    public EmailUtility setUserSES(String userSES) {
        this.userSES = userSES;
        return this;
    }

    /**
     * User password. Requires AWS IAM credentials
     *
     * @param passwordSES SES SMTP password, e.g. &lt;SES_SMTP_PASSWORD&gt;
     * @return EmailUtility instance
     */
    public EmailUtility setPasswordSES(String passwordSES) {
        this.passwordSES = passwordSES;
        return this;
    }
}
