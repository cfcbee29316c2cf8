/*
 * Holds the string names the app uses to address its data service. These are entity set names,
 * fully qualified entity type names, navigation property names and a few quoted filter values,
 * grouped by business area. Type names are built by putting the private namespace prefix in front,
 * while set and navigation names stay bare. Every field is static final, so the class is a
 * read-only lookup table with no behavior.
 */
package com.jalvetro.myInventoryCard.library;

import com.jalvetro.ods_sdk.Collections;

/**
 * Declares only constants and adds no methods to its parent.
 */
public class ZCollections extends Collections {
    /**
     * Namespace prefix, ending in a dot, that turns a bare type name into a qualified one; for
     * example "HandlingUnit" becomes "ODSMWH_PR_TRANSSTORE_SRV.HandlingUnit". Because the prefix
     * and each suffix are compile-time constants, every joined value is also a constant that is
     * inlined into code reading it, so changing the prefix means recompiling those callers.
     */
    private static final String Service_Name = "ODSMWH_PR_TRANSSTORE_SRV.";

    /**** General Entity sets ****/
    public static final String USER_PLANT_ENTITYSET = "UserPlantSet";
    /**
     * Set names carry no namespace prefix, unlike the *_ENTITY_TYPE and *_ENTITYTYPE values, so
     * the two kinds cannot be swapped when building a request.
     */
    public static final String USER_STORAGELOC_ENTITYSET = "StorageLocationSet";
    public static final String USER_TABLE_COLLECTION = "UserInfoSet";
    public static final String REASON_ENTITYSET = "ReasonSet";
    public static final String MOVEMENT_REASON_ENTITYSET = "ReasonMovementSet";
    public static final String MOVEMENT_TYPE_ENTITYSET = "MovementTypeSet";
    public static final String USER_MENU_ENTITYSET = "FrameWrkSet";
    public static final String MATERIAL_STOCK_ENTITYSET = "MatStockSet";
    public static final String ORGANIZATION_ENTITY_SET = "OrganizationSet";
    public static final String UNIT_OF_MEASURE_ENTITYSET = "UnitOfMeasureSet";
    public static final String HANDLING_UNIT_ENTITYTYPE = Service_Name + "HandlingUnit";
    public static final String HANDLING_UNIT_ENTITYSET = "HandlingUnitSet";

    /**
     * A key string rather than an entity name; code that reads or writes this argument must use
     * exactly "Movement_Type".
     */
    public final static String ARG_MOVEMENT_TYPE = "Movement_Type";

    /**** Stock Overview Entity sets ****/
    public static final String STOCK_OVERVIEW_HEADER_ENTITY_SET = "StockOverviewSet";


    /**** Material Movement Entity sets ****/
    public static final String MATERIAL_HEADER_ENTITY_TYPE = Service_Name + "MatHeader";
    /**
     * Header and item sets come in pairs, each with a navigation property that links the header to
     * its items; all three names must match the service's names exactly, including case.
     */
    public static final String MATERIAL_HEADER_ENTITY_SET = "MatHeaderSet";
    public static final String MATERIAL_HEADER_ITEMS_ENTITY_TYPE = Service_Name + "MatPostItems";
    public static final String MATERIAL_HEADER_ITEMS_ENTITY_SET = "MatPostItemsSet";
    public static final String MATERIAL_DOC_POST_ENTITYSET = "MatDocPostSet";
    public static final String MATERIAL_DOC_POST_ENTITYTYPE = Service_Name + "MatDocPost";
    public static final String MATERIAL_HEADER_NAVIGATION_PROPERTY = "MaterialHeaderToItems";


    /**** Goods Receipt Entity sets ****/
    public static final String GOODS_RECEIPT_ENTITY_TYPE = Service_Name + "PoHeader";
    public static final String GOODS_RECEIPT_ENTITY_SET = "PoHeaderSet";
    public static final String GOODS_RECEIPT_ITEMS_ENTITY_TYPE = Service_Name + "PoItems";
    public static final String GOODS_RECEIPT_ITEMS_ENTITY_SET = "PoItemsSet";
    public static final String GOODS_RECEIPT_TEXT_NAVIGATION_PROPERTY = "PoHeaderToText";
    public static final String GOODS_RECEIPT_ITEMS_NAVIGATION_PROPERTY = "PoHeaderToItems";
    /**
     * The single quotes are part of the value, which is the form of a string literal in an OData
     * filter, so it can be concatenated into a filter without extra quoting. The other
     * *_FILTER_TYPE values work the same way.
     */
    public static final String GOODS_RECEIPT_FILTER_TYPE = "'NB'";
    public final static String GOODS_RECEIPT_MATERIAL_SEARCH_ENTITY_TYPE = Service_Name + "PoMaterialSearch";
    public final static String GOODS_RECEIPT_MATERIAL_SEARCH_ENTITY_SET = "PoMaterialSearchSet";


    /**** Goods Issue Entity sets ****/
    public static final String GOODS_ISSUE_ENTITY_TYPE = Service_Name + "PickHeader";
    public static final String GOODS_ISSUE_ENTITY_SET = "PickHeaderSet";
    public static final String GOODS_ISSUE_ITEMS_ENTITY_TYPE = Service_Name + "PickItems";
    public static final String GOODS_ISSUE_ITEMS_ENTITY_SET = "PickItemsSet";
    public static final String GOODS_ISSUE_NAVIGATION_PROPERTY = "PickHeaderToItems";
    public static final String TEMPLATE_FIELD_SET = "TemplateFieldSet";


    /**** Difference Indicator Entity sets ****/
    public static final String DIFFERENCE_INDICATOR_SET = "DifferenceIndicatorSet";


    /**** Cost Center Entity sets ****/
    public static final String COST_CENTER_SET = "CostCenterSet";


    /**** Material Master Entity sets ****/
    public static final String MATERIAL_MASTER_SET = "MaterialMasterSet";
    /**
     * Holds the same string as MATERIAL_MASTER_SET, so both names address one set; editing one
     * without the other would make them diverge.
     */
    public static final String MATERIAL_MASTER_ENTITYSET = "MaterialMasterSet";

    /**** Sales Stock Entity sets ****/
    public static final String SALES_STOCK_ENTITYSET = "SalStockSet";


    /**** Physical Inventory Entity sets ****/
    public static final String PHY_HEADER_ENTITY_TYPE = Service_Name + "PhyHeader";
    public static final String PHY_HEADER_ENTITY_SET = "PhyHeaderSet";
    public static final String PHY_HEADER_ITEMS_ENTITY_TYPE = Service_Name + "PhyItems";
    public static final String PHY_HEADER_ITEMS_ENTITY_SET = "PhyItemsSet";
    public static final String PHY_HEADER_NAVIGATION_PROPERTY = "PhyHeaderToItems";
    /**
     * Count entities form a second header and item pair under physical inventory, linked by
     * PHYSICAL_HEADER_COUNT_NAVIGATION_PROPERTY and separate from the PhyHeader/PhyItems pair
     * above.
     */
    public final static String PHYSICAL_HEADER_COUNT_ENTITY_TYPE = Service_Name + "PhyHeaderCount";
    public final static String PHYSICAL_HEADER_COUNT_ENTITY_SET = "PhyHeaderCountSet";
    public final static String PHYSICAL_ITEM_COUNT_ENTITY_TYPE = Service_Name + "PhyItemCount";
    public final static String PHYSICAL_ITEM_COUNT_ENTITY_SET = "PhyItemCountSet";
    public final static String PHYSICAL_HEADER_COUNT_NAVIGATION_PROPERTY = "PhyHeaderToItemCount";
    public final static String MAT_SERIAL_NUMBER_ENTITY_TYPE = Service_Name + "MatSerialNumber";
    public final static String MAT_SERIAL_NUMBER_SET = "MatSerialNumberSet";

    /**** WM Physical Inventory Entity sets ****/
    public static final String WM_PHY_HEADER_ENTITY_TYPE = Service_Name + "WMPhyHead";
    /**
     * WM names use "Head" where the physical inventory names use "Header", so they cannot be
     * derived from the PHY names.
     */
    public static final String WM_PHYSICAL_HEADER_SET = "WMPhyHeadSet";
    public static final String WM_PHY_HEADER_ITEMS_ENTITY_TYPE = Service_Name + "WMPhyItems";
    public static final String WM_PHYSICAL_HEADER_ITEMS_SET = "WMPhyItemsSet";
    public static final String WM_PHY_HEADER_NAVIGATION_PROPERTY = "WMPhyHeadToItems";
    public static final String WM_STORAGE_TYPE_SET = "WMStorageTypeSet";
    public static final String WM_SHIPMENT_TYPE_SET = "WMShipmentTypeSet";
    public static final String WM_MOVEMENT_TYPE_SET = "WMMovTypeSet";

    public static final String ATTACHMENT_SET = "AttachmentSet";
    public static final String ATTACHMENT_ENTITY_TYPE = Service_Name + "Attachment";
    /**
     * An unquoted single letter, unlike the filter values; a caller putting it into a filter has
     * to add the quotes itself.
     */
    public static final String ATTACHMENT_OBJECT_TYPE = "M";


    /**** Delivery Entity Sets ****/

    // Inbound delivery
    public static final String INBOUND_DELV_FILTER_TYPE = "'EL'";

    // Outbound delivery
    public static final String OUTBOND_DELV_FILTER_TYPE = "'LF'";

    /**** Transfer order Entity Sets ****/

    // Entity type and sets
    public static final String TRANSFER_ORDER_ENTITY_TYPE = Service_Name + "TOHeader";
    /**
     * Transfer orders follow the same split of prefixed types and bare sets, with
     * TO_HEADER_NAVIGATION_PROPERTY linking TOHeader to TOItems.
     */
    public static final String TRANSFER_ORDER_ENTITY_SET = "TOHeaderSet";
    public static final String TRANSFER_ORDER_ITEMS_ENTITY_TYPE = Service_Name + "TOItems";
    public static final String TRANSFER_ORDER_ITEMS_ENTITY_SET = "TOItemsSet";
    public static final String TO_HEADER_NAVIGATION_PROPERTY = "TOHeaderToItems";

    // Stock transport order
    public static final String STO_FILTER_TYPE = "'UB'";

    /**** Production order Entity Sets ****/
    public static final String PRODUCTION_HEADER_ENTITY_TYPE = Service_Name + "ProdHeader";
    public static final String PRODUCTION_HEADER_ENTITY_SET = "ProdHeaderSet";
    public static final String PRODUCTION_COMPONENT_ENTITY_TYPE = Service_Name + "ProdComponents";
    public static final String PRODUCTION_COMPONENTS_ENTITY_SET = "ProdComponentsSet";
    public static final String PRODUCTION_HEADER_NAVIGATION_PROPERTY = "ProdHeaderToComponents";


    /**** Reservation Entity Sets ****/
    public static final String RESERVATION_HEADER_ENTITY_TYPE = Service_Name + "ResHeader";
    public static final String RESERVATION_HEADER_ENTITY_SET = "ResHeaderSet";
    public static final String RESERVATION_ITEMS_ENTITY_TYPE = Service_Name + "ResItems";
    public static final String RESERVATION_ITEMS_ENTITY_SET = "ResItemsSet";
    public static final String RESERVATION_HEADER_NAVIGATION_PROPERTY = "ResHeaderToItems";

    /**** Maintenance Order Entity sets ****/
    public static final String MAINT_ORDER_HEADER_ENTITY_SET = "MaintOrderHeaderSet";
    /**
     * Maintenance orders have set and navigation names here but no qualified type constants.
     */
    public static final String MAINT_ORDER_HEADER_NAVIGATION_PROPERTY = "MaintOrderToComponents";
    public static final String MAINT_ORDER_COMPONENTS_ENTITY_SET = "MaintComponentSet";

    /**** Warehouse Number set ****/
    public static final String WAREHOUSE_NUMBER_ENTITY_SET = "WarehouseNumberSet";

    /**** Vendor set ****/
    public static final String VENDOR_ENTITY_SET = "VendorSet";
    /**
     * Writes out the namespace literally instead of using Service_Name, which gives the same
     * string as Service_Name + "HandlingUnitItem"; if the prefix changes, these two type names
     * will not change with it.
     */
    public static final String HANDLING_UNIT_ITEM_ENTITYTYPE ="ODSMWH_PR_TRANSSTORE_SRV.HandlingUnitItem";
    public static final String HANDLING_UNIT_ITEM_ENTITYSET="HandlingUnitItemSet";
    public static final String HANDLING_UNIT_HEADER_ENTITYTYPE="ODSMWH_PR_TRANSSTORE_SRV.HandlingUnitHeader";
    public static final String HANDLING_UNIT_HEADER_ENTITYSET="HandlingUnitHeaderSet";
}
