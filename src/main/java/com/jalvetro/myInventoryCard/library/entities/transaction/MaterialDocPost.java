/*
 * Carries one material document posting for the MatDocPostSet entity set: material, plant, storage
 * location, quantity with its unit, movement type, and the cost center, recipient and reason codes
 * that go with it. An instance is either filled from an ODataEntity through create or built empty
 * and populated through setters. In both cases initializeEntityProperties then registers the set,
 * the type and the keys. Unlike the header classes, it has no navigation property and is not
 * parcelable.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

public class MaterialDocPost extends BaseEntity {
    private String Material;
    private String Plant;
    private String StorageLocation;
    private String CostCenter;
    private String Recipient;
    private String MovementReason;
    private String ScrapCodeReason;
    /**
     * No zero default is given, so Quantity stays null until it is set or filled by create.
     */
    private BigDecimal Quantity;
    private String UOM;
    private String MatDescription;
    private String MovementType;

    /**
     * create fills the fields before the entity metadata is registered, the same order the header
     * entities use.
     */
    public MaterialDocPost(ODataEntity entity) {
        create(entity);
        initializeEntityProperties();
    }

    public MaterialDocPost() {
        initializeEntityProperties();
    }

    /**
     * Material and MovementType are added as two separate key fields, so the pair together
     * identifies a posting.
     */
    private void initializeEntityProperties()
    {
        setEntitySetName("MatDocPostSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.MatDocPost");
        addKeyFieldNames("Material");
        addKeyFieldNames("MovementType");
    }


    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String reqQnt) {
        this.Material = reqQnt;
    }

    /**
     * @return the material's plant
     */
    public String getPlant() {
        return Plant;
    }

    /**
     * @param plant sets the material's plant
     */
    public void setPlant(String plant) {
        this.Plant = plant;
    }

    /**
     * @return the item storage Location
     */
    public String getStorageLocation() {
        return StorageLocation;
    }

    /**
     * @param storageLocation sets the item storage Location
     */
    public void setStorageLocation(String storageLocation) {
        this.StorageLocation = storageLocation;
    }

    /**
     * @return the Cost Center
     */
    public String getCostCenter() {
        return CostCenter;
    }

    /**
     * @param costCenter sets the Cost Center
     */
    public void setCostCenter(String costCenter) {
        this.CostCenter = costCenter;
    }

    public String getRecipient() {
        return Recipient;
    }

    public void setRecipient(String recipient) {
        Recipient = recipient;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal Qty) {
        this.Quantity = Qty;
    }

    public String getUOM() {
        return UOM;
    }

    public String getMovementReason() {
        return MovementReason;
    }

    public void setMovementReason(String movementReason) {
        MovementReason = movementReason;
    }

    public void setUOM(String UOM) {
        this.UOM = UOM;
    }


    public String getScrapCodeReason() {
        return ScrapCodeReason;
    }

    public void setScrapCodeReason(String scrapCodeReason) {
        ScrapCodeReason = scrapCodeReason;
    }

     public String getMatDescription() {
        return MatDescription;
    }

    public void setMatDescription(String MatDescr) {
        MatDescription = MatDescr;
    }


    public String getMovementType() {
        return MovementType;
    }

    public void setMovementType(String MovementType) {
        this.MovementType = MovementType;
    }
}
