/*
 * Holds one item of a physical warehouse inventory count, read from an OData entity, and carries
 * it between Android components as a Parcelable. Each entity constructor first lets the base class
 * fill in the data with create. It then sets the entity set name, the entity type and the four key
 * property names. writeToParcel writes the base class part and then the fields in a fixed order,
 * and the Parcel constructor reads them back in that same order. LocQty and isChecked are kept
 * only in memory and are not part of the Parcel.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

  /**
   * ODSMWH_PR_TRANSSTORE_SRV.WMPhyItems
   *
   */

public class WHPhyItems extends BaseItemEntity {

    /**
     * Fields are named after the properties of the WMPhyItems entity type. Only the fields down to
     * ItemCounted travel through a Parcel.
     */
    private String Warehouse;
    /**
     * Together with Warehouse, this field and the next two form the key names registered in
     * initializeEntityProperties.
     */
    private String PhyInvDoc;
    private String PhyInvItem;
    private String Quant;
    private String Status;
    private String StorageBin;
    /**
     * Parceled with writeSerializable, so a null date survives the round trip as null.
     */
    private GregorianCalendar CountDate;
    private String Material;
    private String MaterialDesc;
    private String Plant;
    private String PlantDesc;
    private String StorUnitType;
    /**
     * CountedQty and AvailableQty are written as Serializable objects, so a null value is read
     * back as null rather than zero.
     */
    private BigDecimal CountedQty;
    private String BaseUnit;
    private String StorLoc;
    private String StorLocDesc;
    private BigDecimal AvailableQty;
    /**
     * Booleans are false for a new item. In a Parcel each one takes a single byte.
     */
    private boolean ZeroCount;
    private boolean ItemCounted;

    /**
     * Starts at -1 rather than null. Field initializers run after super(in) and the value is not
     * parceled, so a copy read from a Parcel also holds -1.
     */
    private BigDecimal LocQty = new BigDecimal(-1);
    /**
     * Has no counterpart in the entity keys or in the Parcel, so a new or unparceled item starts
     * with false.
     */
    private boolean isChecked;

    public WHPhyItems() {
        // Even an empty item gets its entity set name, type and key names here.
        initializeEntityProperties();
    }

    /**
     * Reads must follow writeToParcel field by field and type by type, after the base class has
     * read its own part first. Reordering or skipping one shifts every later value. isChecked
     * is not read, so it comes back false.
     */
    protected WHPhyItems(Parcel in) {
        // The base class reads its fields first because writeToParcel writes them first.
        super(in);
        // Unlike the entity constructors, this one does not call initializeEntityProperties. The
        // entity set name, type and key names come only from what super(in) restores.
        Warehouse = in.readString();
        PhyInvDoc = in.readString();
        PhyInvItem = in.readString();
        Quant = in.readString();
        Status = in.readString();
        StorageBin  = in.readString();
        // The cast matches the GregorianCalendar that writeToParcel writes at the same position.
        CountDate = (GregorianCalendar) in.readSerializable();
        Material = in.readString();
        MaterialDesc = in.readString();
        Plant = in.readString();
        PlantDesc = in.readString();
        StorUnitType = in.readString();
        CountedQty = (BigDecimal) in.readSerializable();
        BaseUnit = in.readString();
        StorLoc = in.readString();
        StorLocDesc = in.readString();
        AvailableQty = (BigDecimal) in.readSerializable();
        // Any non-zero byte reads as true, and writeToParcel only writes 1 or 0.
        ZeroCount = in.readByte() != 0;
        ItemCounted = in.readByte() != 0;
    }

    public WHPhyItems(ZODataEntity entity) {
        // create fills the base class from the entity before initializeEntityProperties runs, so
        // the set name and type set there are the ones set last.
        create(entity);
        initializeEntityProperties();
    }

    public WHPhyItems(EntityValue entityValue) {
        create(entityValue);
        initializeEntityProperties();
    }

    public WHPhyItems(ODataEntity entity) {
        create(entity);
        initializeEntityProperties();
    }

    /**
     * Called by every public constructor. It registers Warehouse, PhyInvDoc, PhyInvItem and Quant
     * as key field names, so all four values make up the item's key.
     */
    private void initializeEntityProperties() {
        //Entity set name
        this.setEntitySetName("WMPhyItemsSet");
        //Entity type
        this.setEntityType("ODSMWH_PR_TRANSSTORE_SRV.WMPhyItems");
        //Entity Fields Definition
        this.addKeyFieldNames("Warehouse");
        this.addKeyFieldNames("PhyInvDoc");
        this.addKeyFieldNames("PhyInvItem");
        this.addKeyFieldNames("Quant");
    }

    public String getWarehouse() {
        return Warehouse;
    }

    public void setWarehouse(String warehouse) {
        Warehouse = warehouse;
    }

    public String getPhyInvDoc() {
        return PhyInvDoc;
    }

    public void setPhyInvDoc(String phyInvDoc) {
        PhyInvDoc = phyInvDoc;
    }

    public String getPhyInvItem() {
        return PhyInvItem;
    }

    public void setPhyInvItem(String phyInvItem) {
        PhyInvItem = phyInvItem;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStorageBin() {
        return StorageBin;
    }

    public void setStorageBin(String storageBin) {
        StorageBin = storageBin;
    }

    public GregorianCalendar getCountDate() {
        return CountDate;
    }

    public void setCountDate(GregorianCalendar countDate) {
        CountDate = countDate;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getMaterialDesc() {
        return MaterialDesc;
    }

    public void setMaterialDesc(String materialDesc) {
        MaterialDesc = materialDesc;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getPlantDesc() {
        return PlantDesc;
    }

    public void setPlantDesc(String plantDesc) {
        PlantDesc = plantDesc;
    }

    public String getStorUnitType() {
        return StorUnitType;
    }

    public void setStorUnitType(String storUnitType) {
        StorUnitType = storUnitType;
    }

    public BigDecimal getCountedQty() {
        return CountedQty;
    }

    public void setCountedQty(BigDecimal countedQty) {
        CountedQty = countedQty;
    }

    public String getBaseUnit() {
        return BaseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        BaseUnit = baseUnit;
    }

    public String getStorLoc() {
        return StorLoc;
    }

    public void setStorLoc(String storLoc) {
        StorLoc = storLoc;
    }

    public String getStorLocDesc() {
        return StorLocDesc;
    }

    public void setStorLocDesc(String storLocDesc) {
        StorLocDesc = storLocDesc;
    }

    public BigDecimal getAvailableQty() {
        return AvailableQty;
    }

    public void setAvailableQty(BigDecimal availableQty) {
        AvailableQty = availableQty;
    }

    public boolean getZeroCount() {
        return ZeroCount;
    }

    public void setZeroCount(boolean zeroCount) {
        ZeroCount = zeroCount;
    }

    public String getQuant() {
        return Quant;
    }

    public void setQuant(String quant) {
        Quant = quant;
    }



    public boolean getItemCounted() {
        return ItemCounted;
    }

    public void setItemCounted(boolean itemCounted) {
        ItemCounted = itemCounted;
    }

    public BigDecimal getLocQty() {
        return LocQty;
    }

    public void setLocQty(BigDecimal locQty) {
        LocQty = locQty;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class part goes first, and the Parcel constructor depends on this order.
        super.writeToParcel(dest, flags);
        dest.writeString(Warehouse);
        dest.writeString(PhyInvDoc);
        dest.writeString(PhyInvItem);
        dest.writeString(Quant);
        dest.writeString(Status);
        dest.writeString(StorageBin);
        dest.writeSerializable(CountDate);
        dest.writeString(Material);
        dest.writeString(MaterialDesc);
        dest.writeString(Plant);
        dest.writeString(PlantDesc);
        dest.writeString(StorUnitType);
        dest.writeSerializable(CountedQty);
        dest.writeString(BaseUnit);
        dest.writeString(StorLoc);
        dest.writeString(StorLocDesc);
        dest.writeSerializable(AvailableQty);
        // Each boolean goes as one byte: true as 1, false as 0.
        dest.writeByte((byte) (ZeroCount ? 1 : 0));
        dest.writeByte((byte) (ItemCounted ? 1 : 0));
    }

    /**
     * Android looks up this public static field by name to rebuild items. createFromParcel hands
     * the Parcel to the protected constructor, and newArray makes an empty array of the given
     * size.
     */
    public static final Parcelable.Creator<WHPhyItems> CREATOR = new Parcelable.Creator<WHPhyItems>() {
        @Override
        public WHPhyItems createFromParcel(Parcel in) {
            return new WHPhyItems(in);
        }

        @Override
        public WHPhyItems[] newArray(int size) {
            return new WHPhyItems[size];
        }
    };
}
