/*
 * Models a production order header read over OData, holding planned output, received output,
 * component requirement and component issue quantities, and turns them into open amounts and
 * status codes. Each entity constructor fills fields through the inherited create, may call
 * getMaterialHeader with Number, and then fixes the entity set, type, key field Number and the
 * navigation to components. Instances move between Android components as Parcelables, so
 * writeToParcel and the Parcel constructor must keep one shared field order. isMaterialSerialized
 * is a separate lookup that stores its answer in a public flag and its response in a shared field.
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
import java.util.LinkedList;
import java.util.List;

public class ProductionHeader extends BaseHeaderEntity implements Selectable {

    public static final int maxLength = 12;

    /**
     * Component item that callers attach with setMaterialItem; it is not written to the Parcel, so
     * it is null after unparcelling.
     */
    private ProductionComponents materialItem;

    /**
     * Holds the last response fetched by isMaterialSerialized and is overwritten on each call;
     * protected, so subclasses can read it.
     */
    protected ResponseObject response;

    private boolean ComponentsObj;

    private String Number;

    private String StorageLocation;

    private String OrderNumber;
    private String ProductionPlant;
    private String Material;

    /**
     * Starts at zero, while ReceivedQty, CompReqQty and CompIssuedQty stay null until assigned,
     * which matters for the subtractions in the open-quantity methods.
     */
    private BigDecimal TargetQuantity = new BigDecimal(0);

    private BigDecimal locQty = new BigDecimal(0);


    /**
     * UI selection state only; not parcelled, so the field initializer makes it false again after
     * unparcelling.
     */
    private boolean  isChecked =false;

    private String PlanPlant;
    private String ItemCount;

    private BigDecimal CompReqQty;

    private BigDecimal ReceivedQty;

    private BigDecimal CompIssuedQty;

    /**
     * Cached answer of isMaterialSerialized, default false; not parcelled, so it has to be looked
     * up again on a copy rebuilt from a Parcel.
     */
    public boolean isSerilizedMat;


    public static final Parcelable.Creator<ProductionHeader> CREATOR = new Parcelable.Creator<ProductionHeader>() {
        @Override
        public ProductionHeader createFromParcel(Parcel source) {
            return new ProductionHeader(source);
        }

        @Override
        public ProductionHeader[] newArray(int size) {
            return new ProductionHeader[size];
        }
    };

    public ProductionHeader() {

        initializeEntityProperties();
    }

    /**
     * Reads in exactly the order writeToParcel writes: superclass block, flag byte, five strings,
     * three BigDecimals, two strings, two BigDecimals; changing one side without the other shifts
     * every later field. initializeEntityProperties is not called here.
     */
    protected ProductionHeader(Parcel in) {
        super(in);
        // Mirrors the 1 or 0 byte written for ComponentsObj.
        this.ComponentsObj = in.readByte() != 0;
        this.Number = in.readString();
        this.StorageLocation = in.readString();
        this.OrderNumber = in.readString();
        this.ProductionPlant = in.readString();
        this.Material = in.readString();
        this.TargetQuantity = (BigDecimal) in.readSerializable();
        this.ReceivedQty = (BigDecimal) in.readSerializable();
        this.locQty = (BigDecimal) in.readSerializable();
        this.PlanPlant = in.readString();
        this.ItemCount = in.readString();
        this.CompReqQty = (BigDecimal) in.readSerializable();
        this.CompIssuedQty = (BigDecimal) in.readSerializable();
    }


    public ProductionHeader(ZODataEntity customer){
        // Assigned before create, so it is already set while create runs; the EntityValue
        // constructor does not assign it.
        ISSUED_QUANTITY_FIELD="CompIssuedQty";
        create(customer);
        // getMaterialHeader runs only for sources that are not EntityValue-backed, using the
        // Number value left by create.
        if(!customer.isEntityValue()){
            getMaterialHeader(Number);}
        initializeEntityProperties();
    }

    public ProductionHeader(EntityValue entityValue) {
        create(entityValue);
        initializeEntityProperties();
    }

    public ProductionHeader(ODataEntity entity) {
        ISSUED_QUANTITY_FIELD="CompIssuedQty";
        create(entity);
        getMaterialHeader(Number);
        initializeEntityProperties();

    }

    /**
     * Called last in the no-arg and all three entity constructors, so these fixed settings apply
     * after create has run.
     */
    private void initializeEntityProperties() {
        setEntitySetName("ProdHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.ProdHeader");
        addKeyFieldNames("Number");
        setNavigationPropertyName("ProdHeaderToComponents");
    }

    /**
     * Looks up this material in the material master and reports whether it has a serial profile.
     * The result is also kept in isSerilizedMat. When several rows come back, the first one with
     * a serial profile decides. With no rows, an error response or an exception, the field's earlier value is
     * returned unchanged.
     */
    public  boolean isMaterialSerialized(String material){

        // OData string literals escape a single quote by doubling it
        String escapedMaterial = material != null ? material.replace("'", "''") : null;
        // With material AB'1 the filter becomes (Material eq 'AB''1'); a null material is
        // concatenated as the text null.
        String uri = "MaterialMasterSet?$filter=(Material eq '" + escapedMaterial + "'" + ")";
        ArrayList<MaterialMaster> materialMasterList = new ArrayList<MaterialMaster>();
        List<ODataEntity> odataEntities = new LinkedList<ODataEntity>();

        try {
            // The result is stored in the shared response field rather than a local, so it stays
            // readable after the call.
            response = DataHelper.getInstance().getEntities("MaterialMasterSet",uri);
            if(response!=null&&!response.isError())
            {
                odataEntities = BaseEntity.setODataEntityList(response.Content());
                for (ODataEntity entity : odataEntities) {
                    materialMasterList.add(new MaterialMaster(entity));
                }

                for (int i=0; i<materialMasterList.size();i++)
                {
                    // A null serial profile throws here; the catch below logs it and the earlier
                    // flag value is returned.
                    if(!materialMasterList.get(i).getSerialProfile().isEmpty()){
                        isSerilizedMat = true;
                        break;
                    }
                    else {
                        isSerilizedMat = false;
                    }
                }
           }
        } catch (Exception exception) {
            // Only the message is logged; the exception is not rethrown, so callers cannot tell a
            // failure from a normal result.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, exception.getMessage());
        }
        return isSerilizedMat;
    }
    public BigDecimal getLocQty() {
        return locQty;
    }

    public  boolean isComponentsObj() {
        return ComponentsObj;
    }

    public  void setComponentsObj(boolean componentsObj) {
        ComponentsObj = componentsObj;
    }

    public  String getNumber() {
        return Number;
    }

    public  void setNumber(String number) {
        Number = number;
    }

    public  String getOrderNumber() {
        return OrderNumber;
    }

    public  void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public  String getProductionPlant() {
        return ProductionPlant;
    }

    public  void setProductionPlant(String planPlant) {
        ProductionPlant = planPlant;
    }

    public  String getMaterial() {
        return Material;
    }

    public  void setMaterial(String material) {
        Material = material;
    }

    public  BigDecimal getTargetQuantity() {
        return TargetQuantity;
    }

    public  void setTargetQuantity(BigDecimal targetQuantity) {
        TargetQuantity = targetQuantity;
    }

    public  String getPlanPlant() {
        return PlanPlant;
    }

    public  void setPlanPlant(String planPlant) {
        PlanPlant = planPlant;
    }

    public  String getItemCount() {
        return ItemCount;
    }

    public  void setItemCount(String itemCount) {
        ItemCount = itemCount;
    }

    public  String getStorageLocation() {
        return StorageLocation;
    }

    public  void setStorageLocation(String storageLocation) {
        StorageLocation = storageLocation;
    }

    public  void setLocQty(BigDecimal locQty) {
        this.locQty = locQty ;
    }

    public  BigDecimal getReceivedQty() {
        return ReceivedQty;
    }

    public  void setReceivedQty(BigDecimal receivedQty) {
        ReceivedQty = receivedQty;
    }

    public BigDecimal getCompReqQty() {
        return CompReqQty;
    }

    public  void setCompReqQty(BigDecimal compReqQty) {
        CompReqQty = compReqQty;
    }

    /**
     * Needs CompReqQty and CompIssuedQty both non-null, otherwise subtract throws; for example 10
     * required and 4 issued gives 6 open.
     */
    public BigDecimal getOpenIssueQty() {
        return CompReqQty.subtract(CompIssuedQty);
    }
    public BigDecimal getOpenReceiveQty() {
        return TargetQuantity.subtract(ReceivedQty);

    }

    // 1 = nothing open, 0 = partly open, -1 = fully open, 2 = over-issued
    public int getIssueIndicator() {
        // compareTo ignores scale, so 0.00 counts as zero. With 10 required: 10 issued gives open
        // 0 and 1; 4 issued gives 6 and 0; 0 issued gives 10 and -1; 12 issued gives -2, which
        // falls through to 2.
        if(getOpenIssueQty().compareTo(new BigDecimal(0)) == 0)
            return 1;
        else if(getOpenIssueQty().signum() > 0 && getOpenIssueQty().compareTo(getCompReqQty()) < 0)
            return 0;
        else if(getOpenIssueQty().compareTo(getCompReqQty()) == 0)
            return -1;
        return 2;
    }

    // 1 = nothing open, 0 = partly open, -1 = fully open, 2 = over-received
    public int getReceiveIndicator() {
        // Needs TargetQuantity and ReceivedQty non-null. With target 100: 100 received gives 1, 30
        // received leaves 70 and gives 0, 0 received gives -1, and 120 received leaves -20 and
        // falls through to 2.
        if(getOpenReceiveQty().compareTo(new BigDecimal(0)) == 0)
            return 1;
        else if(getOpenReceiveQty().signum() > 0 && getOpenReceiveQty().compareTo(getTargetQuantity()) < 0)
            return 0;
        else if(getOpenReceiveQty().compareTo(getTargetQuantity()) == 0)
            return -1;
        return 2;
    }
    public BigDecimal getCompIssuedQty() {
        return CompIssuedQty;
    }

    public  boolean isChecked() {

        return isChecked;
    }

    public  void setChecked(boolean checked) {

        isChecked = checked;
    }

    public ProductionComponents getMaterialItem() {
        return materialItem;
    }

    public void setMaterialItem(ProductionComponents materialItem) {
        this.materialItem = materialItem;
    }

    public  void setCompIssuedQty(BigDecimal compIssuedQty) {
        CompIssuedQty = compIssuedQty;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass block goes first because the Parcel constructor reads it first through
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeByte(this.ComponentsObj ? (byte) 1 : (byte) 0);
        dest.writeString(this.Number);
        dest.writeString(this.StorageLocation);
        dest.writeString(this.OrderNumber);
        dest.writeString(this.ProductionPlant);
        dest.writeString(this.Material);
        // writeSerializable keeps the BigDecimal scale and lets a null quantity come back as null.
        dest.writeSerializable(this.TargetQuantity);
        dest.writeSerializable(this.ReceivedQty);
        dest.writeSerializable(this.locQty);
        dest.writeString(this.PlanPlant);
        dest.writeString(this.ItemCount);
        dest.writeSerializable(this.CompReqQty);
        dest.writeSerializable(this.CompIssuedQty);
    }

}
