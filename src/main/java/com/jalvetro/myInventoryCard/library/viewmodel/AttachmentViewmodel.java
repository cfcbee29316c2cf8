/*
 * Lists the attachments of an object online, saves their Base64 content as files on external
 * storage, and posts new attachments to the server. A listing gives each attachment already on
 * disk under downloads/<ObjectKey>/<DocID>/<FileName> that file path. downloadAttachment stores
 * the chosen attachment and either reports it ready at once or fetches the single entity.
 * onFetchEntityResult then decodes the content, and saveFile writes it and sets download to true.
 * Content is saved for whichever attachment was selected last, so one download must finish before
 * the next starts.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.AttachmentEntity;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class AttachmentViewmodel extends BaseViewModel {

    /**
     * Shared by downloadAttachment and saveFile. It holds the attachment whose content the next
     * onFetchEntityResult saves.
     */
    private AttachmentEntity selectedAttachment;

    private final MutableLiveData<ArrayList<AttachmentEntity>> attachmentDetails;
    /**
     * Only ever set to true here. Each true tells observers that the selected attachment's file is
     * on disk and its path is set.
     */
    private final MutableLiveData<Boolean> download;


    public AttachmentViewmodel(@NonNull Application application) {
        super(application);
        attachmentDetails = new MutableLiveData<>();
        download = new MutableLiveData<>();

    }

    public MutableLiveData<ArrayList<AttachmentEntity>> getAttachmentDetails() {
        return attachmentDetails;
    }

    public void setAttachmentDetails(String objectKey) {
        fetchAttachmentDetails(objectKey);
    }

    public MutableLiveData<Boolean> getDownload() {
        return download;
    }

    private void fetchAttachmentDetails(String objectKey) {
        // Online only. For objectKey "4711" the query is "AttachmentSet?$filter=(ObjectKey eq
        // '4711' and ObjectType eq 'M')"; the escaped quotes are plain single quotes.
        String filterKey = "AttachmentSet?$filter=(ObjectKey eq \'" + objectKey + "\' and ObjectType eq \'M\')";
        String entityName = "AttachmentSet";
        this.fetchEntitiesOnline(filterKey, entityName);
    }

    public void downloadAttachment(AttachmentEntity attachmentEntity) {
        selectedAttachment = attachmentEntity;
        // A file path is set only once the file is on disk, so in that case no server call is
        // made. The server sends the path of a file not yet on the device as an empty string.
        if (selectedAttachment.getFilePath() == null || selectedAttachment.getFilePath().isEmpty()) {
            // Reads one entity by its two keys, for example
            // "AttachmentSet(ObjectKey='4711',DocID='D1')". The reply goes to onFetchEntityResult.
            String filterKey = "AttachmentSet(ObjectKey=\'" + attachmentEntity.getObjectKey() + "\',DocID=\'" + attachmentEntity.getDocID() + "\')";
            String entityName = "AttachmentSet";
            this.fetchEntityOnline(filterKey, entityName);
        } else
            download.setValue(true);
    }


    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entities) {
        ArrayList<AttachmentEntity> attachmentList = new ArrayList<AttachmentEntity>();
        for (ZODataEntity entity : entities) {
            AttachmentEntity attachmentEntity = new AttachmentEntity(entity);
            attachmentList.add(attachmentEntity);
            // Only attachments found on disk get a path. createFilePath also creates any missing
            // folders along the way.
            if (isDownloaded(attachmentEntity))
                attachmentEntity.setFilePath(createFilePath(attachmentEntity) + attachmentEntity.getFileName());
        }
        attachmentDetails.setValue(attachmentList);
    }

    @Override
    public void onFetchEntityResult(ZODataEntity res) {
        AttachmentEntity attachmentDetail = new AttachmentEntity(res);
        // The entity's content field, handed on for decoding.
        String sLine = attachmentDetail.getLine();
        convertToFile(sLine);
    }

    public void convertToFile(String mimeContent) {

        // The content is Base64, as UploadScreen sends it. If it cannot be decoded, bytes stays
        // empty and an empty file is saved.
        byte[] bytes = new byte[0];
        try {
            // decode throws IllegalArgumentException on malformed Base64. After the catch, bytes
            // is still empty.
            bytes = Base64.decode(mimeContent, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Encoding and then decoding again returns the same bytes, so the decoded content is what
        // gets saved.
        byte[] encodedHex = Base64.encode(bytes, Base64.DEFAULT);
        byte[] decodedBytes = Base64.decode(encodedHex, Base64.DEFAULT);

        saveFile(decodedBytes);
    }

    /**
     * Writes the content under the folder of selectedAttachment. The path is set and download
     * fires only if no exception occurs.
     */
    void saveFile(byte[] bytes) {
        try {
            String path = createFilePath(selectedAttachment);
            path += selectedAttachment.getFileName();
            File file = new File(path);
            File downloadsDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + AppSettings.App_Name + File.separator + "downloads");
            // Canonical paths resolve ".." parts, so a key or file name such as "../x" that leads
            // out of the downloads folder is refused. The IOException lands in the catch below and
            // nothing is saved.
            if (!isInsideDir(downloadsDir, file)) {
                throw new IOException("Attachment path outside downloads folder: " + path);
            }
            // An existing file is kept as is, yet its path is still set and download still fires.
            if (!file.exists()) {
                file.createNewFile();
                OutputStream output = new FileOutputStream(file);
                try {
                    output.write(bytes);
                } finally {
                    // Closed in finally so the stream is released even when write fails.
                    output.close();
                }
            }
            selectedAttachment.setFilePath(path);
            download.setValue(true);
        } catch (Exception e) {
            // Every failure ends here. download is not set, so observers get no signal.
            System.out.println("Exception: " + e);
        }
    }

    public void postAttachments(AttachmentEntity attachmentEntity) {
        // Marks the entity for creation before the helper sends it.
        attachmentEntity.setMode(AppSettings.EntityMode.Create);
        OnlineAsyncHelper asyncHelper = new OnlineAsyncHelper(attachmentEntity, new OnlineAsyncHelper.Callbacks() {

            @Override
            public void onResult(ResponseObject responseObject) {
                // Runs when the post ends. It clears the posting flag and forwards the response
                // whether or not it is an error.
                setPosting(false);
                responseObject.isError();
                transmitResponse.setValue(responseObject);
            }
        });
        // The cast passes one null element to the varargs execute rather than a null array.
        asyncHelper.execute((Void) null);
    }


    private boolean isDownloaded(AttachmentEntity attachmentEntity) {
        File filePath = new File(Environment.getExternalStorageDirectory()
                + File.separator + ZAppSettings.App_Name + File.separator
                + "downloads" + File.separator
                + attachmentEntity.getObjectKey() + File.separator
                + attachmentEntity.getDocID() + File.separator
                + attachmentEntity.getFileName());
        File downloadsDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ZAppSettings.App_Name + File.separator + "downloads");

        // Both checks are needed: a path that resolves outside the downloads folder reports false
        // even if the file exists.
        return isInsideDir(downloadsDir, filePath) && filePath.exists();
    }

    private boolean isInsideDir(File baseDir, File file) {
        try {
            // The trailing separator keeps a sibling such as ".../downloads2/a" from matching the
            // base ".../downloads".
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * Walks the folder levels in order, creating each missing one, because mkdir makes a single
     * level whose parent must already exist. Returns the path ending in a separator, or null as
     * soon as one level cannot be made.
     */
    private String createFilePath(AttachmentEntity entity) {

        String filePath = null;
        filePath = Environment.getExternalStorageDirectory() + File.separator;

        if (checkCreateDir(new File(filePath, ZAppSettings.App_Name))) {
            filePath += AppSettings.App_Name + File.separator;

            if (checkCreateDir(new File(filePath, "downloads"))) {
                filePath += "downloads" + File.separator;

                if (checkCreateDir(new File(filePath, entity.getObjectKey()))) {
                    filePath += entity.getObjectKey() + File.separator;

                    if (checkCreateDir(new File(filePath, entity.getDocID()))) {
                        filePath += entity.getDocID() + File.separator;
                        return filePath;
                    }

                }
            }

        }
        return null;
    }

    private boolean checkCreateDir(File filePath) {
        boolean dirExists = filePath.exists();
        if (!dirExists) {
            // mkdir returns false when the folder cannot be created, which stops createFilePath at
            // that level.
            return filePath.mkdir();
        }
        return true;
    }
}
