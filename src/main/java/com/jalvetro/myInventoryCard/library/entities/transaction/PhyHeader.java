/*
 * Models a physical-inventory document header as an entity in "PhyHeaderSet" and carries it
 * between Android components as a Parcelable. It can be built empty or from one of three source
 * entity types. Each constructor that takes a source entity hands it to the inherited create first
 * and then calls initializeEntityProperties, which sets the set name, the type, the three key
 * fields and the "PhyHeaderToItems" navigation name. writeToParcel and the Parcel constructor move
 * the parent state first and then every field in one shared order. CREATOR is how the platform
 * rebuilds an instance from that stream.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.util.GregorianCalendar;

public class PhyHeader extends BaseHeaderEntity implements Parcelable {
    /**
     * The platform looks up this parcel factory by its exact public static field name.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of the requested size filled with null.
     */
    public static final Creator<PhyHeader> CREATOR = new Creator<PhyHeader>() {
        @Override
        public PhyHeader createFromParcel(Parcel source) {
            return new PhyHeader(source);
        }

        @Override
        public PhyHeader[] newArray(int size) {
            return new PhyHeader[size];
        }
    };
    public static final int maxLength = 10;
    private String PhysInvDoc;
    private String PlantDescription;
    private String StorLocDescription;
    private String FiscalYear;
    private String ItemCount;
    private String TransType;
    private String Plant;
    private String StorLocation;
    /**
     * The four dates start at the current time in the default time zone, so an instance built
     * without a source has no null date unless a setter or the parcel stream supplies one.
     */
    private GregorianCalendar DocumentDate = new GregorianCalendar();
    private GregorianCalendar PlanCountDate = new GregorianCalendar();
    private GregorianCalendar CountDate = new GregorianCalendar();
    private GregorianCalendar PostingDate = new GregorianCalendar();
    private String Period;
    private String UserName;
    private String CountStatus;
    private String PhysInvNo;
    private String Description;
    private String PhysInvType;
    /**
     * Client-side flag with no key or entity-set role of its own; it survives parceling as a
     * single byte.
     */
    private boolean isScanned = false;

    //Constructor
    public PhyHeader() {
        initializeEntityProperties();
    }

    protected PhyHeader(Parcel in) {
        // The parent's state comes first because writeToParcel writes it first. The reads below
        // follow the write order, not the field declaration order: for example, ItemCount is
        // declared fifth but is read second to last, just before the scanned byte.
        super(in);
        PhysInvDoc = in.readString();
        PlantDescription = in.readString();
        StorLocDescription = in.readString();
        FiscalYear = in.readString();
        TransType = in.readString();
        Plant = in.readString();
        StorLocation = in.readString();

        // readSerializable returns whatever was written, so a date set to null before parceling
        // comes back as null rather than as the default current time.
        this.DocumentDate = (GregorianCalendar) in.readSerializable();
        this.PlanCountDate = (GregorianCalendar) in.readSerializable();
        this.CountDate = (GregorianCalendar) in.readSerializable();
        this.PostingDate = (GregorianCalendar) in.readSerializable();
        Period = in.readString();
        UserName = in.readString();
        CountStatus = in.readString();
        PhysInvNo = in.readString();
        Description = in.readString();
        PhysInvType = in.readString();
        ItemCount = in.readString();
        // Any nonzero byte counts as true; writeToParcel only ever writes 1 or 0.
        this.isScanned = in.readByte() != 0;
    }

    public PhyHeader(ZODataEntity zODataEntity){
        // create runs before the metadata below is assigned, so the entity set name, type, keys
        // and navigation name are not yet in place while it executes.
        create(zODataEntity);
        initializeEntityProperties();
    }

    public PhyHeader(EntityValue entityValue){
        create(entityValue);
        initializeEntityProperties();
    }
    public PhyHeader(ODataEntity oDataEntity){
        create(oDataEntity);
        initializeEntityProperties();
    }

    /**
     * Every constructor except the Parcel one runs this after any create call. The header's key is
     * the combination of the three fields added here, not any one of them alone.
     */
    private void initializeEntityProperties(){
        setEntitySetName("PhyHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PhyHeader");

        addKeyFieldNames("PhysInvDoc");
        addKeyFieldNames("FiscalYear");
        addKeyFieldNames("Plant");

        setNavigationPropertyName("PhyHeaderToItems");
    }

    public String getPlantDescription() {
        return PlantDescription;
    }

    public void setPlantDescription(String value) {
        this.PlantDescription = value;
    }

    public String getStorLocDescription() {
        return StorLocDescription;
    }

    public void setStorLocDescription(String value) {
        this.StorLocDescription = value;
    }

    public String getPhysInvDoc() {
        return PhysInvDoc;
    }

    public void setPhysInvDoc(String value) {
        this.PhysInvDoc = value;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String value) {
        this.ItemCount = value;
    }

    public String getFiscalYear() {
        return FiscalYear;
    }

    public void setFiscalYear(String value) {
        this.FiscalYear = value;
    }

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String value) {
        this.TransType = value;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String value) {
        this.Plant = value;
    }

    public String getStorLocation() {
        return StorLocation;
    }

    public void setStorLocation(String value) {
        this.StorLocation = value;
    }

    public GregorianCalendar getDocumentDate() {
        return DocumentDate;
    }

    public void setDocumentDate(GregorianCalendar value) {
        this.DocumentDate = value;
    }

    public GregorianCalendar getPlanCountDate() {
        return PlanCountDate;
    }

    public void setPlanCountDate(GregorianCalendar value) {
        this.PlanCountDate = value;
    }

    public GregorianCalendar getCountDate() {
        return CountDate;
    }

    public void setCountDate(GregorianCalendar value) {
        this.CountDate = value;
    }

    public GregorianCalendar getPostingDate() {
        return PostingDate;
    }

    public void setPostingDate(GregorianCalendar value) {
        this.PostingDate = value;
    }

    public String getPeriod() {
        return Period;
    }

    public void setPeriod(String value) {
        this.Period = value;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String value) {
        this.UserName = value;
    }

    public String getCountStatus() {
        return CountStatus;
    }

    public void setCountStatus(String value) {
        this.CountStatus = value;
    }

    public String getPhysInvNo() {
        return PhysInvNo;
    }

    public void setPhysInvNo(String value) {
        this.PhysInvNo = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        this.Description = value;
    }

    public String getPhysInvType() {
        return PhysInvType;
    }

    public void setPhysInvType(String value) {
        this.PhysInvType = value;
    }

    public boolean isScanned() {
        return isScanned;
    }

    public void setScanned(boolean scanned) {
        isScanned = scanned;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to this class must be written here and read at the same position in the
        // Parcel constructor; otherwise every later read lands on the wrong value.
        super.writeToParcel(dest, flags);
        dest.writeString(this.PhysInvDoc);
        dest.writeString(this.PlantDescription);
        dest.writeString(this.StorLocDescription);
        dest.writeString(this.FiscalYear);
        dest.writeString(this.TransType);
        dest.writeString(this.Plant);
        dest.writeString(this.StorLocation);

        dest.writeSerializable(this.DocumentDate);
        dest.writeSerializable(this.PlanCountDate);
        dest.writeSerializable(this.CountDate);
        dest.writeSerializable(this.PostingDate);
        dest.writeString(this.Period);
        dest.writeString(this.UserName);
        dest.writeString(this.CountStatus);
        dest.writeString(this.PhysInvNo);
        dest.writeString(this.Description);
        dest.writeString(this.PhysInvType);
        dest.writeString(this.ItemCount);
        // The boolean is stored as one byte, 1 for true and 0 for false, matching the nonzero
        // check on the reading side.
        dest.writeByte(this.isScanned ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to this parcel is a file descriptor.
        return 0;
    }

}
