/*
 * Holds one sales stock record, with a material, a plant, a location, a sales order, a type, an
 * item and a quantity. It is filled either from an OData entity through create or directly from
 * values passed to the seven-argument constructor. None of its constructors sets an entity set
 * name, an entity type or key fields.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

public class SalesStock extends BaseEntity  {

    private String  Material;
    private String  Plant;
    private String  Location;
    private String  Sorder;
    private String  Type;
    private String  Item;
    private BigDecimal Quantity;
    private String  Uom;
    private String  Description;
    private String EnteredBy;


    public SalesStock(ODataEntity entity) {
        create(entity);

    }

    public SalesStock(EntityValue entity) {
        create(entity);
    }

    /**
     * Sets only the seven fields it receives. Uom, Description and EnteredBy stay null until their
     * setters are called.
     */
    public SalesStock(String location, String material, String plant, String sorder, String type, String item, BigDecimal qnty ) {
        Location=location;
        Material = material;
        Plant = plant;
        Sorder = sorder;
        Type=type;
        Item=item;
        Quantity=qnty;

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

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getSorder() {
        return Sorder;
    }

    public void setSorder(String sorder) {
        Sorder = sorder;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    public String getUom() {
        return Uom;
    }

    public void setUom(String uom) {
        Uom = uom;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getEnteredBy() {
        return EnteredBy;
    }

    public void setEnteredBy(String enteredBy) {
        EnteredBy = enteredBy;
    }
}
