/*
 * Models a reservation header read over OData, holding the reservation number, base date,
 * movement, recipient and receiving details and the reserved and issued quantities, and derives an
 * open quantity and a status code from them. The entity constructors fill fields through the
 * inherited create, call getMaterialHeader with Reservation for sources that are not
 * EntityValue-backed, and then set the entity set, type, key field Reservation and the navigation
 * to items. It is Parcelable, so the Parcel constructor and writeToParcel must read and write the
 * fields in one shared order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class ReservationHeader extends BaseHeaderEntity {

    public static final int maxLength = 10;

    private String Reservation;
    private GregorianCalendar BaseDate;
    private String UserName;
    private String MovementType;
    private String Recipient;
    private String CostCenter;
    private String Customer;
    private String PurchaseOrder;
    private String PoItem;
    private String Order;
    private String ReceivingPlant;
    private String ReceivingSLoc;
    private String ItemCount;
    private String Plant;


    /**
     * Both quantities start null and must be assigned before getOpenQuantity or getIndicator is
     * called, or subtract throws.
     */
    private BigDecimal Quantity;
    private BigDecimal IssuedQty;
    /**
     * isChecked is not parcelled and returns to false on an unparcelled copy, while isScanned is
     * parcelled and survives.
     */
    private boolean  isChecked = false;
    /**
     * Public and not parcelled, so a copy rebuilt from a Parcel has no item attached.
     */
    public ReservationItems materialItem;

    private boolean isScanned = false;


    public static final Parcelable.Creator<ReservationHeader> CREATOR = new Parcelable.Creator<ReservationHeader>() {
        @Override
        public ReservationHeader createFromParcel(Parcel source) {
            return new ReservationHeader(source);
        }

        @Override
        public ReservationHeader[] newArray(int size) {
            return new ReservationHeader[size];
        }
    };

    public ReservationHeader() {

        initializeEntityProperties();
    }

    /**
     * Reads in the order writeToParcel writes: superclass block, Reservation, BaseDate as a
     * Serializable, twelve strings, two BigDecimals, then the scanned byte; both sides must change
     * together.
     */
    protected ReservationHeader(Parcel in) {
        super(in);
        this.Reservation = in.readString();
        this.BaseDate = (GregorianCalendar) in.readSerializable();
        this.UserName = in.readString();
        this.MovementType = in.readString();
        this.Recipient = in.readString();
        this.CostCenter = in.readString();
        this.Customer = in.readString();
        this.PurchaseOrder = in.readString();
        this.PoItem = in.readString();
        this.Order = in.readString();
        this.ReceivingPlant = in.readString();
        this.ReceivingSLoc = in.readString();
        this.ItemCount = in.readString();
        this.Plant = in.readString();
        this.Quantity = (BigDecimal) in.readSerializable();
        this.IssuedQty = (BigDecimal) in.readSerializable();
        this.isScanned = in.readByte() != 0;
    }

    /**
     * Unlike ProductionHeader, no issued-quantity field name is assigned before create.
     */
    public ReservationHeader(ZODataEntity customer) {
        create(customer);
        // getMaterialHeader runs only for sources that are not EntityValue-backed, using the
        // Reservation value left by create.
        if(!customer.isEntityValue()) {
            getMaterialHeader(Reservation);
        }
        initializeEntityProperties();
    }

    public ReservationHeader(EntityValue entityValue) {
        create(entityValue);
        initializeEntityProperties();
    }

    public ReservationHeader(ODataEntity entity) {
        create(entity);
        getMaterialHeader(Reservation);
        initializeEntityProperties();

    }
    /**
     * Called last in the no-arg and all three entity constructors, but not in the Parcel
     * constructor, so these settings apply after create has run.
     */
    private void initializeEntityProperties() {
        setEntitySetName("ResHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.ResHeader");
        addKeyFieldNames("Reservation");
        setNavigationPropertyName("ResHeaderToItems");
    }

    public  String getReservation() {
        return Reservation;
    }

    public  void setReservation(String reservation) {
        Reservation = reservation;
    }

    public  GregorianCalendar getBaseDate() {
        return BaseDate;
    }

    public  void setBaseDate(GregorianCalendar baseDate) {
        BaseDate = baseDate;
    }

    public  String getUserName() {
        return UserName;
    }

    public  void setUserName(String userName) {
        UserName = userName;
    }

    public  String getMovementType() {
        return MovementType;
    }

    public  void setMovementType(String movementType) {
        MovementType = movementType;
    }

    public  String getRecipient() {
        return Recipient;
    }

    public  void setRecipient(String recipient) {
        Recipient = recipient;
    }

    public  String getCostCenter() {
        return CostCenter;
    }

    public  String getItemCount() {
        return ItemCount;
    }

    public  void setItemCount(String itemCount) {
        ItemCount = itemCount;
    }

    public  void setCostCenter(String costCenter) {
        CostCenter = costCenter;
    }

    public  String getCustomer() {
        return Customer;
    }

    public  void setCustomer(String customer) {
        Customer = customer;
    }

    public  String getPurchaseOrder() {
        return PurchaseOrder;
    }

    public  void setPurchaseOrder(String purchaseOrder) {
        PurchaseOrder = purchaseOrder;
    }

    public  String getPoItem() {
        return PoItem;
    }

    public  void setPoItem(String poItem) {
        PoItem = poItem;
    }

    public  String getOrder() {
        return Order;
    }

    public  void setOrder(String order) {
        Order = order;
    }

    public  String getReceivingPlant() {
        return ReceivingPlant;
    }

    public  void setReceivingPlant(String receivingPlant) {
        ReceivingPlant = receivingPlant;
    }

    public  String getReceivingSLoc() {
        return ReceivingSLoc;
    }

    public  void setReceivingSLoc(String receivingSLoc) {
        ReceivingSLoc = receivingSLoc;
    }

    public  boolean isScanned() {
        return isScanned;
    }

    public  void setScanned(boolean scanned) {
        isScanned = scanned;
    }

    public  String getPlant() {
        return Plant;
    }

    public  void setPlant(String plant) {
        Plant = plant;
    }

    public  boolean isChecked() {
        return isChecked;
    }

    public  void setChecked(boolean checked) {
        isChecked = checked;
    }

    public ReservationItems getMaterialItem() {
        return materialItem;
    }

    public void setMaterialItem(ReservationItems materialItem) {
        this.materialItem = materialItem;
    }

    public  BigDecimal getQuantity() {
        return Quantity;
    }

    public  void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    public  BigDecimal getIssuedQty() {
        return IssuedQty;
    }

    public  void setIssuedQty(BigDecimal issuedQty) {
        IssuedQty = issuedQty;
    }

    /**
     * For example Quantity 8 with IssuedQty 3 gives 5 open; a negative result means more was
     * issued than reserved.
     */
    public BigDecimal getOpenQuantity() {
        return Quantity.subtract(IssuedQty);
    }

    // 1 = nothing open, 0 = partly open, -1 = fully open, 2 = over-issued
    public int getIndicator() {
        // Checks negativity before comparing with Quantity. With Quantity 8: 8 issued gives 1, 10
        // issued leaves -2 and gives 2, 3 issued leaves 5 and gives 0, 0 issued gives -1; the last
        // return 2 is reached only when open exceeds Quantity, as with -2 issued.
        if(getOpenQuantity().compareTo(new BigDecimal(0)) == 0)
            return 1;
        else if(getOpenQuantity().compareTo(new BigDecimal(0)) < 0)
            return 2;
        else if(getOpenQuantity().compareTo(getQuantity()) < 0)
            return 0;
        else if(getOpenQuantity().compareTo(getQuantity()) == 0)
            return -1;
        return 2;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass block is written first to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.Reservation);
        dest.writeSerializable(this.BaseDate);
        dest.writeString(this.UserName);
        dest.writeString(this.MovementType);
        dest.writeString(this.Recipient);
        dest.writeString(this.CostCenter);
        dest.writeString(this.Customer);
        dest.writeString(this.PurchaseOrder);
        dest.writeString(this.PoItem);
        dest.writeString(this.Order);
        dest.writeString(this.ReceivingPlant);
        dest.writeString(this.ReceivingSLoc);
        dest.writeString(this.ItemCount);
        dest.writeString(this.Plant);
        dest.writeSerializable(this.Quantity);
        dest.writeSerializable(this.IssuedQty);
        // Stored as one byte, 1 or 0, and read back with readByte() != 0.
        dest.writeByte(this.isScanned ? (byte) 1 : (byte) 0);
    }
}
