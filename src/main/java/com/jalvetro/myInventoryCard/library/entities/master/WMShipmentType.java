package com.jalvetro.myInventoryCard.library.entities.master;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class WMShipmentType extends BaseEntity {
  private String WarehouseNum;
  private String ShipmentType;
  private String ShipTypeDesc;

  private WMShipmentType(ODataEntity entity) {
    create(entity);
  }

  private WMShipmentType(EntityValue entity) {
    create(entity);
  }

  /**
   * Loads shipment types for every warehouse, since the query has no filter on WarehouseNum. A
   * type that exists in two warehouses shows up once per row. Each becomes a SpinnerItem of type
   * code and its description. Failures are logged and give an empty or partial list.
   */
  public static ArrayList<SpinnerItem> getShipmentTypes() {
    //New shipment type objects
    ArrayList<SpinnerItem> wmList = new ArrayList<>();

    try {
      ResponseObject wmResp = DataHelper.getInstance().getEntities("WMShipmentTypeSet", "WMShipmentTypeSet");

      if (wmResp != null && !wmResp.isError()) {
        for (ODataEntity c : BaseEntity.<ODataEntity>setODataEntityList(wmResp.Content())) {
          WMShipmentType wm = new WMShipmentType(c);
          wmList.add(new SpinnerItem(wm.getShipmentType(), wm.getShipTypeDesc()));
        }
      }
    } catch (Exception e) {
      DliteLogger.WriteLog(WMShipmentType.class, AppSettings.LogLevel.Error, e.getMessage());
    }
    return wmList;
  }

  public String getWarehouseNum() {
    return WarehouseNum;
  }

  public void setWarehouseNum(String warehouseNum) {
    WarehouseNum = warehouseNum;
  }

  public String getShipmentType() {
    return ShipmentType;
  }

  public void setShipmentType(String shipmentType) {
    ShipmentType = shipmentType;
  }

  public String getShipTypeDesc() {
    return ShipTypeDesc;
  }

  public void setShipTypeDesc(String shipTypeDesc) {
    ShipTypeDesc = shipTypeDesc;
  }
}
