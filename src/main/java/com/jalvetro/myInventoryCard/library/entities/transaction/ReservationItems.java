/*
 * Represents one item of a reservation, filled from an OData entity or from a parcel, and tracks
 * how much of its requirement has been withdrawn. The data constructors run create first and
 * finish with initializeEntityProperties, which records the entity set, entity type and the two
 * key fields. Only the ODataEntity and the non-EntityValue ZODataEntity paths set the inherited
 * quantity, item and document field names and call getMaterialItems. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, each after its superclass counterpart.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class ReservationItems extends  BaseItemEntity {

    private String Reservation ;
    private String Item ;
    private String RecordType ;
    private String RequirementType ;
    private String MatDescription ;
    private String ReservStatus ;
    private Boolean Deleted ;
    private Boolean MvtAllowed ;
    private Boolean FinalIssue ;
    private String Material ;
    private String Plant ;
    private String StorLocation ;
    private GregorianCalendar ReqmtDate ;
    private BigDecimal ReqmtQty ;
    private String BaseUnit ;
    private BigDecimal WithdrawalQty ;
    private BigDecimal WithdrValue ;
    private BigDecimal QuantityUnE ;
    private String UnitofEntry ;
    private String Order ;
    private String MovementType ;
    private String ReceivingPlant ;
    private String ReceivingSLoc ;
    private String Text ;
    private String GLAccount;
    /**
     * Starts at zero rather than null, so getLocQty has a number to return and writeToParcel has a
     * number to write even if no setter has run.
     */
    private BigDecimal locQty= new BigDecimal(0);
    /**
     * The scanned and checked flags are not key fields; they start false and cross a parcel as
     * single bytes.
     */
    private boolean isScanned=false;
    private boolean isChecked=false;

    /**
     * Leaves every entity field null except locQty and the two flags; only the entity set name,
     * type and keys are set here.
     */
    public ReservationItems()
    {
        super();
        initializeEntityProperties();

    }
    /**
     * After create, the field-name constants are set and getMaterialItems is called only when the
     * wrapper does not hold an EntityValue; otherwise the constants keep whatever values they
     * already hold.
     */
    public ReservationItems(ZODataEntity entity){
        create(entity);
        if(!entity.isEntityValue()) {
            QUANTITY_FIELD="ReqmtQty";
            ISSUED_QUANTITY_FIELD="WithdrawalQty";
            POST_ITEM_FIELD="ResItem";
            DOC_NUM_FIELD="ReservNo";
            // Receives Reservation, Material and Item as they stand after create has run.
            getMaterialItems(Reservation, Material, Item);
        }
        initializeEntityProperties();
    }
    /**
     * Unlike the ZODataEntity constructor, this one assigns the field-name constants before
     * create, and it is the only constructor here that also calls isMaterialSerialized.
     */
    public ReservationItems(ODataEntity entity) {
        super();
        QUANTITY_FIELD="ReqmtQty";
        ISSUED_QUANTITY_FIELD="WithdrawalQty";
        POST_ITEM_FIELD="ResItem";
        DOC_NUM_FIELD="ReservNo";
        create(entity);
        getMaterialItems(Reservation,Material,Item);
        isMaterialSerialized(Material);
        initializeEntityProperties();
    }

    /**
     * Does not assign the field-name constants or call getMaterialItems; only create and the
     * metadata setup run.
     */
    public ReservationItems(EntityValue entityValue) {
        create(entityValue);

        initializeEntityProperties();
    }

    /**
     * Called last in the data constructors, after create. The key is composite: both Reservation
     * and Item are registered, in that order.
     */
    private void initializeEntityProperties() {
        setEntitySetName("ResItemsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.ResItems");
        addKeyFieldNames("Reservation");
        addKeyFieldNames("Item");
    }

    public String getReservation() {
        return this.Reservation;
    }

    public void setReservation(String Reservation) {
        this.Reservation = Reservation;
    }

    public String getItem() {
        return this.Item;
    }

    public void setItem(String Item) {
        this.Item = Item;
    }

    public String getRecordType() {
        return this.RecordType;
    }

    public void setRecordType(String RecordType) {
        this.RecordType = RecordType;
    }

    public String getRequirementType() {
        return this.RequirementType;
    }

    public void setRequirementType(String RequirementType) {
        this.RequirementType = RequirementType;
    }


    public String getReservStatus() {
        return this.ReservStatus;
    }

    public void setReservStatus(String ReservStatus) {
        this.ReservStatus = ReservStatus;
    }

    public Boolean getDeleted() {
        return this.Deleted;
    }

    public void setDeleted(Boolean Deleted) {
        this.Deleted = Deleted;
    }

    public Boolean getMvtAllowed() {
        return this.MvtAllowed;
    }

    public void setMvtAllowed(Boolean MvtAllowed) {
        this.MvtAllowed = MvtAllowed;
    }

    public Boolean getFinalIssue() {
        return this.FinalIssue;
    }

    public void setFinalIssue(Boolean FinalIssue) {
        this.FinalIssue = FinalIssue;
    }

    public String getMaterial() {
        return this.Material;
    }

    public void setMaterial(String Material) {
        this.Material = Material;
    }

    public String getPlant() {
        return this.Plant;
    }

    public void setPlant(String Plant) {
        this.Plant = Plant;
    }

    public String getStorLocation() {
        return this.StorLocation;
    }

    public void setStorLocation(String StorLocation) {
        this.StorLocation = StorLocation;
    }

    public GregorianCalendar getReqmtDate() {
        return this.ReqmtDate;
    }

    public void setReqmtDate(GregorianCalendar ReqmtDate) {
        this.ReqmtDate = ReqmtDate;
    }

    public BigDecimal getReqmtQty() {
        return this.ReqmtQty;
    }

    public void setReqmtQty(BigDecimal ReqmtQty) {
        this.ReqmtQty = ReqmtQty;
    }

    public String getBaseUnit() {
        return this.BaseUnit;
    }

    public void setBaseUnit(String BaseUnit) {
        this.BaseUnit = BaseUnit;
    }

    public BigDecimal getWithdrawalQty() {
        return this.WithdrawalQty;
    }

    public void setWithdrawalQty(BigDecimal WithdrawalQty) {
        this.WithdrawalQty = WithdrawalQty;
    }

    public BigDecimal getWithdrValue() {
        return this.WithdrValue;
    }

    public void setWithdrValue(BigDecimal WithdrValue) {
        this.WithdrValue = WithdrValue;
    }

    public BigDecimal getQuantityUnE() {
        return this.QuantityUnE;
    }

    public void setQuantityUnE(BigDecimal QuantityUnE) {
        this.QuantityUnE = QuantityUnE;
    }

    public String getUnitofEntry() {
        return this.UnitofEntry;
    }

    public void setUnitofEntry(String unitofEntry) {
        this.UnitofEntry = unitofEntry;
    }

    public String getOrder() {
        return this.Order;
    }

    public void setOrder(String Order) {
        this.Order = Order;
    }

    public String getMovementType() {
        return this.MovementType;
    }

    public void setMovementType(String MovementType) {
        this.MovementType = MovementType;
    }

    public String getReceivingPlant() {
        return this.ReceivingPlant;
    }

    public void setReceivingPlant(String ReceivingPlant) {
        this.ReceivingPlant = ReceivingPlant;
    }

    public String getReceivingSLoc() {
        return this.ReceivingSLoc;
    }

    public void setReceivingSLoc(String ReceivingSLoc) {
        this.ReceivingSLoc = ReceivingSLoc;
    }

    public String getText() {
        return this.Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public boolean isScanned() {
        return isScanned;
    }

    public void setScanned(boolean scanned) {
        isScanned = scanned;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getGLAccount() {
        return GLAccount;
    }

    public void setGLAccount(String GLAccount) {
        this.GLAccount = GLAccount;
    }

    public BigDecimal getLocQty() {
        return locQty;
    }

    public void setLocQty(BigDecimal locQty) {
        this.locQty = locQty;
    }

    /**
     * Open quantity is required minus withdrawn. For example, ReqmtQty 10 and WithdrawalQty 4 give
     * 6; a larger withdrawal gives a negative result. Both quantities must be non-null, or
     * subtract throws a NullPointerException.
     */
    public BigDecimal getOpenQuantity() {
        // The zero assigned here is always replaced by the subtraction on the next line.
        BigDecimal openQty= new BigDecimal(0);
        openQty= getReqmtQty().subtract(getWithdrawalQty());
        return openQty;
    }

    public String getMatDescription() {
        return MatDescription;
    }

    public void setMatDescription(String matDescription) {
        MatDescription = matDescription;
    }

    /*
     * Android Parcelable code below
     */

    @Override
    public int describeContents() {
        return 0;
    }

    // Constructor used when creating parcelable entities
    protected ReservationItems(Parcel in) {
        // The superclass reads its part first, mirroring super.writeToParcel. Every read after it
        // must follow writeToParcel's order and types exactly, or later fields get misaligned
        // values.
        super(in);
        this.Reservation = in.readString();
        this.Item = in.readString();
        this.RecordType = in.readString();
        this.RequirementType = in.readString();
        this.MatDescription = in.readString();
        this.ReservStatus = in.readString();
        // readValue restores a Boolean, including null, so the three nullable flags keep the same
        // value they had when written by writeValue.
        this.Deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.MvtAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.FinalIssue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.Material = in.readString();
        this.Plant = in.readString();
        this.StorLocation = in.readString();
        // The date and the BigDecimal quantities are read back through Java serialization,
        // matching the writeSerializable calls.
        this.ReqmtDate = (GregorianCalendar) in.readSerializable();
        this.ReqmtQty = (BigDecimal) in.readSerializable();
        this.BaseUnit = in.readString();
        this.WithdrawalQty = (BigDecimal) in.readSerializable();
        this.WithdrValue = (BigDecimal) in.readSerializable();
        this.QuantityUnE = (BigDecimal) in.readSerializable();
        this.UnitofEntry = in.readString();
        this.Order = in.readString();
        this.MovementType = in.readString();
        this.ReceivingPlant = in.readString();
        this.ReceivingSLoc = in.readString();
        this.Text = in.readString();
        this.GLAccount = in.readString();
        this.locQty = (BigDecimal) in.readSerializable();
        // A byte of 1 means true and 0 means false, the reverse of the encoding in writeToParcel.
        this.isScanned = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first; the sequence below must stay in step with the Parcel
        // constructor whenever a field is added, removed or reordered.
        super.writeToParcel(dest, flags);
        dest.writeString(this.Reservation);
        dest.writeString(this.Item);
        dest.writeString(this.RecordType);
        dest.writeString(this.RequirementType);
        dest.writeString(this.MatDescription);
        dest.writeString(this.ReservStatus);
        dest.writeValue(this.Deleted);
        dest.writeValue(this.MvtAllowed);
        dest.writeValue(this.FinalIssue);
        dest.writeString(this.Material);
        dest.writeString(this.Plant);
        dest.writeString(this.StorLocation);
        dest.writeSerializable(this.ReqmtDate);
        dest.writeSerializable(this.ReqmtQty);
        dest.writeString(this.BaseUnit);
        dest.writeSerializable(this.WithdrawalQty);
        dest.writeSerializable(this.WithdrValue);
        dest.writeSerializable(this.QuantityUnE);
        dest.writeString(this.UnitofEntry);
        dest.writeString(this.Order);
        dest.writeString(this.MovementType);
        dest.writeString(this.ReceivingPlant);
        dest.writeString(this.ReceivingSLoc);
        dest.writeString(this.Text);
        dest.writeString(this.GLAccount);
        dest.writeSerializable(this.locQty);
        dest.writeByte(this.isScanned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcel creates instances through this static CREATOR, which delegates to the protected
     * Parcel constructor; newArray only allocates an empty array of the given size.
     */
    public static final Creator<ReservationItems> CREATOR = new Creator<ReservationItems>() {
        public ReservationItems createFromParcel(Parcel source) {
            return new ReservationItems(source);
        }

        public ReservationItems[] newArray(int size) {
            return new ReservationItems[size];
        }
    };
}
