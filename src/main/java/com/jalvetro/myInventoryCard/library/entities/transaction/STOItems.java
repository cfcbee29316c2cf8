/*
 * Represents one stock transfer order item that can be received or issued. It is filled from an
 * OData entity, from a parcel, or left at its preset field values. Open quantities are derived
 * from the ordered Quantity minus the delivered or the withdrawn amount. The ODataEntity and
 * non-EntityValue ZODataEntity paths set the inherited field-name constants, including a
 * received-quantity name, before calling getMaterialItems. The parcel write and read sequences
 * must match field for field.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

public class STOItems extends BaseItemEntity implements Parcelable, ReceiptItem {

    /**
     * Each of these fields starts with a preset value, which the no-argument constructor leaves in
     * place. WithdrQty, Plant and PoNumber start null.
     */
    private String Material = "Test Material";
    private String ShortText ="Test Short Text";
    private BigDecimal Quantity = new BigDecimal(100);
    private BigDecimal DelivQty=new BigDecimal(Math.random()*100);
    private BigDecimal LocQty=new BigDecimal(0);
    private BigDecimal WithdrQty;
    private String Unit="KG";
    private String StoreLoc="Test Loc";
    private String PoItem="test PO Item";
    private String Items="Test items";
    private String Plant;
    private String PoNumber;
    private boolean isScanned=false;
    private boolean isChecked=false;
    private String StorLocDescription="test description";
    private String SerializedMaterial="false";


    public STOItems() {
        super();
    }
    /**
     * The field-name constants are assigned before create here, and getMaterialItems receives
     * PoNumber, Material and PoItem as they stand after create.
     */
    public STOItems(ODataEntity entity){
        super();
        QUANTITY_FIELD="Quantity";
        RECEIVED_QUANTITY_FIELD="DelivQty";
        ISSUED_QUANTITY_FIELD="WithdrQty";
        POST_ITEM_FIELD="PoItem";
        DOC_NUM_FIELD="PoNumber";
        create(entity);
        getMaterialItems(PoNumber,Material,PoItem);
        initializeEntityProperties();
    }
    /**
     * Only create and the metadata setup run here; no field-name constants are set and
     * getMaterialItems is not called.
     */
    public STOItems(EntityValue entityValue) {
        create(entityValue);
        initializeEntityProperties();
    }
    /**
     * Field names are set and getMaterialItems is called only when the wrapper does not hold an
     * EntityValue, after create has already run.
     */
    public STOItems(ZODataEntity entity) {
        create(entity);
        if(!entity.isEntityValue()) {
            QUANTITY_FIELD="Quantity";
            RECEIVED_QUANTITY_FIELD="DelivQty";
            ISSUED_QUANTITY_FIELD="WithdrQty";
            POST_ITEM_FIELD="PoItem";
            DOC_NUM_FIELD="PoNumber";
            getMaterialItems(PoNumber,Material,PoItem);
        }
        initializeEntityProperties();
    }

    /**
     * Registers the single key name STO for the PoItemsSet entity set.
     */
    private void initializeEntityProperties() {
        setEntitySetName("PoItemsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PoItems");
        addKeyFieldNames("STO");
    }

    public String getStorLocDescription() {
        return StorLocDescription;
    }

    public void setStorLocDescription(String storLocDescription) {
        StorLocDescription = storLocDescription;
    }

    public String getShortText() {
        return ShortText;
    }

    public void setShortText(String shortText) {
        ShortText = shortText;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String mat) {
        this.Material = mat;
    }


    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal Quantity) {
        this.Quantity = Quantity;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getItems() {
        return Items;
    }

    public void setItems(String items) {
        Items = items;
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

    public String getPoItem() {
        return PoItem;
    }

    public void setPoItem(String poItem) {
        PoItem = poItem;
    }

    public String getStoreLoc() {
        return StoreLoc;
    }

    public void setStoreLoc(String storeLoc) {
        StoreLoc = storeLoc;
    }

    public BigDecimal getDelivQty() {
        return DelivQty;
    }

    public void setDelivQty(BigDecimal delivQty) {
        DelivQty = delivQty;
    }
    /**
     * Open receipt quantity is Quantity minus DelivQty. For example, 100 ordered and 40 delivered
     * give 60. A delivery above the order gives a negative value.
     */
    public BigDecimal getOpenQuantity() {
        BigDecimal openQty= new BigDecimal(0);
        openQty= Quantity.subtract(DelivQty);
        return openQty;
    }

    public BigDecimal getLocQty() {
        return LocQty;
    }

    public void setLocQty(BigDecimal locQty) {
        LocQty = locQty;
    }

    public BigDecimal getWithdrQty() {
        return WithdrQty;
    }

    public void setWithdrQty(BigDecimal withdrQty) {
        WithdrQty = withdrQty;
    }
    /**
     * Open issue quantity is Quantity minus WithdrQty. For example, 100 ordered and 25 withdrawn
     * give 75. WithdrQty has no preset value, so it must be set, by create or by setWithdrQty,
     * before this call, or subtract throws a NullPointerException.
     */
    public BigDecimal getOpenIssueQty() {
        BigDecimal openQty= new BigDecimal(0);
        openQty= Quantity.subtract(WithdrQty);
        return openQty;
    }
    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String poNumber) {
        PoNumber = poNumber;
    }

    public String getSerializedMaterial() {
        return SerializedMaterial;
    }

    public void setSerializedMaterial(String serializedMaterial) {
        SerializedMaterial = serializedMaterial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order does not follow field declaration order; for example, Plant comes right
        // after Unit. The Parcel constructor must read in exactly this sequence, after the
        // superclass part.
        super.writeToParcel(dest, flags);
        dest.writeString(this.Material);
        dest.writeString(this.ShortText);
        dest.writeSerializable(this.Quantity);
        dest.writeSerializable(this.DelivQty);
        dest.writeSerializable(this.WithdrQty);
        dest.writeSerializable(this.LocQty);
        dest.writeString(this.Unit);
        dest.writeString(this.Plant);
        dest.writeString(this.StoreLoc);
        dest.writeString(this.PoItem);
        dest.writeString(this.Items);
        // Each boolean flag is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isScanned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.StorLocDescription);
        dest.writeString(this.PoNumber);
        dest.writeString(this.SerializedMaterial);
    }
    // Constructor used when creating parcelable entities
    protected STOItems(Parcel in) {
        // Reads back in the same order writeToParcel used; the field initializers run first, but
        // every field listed here is then overwritten by the parcel value.
        super(in);
        this.Material = in.readString();
        this.ShortText = in.readString();
        this.Quantity = (BigDecimal) in.readSerializable();
        this.DelivQty = (BigDecimal) in.readSerializable();
        this.WithdrQty = (BigDecimal) in.readSerializable();
        this.LocQty = (BigDecimal) in.readSerializable();
        this.Unit = in.readString();
        this.Plant = in.readString();
        this.StoreLoc = in.readString();
        this.PoItem = in.readString();
        this.Items = in.readString();
        this.isScanned = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
        this.StorLocDescription = in.readString();
        this.PoNumber = in.readString();
        this.SerializedMaterial = in.readString();
    }
    /**
     * The static CREATOR lets Parcel rebuild STOItems through the protected Parcel constructor.
     */
    public static final Creator<STOItems> CREATOR = new Creator<STOItems>() {
        public STOItems createFromParcel(Parcel source) {
            return new STOItems(source);
        }

        public STOItems[] newArray(int size) {
            return new STOItems[size];
        }
    };
}
