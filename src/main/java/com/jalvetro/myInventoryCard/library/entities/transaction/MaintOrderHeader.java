/*
 * Holds one maintenance order header as a parcelable entity bound to the MaintOrderHeaderSet
 * entity set, keyed by Order and linked to its components through MaintOrderToComponents. The
 * OData-based constructors fill the fields through create, then, for some sources, pass Order to
 * getMaterialHeader, and finally register the entity metadata. isMaterialSerialized queries
 * MaterialMasterSet through DataHelper and keeps its answer in the isSerilizedMat field, so
 * successive calls share that state. getIssueIndicator classifies the issued quantity against the
 * ordered one. The Parcel constructor reads the fields back in exactly the order writeToParcel
 * writes them.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

public class MaintOrderHeader extends BaseHeaderEntity {
    public static final int maxLength = 12;
    private String Order;
    private String OrderType;
    private String EnteredBy;
    private GregorianCalendar CreatedOn = new GregorianCalendar();
    private String  OrderDescription;
    private String Plant;
    private String SystemStatus;
    private String Reservation;
    /**
     * Quantity and locQty start at zero, but IssuedQty starts null, so getIssueIndicator needs
     * IssuedQty set before it is called.
     */
    private BigDecimal Quantity = new BigDecimal(0);
    private BigDecimal IssuedQty;
    private String ItemCount;
    private MaintComponent materialItem;
    private BigDecimal locQty = new BigDecimal(0);
    /**
     * Holds the last MaterialMasterSet response fetched by isMaterialSerialized and is overwritten
     * on each call.
     */
    protected ResponseObject response;
    /**
     * Starts false and is written inside isMaterialSerialized, which returns it; the value
     * persists between calls.
     */
    public boolean isSerilizedMat;

    private boolean isChecked = false;


    public MaintOrderHeader() {
        initializeEntityProperties();
    }

    /**
     * getMaterialHeader is called only when the entity is not an entity value; Order is read after
     * create has run, so it holds whatever create assigned.
     */
    public MaintOrderHeader(ZODataEntity entity) {
        create(entity);
        if (!entity.isEntityValue())
          getMaterialHeader(Order);
        initializeEntityProperties();
    }

   public MaintOrderHeader(EntityValue entity){
        create(entity);
        initializeEntityProperties();
    }

    /**
     * Unlike the ZODataEntity constructor, this one always passes Order to getMaterialHeader after
     * create.
     */
    public MaintOrderHeader(ODataEntity oEntity) {
        create(oEntity);
       getMaterialHeader(Order);
        initializeEntityProperties();
    }

    /**
     * Each public constructor calls this, after create where there is one; the Parcel constructor
     * relies on super(p) instead.
     */
    private void initializeEntityProperties()
    {
        setEntitySetName("MaintOrderHeaderSet");
        setEntityType("MaintOrderHeaderSet");
        addKeyFieldNames("Order");
        setNavigationPropertyName("MaintOrderToComponents");
    }

    /***
     * Checks if the material is serialized or non-serialized
     * @param material the material number to look up
     * @return true if material is serialized, false otherwise
     */
    public boolean isMaterialSerialized(String material) {
        String ColName = "Material";
        // OData string literals escape a single quote by doubling it
        String colValue = String.valueOf(material).replace("'", "''");

        // Example: material AB'C gives MaterialMasterSet?$filter=(Material eq 'AB''C'); a null
        // material becomes the text null through String.valueOf.
        String whereString = ColName + " eq '" + colValue + "'";
        String uriString = "MaterialMasterSet?$filter=(" + whereString + ")";

        ArrayList<MaterialMaster> matList = new ArrayList<>();
        List<ODataEntity> items = new LinkedList<>();
        try {
            // The result is also stored in the response field, so it stays readable after this
            // method returns.
            response = DataHelper.getInstance().getEntities("MaterialMasterSet", uriString);

            if ((response != null) && (!response.isError())) {
                // Converts the response content to ODataEntity instances, each wrapped in a
                // MaterialMaster for the serial-profile check below.
                items = BaseEntity.setODataEntityList(response.Content());
                for (ODataEntity e : items) {
                    matList.add(new MaterialMaster(e));
                }
                // The first material with a serial profile sets the flag and ends the loop. No
                // match, an error response or an exception leaves the previous value in place. A
                // null serial profile throws and is only logged.
                for(int i=0; i < matList.size(); i++)
                {
                    if(!matList.get(i).getSerialProfile().isEmpty())
                    {
                        isSerilizedMat = true;
                        break;
                    }
                    else
                    {
                        isSerilizedMat = false;
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return isSerilizedMat;
    }


    public String getOrderDescription() {
        return OrderDescription;
    }

    public void setMaterialItem(MaintComponent materialItem) {
        this.materialItem = materialItem;
    }


    public void setOrderDescription(String plantDesc) {
        this.OrderDescription = plantDesc;
    }

    public MaintComponent getMaterialItem() {
        return materialItem;
    }

    public String getOrder() {
        return Order;
    }

    public void setOrder(String plant) {
        this.Order = plant;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        this.Plant = plant;
    }

    public String getEnteredBy()
    {
        return EnteredBy;
    }

    public void setEnteredBy(String enteredBy)
    {
        EnteredBy = enteredBy;
    }

    /**
     * getOrderNum and setOrderNum read and write the same Order field as getOrder and setOrder.
     */
    public String getOrderNum() {
        return Order;
    }

    public void setOrderNum(String rDocType) {
        this.Order = rDocType;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String matNumber) {
        this.OrderType = matNumber;
    }

    /**
     * getCreatedBy and setCreatedBy are backed by the same EnteredBy field as getEnteredBy and
     * setEnteredBy.
     */
    public String getCreatedBy() {
        return EnteredBy;
    }

    public void setCreatedBy(String setCreatedBy) {
        this.EnteredBy = setCreatedBy;
    }

    public GregorianCalendar getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(GregorianCalendar entryQnt) {
        this.CreatedOn = entryQnt;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String itemCount) {
        this.ItemCount = itemCount;
    }

    public BigDecimal getLocQty() { return locQty; }

    public void setLocQty(BigDecimal locQty) { this.locQty = locQty; }

    public String getSystemStatus() { return SystemStatus; }

    public void setSystemStatus(String storageLoc) {
        this.SystemStatus = storageLoc;
    }

    public String getReservation() {
        return Reservation;
    }

    public void setReservation(String batchNumber) { this.Reservation = batchNumber; }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal reqQnt) {
        this.Quantity = reqQnt;
    }

    public BigDecimal getIssuedQty() {
        return IssuedQty;
    }

    public void setIssuedQty(BigDecimal issQnt) {
        this.IssuedQty = issQnt;
    }

    /**
     * Returns 1 when nothing is issued, 0 when partly issued, -1 when fully issued and 2 when
     * over-issued; BigDecimal.compareTo ignores scale, so 0.00 counts as zero. With Quantity 5,
     * IssuedQty 0 gives 1, 3 gives 0, 5 gives -1 and 7 gives 2. The zero check runs first, so
     * Quantity 0 with IssuedQty 0 gives 1, not -1. A null IssuedQty throws a NullPointerException.
     */
    public int getIssueIndicator(){

        if (getIssuedQty().compareTo(new BigDecimal(0)) == 0)
            return 1;
        else if (getIssuedQty().compareTo(getQuantity()) < 0)
            return 0;
        else if (getIssuedQty().compareTo(getQuantity()) == 0)
            return -1;
        else
            return  2;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


    /**
     * Lets Android rebuild instances from a Parcel through the protected Parcel constructor and
     * allocate typed arrays of them.
     */
    public static final Parcelable.Creator<MaintOrderHeader> CREATOR = new Parcelable.Creator<MaintOrderHeader>() {
        @Override
        public MaintOrderHeader createFromParcel(Parcel in) {
            return new MaintOrderHeader(in);
        }

        @Override
        public MaintOrderHeader[] newArray(int size) {
            return new MaintOrderHeader[size];
        }
    };

    /**
     * super(p) must run first so the base class consumes its own part of the parcel. The reads
     * then mirror writeToParcel field by field, because a Parcel carries no field names and a
     * change on one side alone shifts every later value.
     */
    protected MaintOrderHeader(Parcel p) {
        super(p);

      Order = p.readString();
      OrderType = p.readString();
      EnteredBy = p.readString();
      // Values written with writeSerializable come back as Serializable and need the cast; a null
      // that was written reads back as null.
      CreatedOn = (GregorianCalendar)p.readSerializable();
      OrderDescription = p.readString();
      Plant = p.readString();
      SystemStatus =  p.readString();
      Reservation = p.readString();
      Quantity = (BigDecimal) p.readSerializable();
      IssuedQty = (BigDecimal) p.readSerializable();
      ItemCount = p.readString();
       }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Base data is written first, matching super(p) on the read side. Only the fields below cross
     * the parcel, and any other state in a rebuilt instance comes from its field initializers.
     */
    @Override
    public void writeToParcel(android.os.Parcel p, int i) {
        super.writeToParcel(p,i);
        p.writeString(Order);
        p.writeString(OrderType);
        p.writeString(EnteredBy);
        p.writeSerializable(CreatedOn);
        p.writeString(OrderDescription);
        p.writeString(Plant);
        p.writeString(SystemStatus);
        p.writeString(Reservation);
        p.writeSerializable(Quantity);
        p.writeSerializable(IssuedQty);
        p.writeString(ItemCount);
     }

    /**
     * Returns the same value as the maxLength constant.
     */
    public static int getMaxLength(){
        return 12;
    }


}
