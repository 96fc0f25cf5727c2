/*
 * Runs each library helper once with fixed inputs and prints what it returns. The helpers covered
 * are hashing, date formatting and UTC shifting, e-mail checks, random strings, URL mapping
 * against a mock request and the password policy. It then uploads, moves and deletes a file in a
 * temporary folder, and finally validates a form built to break each of its three constraints. The
 * file steps must run in order: moveFile takes the path uploadFile returned, and deleteFile takes
 * the path moveFile returned.
 */
import io.gitlab.veldaro.terrabyteutils.annotations.EqualValue;
import io.gitlab.veldaro.terrabyteutils.annotations.FileType;
import io.gitlab.veldaro.terrabyteutils.annotations.PasswordPolicy;
import io.gitlab.veldaro.terrabyteutils.utils.FileUtility;
import io.gitlab.veldaro.terrabyteutils.utils.PasswordUtility;
import io.gitlab.veldaro.terrabyteutils.utils.TerrabyteUtility;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

/**
 * Calls the library as a Spring web application would, and prints the results
 */
public class Example {

    /**
     * The default values of the two fields differ, so this class-level check reports a violation
     * on every run.
     */
    @EqualValue(field1 = "password", field2 = "confirmPassword", message = "Passwords must match")
    public static class SignUpForm {
        /**
         * "short" has five characters, below the default minimum of 8, so the policy fails.
         */
        @PasswordPolicy
        public String password = "short";
        public String confirmPassword = "other";
        /**
         * The original file name ends in gif, which is not in the allowed list, so this constraint
         * fails as well.
         */
        @FileType(types = "pdf,png")
        public MultipartFile avatar = new MockMultipartFile("avatar", "avatar.gif", "image/gif", new byte[] {1});
    }

    public static void main(String[] args) throws Exception {
        LocalDateTime now = LocalDateTime.of(2024, 1, 15, 7, 30);
        System.out.println("toMD5(\"hello\")         = " + TerrabyteUtility.toMD5("hello"));
        System.out.println("format                 = " + TerrabyteUtility.format(now, "dd/MM/yyyy HH:mm"));
        System.out.println("toUTC                  = " + TerrabyteUtility.toUTC(now));
        System.out.println("valid e-mail (good)    = " + TerrabyteUtility.isValidEmailAddress("jane.doe@example.com"));
        System.out.println("valid e-mail (bad)     = " + TerrabyteUtility.isValidEmailAddress("jane.doe@"));
        System.out.println("generateRandomString   = " + TerrabyteUtility.generateRandomString(12));

        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/shop/api/products");
        request.setServerPort(8080);
        request.setContextPath("/shop");
        System.out.println("mapResourcePath        = " + TerrabyteUtility.mapResourcePath("/files/a.png", request));

        System.out.println("password Xy!01mQz      = " + new PasswordUtility().isValid("Xy!01mQz"));

        // The trailing slash is needed because FileUtility appends subfolders such as docs/
        // straight onto the root string.
        String root = Files.createTempDirectory("uploads") + "/";
        FileUtility fileUtility = new FileUtility(root);
        // The space in the name is replaced with an underscore and a UUID prefix is added, so the
        // file is stored as docs/<uuid>_my_report.txt.
        MockMultipartFile upload = new MockMultipartFile("file", "my report.txt", "text/plain",
                "quarterly figures".getBytes(StandardCharsets.UTF_8));
        String uploaded = fileUtility.uploadFile(upload, "docs/");
        System.out.println("uploaded               = " + uploaded);
        String moved = fileUtility.moveFile(uploaded, "archive/");
        System.out.println("moved                  = " + moved);
        fileUtility.deleteFile(moved);
        System.out.println("deleted                = " + !Files.exists(Paths.get(moved)));

        // Violations arrive in a Set, so the three messages can print in any order.
        for (ConstraintViolation<SignUpForm> violation
                : Validation.buildDefaultValidatorFactory().getValidator().validate(new SignUpForm())) {
            System.out.println("violation              = " + violation.getPropertyPath() + ": " + violation.getMessage());
        }
    }
}
