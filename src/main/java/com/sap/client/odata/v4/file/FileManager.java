package com.sap.client.odata.v4.file;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.GlobalDateTime;
import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntMath;
import com.sap.client.odata.v4.core.OperatingSystem;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 *  Static functions for file management.
 */
public abstract class FileManager {
    /**
     *  Copies a file to another.
     *  @param fromFileName The name of an existing file.
     *  @param toFileName The name of the desired target file.
     */
    public static void copyFile(@NonNull @NotNull String fromFileName, @NonNull @NotNull String toFileName) {
        // The target's parent directories are created first, so a copy can go into a directory
        // tree that does not exist yet.
        createParent(toFileName);
        DataFileReader.open(fromFileName).copyToFile(toFileName);
    }
    /**
     *  Creates a new directory, possibly with its parent directory hierarchy.
     *  @param directoryName The path of the new directory.
     */
    public static void createDirectory(@NonNull @NotNull String directoryName) {
        createDirectory(directoryName,true);
    }
    /**
     *  Creates a new directory, possibly with its parent directory hierarchy.
     *  @param directoryName The path of the new directory.
     *  @param directoryHierarchy When set, create the parent directory hierarchy recursively if necessary, otherwise only the last
     *  path part is used.
     */
    public static void createDirectory(@NonNull @NotNull String directoryName,@SuppressWarnings("SameParameterValue") boolean directoryHierarchy) {
        // Every step below uses the resolved name, so relative names and placeholders end up in
        // the same place as for the other methods.
        String directory = resolveName(directoryName);
        // Any existing entry at this path ends the call without error, whether it is a directory
        // or a file.
        if (fileExists(directory)) return;
        if (!directoryHierarchy) {
            String parentDirectory = parentDirectory(directory);
            // A null parent means there is no parent to check, so only an existing parent that is
            // not a directory is rejected here.
            if (parentDirectory != null && !isDirectory(parentDirectory)) {
                throw FileException.withMessage(com.sap.client.odata.v4.core.CharBuffer.join3("createDirectory failed: ",directory," (parent directory does not exist)"));
            }
        }
        File nativeDirectory = new File(directory);
        // mkdirs also creates missing ancestors, and mkdir creates only the last part. Both return
        // false if nothing was created, which includes a failure part way through.
        boolean hasBeenCreated = directoryHierarchy ? nativeDirectory.mkdirs() : nativeDirectory.mkdir();
        if (!hasBeenCreated) {
            throw FileException.withMessage("createDirectory failed: " + directory);
        }
    }
    /**
     *  Creates a parent directory for a file hierarchy.
     *  @param fileName The file name with full path.
     */
    public static void createParent(@NonNull @NotNull String fileName) {
        String parentDirectory = parentDirectory(fileName);
        if (parentDirectory != null) {
            createDirectory(parentDirectory);
        }
    }
    /**
     *  Deletes a directory, possibly with its files.
     *  @param directoryName The name of an existing directory.
     */
    public static void deleteDirectory(@NonNull @NotNull String directoryName) {
        deleteDirectory(directoryName,true);
    }
    /**
     *  Deletes a directory, possibly with its files.
     *  @param directoryName The name of an existing directory.
     *  @param directoryWithFiles When set, delete the files in the directory recursively, otherwise the directory
     *  must be empty.
     */
    public static void deleteDirectory(@NonNull @NotNull String directoryName,@SuppressWarnings("SameParameterValue") boolean directoryWithFiles) {
        String directory = resolveName(directoryName);
        // A missing directory is not an error; the call does nothing.
        if (!fileExists(directory)) return;
        if (!isDirectory(directory)) {
            throw FileException.withMessage(com.sap.client.odata.v4.core.CharBuffer.join3("deleteDirectory failed: ",directory," (file is not a directory)"));
        }
        if (directoryWithFiles) {
            // listFiles returns full paths, so each entry can go straight to isDirectory, the
            // recursive call or deleteFile.
            StringList fileNames = listFiles(directory);
            int lengthFiles = fileNames.length();
            for (int fileIndex = 0; fileIndex < lengthFiles; fileIndex++) {
                String fileName = fileNames.get(fileIndex);
                if (isDirectory(fileName)) deleteDirectory(fileName,directoryWithFiles);
                else deleteFile(fileName);
            }
        }
        // File.delete removes only empty directories, so this fails when directoryWithFiles is
        // false and the directory still has entries.
        if (!new File(directory).delete()) {
            throw FileException.withMessage("deleteDirectory failed: " + directory);
        }
    }
    /**
     *  Deletes a file.
     *  @param fileName The file name with full path.
     */
    public static void deleteFile(@NonNull @NotNull String fileName) {
        String file = resolveName(fileName);
        // A missing file is not an error; the call does nothing.
        if (!fileExists(file)) return;
        boolean hasBeenDeleted = new File(file).delete();
        if (!hasBeenDeleted) {
            throw FileException.withMessage("deleteFile: " + file);
        }
    }
    /**
     *  Indicates if a file exists in the file system.
     *  @param fileName The file name with full path.
     */
    public static boolean fileExists(@NonNull @NotNull String fileName) {
        String file = resolveName(fileName);
        Ignore.valueOf_string(file);
        return new File(file).exists();
    }
    /**
     *  Obtains the length of a file.
     *  @param fileName The file name with full path.
     */
    public static long fileLength(@NonNull @NotNull String fileName) {
        String file = resolveName(fileName);
        Ignore.valueOf_string(file);
        return new File(file).length();
    }
    /**
     *  Indicates if a file name in OS notation refers to an absolute file name.
     *  @param fileName A file name in OS notation.
     */
    public static boolean isAbsolute(@NonNull @NotNull String fileName) {
        if (OperatingSystem.isWindows()) {
            // On Windows a name is absolute if it starts with two backslashes or has a drive colon
            // at index 1 and more than two characters. For example "C:\x" is absolute but "C:"
            // alone is not.
            return com.sap.client.odata.v4.core.StringFunction.startsWith(fileName, "\\\\") || (
                fileName.length() > 2 && fileName.charAt(1) == ':');
        } else return com.sap.client.odata.v4.core.StringFunction.startsWith(fileName, "/");
    }
    /**
     *  Indicates if a directory name refers to a directory.
     *  @param directory A directory name.
     */
    public static boolean isDirectory(@NonNull @NotNull String directory) {
        String dir = resolveName(directory);
        return new File(dir).isDirectory();
    }
    /**
     *  Indicates if a file name in OS notation refers to an relative file name.
     *  @param fileName A file name in OS notation.
     */
    public static boolean isRelative(@NonNull @NotNull String fileName) {
        return !isAbsolute(fileName);
    }
    /**
     *  Obtain the last modification time of a file system object.
     *  @param fileOrDirectoryName A file or directory name.
     */
    public static @NonNull @NotNull GlobalDateTime lastModified(@NonNull @NotNull String fileOrDirectoryName) {
        // The name is passed through resolveName here. File.lastModified returns 0 when the
        // time cannot be read, so 0 is reported as an error rather than returned as a date.
        long millis = new File(resolveName(fileOrDirectoryName)).lastModified();
        if (millis == 0) throw FileException.withMessage("Cannot obtain last modification time: " + fileOrDirectoryName);
        else return GlobalDateTime.ofMillis(millis);
    }
    /**
     *  List the files in a directory.
     *  @param directoryName The name of a directory.
     */
    public static @NonNull @NotNull StringList listFiles(@NonNull @NotNull String directoryName) {
        StringList files = new StringList();
        String dir = resolveName(directoryName);
        // File.list returns null when the path is not a readable directory, and this gives an
        // empty list.
        java.lang.String[] fileNames = new File(dir).list();
        if (fileNames != null) for (java.lang.String fileName: fileNames) {
            files.add(dir + File.separatorChar + fileName);
        }
        return files;
    }
    /**
     *  Obtain the name of a local directory for internal usage.
     */
    public static @NonNull @NotNull String localDirectory() {
        Context context = AndroidSystem.getRequiredContext();
        return context.getFilesDir().getAbsolutePath();
    }
    /**
     *  Obtain the parent directory of a file or directory.
     *  @param fileOrDirectoryName The name of a file or directory.
     */
    public static @Nullable @org.jetbrains.annotations.Nullable String parentDirectory(@NonNull @NotNull String fileOrDirectoryName) {
        // A root "/" or a bare drive such as "C:" has no parent. This is checked on the raw name,
        // before it is resolved.
        if (com.sap.client.odata.v4.core.StringOperator.equal(fileOrDirectoryName, "/") || com.sap.client.odata.v4.core.StringFunction.endsWith(fileOrDirectoryName, ":")) return null;
        String name = resolveName(fileOrDirectoryName);
        // Either separator counts. For example "/data/files/a.txt" gives "/data/files". A name
        // like "/x" gives an empty prefix, which is returned as null.
        int lastPosition = IntMath.max(com.sap.client.odata.v4.core.StringFunction.lastIndexOf(name, "/"), com.sap.client.odata.v4.core.StringFunction.lastIndexOf(name, "\\"));
        if (lastPosition == -1) return null;
        String parentDirectory = com.sap.client.odata.v4.core.StringFunction.substring(name, 0, lastPosition);
        return parentDirectory.length() == 0 ? null : parentDirectory;
    }
    /**
     *  Change the name of a file.
     *  @param oldName The name of an existing file.
     *  @param newName The desired new file name.
     */
    public static void renameFile(@NonNull @NotNull String oldName, @NonNull @NotNull String newName) {
        String oldFile = resolveName(oldName);
        String newFile = resolveName(newName);
        Ignore.valueOf_string(oldFile);
        Ignore.valueOf_string(newFile);
        if (!new File(oldFile).renameTo(new File(newFile))) {
            throw FileException.withMessage("renameFile failed: " + oldFile + " -> " + newFile);
        }
    }
    /**
     *  Qualify a relative file name with the files directory if necessary.
     *  @param fileName A file name, possibly relative on a platform dependent way.
     */
    public static @NonNull @NotNull String resolveName(@NonNull @NotNull String fileName) {
        fileName = fileName.replace("/", File.separator);
        Context ctx = AndroidSystem.getRequiredContext();
        // Only one of these branches applies. The placeholders are replaced first, and any other
        // relative name is put under the internal files directory.
        if (fileName.indexOf("${InternalFiles}") != -1) {
            fileName = fileName.replace("${InternalFiles}", ctx.getFilesDir().getPath());
        } else if (fileName.indexOf("${ExternalFiles}") != -1) {
            File files = ctx.getExternalFilesDir(null);
            // getExternalFilesDir returns null when external storage is unavailable. The fallback
            // then builds the path "<external storage root>/<package>/files".
            fileName = fileName.replace("${ExternalFiles}", files != null ? files.getPath() :
                Environment.getExternalStorageDirectory().getPath() + "/" + ctx.getPackageName() + "/files");
        } else if (!new File(fileName).isAbsolute()) {
            fileName = ctx.getFilesDir().getPath() + "/" + fileName;
        }
        // Replace ${NAME} with the value of the environment variable NAME where it is defined.
        int startIndex = 0;
        // An undefined variable leaves its text in place, and scanning continues after its closing
        // brace. A "${" with no closing brace is passed by moving the start one character at a
        // time.
        for (; ;) {
            int foundIndex = fileName.indexOf("${", startIndex);
            if (foundIndex == -1) break;
            int openIndex = foundIndex + 2;
            int closeIndex = fileName.indexOf("}", openIndex);
            if (closeIndex == -1) {
                startIndex++;
                continue;
            }
            String name = fileName.substring(openIndex, closeIndex);
            String value = System.getenv(name);
            if (value != null) fileName = fileName.replace("${" + name + "}", value);
            else startIndex = closeIndex + 1;
        }
        // Separators are normalised again because substituted values may contain '/'.
        fileName = fileName.replace("/", File.separator);
        try {
            // The canonical path removes "." and ".." parts and resolves links. If it cannot be
            // computed, the name built so far is returned unchanged.
            fileName = new File(fileName).getCanonicalPath(); // might throw I/O exception
        } catch (IOException exception) {
            Ignore.valueOf_any(exception);
        }
        return fileName;
    }
    /**
     *  Strip off the path from a file name.
     *   @param fileName A file name.
     */
    public static @NonNull @NotNull String unqualifiedName(@NonNull @NotNull String fileName) {
        String qualifiedName = resolveName(fileName);
        int lastPosition = IntMath.max(com.sap.client.odata.v4.core.StringFunction.lastIndexOf(qualifiedName, "/"), com.sap.client.odata.v4.core.StringFunction.lastIndexOf(qualifiedName, "\\"));
        // For example "/data/files/a.txt" gives "a.txt". If the resolved name has no separator,
        // the original argument is returned as given.
        return lastPosition == -1 ? fileName : com.sap.client.odata.v4.core.StringFunction.substring(qualifiedName, lastPosition + 1);
    }
}
