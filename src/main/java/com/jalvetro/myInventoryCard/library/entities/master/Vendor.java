package com.jalvetro.myInventoryCard.library.entities.master;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
public class Vendor extends BaseEntity {
  private String VendorNum;
  private String Name;
  private String City;

  public String getVendorNum() {
    return VendorNum;
  }

  public void setVendorNum(String vendorNum) {
    VendorNum = vendorNum;
  }

  public String getName() {
    return Name;
  }

  public void setName(String name) {
    Name = name;
  }

  public String getCity() {
    return City;
  }

  public void setCity(String city) {
    City = city;
  }

  private Vendor(ODataEntity entity) {
    create(entity);
  }

  /**
   * Loads the whole VendorSet with no filter and maps each vendor to a SpinnerItem of number and
   * name. City is not carried over. An error response gives an empty list, and an exception
   * mid-loop keeps the vendors already added.
   */
  public static ArrayList<SpinnerItem> getVendors() {
    //New vendor objects
    ArrayList<SpinnerItem> vendors = new ArrayList<>();

    try {
      ResponseObject vendResp = DataHelper.getInstance().getEntities("VendorSet", "VendorSet");
      if (vendResp != null && !vendResp.isError()) {
        for (ODataEntity v : BaseEntity.<ODataEntity>setODataEntityList(vendResp.Content())) {
          Vendor vendor = new Vendor(v);
          vendors.add(new SpinnerItem(vendor.getVendorNum(), vendor.getName()));
        }
      }
    } catch (Exception e) {
      DliteLogger.WriteLog(Vendor.class, AppSettings.LogLevel.Error, e.getMessage());
    }
    return vendors;
  }
}
