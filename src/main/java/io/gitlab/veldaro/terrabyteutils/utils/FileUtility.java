package io.gitlab.veldaro.terrabyteutils.utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import org.springframework.web.multipart.MultipartFile;

/**
 * Provide functionalities to work with files. Currently only local storage is supported.
 */
public final class FileUtility {
    /**
     * Empty constructor
     */
    public FileUtility() {
    }

    /**
     * Constructor
     *
     * @param rootFolder Root path to store files
     */
    public FileUtility(String rootFolder) {
        this.rootFolder = rootFolder;
    }

    /**
     * Upload a file to the root folder
     *
     * @param file MultipartFile uploaded from frontend
     * @return Path to file
     * @throws Exception When rootFolder is not set, when the file is larger than 10mb or when the file MIME type is not defined
     */
    public String uploadFile(MultipartFile file, String directory) throws Exception {
        if (TerrabyteUtility.isNullOrEmpty(this.rootFolder)) {
            throw new Exception("rootFolder must be defined");
        }
        // If the file was uploaded, save it
        if (file == null || file.isEmpty()) {
            return "";
        } else {
            //Verify file size is allowed 10Mb
            final long maxSize = 10L * 1024L * 1024L; // 10Mb

            if (file.getSize() > maxSize) {
                throw new Exception("The file exceeds the allowed size");
            } else {
                if (TerrabyteUtility.isNullOrEmpty(file.getContentType())) {
                    throw new Exception("File MIME Type is not defined");
                } else {
                    // Obtain filename and replace any white spaces with underscore character
                    String fileName = UUID.randomUUID() + "_" + file.getOriginalFilename().replace(" ", "_");
                    // Project Folder
                    Path basePath = Paths.get(rootFolder).toAbsolutePath().normalize();
                    Path rootPath = Paths.get(rootFolder  + directory);
                    if (!rootPath.toAbsolutePath().normalize().startsWith(basePath)) {
                        throw new Exception("Invalid directory");
                    }

                    // If the folder does not exist, it is created
                    File folder = new File(rootPath.toUri());
                    if (!folder.exists()) {
                        if(!folder.mkdirs()) throw new Exception("Could not create directory");
                    }

                    // Resolve file path
                    rootPath = Paths.get(rootPath.toUri()).resolve(fileName);
                    if (!rootPath.normalize().startsWith(basePath)) {
                        throw new Exception("Invalid file name");
                    }

                    // Write file
                    Files.write(rootPath, file.getBytes());

                    // Return the file path
                    return rootFolder + directory + fileName;
                }
            }
        }
    }

    /**
     * Move file from source location to target. Validates the "from" file and creates the "to" folder before proceeding.
     *
     * @param sourceUrl Path of the source file
     * @param targetUrl Target location without file name
     * @return Target file path
     * @throws Exception When source or target location is invalid
     */
    public String moveFile(String sourceUrl, String targetUrl) throws Exception {
        if (TerrabyteUtility.isNullOrEmpty(sourceUrl)) {
            throw new Exception("sourceUrl must be defined");
        }

        if (TerrabyteUtility.isNullOrEmpty(targetUrl)) {
            throw new Exception("targetUrl must be defined");
        }

        // Validate source exists
        Path sourcePath = Paths.get(sourceUrl);
        Path basePath = Paths.get(rootFolder).toAbsolutePath().normalize();
        if (!sourcePath.toAbsolutePath().normalize().startsWith(basePath)) {
            throw new Exception("Invalid source file");
        }
        File fileSource = new File(sourcePath.toUri());
        if (!fileSource.exists()) {
            throw new Exception("Source file does not exists");
        } else {
            // Target location
            String toMoveUrl = rootFolder + targetUrl;
            toMoveUrl = toMoveUrl.replace("//", "/");
            if (!Paths.get(toMoveUrl).toAbsolutePath().normalize().startsWith(basePath)) {
                throw new Exception("Invalid directory");
            }
            File fileTarget = new File(Paths.get(toMoveUrl).toUri());
            if (!fileTarget.exists()) {
                if (!fileTarget.mkdirs()) throw new Exception("Could not create directory");
            }
            toMoveUrl = Paths.get(toMoveUrl, fileSource.getName()).toString();
            Files.move(sourcePath, Paths.get(toMoveUrl), StandardCopyOption.REPLACE_EXISTING);
            return toMoveUrl;
        }
    }

    /**
     * Delete file from storage
     *
     * @param fileName Path to the file
     * @throws Exception When the file could not be deleted
     */
    public void deleteFile(String fileName) throws Exception {
        if (TerrabyteUtility.isNullOrEmpty(fileName)) {
            return;
        }
        if (fileName.startsWith("http")) {
            return;
        }
        Path rootPath = Paths.get(this.rootFolder).resolve(fileName).toAbsolutePath();
        if (!rootPath.normalize().startsWith(Paths.get(this.rootFolder).toAbsolutePath().normalize())) {
            throw new Exception("Invalid file name");
        }

        File file = rootPath.toFile();
        if (file.exists() && file.canRead()) {
            if (!file.delete()) throw new Exception("File could not be deleted");
        }
    }

    private String rootFolder;

    public String getRootFolder() {
        return rootFolder;
    }

    public void setRootFolder(String rootFolder) {
        this.rootFolder = rootFolder;
    }
}
