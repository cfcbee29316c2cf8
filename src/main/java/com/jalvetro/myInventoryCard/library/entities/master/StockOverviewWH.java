package com.jalvetro.myInventoryCard.library.entities.master;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

/**
 * Warehouse stock row that can be passed between Android components as a Parcelable. Every field
 * is kept as a string, including the date and the stock quantities.
 */
public class StockOverviewWH extends BaseEntity implements Parcelable {
  /**
   * Android finds this field by name when it rebuilds instances, so it must stay public, static
   * and named CREATOR.
   */
  public static final Parcelable.Creator<StockOverviewWH> CREATOR = new Parcelable.Creator<StockOverviewWH>() {
    @Override
    public StockOverviewWH createFromParcel(Parcel source) {
      return new StockOverviewWH(source);
    }

    @Override
    public StockOverviewWH[] newArray(int size) {
      return new StockOverviewWH[size];
    }
  };
  private String StorageBin;
  private String WarehouseNum;
  private String Batch;
  private String Quant;
  private String Material;
  private String GRDate;
  private String Plant;
  private String GRNum;
  private String StorUnitTyp;
  private String StorLocation;
  private String ReqType;
  private String StorType;
  private String BaseUnit;
  private String TotalStock;
  private String AvailableStock;

  //<editor-fold desc="Constructors">
  public StockOverviewWH(EntityValue entity) {
    this.create(entity);
  }

  public StockOverviewWH(ODataEntity entity) {
    this.create(entity);
  }

  public StockOverviewWH(ZODataEntity entity) {
    this.create(entity);
  }

  private void initializeEntityProperties() {
    //set entity name
    setEntitySetName("StockOverviewSet");

    //set key fields name
    addKeyFieldNames("WarehouseNum");
    addKeyFieldNames("Quant");
  }
  //</editor-fold>

  //<editor-fold desc="Properties">
  public String getStorageBin() {
    return StorageBin;
  }

  public void setStorageBin(String storageBin) {
    StorageBin = storageBin;
  }

  public String getWarehouseNum() {
    return WarehouseNum;
  }

  public void setWarehouseNum(String warehouseNum) {
    WarehouseNum = warehouseNum;
  }

  public String getBatch() {
    return Batch;
  }

  public void setBatch(String batch) {
    Batch = batch;
  }

  public String getQuant() {
    return Quant;
  }

  public void setQuant(String quant) {
    Quant = quant;
  }

  public String getMaterial() {
    return Material;
  }

  public void setMaterial(String material) {
    Material = material;
  }

  public String getGRDate() {
    return GRDate;
  }

  public void setGRDate(String GRDate) {
    this.GRDate = GRDate;
  }

  public String getPlant() {
    return Plant;
  }

  public void setPlant(String plant) {
    Plant = plant;
  }

  public String getGRNum() {
    return GRNum;
  }

  public void setGRNum(String GRNum) {
    this.GRNum = GRNum;
  }

  public String getStorUnitTyp() {
    return StorUnitTyp;
  }

  public void setStorUnitTyp(String storUnitTyp) {
    StorUnitTyp = storUnitTyp;
  }

  public String getStorLocation() {
    return StorLocation;
  }

  public void setStorLocation(String storLocation) {
    StorLocation = storLocation;
  }

  public String getReqType() {
    return ReqType;
  }

  public void setReqType(String reqType) {
    ReqType = reqType;
  }

  public String getStorType() {
    return StorType;
  }

  public void setStorType(String storType) {
    StorType = storType;
  }

  public String getBaseUnit() {
    return BaseUnit;
  }

  public void setBaseUnit(String baseUnit) {
    BaseUnit = baseUnit;
  }

  public String getTotalStock() {
    return TotalStock;
  }

  public void setTotalStock(String totalStock) {
    TotalStock = totalStock;
  }

  public String getAvailableStock() {
    return AvailableStock;
  }

  public void setAvailableStock(String availableStock) {
    AvailableStock = availableStock;
  }
  //</editor-fold>

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.StorageBin);
    dest.writeString(this.WarehouseNum);
    dest.writeString(this.Batch);
    dest.writeString(this.Quant);
    dest.writeString(this.Material);
    dest.writeString(this.GRDate);
    dest.writeString(this.Plant);
    dest.writeString(this.GRNum);
    dest.writeString(this.StorUnitTyp);
    dest.writeString(this.StorLocation);
    dest.writeString(this.ReqType);
    dest.writeString(this.StorType);
    dest.writeString(this.BaseUnit);
    dest.writeString(this.TotalStock);
    dest.writeString(this.AvailableStock);
  }

  /**
   * Only the fifteen strings are restored here. The implicit no-argument BaseEntity constructor
   * runs, and no base-class state comes through the parcel.
   */
  protected StockOverviewWH(Parcel in) {
    this.StorageBin = in.readString();
    this.WarehouseNum = in.readString();
    this.Batch = in.readString();
    this.Quant = in.readString();
    this.Material = in.readString();
    this.GRDate = in.readString();
    this.Plant = in.readString();
    this.GRNum = in.readString();
    this.StorUnitTyp = in.readString();
    this.StorLocation = in.readString();
    this.ReqType = in.readString();
    this.StorType = in.readString();
    this.BaseUnit = in.readString();
    this.TotalStock = in.readString();
    this.AvailableStock = in.readString();
  }

  /**
   * Zero because the parcel holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }
}
