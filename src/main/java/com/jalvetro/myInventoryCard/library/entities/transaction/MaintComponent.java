/*
 * Represents one maintenance order component, with requirement and withdrawn quantities, on top of
 * BaseItemEntity, and travels between screens as a Parcelable. The ZODataEntity constructor (when
 * the wrapper is not an EntityValue) and the ODataEntity constructor fill fields through create,
 * then point the parent's issued-quantity, item and document-number field names at this entity's
 * names and call getMaterialItems with order, material and item; only the ZODataEntity path also
 * calls isMaterialSerialized. getOpenQty derives the remaining quantity from the two quantities.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

public class MaintComponent extends BaseItemEntity {
    private String Material;
    /**
     * locQty, RequirementQty and WithdrawnQty start at 0, so getOpenQty on a new component returns
     * 0 until the setters or create change them.
     */
    private BigDecimal locQty = new BigDecimal(0);
    private boolean isChecked = false;
    private boolean isAdHoc = false;
    private String Item;
    private String WarehouseNum;

    private String MaterialDescription;
    private String OperationNum;
    private String Order;
    private String Reservation;
    private String Plant;
    private String StorLocation;
    private String UnitOfMeasure;
    private BigDecimal RequirementQty = new BigDecimal(0);
    private BigDecimal WithdrawnQty = new BigDecimal(0);

    public MaintComponent() {
        initializeEntityProperties();
    }
    /**
     * The three field names are assigned after create(from), so create runs with whatever values
     * they held before; the lookups that follow take Order, Material and Item as create left them.
     * An EntityValue-backed entity skips all of it.
     */
    public MaintComponent(ZODataEntity from) {
        //sets the ISSUED_QUANTITY_FIELD variable to match this class
        create(from);

        if(!from.isEntityValue()) {
            ISSUED_QUANTITY_FIELD = "WithdrawnQty";
            POST_ITEM_FIELD = "ResItem";
            DOC_NUM_FIELD = "OrderId";
            getMaterialItems(Order, Material, Item);
            isMaterialSerialized(Material);
        }
        initializeEntityProperties();
    }
    public MaintComponent(EntityValue from) {
        create(from);
        initializeEntityProperties();
    }
    /**
     * Same steps as the ZODataEntity constructor, without the isEntityValue check and without
     * isMaterialSerialized.
     */
    public MaintComponent(ODataEntity from) {
        //sets the ISSUED_QUANTITY_FIELD variable to match this class
        create(from);
        ISSUED_QUANTITY_FIELD = "WithdrawnQty";
        POST_ITEM_FIELD = "ResItem";
        DOC_NUM_FIELD = "OrderId";
        getMaterialItems(Order, Material, Item);
        initializeEntityProperties();
    }

    /**
     * The entity type is the same string as the set name; Order and Item are registered, in that
     * order, as the key.
     */
    private void initializeEntityProperties() {
        setEntitySetName("MaintComponentSet");
        setEntityType("MaintComponentSet");
        addKeyFieldNames("Order");
        addKeyFieldNames("Item");
    }

    public String getMaterial() {
        return Material;
    }
    public void setMaterial(String material) {
        Material = material;
    }

    public BigDecimal getLocQty() {
        return locQty;
    }
    public void setLocQty(BigDecimal locQty) {
        this.locQty = locQty;
    }

    /**
     * RequirementQty minus WithdrawnQty; for example 5 minus 2 gives 3, and a negative result
     * means more was withdrawn than required.
     */
    public BigDecimal getOpenQty() {
        return getRequirementQty().subtract(getWithdrawnQty());
    }

    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getItem() {
        return Item;
    }
    public void setItem(String item) {
        Item = item;
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }
    public void setWarehouseNum(String warehouseNum) {
        WarehouseNum = warehouseNum;
    }

    public String getMaterialDescription() {
        return MaterialDescription;
    }
    public void setMaterialDescription(String materialDescription) {
        MaterialDescription = materialDescription;
    }

    public String getOperationNum() {
        return OperationNum;
    }
    public void setOperationNum(String operationNum) {
        OperationNum = operationNum;
    }

    public String getOrder() {
        return Order;
    }
    public void setOrder(String order) {
        Order = order;
    }

    public String getReservation() {
        return Reservation;
    }
    public void setReservation(String reservation) {
        Reservation = reservation;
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

    public String getUnitOfMeasure() {
        return UnitOfMeasure;
    }
    public void setUnitOfMeasure(String unitOfMeasure) {
        UnitOfMeasure = unitOfMeasure;
    }

    public BigDecimal getRequirementQty() {
        return RequirementQty;
    }
    public void setRequirementQty(BigDecimal requirementQty) {
        RequirementQty = requirementQty;
    }

    public BigDecimal getWithdrawnQty() {
        return WithdrawnQty;
    }
    public void setWithdrawnQty(BigDecimal withdrawnQty) {
        WithdrawnQty = withdrawnQty;
    }

    public boolean isAdHoc() {
        return isAdHoc;
    }
    public void setAdHoc(boolean adHoc) {
        isAdHoc = adHoc;
    }

    /**
     * Components travel as Parcelables (to the print screen), so every field is written and read
     * here, after the parent state and in the same order in both methods.
     */
    protected MaintComponent(Parcel in) {
        // super(in) must consume exactly what super.writeToParcel wrote. This constructor does not
        // call initializeEntityProperties.
        super(in);
        Material = in.readString();
        locQty = (BigDecimal) in.readSerializable();
        // Booleans are single bytes, 1 for true; any non-zero byte reads back as true.
        isChecked = in.readByte() != 0;
        isAdHoc = in.readByte() != 0;
        Item = in.readString();
        WarehouseNum = in.readString();
        MaterialDescription = in.readString();
        OperationNum = in.readString();
        Order = in.readString();
        Reservation = in.readString();
        Plant = in.readString();
        StorLocation = in.readString();
        UnitOfMeasure = in.readString();
        RequirementQty = (BigDecimal) in.readSerializable();
        WithdrawnQty = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(Material);
        dest.writeSerializable(locQty);
        dest.writeByte(isChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(isAdHoc ? (byte) 1 : (byte) 0);
        dest.writeString(Item);
        dest.writeString(WarehouseNum);
        dest.writeString(MaterialDescription);
        dest.writeString(OperationNum);
        dest.writeString(Order);
        dest.writeString(Reservation);
        dest.writeString(Plant);
        dest.writeString(StorLocation);
        dest.writeString(UnitOfMeasure);
        dest.writeSerializable(RequirementQty);
        dest.writeSerializable(WithdrawnQty);
    }

    /**
     * Android reads this static CREATOR to rebuild components from a Parcel through the protected
     * constructor; newArray only allocates an array of nulls.
     */
    public static final Creator<MaintComponent> CREATOR = new Creator<MaintComponent>() {
        public MaintComponent createFromParcel(Parcel source) {
            return new MaintComponent(source);
        }

        public MaintComponent[] newArray(int size) {
            return new MaintComponent[size];
        }
    };
}
