/*
 * Holds one purchase-order item and converts it between OData entities and Android parcels. The
 * ZODataEntity constructor (when the entity is not an EntityValue) and the ODataEntity constructor
 * set the inherited field-name settings to Quantity, PoItem, PoNumber and DelivQty and call
 * create. They then pass PoNumber, Material and PoItem to getMaterialItems and Material to
 * isMaterialSerialized, while the EntityValue path does only create and entity metadata. The
 * parcel constructor reads back, in order, what writeToParcel writes after the base class part.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

/**
 * Model Class for the entity: PoItems
 * It will contain all the important information of a purchase order item
 */

@SuppressWarnings("unused")
public class GoodsInboundItems extends BaseItemEntity implements Parcelable, ReceiptItem {

    private String Material = "Test Material"; // Material number
    private String ShortText= "Test Short Text";
    private BigDecimal Quantity = new BigDecimal(100);
    private BigDecimal DelivQty = new BigDecimal(Math.random()* 100);
    /**
     * Starts at zero and is kept separate from the ordered and delivered quantities;
     * getOpenQuantity does not use it.
     */
    private BigDecimal LocQty =new BigDecimal(0);
    private String Unit = "KG";
    private String StoreLoc = "Test Loc";
    private String PoItem="test PO Item";
    private String Items="Test items";



    private boolean isScanned=false;
    private boolean isChecked=false;
    private String StorLocDescription="test description";
    private String PoNumber;
    /**
     * Sets no entity metadata; only the OData constructors call initializeEntityProperties.
     */
    public GoodsInboundItems() {
        super();
    }

    public GoodsInboundItems(ZODataEntity oDataEntity) {
        create(oDataEntity);
        if ( !oDataEntity.isEntityValue() ) {
            // Set only after create here and only for non-EntityValue entities; these name this
            // entity's properties for the inherited QUANTITY_FIELD, POST_ITEM_FIELD, DOC_NUM_FIELD
            // and RECEIVED_QUANTITY_FIELD settings.
            QUANTITY_FIELD = "Quantity";
            POST_ITEM_FIELD = "PoItem";
            DOC_NUM_FIELD = "PoNumber";
            RECEIVED_QUANTITY_FIELD = "DelivQty";

            // Runs after create so the lookups receive the PoNumber, Material and PoItem values
            // that create set.
            getMaterialItems(PoNumber, Material, PoItem);
            isMaterialSerialized(Material);
        }
        initializeEntityProperties();
    }

    public GoodsInboundItems(EntityValue odataV4Entity) {
        create(odataV4Entity);
        initializeEntityProperties();
    }

    public GoodsInboundItems(ODataEntity oDataEntity) {
        // In this path the field names are set before create runs, then the same lookups follow.
        QUANTITY_FIELD = "Quantity";
        RECEIVED_QUANTITY_FIELD = "DelivQty";
        POST_ITEM_FIELD = "PoItem";
        DOC_NUM_FIELD = "PoNumber";
        create(oDataEntity);
        getMaterialItems(PoNumber,Material,PoItem);
        isMaterialSerialized(Material);
        initializeEntityProperties();
    }

    /**
     * Reads in writeToParcel order; the two booleans travel as single bytes, and any non-zero byte
     * reads as true.
     */
    protected GoodsInboundItems(Parcel in) {
        super(in);
        Material = in.readString();
        ShortText = in.readString();
        Quantity = (BigDecimal)in.readSerializable();
        DelivQty = (BigDecimal)in.readSerializable();
        LocQty = (BigDecimal)in.readSerializable();
        Unit = in.readString();
        StoreLoc = in.readString();
        PoItem = in.readString();
        Items = in.readString();
        isScanned = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        StorLocDescription = in.readString();
        PoNumber = in.readString();

    }

    public static final Parcelable.Creator<GoodsInboundItems> CREATOR = new Parcelable.Creator<GoodsInboundItems>() {
        @Override
        public GoodsInboundItems createFromParcel(Parcel in) {
            return new GoodsInboundItems(in);
        }

        @Override
        public GoodsInboundItems[] newArray(int size) {
            return new GoodsInboundItems[size];
        }
    };

    /**
     * Binds to the PoItemsSet entity set and PoItems type with key field name PurchaseOrder;
     * unlike the header, no navigation property is set.
     */
    private void initializeEntityProperties() {
        setEntitySetName("PoItemsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PoItems");
        addKeyFieldNames("PurchaseOrder");
    }

    // region property getters and setters
    public String getStorLocDescription() {
        return StorLocDescription;
    }

    public void setStorLocDescription(String storLocDescription) {
        StorLocDescription = storLocDescription;
    }

    public String getShortText() {
        return ShortText;
    }

    public void setShortText(String shorttext) {
        ShortText = shorttext;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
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
     * Ordered minus delivered, e.g. Quantity 100 and DelivQty 30 give 70; LocQty plays no part,
     * and a null operand throws NullPointerException.
     */
    public BigDecimal getOpenQuantity() {
        return Quantity.subtract(DelivQty);
    }

    public BigDecimal getLocQty() {
        return LocQty;
    }

    public void setLocQty(BigDecimal locQty) {
        LocQty = locQty;
    }

    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String poNumber) {
        PoNumber = poNumber;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Base part first, then the fields in the order the parcel constructor reads them, with
        // booleans written as 1 or 0.
        super.writeToParcel(parcel, i);
        parcel.writeString(Material);
        parcel.writeString(ShortText);
        parcel.writeSerializable(Quantity);
        parcel.writeSerializable(DelivQty);
        parcel.writeSerializable(LocQty);
        parcel.writeString(Unit);
        parcel.writeString(StoreLoc);
        parcel.writeString(PoItem);
        parcel.writeString(Items);
        parcel.writeByte((byte) (isScanned ? 1 : 0));
        parcel.writeByte((byte) (isChecked ? 1 : 0));
        parcel.writeString(StorLocDescription);
        parcel.writeString(PoNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
