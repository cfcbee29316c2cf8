/*
 * Models one line of a physical-inventory document as an entity in "PhyItemsSet", keyed by
 * document, fiscal year, item and plant together, and carries it between Android components as a
 * parcel. Its constructors mirror the header's: an empty one, three that pass a source entity to
 * the inherited create before setting metadata, and the Parcel one used by CREATOR. Besides the
 * entity fields, it holds screen-side state in isScanned, isChecked and LocQty, and all three
 * travel in the parcel too. writeToParcel and the Parcel constructor share one field order after
 * the parent's state.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class PhyHeaderItems extends BaseItemEntity {
    /**
     * The platform finds this factory by the field name CREATOR, and each createFromParcel call
     * builds a fresh instance through the Parcel constructor; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<PhyHeaderItems> CREATOR = new Parcelable.Creator<PhyHeaderItems>() {
        @Override
        public PhyHeaderItems createFromParcel(Parcel source) {
            return new PhyHeaderItems(source);
        }

        @Override
        public PhyHeaderItems[] newArray(int size) {
            return new PhyHeaderItems[size];
        }
    };
    private String PhysInvDoc;
    private String FiscalYear;
    private String Item;
    private String Description;
    private String Material;
    private String Plant;
    private String StorLocation;
    private String CountedBy;
    /**
     * Unlike the header's dates, these two start as null, so callers of getCountDate or
     * getPostingDate must handle null on an instance built without a source.
     */
    private GregorianCalendar CountDate;
    private GregorianCalendar PostingDate;
    private boolean ItemCounted;
    private boolean ZeroCount;
    private BigDecimal Quantity;
    private String BaseUnit;
    private BigDecimal QtyinUnE;
    private String UnitofEntry;
    private boolean isScanned = false;
    private boolean isChecked = false;
    /**
     * Starts at -1 rather than 0, so a never-set value differs from a real zero quantity.
     * setLocQty can replace it with null, and the parcel then carries null.
     */
    private BigDecimal LocQty = new BigDecimal(-1);

    //Constructor
    public PhyHeaderItems() {
        initializeEntityProperties();
    }

    protected PhyHeaderItems(Parcel in) {
        // Reads follow the write order exactly, after the parent's state: eight strings, two
        // dates, the two count flags, Quantity, BaseUnit, QtyinUnE, UnitofEntry, then the scanned
        // and checked flags and finally LocQty.
        super(in);
        PhysInvDoc = in.readString();
        FiscalYear = in.readString();
        Item = in.readString();
        Description = in.readString();
        Material = in.readString();
        Plant = in.readString();
        StorLocation = in.readString();
        CountedBy = in.readString();
        CountDate = (GregorianCalendar) in.readSerializable();
        PostingDate = (GregorianCalendar) in.readSerializable();
        // Each flag byte is true for any nonzero value; the writer uses only 1 and 0.
        ItemCounted = in.readByte() != 0;
        ZeroCount = in.readByte() != 0;
        Quantity = (BigDecimal) in.readSerializable();
        BaseUnit = in.readString();
        QtyinUnE = (BigDecimal) in.readSerializable();
        UnitofEntry = in.readString();
        isScanned = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        LocQty = (BigDecimal) in.readSerializable();
    }

    public PhyHeaderItems(ZODataEntity zODataEntity){
        create(zODataEntity);
        initializeEntityProperties();
    }

    public PhyHeaderItems(EntityValue entityValue){
        create(entityValue);
        initializeEntityProperties();
    }
    public PhyHeaderItems(ODataEntity oDataEntity){
        create(oDataEntity);
        initializeEntityProperties();
    }

    /**
     * The item key has four parts, and three of them (PhysInvDoc, FiscalYear, Plant) carry the
     * same names as the header's key fields, so lines of one document differ by Item. No
     * navigation property is set here, unlike the header.
     */
    private void initializeEntityProperties(){
        setEntitySetName("PhyItemsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PhyItems");

        addKeyFieldNames("PhysInvDoc");
        addKeyFieldNames("FiscalYear");
        addKeyFieldNames("Item");
        addKeyFieldNames("Plant");
    }

    public String getPhysInvDoc() {
        return PhysInvDoc;
    }

    public void setPhysInvDoc(String value) {
        this.PhysInvDoc = value;
    }

    public String getFiscalYear() {
        return FiscalYear;
    }

    public void setFiscalYear(String value) {
        this.FiscalYear = value;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String value) {
        this.Item = value;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String value) {
        this.Material = value;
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

    public String getCountedBy() {
        return CountedBy;
    }

    public void setCountedBy(String value) {
        this.CountedBy = value;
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

    public boolean getItemCounted() {
        return ItemCounted;
    }

    public void setItemCounted(boolean value) {
        this.ItemCounted = value;
    }

    public boolean getZeroCount() {
        return ZeroCount;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal value) {
        this.Quantity = value;
    }

    public String getBaseUnit() {
        return BaseUnit;
    }

    public void setBaseUnit(String value) {
        this.BaseUnit = value;
    }

    public BigDecimal getQtyinUnE() {
        return QtyinUnE;
    }

    public void setQtyinUnE(BigDecimal value) {
        this.QtyinUnE = value;
    }

    public String getUnitofEntry() {
        return UnitofEntry;
    }

    public void setUnitofEntry(String value) {
        this.UnitofEntry = value;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        this.Description = value;
    }

    public BigDecimal getLocQty() {
        return LocQty;
    }

    public void setLocQty(BigDecimal locQty) {
        LocQty = locQty;
    }

    /**
     * Pairs with getZeroCount even though it is declared apart from it; the value is parceled as
     * one byte.
     */
    public void setZeroCount(boolean zeroCount) {
        ZeroCount = zeroCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.PhysInvDoc);
        dest.writeString(this.FiscalYear);
        dest.writeString(this.Item);
        dest.writeString(this.Description);
        dest.writeString(this.Material);
        dest.writeString(this.Plant);
        dest.writeString(this.StorLocation);
        dest.writeString(this.CountedBy);
        dest.writeSerializable(this.CountDate);
        dest.writeSerializable(this.PostingDate);
        dest.writeByte(this.ItemCounted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ZeroCount ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.Quantity);
        dest.writeString(this.BaseUnit);
        dest.writeSerializable(this.QtyinUnE);
        dest.writeString(this.UnitofEntry);
        dest.writeByte(this.isScanned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        // LocQty is written last, so it must also stay the last value the Parcel constructor
        // reads.
        dest.writeSerializable(this.LocQty);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

}
