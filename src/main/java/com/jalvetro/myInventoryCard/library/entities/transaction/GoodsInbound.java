/*
 * Holds one purchase-order header for goods receipt and moves it between OData entities and
 * Android parcels. Each OData constructor first calls create on the incoming entity. The
 * ZODataEntity and ODataEntity paths then pass PurchaseOrder to getMaterialHeader, and every OData
 * path ends by registering the entity set, type, key and item navigation through
 * initializeEntityProperties. The parcel constructor and writeToParcel must handle the same fields
 * in the same order, after the base class's own part. getOpenQuantity and getIndicator derive
 * receipt progress from Quantity and ReceivedQty, so both must be non-null before either is
 * called.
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
 * Model Class for the entity: GoodsInbound
 * It will contain all the important information of a Purchase order
 */

@SuppressWarnings("unused")
public class GoodsInbound extends BaseHeaderEntity implements Selectable {
    public static final int maxLength = 10;
    private String PurchaseOrder; // Purchase Order
    private String PoNumber; // Purchase Order
    private String CoCode;//Company Code
    private String VendName;//Supplier name
    private String DocCat;//Document category
    private String DocType;
    private String CreatedBy; //Creator
    private String Vendor;
    private String PurchOrg;//Purchase organization
    private String PurGroup;//Purchase group
    private String Plant;
    private String StoreLoc;
    private String PlantDescription;
    private String StorLocDescription;
    private String ItemCount;
    /**
     * Both dates start at the moment of construction; the default constructor then replaces the
     * date part.
     */
    private GregorianCalendar CreatedOn = new GregorianCalendar();//Date Created
    private GregorianCalendar DocDate = new GregorianCalendar();
    private BigDecimal ReceivedQty ;//ReceivedQty quantity
    private BigDecimal Quantity;//Quantity

    /**
     * Public and not written to the parcel, so a GoodsInbound rebuilt from a parcel has
     * materialItem null.
     */
    public GoodsInboundItems materialItem;
    /**
     * Selection flag, also left out of the parcel, so a rebuilt copy starts as false.
     */
    private boolean isChecked = false;

    // Default constructor
    public GoodsInbound() {
        initializeEntityProperties();
        // Calendar months are zero-based, so month 10 is November; set changes only year, month
        // and day, and the time of day stays that of construction.
        CreatedOn.set(2019,10,1);
        DocDate.set(2019,10,1);
    }

    public GoodsInbound(ZODataEntity oDataEntity) {
        // create runs first so that PurchaseOrder holds whatever create set before it is passed
        // on; getMaterialHeader is skipped when the wrapped entity is an EntityValue, matching the
        // EntityValue constructor, which never calls it.
        create(oDataEntity);
        if ( !oDataEntity.isEntityValue() ) {
            getMaterialHeader(PurchaseOrder);
        }
        // Entity metadata is registered after the field values are loaded.
        initializeEntityProperties();
    }

    public GoodsInbound(EntityValue odataV4Entity) {
        // V4 path: only create and metadata, no getMaterialHeader lookup.
        create(odataV4Entity);

        initializeEntityProperties();
    }

    public GoodsInbound(ODataEntity oDataEntity) {
        create(oDataEntity);
        // Called unconditionally here, after create has filled PurchaseOrder.
        getMaterialHeader(PurchaseOrder);
        initializeEntityProperties();
    }

    /**
     * Reads in the exact order writeToParcel writes: the base part, fifteen strings, then two
     * calendars and two decimals through Java serialization. It does not call
     * initializeEntityProperties.
     */
    protected GoodsInbound(Parcel in) {
        super(in);
        PurchaseOrder = in.readString();
        PoNumber = in.readString();
        CoCode = in.readString();
        VendName = in.readString();
        DocCat=in.readString();
        DocType=in.readString();
        CreatedBy = in.readString();
        Vendor = in.readString();
        PurchOrg = in.readString();
        PurGroup=in.readString();
        Plant = in.readString();
        StoreLoc = in.readString();
        PlantDescription = in.readString();
        StorLocDescription = in.readString();
        ItemCount = in.readString();
        CreatedOn = (GregorianCalendar)in.readSerializable();
        DocDate = (GregorianCalendar)in.readSerializable();
        ReceivedQty = (BigDecimal)in.readSerializable();
        Quantity = (BigDecimal)in.readSerializable();

    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel; createFromParcel delegates to the
     * parcel constructor and newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<GoodsInbound> CREATOR = new Parcelable.Creator<GoodsInbound>() {
        @Override
        public GoodsInbound createFromParcel(Parcel in) {
            return new GoodsInbound(in);
        }

        @Override
        public GoodsInbound[] newArray(int size) {
            return new GoodsInbound[size];
        }
    };

    /**
     * Binds the object to the PoHeaderSet entity set and PoHeader type, with PurchaseOrder as key
     * and PoHeaderToItems as the navigation to its items; each OData constructor and the default
     * constructor call it once.
     */
    private void initializeEntityProperties() {
        setEntitySetName("PoHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PoHeader");
        addKeyFieldNames("PurchaseOrder");
        setNavigationPropertyName("PoHeaderToItems");
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getStorLocDescription() {
        return StorLocDescription;
    }

    public void setStorLocDescription(String storLocDescription) {
        StorLocDescription = storLocDescription;
    }

    public String getVendName() {
        return VendName;
    }

    public void setVendName(String vendname) {
        VendName = vendname;

    }

    public String getPlantDescription() {
        return PlantDescription;
    }

    public void setPlantDescription(String plantDescription) {
        PlantDescription = plantDescription;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getStoreLoc() {
        return StoreLoc;
    }

    public void setStoreLoc(String storeLoc) {
        StoreLoc = storeLoc;
    }

    public String getPurchaseOrder() {
        return PurchaseOrder;
    }

    public void setPurchaseOrder(String purchaseOrder) {
        PurchaseOrder = purchaseOrder;
    }


    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String poNumber) {
        PoNumber = poNumber;
    }

    public String getCoCode() {
        return CoCode;
    }

    public void setCoCode(String coCode) {
        CoCode = coCode;
    }
    public String getDocCat() {
        return DocCat;
    }

    public void setDocCat(String docCat) {
        DocCat = docCat;
    }
    public String getDocType() {
        return DocType;
    }

    public void setDocType(String docType) {
        DocType = docType;
    }
    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getVendor() {
        return Vendor;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String itemCount) {
        ItemCount = itemCount;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public String getPurchOrg() {
        return PurchOrg;
    }

    public void setPurchOrg(String purchOrg) {
        PurchOrg = purchOrg;
    }

    public String getPurGroup() {
        return PurGroup;
    }

    public void setPurGroup(String purGroup) {
        PurGroup = purGroup;
    }

    public GregorianCalendar getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(GregorianCalendar createdOn) {
        CreatedOn = createdOn;
    }
    public GregorianCalendar getDocDate() {
        return DocDate;
    }

    public void setDocDate(GregorianCalendar docDate) {
        DocDate = docDate;
    }

    public BigDecimal getReceivedQty() {
        return ReceivedQty;
    }

    public void setReceivedQty(BigDecimal quantity) {
        ReceivedQty = quantity;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal linecount) {
        Quantity = linecount;
    }

    /**
     * Ordered minus received, e.g. Quantity 10 and ReceivedQty 4 give 6; a null ReceivedQty makes
     * subtract throw NullPointerException, and a null Quantity throws when subtract is called on
     * it.
     */
    public BigDecimal getOpenQuantity() {
        return Quantity.subtract(ReceivedQty);
    }

    public GoodsInboundItems getMaterialItem() {
        return materialItem;
    }

    public void setMaterialItem(GoodsInboundItems ponumby) {
        materialItem = ponumby;
    }

    /**
     * Receipt status from open versus ordered quantity. 1 means nothing is open. 0 means open is
     * below ordered but above zero: partly received. -1 means open equals ordered, so nothing was
     * received. 2 means over-received, so open is negative, or open exceeds ordered, which only a
     * negative received quantity gives. With Quantity 10, received 10 gives 1, received 4 gives 0,
     * received 0 gives -1 and received 12 gives 2. compareTo ignores scale, so 0.00 counts as zero.
     */
    public int getIndicator() {
        // The two checks against zero come first, so a negative open quantity returns 2 before it
        // is ever compared with the ordered quantity; each branch recomputes getOpenQuantity.
        if (getOpenQuantity().compareTo(new BigDecimal(0)) == 0)
            return 1;
        else if (getOpenQuantity().compareTo(new BigDecimal(0)) < 0)
            return 2;
        else if (getOpenQuantity().compareTo(getQuantity()) < 0)
            return 0;
        else if (getOpenQuantity().compareTo(getQuantity()) == 0)
            return -1;
        else
            return 2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The base class writes first, matching super(in) in the parcel constructor; reordering
        // the writes here without the same change there misreads every field after the change.
        super.writeToParcel(parcel, i);
        parcel.writeString(PurchaseOrder);
        parcel.writeString(PoNumber);
        parcel.writeString(CoCode);
        parcel.writeString(VendName);
        parcel.writeString(DocCat);
        parcel.writeString(DocType);
        parcel.writeString(CreatedBy);
        parcel.writeString(Vendor);
        parcel.writeString(PurchOrg);
        parcel.writeString(PurGroup);
        parcel.writeString(Plant);
        parcel.writeString(StoreLoc);
        parcel.writeString(PlantDescription);
        parcel.writeString(StorLocDescription);
        parcel.writeString(ItemCount);
        // Calendars and decimals travel through Java serialization and are read back with
        // readSerializable and a cast.
        parcel.writeSerializable(CreatedOn);
        parcel.writeSerializable(DocDate);
        parcel.writeSerializable(ReceivedQty);
        parcel.writeSerializable(Quantity);

    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }
}
