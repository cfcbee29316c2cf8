/*
 * Holds one attachment record of the AttachmentSet entity set: its file name, size, type,
 * extension, path and the object it belongs to. Every constructor, including the empty one, ends
 * by calling initializeEntityProperties. Each instance therefore carries the same entity set name,
 * entity type and two key field names, whatever it was built from: a v4 EntityValue, an
 * ODataEntity or a ZODataEntity.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

public class AttachmentEntity extends BaseHeaderEntity {

    private String ObjectKey;
    private String DocID;
    private String Description;
    private String FileName;
    /**
     * Stored as a String like every other field here; this class does no numeric conversion or
     * validation of it.
     */
    private String FileSize;
    private String Line;
    private String MimeType;
    private String Extension;
    private String ObjectType;
    private String FilePath;

    public AttachmentEntity(){
        initializeEntityProperties();
    }

    /**
     * Runs create first and the fixed metadata second, so the set name, type and keys applied by
     * initializeEntityProperties are set last.
     */
    public AttachmentEntity(EntityValue oDataEntity) {

        create (oDataEntity);
        initializeEntityProperties();
    }

    public AttachmentEntity(ODataEntity oDataEntity) {
        create (oDataEntity);
        initializeEntityProperties();
    }

    public AttachmentEntity(ZODataEntity oDataEntity) {
        create (oDataEntity);
        initializeEntityProperties();
    }

    /**
     * ObjectKey and DocID are both registered as key field names, so together they identify a
     * record. Each constructor calls this exactly once, so each key name is added once per object.
     */
    private  void initializeEntityProperties() {
        setEntitySetName("AttachmentSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.Attachment");
        addKeyFieldNames("ObjectKey");
        addKeyFieldNames("DocID");
    }

    public String getObjectKey() {
        return ObjectKey;
    }

    public void setObjectKey(String objectKey) {
        ObjectKey = objectKey;
    }

    public String getDocID() {
        return DocID;
    }

    public void setDocID(String docID) {
        DocID = docID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getLine() {
        return Line;
    }

    public void setLine(String line) {
        Line = line;
    }

    public String getMimeType() {
        return MimeType;
    }

    public void setMimeType(String mimeType) {
        MimeType = mimeType;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public String getObjectType() {
        return ObjectType;
    }

    public void setObjectType(String objectType) {
        ObjectType = objectType;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }
}
