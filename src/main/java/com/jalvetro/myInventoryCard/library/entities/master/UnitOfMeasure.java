package com.jalvetro.myInventoryCard.library.entities.master;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

public class UnitOfMeasure extends BaseEntity {
  private String Material;
  private String UnitOfMeas;
  private String UnitText;

  private UnitOfMeasure(ODataEntity entity) {
    create(entity);
  }

  /**
   * Returns one SpinnerItem per material and unit pair, sorted by material, so a material with
   * several units appears several times in a row. Failures are logged and give an empty or partial
   * list.
   */
  public static ArrayList<SpinnerItem> getUnits() {
    //New unit objects
    ArrayList<UnitOfMeasure> unitOfMeasures = new ArrayList<>();
    ArrayList<SpinnerItem> units = new ArrayList<>();

    try {
      //Build query
      String query =
          "UnitOfMeasureSet" +
              "?$orderby=Material";

      ResponseObject unitResp = DataHelper.getInstance().getEntities("UnitOfMeasureSet", query);
      if (unitResp != null && !unitResp.isError()) {
        for (ODataEntity u : BaseEntity.<ODataEntity>setODataEntityList(unitResp.Content())) {
          UnitOfMeasure unit = new UnitOfMeasure(u);
          // The material fills the first slot and the unit code the second. UnitText is not used.
          units.add(new SpinnerItem(unit.getMaterial(), unit.getUnitOfMeas()));
        }
      }

    } catch (Exception e) {
      DliteLogger.WriteLog(UnitOfMeasure.class, AppSettings.LogLevel.Error, e.getMessage());
    }
    return units;
  }

  public String getMaterial() {
    return Material;
  }

  public void setMaterial(String material) {
    Material = material;
  }

  public String getUnitOfMeas() {
    return UnitOfMeas;
  }

  public void setUnitOfMeas(String unitOfMeas) {
    UnitOfMeas = unitOfMeas;
  }

  public String getUnitText() {
    return UnitText;
  }

  public void setUnitText(String unitText) {
    UnitText = unitText;
  }
}
