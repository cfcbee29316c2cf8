/*
 * Holds the serial-number data for one material document item: document, year, item, a from/to
 * serial pair with a range flag, the material and an auto-serialization marker. It can start empty
 * or be filled from any of the three entity kinds through the inherited create. Every constructor
 * then sets only the entity set name and type, so no key fields or resource path are registered
 * for it.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

public class MaterialSerialEntity extends BaseHeaderEntity{

    private String MatDoc;
    private String DocYear;
    /**
     * Named MatDocItem, whereas MaterialHeaderItems uses MatDocItm for its item field, so the two
     * classes do not share that property name.
     */
    private String MatDocItem;
    private String FromSerialNo;
    private String ToSerialNo;
    private String IsSerialNoRange;
    private String Material;
    /**
     * A String here, while MaterialHeaderItems keeps its AutoSerialization as a boolean. Callers
     * converting between the two must map the values themselves.
     */
    private String AutoSerialization;

    /**
     * Starts with every field null until the setters fill them. Only the set name and type are
     * preset.
     */
    public MaterialSerialEntity() {
        super();
        initializeEntityProperties();
    }

    /**
     * The EntityValue, ODataEntity and ZODataEntity constructors all follow the same two steps:
     * create from the entity, then set the metadata.
     */
    public MaterialSerialEntity(EntityValue ev){
        create(ev);
        initializeEntityProperties();
    }

    public MaterialSerialEntity(ODataEntity oDataEntity){
        create(oDataEntity);
        initializeEntityProperties();
    }

    public MaterialSerialEntity(ZODataEntity zODataEntity){
        create(zODataEntity);
        initializeEntityProperties();
    }


    /**
     * Unlike MaterialHeaderItems, this calls neither addKeyFieldNames nor setEntityResourcePath.
     */
    private void initializeEntityProperties(){
        setEntitySetName("MatSerialNumberSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.MatSerialNumber");
    }

    public String getMatDoc() {
        return MatDoc;
    }

    public void setMatDoc(String matDoc) {
        MatDoc = matDoc;
    }

    public String getDocYear() {
        return DocYear;
    }

    public void setDocYear(String docYear) {
        DocYear = docYear;
    }

    public String getMatDocItem() {
        return MatDocItem;
    }

    public void setMatDocItem(String matDocItem) {
        MatDocItem = matDocItem;
    }

    public String getFromSerialNo() {
        return FromSerialNo;
    }

    public void setFromSerialNo(String fromSerialNo) {
        FromSerialNo = fromSerialNo;
    }

    public String getToSerialNo() {
        return ToSerialNo;
    }

    public void setToSerialNo(String toSerialNo) {
        ToSerialNo = toSerialNo;
    }

    /**
     * A String flag, not a boolean. The range fields are stored as given, and nothing here checks
     * that ToSerialNo follows FromSerialNo.
     */
    public String getIsSerialNoRange() {
        return IsSerialNoRange;
    }

    public void setIsSerialNoRange(String isSerialNoRange) {
        IsSerialNoRange = isSerialNoRange;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getAutoSerialization() {
        return AutoSerialization;
    }

    public void setAutoSerialization(String autoSerialization) {
        AutoSerialization = autoSerialization;
    }
}
