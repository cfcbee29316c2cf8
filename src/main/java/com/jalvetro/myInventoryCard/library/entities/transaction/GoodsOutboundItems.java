/*
 * Holds one line of a pick delivery from the PickItemsSet entity set, built from one of three
 * OData entity forms through the inherited create, after which the entity set, type and Delivery
 * key are named. Besides the delivery fields it keeps a located quantity plus checked and scanned
 * marks. isMaterialSerialized queries MaterialMasterSet for a material number and stores its
 * answer in the public isSerilizedMat flag, keeping the last response in the response field.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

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

public class GoodsOutboundItems extends BaseEntity {

    private String Delivery;
    private String Item;
    private String ItemCat;
    private String CreatedBy;
    private String Time;
    private GregorianCalendar CreatedOn;
    private String Material;
    private String Plant;
    private String StorgeLoc;
    private String Batch;
    private String VendorBatch;
    private String CustMaterial;
    private BigDecimal DeliveryQty;
    private String BaseUnit;
    private String StorageTyp;
    private String StorgaeBin;
    private String MovementTyp;
    private String MatDescription;

    /**
     * Starts at 0 rather than null, so it can be read before any setLocQty call.
     */
    private BigDecimal LocQty = new BigDecimal(0);

    private boolean isChecked = false;
    private boolean isScanned = false;
    /**
     * Written only by isMaterialSerialized; before that call, or when the lookup fails or finds no
     * records, it keeps its prior value, false by default.
     */
    public boolean isSerilizedMat;


    /**
     * Holds the most recent MaterialMasterSet response and is replaced on each
     * isMaterialSerialized call.
     */
    protected ResponseObject response;

    public GoodsOutboundItems(ZODataEntity from) {
        create(from);
        initializeEntityProperties();
    }

    public GoodsOutboundItems(EntityValue ev) {
        create(ev);
        initializeEntityProperties();
    }

    public GoodsOutboundItems(ODataEntity oe) {
        create(oe);
        initializeEntityProperties();
    }


    /**
     * Only Delivery is registered as a key field, and unlike the header class no navigation
     * property is set.
     */
    private void initializeEntityProperties() {
        setEntitySetName("PickItemsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PickItems");
        addKeyFieldNames("Delivery");
    }

    // getters and setters
    public String getDelivery() {
        return Delivery;
    }
    public void setDelivery(String delivery) {
        Delivery = delivery;
    }

    public String getItem() {
        return Item;
    }
    public void setItem(String item) {
        Item = item;
    }

    public String getItemCat() {
        return ItemCat;
    }
    public void setItemCat(String itemCat) {
        ItemCat = itemCat;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }
    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getTime() {
        return Time;
    }
    public void setTime(String time) {
        Time = time;
    }

    public GregorianCalendar getCreatedOn() {
        return CreatedOn;
    }
    public void setCreatedOn(GregorianCalendar createdOn) {
        CreatedOn = createdOn;
    }

    public String getMaterial() {
        return Material;
    }
    public void setMaterial(String material) {
        Material = material;
    }

    public String getPlant() {
        return Plant;
    }
    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getStorgeLoc() {
        return StorgeLoc;
    }
    public void setStorgeLoc(String storgeLoc) {
        StorgeLoc = storgeLoc;
    }

    public String getBatch() {
        return Batch;
    }
    public void setBatch(String batch) {
        Batch = batch;
    }

    public String getVendorBatch() {
        return VendorBatch;
    }
    public void setVendorBatch(String vendorBatch) {
        VendorBatch = vendorBatch;
    }

    public String getCustMaterial() {
        return CustMaterial;
    }
    public void setCustMaterial(String custMaterial) {
        CustMaterial = custMaterial;
    }

    public BigDecimal getDeliveryQty() {
        return DeliveryQty;
    }
    public void setDeliveryQty(BigDecimal deliveryQty) {
        DeliveryQty = deliveryQty;
    }

    public String getBaseUnit() {
        return BaseUnit;
    }
    public void setBaseUnit(String baseUnit) {
        BaseUnit = baseUnit;
    }

    public String getStorageTyp() {
        return StorageTyp;
    }
    public void setStorageTyp(String storageTyp) {
        StorageTyp = storageTyp;
    }

    public String getStorgaeBin() {
        return StorgaeBin;
    }
    public void setStorgaeBin(String storgaeBin) {
        StorgaeBin = storgaeBin;
    }

    public String getMovementTyp() {
        return MovementTyp;
    }
    public void setMovementTyp(String movementTyp) {
        MovementTyp = movementTyp;
    }

    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isScanned() {
        return isScanned;
    }
    public void setScanned(boolean scanned) {
        isScanned = scanned;
    }

    public BigDecimal getLocQty() {
        return LocQty;
    }
    public void setLocQty(BigDecimal locQty) {
        LocQty = locQty;
    }

    public String getMatDescription() {
        return MatDescription;
    }
    public void setMatDescription(String matDescription) {
        MatDescription = matDescription;
    }

    /**
     * Returns nothing; the result lands in isSerilizedMat. A null MatNr becomes the text null in
     * the filter through String.valueOf.
     */
    public void isMaterialSerialized(String MatNr) {
        // quotes are doubled so the value stays inside the OData string literal
        String Resource = "MaterialMasterSet?$filter=(Material eq '" + String.valueOf(MatNr).replace("'", "''") + "')";
        List<ODataEntity> entityList = new ArrayList<>();
        List<MaterialMaster> matMaster = new LinkedList<>();

        try {
            // A null response or one flagged as an error skips both loops and leaves the flag
            // unchanged.
            response = DataHelper.getInstance().getEntities("MaterialMasterSet", Resource);
            if(response != null && !response.isError()){
                // The inherited setODataEntityList turns the response content into ODataEntity
                // records, and each is then wrapped as a MaterialMaster.
                entityList = setODataEntityList(response.Content());

                for (ODataEntity oe : entityList) {
                    matMaster.add(new MaterialMaster(oe));
                }

                // The first record with a serial profile sets the flag and ends the loop.
                // Example: profiles "A" then "" leave the flag true.
                for (int i = 0; i < matMaster.size(); i++){
                    // A record counts as serialized when its serial profile is a non-empty string;
                    // profiles "" then "" leave the flag false.
                    if (!(matMaster.get(i).getSerialProfile().isEmpty())) {
                        isSerilizedMat = true;
                        break;
                    } else
                        isSerilizedMat = false;
                }
            }
        } catch (Exception e) {
            // Any exception in the lookup is logged with its message at error level and not
            // rethrown, so the flag keeps whatever value it had reached.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}
