/*
 * Models one component of a production order in "ProdComponentsSet", keyed by OrderNumber and
 * ReservationItem, and carries it between Android components as a parcel. The ZODataEntity and
 * ODataEntity constructors call create, assign three inherited field-name settings and call the
 * inherited getMaterialItems with the order, material and reservation item. The ZODataEntity
 * constructor does this only when its entity is not an entity value, and the EntityValue
 * constructor only calls create. getOpenQty derives the still-open quantity from the required and
 * withdrawn amounts. The Parcel constructor and writeToParcel share one field order after the
 * parent's state.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class ProductionComponents extends BaseItemEntity {

    private String Material;
    private String Number;
    private String OrderNumber;
    private String ReservationItem;
    private String ProdPlant;
    private String StorageLocation;
    private String Batch;
    private String SpecialStock;
    private GregorianCalendar ReqDate;
    /**
     * ReqQuan and WithdrawnQuantity both start at zero, so getOpenQty returns 0 on an instance
     * built without a source instead of failing.
     */
    private BigDecimal ReqQuan = new BigDecimal(0);
    private String BaseUom;
    private BigDecimal WithdrawnQuantity = new BigDecimal(0);
    private String MovementType;
    private String ItemCategory;
    private String ValuationSpecStock;
    private String ReservationNumber;
    private String MaterialDescription;
    /**
     * Starts at 0, whereas LocQty in PhyHeaderItems starts at -1, so code shared between the two
     * cannot use the same "never set" check.
     */
    private BigDecimal locQty = new BigDecimal(0);
    private boolean isChecked = false;

    //Constructor
    public ProductionComponents() {
        initializeEntityProperties();
    }

    public ProductionComponents(ZODataEntity zODataEntity){
        create(zODataEntity);
        // The field-name settings and the lookups run only when the wrapped entity is not an
        // entity value; an entity-value wrapper skips straight to the metadata.
        if(!zODataEntity.isEntityValue()) {
            ISSUED_QUANTITY_FIELD = "WithdrawnQuantity";
            POST_ITEM_FIELD = "OrderItno";
            DOC_NUM_FIELD = "OrderId";

            // These calls read OrderNumber, Material and ReservationItem, and only the preceding
            // create call can have set them during construction, so they must stay after it.
            getMaterialItems(OrderNumber, Material, ReservationItem);
            isMaterialSerialized(Material);
        }
        initializeEntityProperties();
    }

    public ProductionComponents(EntityValue entityValue){
        create(entityValue);
        initializeEntityProperties();
    }
    public ProductionComponents(ODataEntity oDataEntity){
        // Here the three field-name settings are assigned before create, while the ZODataEntity
        // path assigns them after it, so create sees them set only on this path.
        ISSUED_QUANTITY_FIELD = "WithdrawnQuantity";
        POST_ITEM_FIELD = "OrderItno";
        DOC_NUM_FIELD = "OrderId";

        create(oDataEntity);
        // Unlike the ZODataEntity path, no isMaterialSerialized call follows the material lookup
        // here.
        getMaterialItems(OrderNumber, Material, ReservationItem);
        initializeEntityProperties();
    }


    private void initializeEntityProperties(){
        setEntitySetName("ProdComponentsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.ProdComponents");

        // Only two key fields are used, so Material and ProdPlant play no part in identifying this
        // entity.
        addKeyFieldNames("OrderNumber");
        addKeyFieldNames("ReservationItem");
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String value) {
        this.Material = value;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String value) {
        this.Number = value;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String value) {
        this.OrderNumber = value;
    }

    public String getReservationItem() {
        return ReservationItem;
    }

    public void setReservationItem(String value) {
        this.ReservationItem = value;
    }

    public String getProdPlant() {
        return ProdPlant;
    }

    public void setProdPlant(String value) {
        this.ProdPlant = value;
    }

    public String getStorageLocation() {
        return StorageLocation;
    }

    public void setStorageLocation(String value) {
        this.StorageLocation = value;
    }

    public String getBatch() {
        return Batch;
    }

    public void setBatch(String value) {
        this.Batch = value;
    }

    public String getSpecialStock() {
        return SpecialStock;
    }

    public void setSpecialStock(String value) {
        this.SpecialStock = value;
    }

    public GregorianCalendar getReqDate() {
        return ReqDate;
    }

    public void setReqDate(GregorianCalendar value) {
        this.ReqDate = value;
    }

    public BigDecimal getReqQuan() {
        return ReqQuan;
    }

    public void setReqQuan(BigDecimal value) {
        this.ReqQuan = value;
    }

    public String getBaseUom() {
        return BaseUom;
    }

    public void setBaseUom(String value) {
        this.BaseUom = value;
    }

    public BigDecimal getWithdrawnQuantity() {
        return WithdrawnQuantity;
    }

    public void setWithdrawnQuantity(BigDecimal value) {
        this.WithdrawnQuantity = value;
    }

    public String getMovementType() {
        return MovementType;
    }

    public void setMovementType(String value) {
        this.MovementType = value;
    }

    public String getItemCategory() {
        return ItemCategory;
    }

    public void setItemCategory(String value) {
        this.ItemCategory = value;
    }

    public String getValuationSpecStock() {
        return ValuationSpecStock;
    }

    public void setValuationSpecStock(String value) {
        this.ValuationSpecStock = value;
    }

    public BigDecimal getLocQty() {
        return locQty;
    }

    public void setLocQty(BigDecimal locQty) {
        this.locQty = locQty;
    }

    public BigDecimal getOpenQty(){
        // Open quantity is required minus withdrawn: ReqQuan 10 and WithdrawnQuantity 4 give 6.
        // Over-withdrawal gives a negative result, such as 10 - 12 = -2. A null in either field,
        // from a setter or the parcel, makes subtract throw NullPointerException.
        return this.getReqQuan().subtract(this.getWithdrawnQuantity());
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getMaterialDescription() {
        return MaterialDescription;
    }

    public void setMaterialDescription(String value) {
        this.MaterialDescription = value;
    }

    public String getReservationNumber() {
        return ReservationNumber;
    }

    public void setReservationNumber(String value) {
        this.ReservationNumber = value;
    }

    /**
     * Components travel as Parcelables (to the print screen), so every field is written and read
     * here, after the parent state and in the same order in both methods.
     */
    protected ProductionComponents(Parcel in) {
        super(in);
        Material = in.readString();
        Number = in.readString();
        OrderNumber = in.readString();
        ReservationItem = in.readString();
        ProdPlant = in.readString();
        StorageLocation = in.readString();
        Batch = in.readString();
        SpecialStock = in.readString();
        ReqDate = (GregorianCalendar) in.readSerializable();
        // The BigDecimal and GregorianCalendar fields go through readSerializable, so a null
        // written by writeToParcel comes back as null and not as the zero default.
        ReqQuan = (BigDecimal) in.readSerializable();
        BaseUom = in.readString();
        WithdrawnQuantity = (BigDecimal) in.readSerializable();
        MovementType = in.readString();
        ItemCategory = in.readString();
        ValuationSpecStock = in.readString();
        ReservationNumber = in.readString();
        MaterialDescription = in.readString();
        locQty = (BigDecimal) in.readSerializable();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(Material);
        dest.writeString(Number);
        dest.writeString(OrderNumber);
        dest.writeString(ReservationItem);
        dest.writeString(ProdPlant);
        dest.writeString(StorageLocation);
        dest.writeString(Batch);
        dest.writeString(SpecialStock);
        dest.writeSerializable(ReqDate);
        dest.writeSerializable(ReqQuan);
        dest.writeString(BaseUom);
        dest.writeSerializable(WithdrawnQuantity);
        dest.writeString(MovementType);
        dest.writeString(ItemCategory);
        dest.writeString(ValuationSpecStock);
        dest.writeString(ReservationNumber);
        dest.writeString(MaterialDescription);
        dest.writeSerializable(locQty);
        dest.writeByte(isChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * The platform locates this factory by the field name CREATOR, wherever it sits in the class.
     * Each createFromParcel call builds a fresh instance through the Parcel constructor, and
     * newArray returns an array of nulls.
     */
    public static final Creator<ProductionComponents> CREATOR = new Creator<ProductionComponents>() {
        public ProductionComponents createFromParcel(Parcel source) {
            return new ProductionComponents(source);
        }

        public ProductionComponents[] newArray(int size) {
            return new ProductionComponents[size];
        }
    };
}
