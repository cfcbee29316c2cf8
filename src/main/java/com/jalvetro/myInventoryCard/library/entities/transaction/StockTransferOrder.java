/*
 * Holds an order header as a parcelable entity bound to the PoHeaderSet entity set, with related
 * records reached through the PoHeaderToItems navigation property. Each constructor fills the
 * fields from an OData source through the inherited create and then sets the entity metadata. The
 * ZODataEntity and ODataEntity constructors also pass the current PurchaseOrder to
 * getMaterialHeader. Quantity, ReceivedQty and IssuedQty yield the open quantities and the two
 * status codes. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class StockTransferOrder extends BaseHeaderEntity implements Selectable {

    /**
     * Public, and also reachable through getMaterialItem and setMaterialItem. It is never written
     * to a parcel, so a copy rebuilt by CREATOR has it null.
     */
    public STOItems materialItem;

    public static final int maxLength = 10;

    /**
     * Starts at a fixed value. The ZODataEntity and ODataEntity constructors pass whatever value
     * it holds after create to getMaterialHeader.
     */
    private String PurchaseOrder = "1001";
    private String PoNumber;
    private String CoCode;
    private String VendName;
    private String DocCat;
    private String DocType;
    private String CreatedBy;
    private String Vendor = "ABC";
    private String PurchOrg;
    private String PurGroup;
    private String Plant = "P1";
    private String StoreLoc;
    private String PlantDescription;
    private String StorLocDescription;
    private GregorianCalendar CreatedOn = new GregorianCalendar();
    private GregorianCalendar DocDate = new GregorianCalendar();
    private String ItemCount;
    private String SupplPlnt;
    private BigDecimal Quantity;
    private BigDecimal ReceivedQty;
    private BigDecimal IssuedQty;
    /**
     * Read and set through isChecked and setChecked. It is not parceled, so a copy rebuilt from a
     * Parcel starts at false.
     */
    private boolean isChecked = false;

    /**
     * Both calendars are set to one fixed day rather than the creation day. GregorianCalendar.set
     * with year, month and day leaves the time-of-day fields as they were when the object was
     * built.
     */
    public StockTransferOrder() {
        initializeEntityProperties();
        this.CreatedOn.set(2019, 10, 1);
        this.DocDate.set(2019, 10, 1);
    }

    /**
     * create runs first, so getMaterialHeader sees PurchaseOrder as create left it, or the field
     * default if create did not assign it. The call is skipped when the wrapper reports
     * isEntityValue. In all three OData constructors, initializeEntityProperties runs last.
     */
    public StockTransferOrder(com.jalvetro.ods_sdk.entities.odata.ZODataEntity p_oDataEntity) {

        this.create(p_oDataEntity);
        if (p_oDataEntity.isEntityValue() == false)
            getMaterialHeader(PurchaseOrder);
        initializeEntityProperties();

    }

    public StockTransferOrder(EntityValue p_oEntityValue) {

        this.create(p_oEntityValue);
        initializeEntityProperties();

    }
    /**
     * Unlike the ZODataEntity constructor, this one calls getMaterialHeader without any check.
     */
    public StockTransferOrder(ODataEntity p_oDataEntity) {

        this.create(p_oDataEntity);
        getMaterialHeader(this.PurchaseOrder);
        initializeEntityProperties();

    }

    /**
     * Sets the entity set, the entity type, a single key field name STO and the navigation
     * property name on the inherited metadata.
     */
    private void initializeEntityProperties() {
        this.setEntitySetName("PoHeaderSet");
        this.setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PoHeader");
        this.addKeyFieldNames("STO");
        this.setNavigationPropertyName("PoHeaderToItems");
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

    public void setVendName(String vendName) {
        VendName = vendName;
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

    public String getPurchaseOrder() {return PurchaseOrder;}

    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String poNumber) {
        PoNumber = poNumber;
    }

    public String getCoCode() {
        return CoCode;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String itemCount) {
        this.ItemCount = itemCount;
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

    public String getSupplPlnt() {
        return this.SupplPlnt;
    }

    public STOItems getMaterialItem() {
        return this.materialItem;
    }

    public void setMaterialItem(STOItems p_oMaterialItem) {
        this.materialItem = p_oMaterialItem;
    }

    public void setSupplPlnt(String supplPlnt) {
        this.SupplPlnt = supplPlnt;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public void setPurchaseOrder(String purchaseOrder) {
        this.PurchaseOrder = purchaseOrder;
    }

    public BigDecimal getQuantity() {
        return this.Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.Quantity = quantity;
    }

    public BigDecimal getReceivedQty() {
        return this.ReceivedQty;
    }

    public void setReceivedQty(BigDecimal Received) {this.ReceivedQty = Received;}

    public BigDecimal getIssuedQty() {
        return this.IssuedQty;
    }

    public void setIssuedQty(BigDecimal Issued) {
        this.IssuedQty = Issued;
    }

    /**
     * Both open quantities need Quantity and the matching received or issued value to be non-null,
     * or subtract throws NullPointerException. Example: 10 ordered and 4 received gives open
     * receive 6, and 12 received gives -2.
     */
    public BigDecimal getOpenReceiveQty() { return this.Quantity.subtract(this.ReceivedQty);}
    public BigDecimal getOpenIssueQty() { return this.Quantity.subtract(this.IssuedQty);}

    /**
     * IssueIndicator coding, based on the open issue quantity:
     * 1- open quantity is zero
     * 0- open quantity is below the order quantity and above zero
     * -1- open quantity equals the order quantity
     * 2- otherwise, e.g. over-issued
     * @return Issued status
     */
    public int getIssueIndicator() {
        // compareTo ignores scale, so an open quantity of 0.00 counts as zero. The zero test comes
        // first, so a zero order quantity with nothing issued yields 1, not -1. With 10 ordered:
        // 10 issued gives 1, 4 gives 0, 0 gives -1, and 12 (open -2) or -2 (open 12) gives 2.
        if (this.getOpenIssueQty().compareTo(new BigDecimal(0)) == 0) {
            return 1;
        } else if (this.getOpenIssueQty().compareTo(new BigDecimal(0)) < 0) {
            // A negative open quantity means more was issued than ordered.
            return 2;
        } else if (this.getOpenIssueQty().compareTo(this.getQuantity()) < 0) {
            return 0;
        } else if (this.getOpenIssueQty().compareTo(this.getQuantity()) == 0) {
            return -1;
        } else {
            return 2;
        }
    }
    /**
     * ReceiveIndicator coding, based on the open receive quantity:
     * 1- open quantity is zero
     * 0- open quantity is below the order quantity and above zero
     * -1- open quantity equals the order quantity
     * 2- otherwise, e.g. over-received
     * @return Received status
     */
    public int getReceiveIndicator() {
        // Same branch order as getIssueIndicator, with each branch recomputing getOpenReceiveQty.
        // With 5 ordered: 5.000 received gives 1, 2 gives 0, 0 gives -1, and 7 gives 2. A
        // ReceivedQty of -1 makes the open quantity 6, which exceeds the order quantity and falls
        // to the final 2.
        if (this.getOpenReceiveQty().compareTo(new BigDecimal(0)) == 0) {
            return 1;
        } else if (this.getOpenReceiveQty().compareTo(new BigDecimal(0)) < 0) {
            return 2;
        } else if (this.getOpenReceiveQty().compareTo(this.getQuantity()) < 0) {
            return 0;
        } else if (this.getOpenReceiveQty().compareTo(this.getQuantity()) == 0) {
            return -1;
        } else {
            return 2;
        }
    }

    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel delegates
     * to the protected Parcel constructor, and newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<StockTransferOrder> CREATOR
            = new Parcelable.Creator<StockTransferOrder>() {
        public StockTransferOrder createFromParcel(Parcel in) {
            return new StockTransferOrder(in);
        }

        public StockTransferOrder[] newArray(int size) {
            return new StockTransferOrder[size];
        }
    };

    /**
     * Reads the base class state first, then each field in exactly the order writeToParcel writes
     * them. Moving or adding a field on one side only shifts every later read. Field initializers
     * run before these reads, so the Vendor, Plant and PurchaseOrder defaults are replaced by the
     * parceled values, null included. Dates and quantities come back through Java serialization
     * and are cast to their types.
     */
    protected StockTransferOrder(Parcel p_oParcel) {

        super(p_oParcel);

        this.PurchaseOrder = p_oParcel.readString();
        this.PoNumber = p_oParcel.readString();
        this.CoCode = p_oParcel.readString();
        this.VendName = p_oParcel.readString();
        this.DocCat = p_oParcel.readString();
        this.DocType = p_oParcel.readString();
        this.CreatedBy = p_oParcel.readString();
        this.Vendor = p_oParcel.readString();
        this.PurchOrg = p_oParcel.readString();
        this.PurGroup = p_oParcel.readString();
        this.Plant = p_oParcel.readString();
        this.StoreLoc = p_oParcel.readString();
        this.PlantDescription = p_oParcel.readString();
        this.StorLocDescription = p_oParcel.readString();
        this.CreatedOn = (GregorianCalendar) p_oParcel.readSerializable();
        this.DocDate = (GregorianCalendar) p_oParcel.readSerializable();
        this.ItemCount = p_oParcel.readString();
        this.SupplPlnt = p_oParcel.readString();
        this.Quantity = (BigDecimal) p_oParcel.readSerializable();
        this.ReceivedQty = (BigDecimal) p_oParcel.readSerializable();
        this.IssuedQty = (BigDecimal) p_oParcel.readSerializable();
    }

    /**
     * Zero tells Android the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base state must go first because the Parcel constructor calls super(p_oParcel) before
        // reading any field here.
        super.writeToParcel(dest, flags);
        dest.writeString(PurchaseOrder);
        dest.writeString(PoNumber);
        dest.writeString((CoCode));
        dest.writeString(VendName);
        dest.writeString(DocCat);
        dest.writeString(DocType);
        dest.writeString(CreatedBy);
        dest.writeString(Vendor);
        dest.writeString(PurchOrg);
        dest.writeString(PurGroup);
        dest.writeString(Plant);
        dest.writeString(StoreLoc);
        dest.writeString(PlantDescription);
        dest.writeString(StorLocDescription);
        // writeSerializable also accepts null, and the matching readSerializable then returns
        // null, so unset calendars or quantities survive the round trip as null.
        dest.writeSerializable(this.CreatedOn);
        dest.writeSerializable(this.DocDate);
        dest.writeString(this.ItemCount);
        dest.writeString(this.SupplPlnt);
        dest.writeSerializable(Quantity);
        dest.writeSerializable(ReceivedQty);
        dest.writeSerializable(IssuedQty);
    }
}
