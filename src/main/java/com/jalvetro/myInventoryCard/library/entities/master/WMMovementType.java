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
public class WMMovementType extends BaseEntity {
  private String WarehouseNum;
  private String MovementType;
  private String Description;

  private WMMovementType(ODataEntity entity) {
    create(entity);
  }

  private WMMovementType(EntityValue entity) {
    create(entity);
  }

  /**
   * Loads movement types for every warehouse, since the query has no filter on WarehouseNum. A
   * type that exists in two warehouses shows up once per row. Each becomes a SpinnerItem of type
   * code and description. Failures are logged and give an empty or partial list.
   */
  public static ArrayList<SpinnerItem> getMovementTypes() {
    //New movement type objects
    ArrayList<SpinnerItem> wmList = new ArrayList<>();

    try {
      ResponseObject wmResp = DataHelper.getInstance().getEntities("WMMovTypeSet", "WMMovTypeSet");

      if (wmResp != null && !wmResp.isError()) {
        for (ODataEntity c : BaseEntity.<ODataEntity>setODataEntityList(wmResp.Content())) {
          WMMovementType wm = new WMMovementType(c);
          wmList.add(new SpinnerItem(wm.getMovementType(), wm.getDescription()));
        }
      }
    } catch (Exception e) {
      DliteLogger.WriteLog(WMMovementType.class, AppSettings.LogLevel.Error, e.getMessage());
    }
    return wmList;
  }

  public String getWarehouseNum() {
    return WarehouseNum;
  }

  public void setWarehouseNum(String warehouseNum) {
    WarehouseNum = warehouseNum;
  }

  public String getMovementType() {
    return MovementType;
  }

  public void setMovementType(String movementType) {
    MovementType = movementType;
  }

  public String getDescription() {
    return Description;
  }

  public void setDescription(String description) {
    Description = description;
  }
}
