/*
 * Holds a header record as a parcelable entity bound to the TOHeaderSet entity set, keyed by
 * WarehouseNum and TransferOrder. The three OData constructors fill fields through the inherited
 * create and then set the entity metadata, while the no-argument constructor only sets the
 * metadata. After its own fields, writeToParcel appends the inherited resource path, set name,
 * type, navigation property and mode. The Parcel constructor reads them back in that order and
 * then reapplies the metadata.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.util.GregorianCalendar;

public class TOHeader extends BaseHeaderEntity {

    public static final int maxLength = 10;

    private String WarehouseNum;
    private String TransferOrder;
    private String InvMovType;
    private String WhMovType;
    private String ShipmentTyp;
    private GregorianCalendar CreationDate = new GregorianCalendar();
    /**
     * DocDate is neither written to nor read from a parcel, so a rebuilt copy holds a fresh
     * calendar from this initializer, set to the time of rebuilding.
     */
    private GregorianCalendar DocDate = new GregorianCalendar();
    private String MatDocNum;
    private String MatDocYear;
    private String ReqType;
    private String Queue;
    private String ReqNum;
    private String Material;
    private String Plant;
    private String StorLocation;
    private String ItemCount;
    /**
     * Parceled as a single byte, 1 for true and 0 for false.
     */
    private boolean Confirmation;
    /**
     * Backs the overridden getErrorMsg and setErrorMsg, so the message lives in this class's own
     * field and travels in the parcel.
     */
    private String errorMsg;
    private String SeperateConf;
    /**
     * Defaults to false and is not parceled, so a copy rebuilt from a Parcel starts unchecked.
     */
    private boolean isChecked;

    public TOHeader() { initializeEntityProperties(); }

    /**
     * create runs before initializeEntityProperties, so the metadata is set after the fields are
     * filled.
     */
    public TOHeader(com.jalvetro.ods_sdk.entities.odata.ZODataEntity p_oDataEntity) {
        this.create(p_oDataEntity);
        initializeEntityProperties();
    }

    public TOHeader(EntityValue p_oEntityValue) {
        this.create(p_oEntityValue);
        initializeEntityProperties();
    }

    public TOHeader(ODataEntity p_oDataEntity) {
        this.create(p_oDataEntity);
        initializeEntityProperties();
    }

    public boolean isChecked(){return this.isChecked;}

    public void setChecked(boolean checked)
    {
        this.isChecked = checked;
    }

    /**
     * The key is composite: WarehouseNum and TransferOrder are added as separate key field names,
     * in that order.
     */
    private void initializeEntityProperties() {
        this.setEntitySetName("TOHeaderSet");
        this.setEntityType("ODSMWH_PR_TRANSSTORE_SRV.TOHeader");
        this.addKeyFieldNames("WarehouseNum");
        this.addKeyFieldNames("TransferOrder");
        this.setNavigationPropertyName("TOHeaderToItems");
    }

    public boolean getConfirmation() { return Confirmation; }

    public void setConfirmation(boolean confirmation) { Confirmation = confirmation; }

    public String getItemCount() { return ItemCount; }

    public void setItemCount(String itemCount) { ItemCount = itemCount; }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        WarehouseNum = warehouseNum;
    }

    public String getTransferOrder() {
        return TransferOrder;
    }

    public void setTransferOrder(String transferOrder) {
        TransferOrder = transferOrder;
    }

    public String getInvMovType() {
        return InvMovType;
    }

    public void setInvMovType(String invMovType) {
        InvMovType = invMovType;
    }

    public String getWhMovType() {
        return WhMovType;
    }

    public void setWhMovType(String whMovType) {
        WhMovType = whMovType;
    }

    public String getShipmentTyp() {
        return ShipmentTyp;
    }

    public void setShipmentTyp(String shipmentTyp) {
        ShipmentTyp = shipmentTyp;
    }

    public String getMatDocNum() {
        return MatDocNum;
    }

    public void setMatDocNum(String matDocNum) {
        MatDocNum = matDocNum;
    }

    public String getMatDocYear() {
        return MatDocYear;
    }

    public void setMatDocYear(String matDocYear) {
        MatDocYear = matDocYear;
    }

    public String getReqType() {
        return ReqType;
    }

    public void setReqType(String reqType) {
        ReqType = reqType;
    }

    public String getQueue() {
        return Queue;
    }

    public void setQueue(String queue) {
        Queue = queue;
    }

    public String getReqNum() {
        return ReqNum;
    }

    public void setReqNum(String reqNum) {
        ReqNum = reqNum;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getStorLocation() {
        return StorLocation;
    }

    public void setStorLocation(String storLocation) {
        StorLocation = storLocation;
    }

    public GregorianCalendar getCreationDate() {
        return CreationDate;
    }

    public void setCreationDate(GregorianCalendar creationDate) {
        CreationDate = creationDate;
    }

    public GregorianCalendar getDocDate() {
            return DocDate;
        }

    public void setDocDate(GregorianCalendar docDate) {
            DocDate = docDate;
        }

    @Override
    public String getErrorMsg() {
            return (errorMsg);
        }

    @Override
    public void setErrorMsg(String errorMessage) {
            errorMsg = errorMessage;
        }

    public String getSeperateConf() {
            return (SeperateConf);
        }

    public void setSeperateConf(String seperateConf) {
            SeperateConf = seperateConf;
        }

    /**
     * Android looks up this static field by name when unparceling. createFromParcel hands the
     * Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<TOHeader> CREATOR = new Parcelable.Creator<TOHeader>() {
        public TOHeader createFromParcel(Parcel in) {
            return new TOHeader(in);
        }

        public TOHeader[] newArray(int size) {
            return new TOHeader[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes: base state, then this class's fields, then
     * the four entity metadata strings and the mode.
     */
    protected TOHeader(Parcel p_oParcel) {

        super(p_oParcel);

        this.WarehouseNum = p_oParcel.readString();
        this.TransferOrder = p_oParcel.readString();
        this.InvMovType = p_oParcel.readString();
        this.WhMovType = p_oParcel.readString();
        this.ShipmentTyp = p_oParcel.readString();
        this.CreationDate = (GregorianCalendar) p_oParcel.readSerializable();
        this.MatDocNum = p_oParcel.readString();
        this.MatDocYear = p_oParcel.readString();
        this.ReqType = p_oParcel.readString();
        this.Queue = p_oParcel.readString();
        this.ReqNum = p_oParcel.readString();
        this.Material = p_oParcel.readString();
        this.Plant = p_oParcel.readString();
        this.StorLocation = p_oParcel.readString();
        this.ItemCount = p_oParcel.readString();
        this.Confirmation = p_oParcel.readByte() != 0;
        this.errorMsg = p_oParcel.readString();
        this.SeperateConf = p_oParcel.readString();

        // The set name, type and navigation property restored here are set again by the
        // initializeEntityProperties call at the end. Only the resource path and the mode keep
        // their parceled values from this block.
        this.setEntityResourcePath(p_oParcel.readString());
        this.setEntitySetName(p_oParcel.readString());
        this.setEntityType(p_oParcel.readString());
        this.setNavigationPropertyName(p_oParcel.readString());

        // The mode travels as its ordinal, with -1 standing for null, and values()[modeVal] maps
        // it back. Both sides rely on the same constant order in AppSettings.EntityMode; for
        // example, ordinal 2 maps to the third constant.
        int modeVal = p_oParcel.readInt();
        this.setMode((modeVal == -1 ? null : AppSettings.EntityMode.values()[modeVal]));

        initializeEntityProperties();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base state goes first because the Parcel constructor's super call consumes it before any
        // field here is read.
        super.writeToParcel(dest, flags);

        // The field order here must match the reads in the Parcel constructor exactly. DocDate
        // appears on neither side.
        dest.writeString(WarehouseNum);
        dest.writeString(TransferOrder);
        dest.writeString(InvMovType);
        dest.writeString(WhMovType);
        dest.writeString(ShipmentTyp);
        dest.writeSerializable(CreationDate);
        dest.writeString(MatDocNum);
        dest.writeString(MatDocYear);
        dest.writeString(ReqType);
        dest.writeString(Queue);
        dest.writeString(ReqNum);
        dest.writeString(Material);
        dest.writeString(Plant);
        dest.writeString(StorLocation);
        dest.writeString(ItemCount);
        // Stored as a byte; the read side treats any nonzero byte as true.
        dest.writeByte((byte) (this.Confirmation ? 1 : 0));
        dest.writeString(errorMsg);
        dest.writeString(SeperateConf);

        dest.writeString(this.getEntityResourcePath());
        dest.writeString(this.getEntitySetName());
        dest.writeString(this.getEntityType());
        dest.writeString(this.getNavigationPropertyName());

        // A null mode is written as -1, which the Parcel constructor checks before indexing
        // values().
        dest.writeInt((this.getMode() == null ? -1 : this.getMode().ordinal()));
    }
}
