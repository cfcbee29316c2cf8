/*
 * Holds one outbound delivery header from the PickHeaderSet entity set, with its address, dates,
 * quantities and a checked flag, and lets it cross Android component boundaries as a Parcelable.
 * It is built from one of three OData entity forms through the inherited create, or empty, and
 * each of those constructors ends by naming the entity set, type, key and navigation property; the
 * Parcel constructor restores those names from the parcel instead. Quantity and IssuedQty feed
 * getOpenQuantity, which getIndicator compares to sort issue progress into four codes.
 * writeToParcel and the Parcel constructor must move the same fields in the same order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public class GoodsOutbound extends BaseEntity implements Parcelable {

    private String SalesOrg;
    private String Plant;
    private String DeliveryType;
    private String ShippingCond;
    private String Delivery;
    private String ShippingPoint;
    private String Route;
    /**
     * Dates are parcelled as Serializable objects rather than strings, and cast back to
     * GregorianCalendar when read.
     */
    private GregorianCalendar PickDate;
    private GregorianCalendar LoadingDate;
    private String Title;
    private String Name;
    private String Name2;
    private String Name3;
    private String Name4;
    private String Street;
    private String POBox;
    private String POBoxCity;
    private String POBoxPCode;
    private String Country;
    private String PostalCode;
    private String City;
    private String District;
    private String Region;
    private String ShipToParty;
    private String Vendor;
    private GregorianCalendar DeliveryDate;
    private String DocCategory;

    private String StorLocation;
    private String ItemCount;

    private boolean PostGM;
    /**
     * Public, and also reachable through getMaterialItem and setMaterialItem; it is not parcelled,
     * so it is null in a copy read back from a Parcel.
     */
    public GoodsOutboundItems materialItem;
    /**
     * Quantity and IssuedQty have no default value, so both must be set, by create or the setters,
     * before getOpenQuantity or getIndicator is called.
     */
    private BigDecimal Quantity;
    private BigDecimal IssuedQty;

    private boolean isChecked = false;
    /**
     * Set only by the ZODataEntity and ODataEntity constructors, from the error text DataHelper
     * holds for this Delivery; its setter is private.
     */
    private String errorMsg;

    public static final int maxLength = 10;

    /**
     * Android finds this static CREATOR field to rebuild objects from a Parcel; createFromParcel
     * delegates to the Parcel constructor and newArray only allocates an array of the requested
     * size.
     */
    public static final Parcelable.Creator<GoodsOutbound> CREATOR = new Parcelable.Creator<GoodsOutbound>() {
        @Override
        public GoodsOutbound createFromParcel(Parcel in) {
            return new GoodsOutbound(in);
        }
        @Override
        public GoodsOutbound[] newArray(int size) {
            return new GoodsOutbound[size];
        }
    };
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them; a change in either method must
     * be mirrored in the other, or every later value lands in the wrong field. It does not call
     * initializeEntityProperties, so set name, type and navigation property come from the parcel
     * and no key field name is added here.
     */
    protected GoodsOutbound(Parcel in) {
        SalesOrg = in.readString();
        Plant = in.readString();
        DeliveryType = in.readString();
        ShippingCond = in.readString();
        Delivery = in.readString();
        ShippingPoint = in.readString();
        Route = in.readString();
        PickDate = (GregorianCalendar) in.readSerializable();
        LoadingDate =  (GregorianCalendar) in.readSerializable();
        Title = in.readString();
        Name = in.readString();
        Name2 = in.readString();
        Name3 = in.readString();
        Name4 = in.readString();
        Street = in.readString();
        POBox = in.readString();
        POBoxCity = in.readString();
        POBoxPCode = in.readString();
        Country = in.readString();
        PostalCode = in.readString();
        City = in.readString();
        District = in.readString();
        Region = in.readString();
        ShipToParty = in.readString();
        Vendor = in.readString();
        DeliveryDate = (GregorianCalendar) in.readSerializable();
        DocCategory = in.readString();
        StorLocation = in.readString();
        ItemCount = in.readString();
        // A byte of 0 means false; writeToParcel writes 1 for true, and any non-zero byte reads
        // back as true.
        PostGM = in.readByte() != 0;

        Quantity = (BigDecimal) in.readSerializable();
        IssuedQty = (BigDecimal) in.readSerializable();
        errorMsg = in.readString();
        // The base-entity resource path, set name, type and navigation property close the parcel,
        // in the same order writeToParcel ends with.
        setEntityResourcePath(in.readString());
        setEntitySetName(in.readString());
        setEntityType(in.readString());
        setNavigationPropertyName(in.readString());

    }

    /**
     * create(from) runs first so Delivery holds the entity's value before the error lookup uses
     * it; that lookup happens only when the wrapper is not an EntityValue and isError() reports an
     * error. initializeEntityProperties runs last.
     */
    public GoodsOutbound(ZODataEntity from) {
        create(from);
        if(!from.isEntityValue()) {
            if(isError())
                setErrorMsg(DataHelper.getInstance().getErrors(Delivery));
        }
        initializeEntityProperties();
    }
    /**
     * This form never looks up an error message, so errorMsg stays null.
     */
    public GoodsOutbound(EntityValue ev) {
        create(ev);
        initializeEntityProperties();
    }
    /**
     * Unlike the ZODataEntity path, an ODataEntity is checked with isError() every time and, on
     * error, gets the message DataHelper holds for this Delivery.
     */
    public GoodsOutbound(ODataEntity oe) {
        create(oe);
        if(isError())
            setErrorMsg(DataHelper.getInstance().getErrors(Delivery));
        initializeEntityProperties();
    }

    /**
     * Starts an empty header with only the entity set, type, key and navigation property set.
     */
    public GoodsOutbound(){
        initializeEntityProperties();
    }
    /**
     * Tags the object for the OData layer: entity set PickHeaderSet, type
     * ODSMWH_PR_TRANSSTORE_SRV.PickHeader, Delivery as the key field and PickHeaderToItems as the
     * navigation property.
     */
    private void initializeEntityProperties() {
        setEntitySetName("PickHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PickHeader");
        addKeyFieldNames("Delivery");
        setNavigationPropertyName("PickHeaderToItems");
    }

    //Getters and Setters
    public String getSalesOrg() {
        return SalesOrg;
    }
    public void setSalesOrg(String salesOrg) {
        SalesOrg = salesOrg;
    }

    public String getPlant() {
        return Plant;
    }
    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getDeliveryType() {
        return DeliveryType;
    }
    public void setDeliveryType(String deliveryType) {
        DeliveryType = deliveryType;
    }

    public String getShippingCond() {
        return ShippingCond;
    }
    public void setShippingCond(String shippingCond) {
        ShippingCond = shippingCond;
    }

    public String getDelivery() {
        return Delivery;
    }
    public String getItemCount() {
        return ItemCount;
    }
    public void setItemCount(String itemCount) {
        ItemCount = itemCount;
    }
    public void setDelivery(String delivery) {
        Delivery = delivery;
    }

    public String getShippingPoint() {
        return ShippingPoint;
    }
    public void setShippingPoint(String shippingPoint) {
        ShippingPoint = shippingPoint;
    }

    public String getRoute() {
        return Route;
    }
    public void setRoute(String route) {
        Route = route;
    }

    public GregorianCalendar getPickDate() {
        return PickDate;
    }
    public void setPickDate(GregorianCalendar pickDate) {
        PickDate = pickDate;
    }

    public GregorianCalendar getLoadingDate() {
        return LoadingDate;
    }
    public void setLoadingDate(GregorianCalendar loadingDate) {
        LoadingDate = loadingDate;
    }

    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }

    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }

    public String getName2() {
        return Name2;
    }
    public void setName2(String name2) {
        Name2 = name2;
    }

    public String getName3() {
        return Name3;
    }
    public void setName3(String name3) {
        Name3 = name3;
    }

    public String getName4() {
        return Name4;
    }
    public void setName4(String name4) {
        Name4 = name4;
    }

    public String getStreet() {
        return Street;
    }
    public void setStreet(String street) {
        Street = street;
    }

    public String getPOBox() {
        return POBox;
    }
    public void setPOBox(String POBox) {
        this.POBox = POBox;
    }

    public String getPOBoxCity() {
        return POBoxCity;
    }
    public void setPOBoxCity(String POBoxCity) {
        this.POBoxCity = POBoxCity;
    }

    public String getPOBoxPCode() {
        return POBoxPCode;
    }
    public void setPOBoxPCode(String POBoxPCode) {
        this.POBoxPCode = POBoxPCode;
    }

    public String getCountry() {
        return Country;
    }
    public void setCountry(String country) {
        Country = country;
    }

    public String getPostalCode() {
        return PostalCode;
    }
    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public String getCity() {
        return City;
    }
    public void setCity(String city) {
        City = city;
    }

    public String getDistrict() {
        return District;
    }
    public void setDistrict(String district) {
        District = district;
    }

    public String getRegion() {
        return Region;
    }
    public void setRegion(String region) {
        Region = region;
    }

    public String getShipToParty() {
        return ShipToParty;
    }
    public void setShipToParty(String shipToParty) {
        ShipToParty = shipToParty;
    }

    public String getVendor() {
        return Vendor;
    }
    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public GregorianCalendar getDeliveryDate() {
        return DeliveryDate;
    }
    public void setDeliveryDate(GregorianCalendar deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getDocCategory() {
        return DocCategory;
    }
    public void setDocCategory(String docCategory) {
        DocCategory = docCategory;
    }

    public String getStorLocation() {
        return StorLocation;
    }
    public void setStorLocation(String storLocation) {
        StorLocation = storLocation;
    }

    public boolean getPostGM() {
        return PostGM;
    }
    public void setPostGM(boolean postGM) {
        PostGM = postGM;
    }

    public GoodsOutboundItems getMaterialItem() {
        return materialItem;
    }
    public void setMaterialItem(GoodsOutboundItems materialItem) {
        this.materialItem = materialItem;
    }

    public boolean isChecked() {
        return isChecked;
    }
    /**
     * isChecked starts false and is not written to the parcel, so a copy read back from a Parcel
     * is always unchecked.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }
    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    public BigDecimal getIssuedQty() {
        return IssuedQty;
    }
    public void setIssuedQty(BigDecimal issuedQty) {
        IssuedQty = issuedQty;
    }

    /**
     * Quantity minus IssuedQty; for example 10 minus 4 gives 6, and a negative result means more
     * was issued than the quantity.
     */
    public BigDecimal getOpenQuantity() {
        return Quantity.subtract(IssuedQty);
    }

    /**
     * Null unless an error was found during construction.
     */
    public String getErrorMsg() {
        return errorMsg;
    }
    private void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    // 1: nothing open, 0: partly issued, -1: nothing issued, 2: over-issued
    public int getIndicator() {
        // compareTo ignores scale, so an open quantity of 0.000 counts as zero. With Quantity 10:
        // IssuedQty 10 returns 1, IssuedQty 4 returns 0, IssuedQty 0 returns -1. A result of 2
        // needs IssuedQty above Quantity, or the open quantity to exceed Quantity, which means
        // IssuedQty is below zero.
        if(getOpenQuantity().compareTo(new BigDecimal(0)) == 0)
            return 1;
        else if(getOpenQuantity().compareTo(new BigDecimal(0)) < 0)
            return 2;
        else if(getOpenQuantity().compareTo(getQuantity()) < 0)
            return 0;
        else if(getOpenQuantity().compareTo(getQuantity()) == 0)
            return -1;
        else
            return 2;
    }

    /**
     * Writes the same fields in the same order the Parcel constructor reads them, with PostGM as
     * one byte and the four base-entity strings last; materialItem and isChecked are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SalesOrg);
        dest.writeString(Plant);
        dest.writeString(DeliveryType);
        dest.writeString(ShippingCond);
        dest.writeString(Delivery);
        dest.writeString(ShippingPoint);
        dest.writeString(Route);
        dest.writeSerializable(PickDate);
        dest.writeSerializable(LoadingDate);
        dest.writeString(Title);
        dest.writeString(Name);
        dest.writeString(Name2);
        dest.writeString(Name3);
        dest.writeString(Name4);
        dest.writeString(Street);
        dest.writeString(POBox);
        dest.writeString(POBoxCity);
        dest.writeString(POBoxPCode);
        dest.writeString(Country);
        dest.writeString(PostalCode);
        dest.writeString(City);
        dest.writeString(District);
        dest.writeString(Region);
        dest.writeString(ShipToParty);
        dest.writeString(Vendor);
        dest.writeSerializable(DeliveryDate);
        dest.writeString(DocCategory);
        dest.writeString(StorLocation);
        dest.writeString(ItemCount);
        dest.writeByte((byte) (PostGM ? 1 : 0));
        dest.writeSerializable(Quantity);
        dest.writeSerializable(IssuedQty);
        dest.writeString(errorMsg);
        dest.writeString(getEntityResourcePath());
        dest.writeString(getEntitySetName());
        dest.writeString(getEntityType());
        dest.writeString(getNavigationPropertyName());
    }
}
