/*
 * Holds one item record as plain fields keyed by WarehouseNum, TransferOrder and TransOrdItem. It
 * can be built from any of three OData entity forms or passed between Android components as a
 * Parcel. Each entity constructor hands the entity to the inherited create and then sets the
 * entity set name, entity type and key field names. Parceling writes the superclass state first
 * and then every field in a fixed order, and the Parcel constructor reads them back in that same
 * order, so the two lists must change together. Besides the service fields it carries local
 * working state: two location quantities and scanned/checked flags.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

public class TOItems extends BaseItemEntity implements Parcelable {

  /**
   * The first three fields are the ones registered as key fields in initializeEntityProperties;
   * the rest carry quantities, units and storage locations as plain values with no checks in their
   * setters.
   */
  private String WarehouseNum;
  private String TransferOrder;
  private String TransOrdItem;
  private String Material;
  private String Plant;
  private String StorLocation;
  private String Batch;
  private String StockCategory;
  private String SpecialStock;
  private String SourceStorTyp;
  private String SourceStorSec;
  private String SourceStorBin;
  private String DestStorTyp;
  private String DestStorSec;
  private String DestStorBin;
  private BigDecimal ActualQty;
  private BigDecimal DifferenceQty;
  private BigDecimal SourceActQty;
  private BigDecimal SourceTargQty;
  private BigDecimal DestActQty;
  private BigDecimal DestTargQty;
  private BigDecimal RequestedQty;
  private String StorUnitType;
  private String UnitOfMeasure;
  private String DifferenceInd;
  private String PickConfirmation;

  /**
   * Starts at zero rather than null, so an item built by any non-parcel constructor has a usable
   * quantity; after unparceling it holds whatever was written, including null.
   */
  private BigDecimal locQty = new BigDecimal(0);
  /**
   * Has no initial value, so it stays null until it is set or read back from a parcel, unlike
   * locQty.
   */
  private BigDecimal pickLocQty;

  /**
   * Local flags that default to false; they are carried through the parcel as one byte each.
   */
  private boolean isScanned = false;
  private boolean isChecked = false;

  public TOItems() {
    super();
    initializeEntityProperties();
  }

  /**
   * The inherited create receives the entity before initializeEntityProperties sets the metadata;
   * UserTable's constructors use the opposite order.
   */
  public TOItems(ZODataEntity entity) {
    super();
    create(entity);
    initializeEntityProperties();
  }

  public TOItems(EntityValue entity) {
    super();
    create(entity);
    initializeEntityProperties();
  }

  public TOItems(ODataEntity entity) {
    super();
    create(entity);
    initializeEntityProperties();
  }

  /**
   * Rebuilds an item from a parcel written by writeToParcel. super(in) consumes the base state
   * first, then each read must match the write order exactly, because a Parcel has no field names
   * and a shifted read would load the wrong value or fail the BigDecimal cast.
   */
  protected TOItems(Parcel in) {
    super(in);
    WarehouseNum = in.readString();
    TransferOrder = in.readString();
    TransOrdItem = in.readString();
    Material = in.readString();
    Plant = in.readString();
    StorLocation = in.readString();
    Batch = in.readString();
    StockCategory = in.readString();
    SpecialStock = in.readString();
    SourceStorTyp = in.readString();
    SourceStorSec = in.readString();
    SourceStorBin = in.readString();
    DestStorTyp = in.readString();
    DestStorSec = in.readString();
    DestStorBin = in.readString();
    ActualQty = (BigDecimal) in.readSerializable();
    DifferenceQty = (BigDecimal) in.readSerializable();
    SourceActQty = (BigDecimal) in.readSerializable();
    SourceTargQty = (BigDecimal) in.readSerializable();
    DestActQty = (BigDecimal) in.readSerializable();
    DestTargQty = (BigDecimal) in.readSerializable();
    // locQty sits between DestTargQty and RequestedQty here and in writeToParcel, not next to
    // pickLocQty; a new field must be inserted at the same position in both places.
    locQty = (BigDecimal) in.readSerializable();
    RequestedQty = (BigDecimal) in.readSerializable();
    StorUnitType = in.readString();
    UnitOfMeasure = in.readString();
    DifferenceInd = in.readString();
    PickConfirmation = in.readString();
    pickLocQty = (BigDecimal) in.readSerializable();
    // Nonzero reads back as true, matching the 1 or 0 that writeToParcel writes.
    isScanned = in.readByte() != 0;
    isChecked = in.readByte() != 0;
  }

  /**
   * Registers the entity set name, entity type and the three-part key on the inherited metadata;
   * each of the four non-parcel constructors calls it once.
   */
  private void initializeEntityProperties() {

    setEntitySetName("TOItemsSet");
    setEntityType("ODSMWH_PR_TRANSSTORE_SRV.TOItems");
    addKeyFieldNames("WarehouseNum");
    addKeyFieldNames("TransferOrder");
    addKeyFieldNames("TransOrdItem");

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Base state goes first so the Parcel constructor's super(in) can consume it before the fields
    // below.
    super.writeToParcel(dest, flags);
    dest.writeString(WarehouseNum);
    dest.writeString(TransferOrder);
    dest.writeString(TransOrdItem);
    dest.writeString(Material);
    dest.writeString(Plant);
    dest.writeString(StorLocation);
    dest.writeString(Batch);
    dest.writeString(StockCategory);
    dest.writeString(SpecialStock);
    dest.writeString(SourceStorTyp);
    dest.writeString(SourceStorSec);
    dest.writeString(SourceStorBin);
    dest.writeString(DestStorTyp);
    dest.writeString(DestStorSec);
    dest.writeString(DestStorBin);
    // BigDecimal is Serializable, so each quantity goes through writeSerializable; a null quantity
    // is written as a null marker and reads back as null.
    dest.writeSerializable(ActualQty);
    dest.writeSerializable(DifferenceQty);
    dest.writeSerializable(SourceActQty);
    dest.writeSerializable(SourceTargQty);
    dest.writeSerializable(DestActQty);
    dest.writeSerializable(DestTargQty);
    dest.writeSerializable(locQty);
    dest.writeSerializable(RequestedQty);
    dest.writeString(StorUnitType);
    dest.writeString(UnitOfMeasure);
    dest.writeString(DifferenceInd);
    dest.writeString(PickConfirmation);
    dest.writeSerializable(pickLocQty);
    // Written as 1 or 0 and decoded with != 0 in the Parcel constructor, so true and false survive
    // the round trip.
    dest.writeByte((byte) (isScanned ? 1 : 0));
    dest.writeByte((byte) (isChecked ? 1 : 0));
  }

  /**
   * Returns zero by default, or null if a null was set or unparceled; BigDecimal is immutable, so
   * sharing the instance is harmless.
   */
  public BigDecimal getLocQty() {
    return locQty;
  }

  public void setLocQty(BigDecimal locQty) {
    this.locQty = locQty;
  }

  public BigDecimal getSourceTargQty() {
    return SourceTargQty;
  }

  public void setSourceTargQty(BigDecimal sourceTargQty) {
    SourceTargQty = sourceTargQty;
  }

  public BigDecimal getSourceActQty() {
    return SourceActQty;
  }

  public void setSourceActQty(BigDecimal sourceActQty) {
    SourceActQty = sourceActQty;
  }

  public BigDecimal getRequestedQty() {
    return RequestedQty;
  }

  public void setRequestedQty(BigDecimal requestedQty) {
    RequestedQty = requestedQty;
  }

  public String getDestStorTyp() {
    return DestStorTyp;
  }

  public void setDestStorTyp(String destStorTyp) {
    DestStorTyp = destStorTyp;
  }

  public String getDestStorSec() {
    return DestStorSec;
  }

  public void setDestStorSec(String destStorSec) {
    DestStorSec = destStorSec;
  }

  public String getDestStorBin() {
    return DestStorBin;
  }

  public void setDestStorBin(String destStorBin) {
    DestStorBin = destStorBin;
  }

  public BigDecimal getDestTargQty() {
    return DestTargQty;
  }

  public void setDestTargQty(BigDecimal destTargQty) {
    DestTargQty = destTargQty;
  }

  public BigDecimal getDestActQty() {
    return DestActQty;
  }

  public void setDestActQty(BigDecimal destActQty) {
    DestActQty = destActQty;
  }

  public String getWarehouseNum() {
    return WarehouseNum;
  }

  public void setWarehouseNum(String warehouseNum) {
    WarehouseNum = warehouseNum;
  }

  public String getTransferOrder() {
    return TransferOrder;
  }

  public void setTransferOrder(String transferOrder) {
    TransferOrder = transferOrder;
  }

  public String getTransOrdItem() {
    return TransOrdItem;
  }

  public void setTransOrdItem(String transOrdItem) {
    TransOrdItem = transOrdItem;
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

  public String getStorLocation() {
    return StorLocation;
  }

  public void setStorLocation(String storLocation) {
    StorLocation = storLocation;
  }

  public String getBatch() {
    return Batch;
  }

  public void setBatch(String batch) {
    Batch = batch;
  }

  public String getStockCategory() {
    return StockCategory;
  }

  public void setStockCategory(String stockCategory) {
    StockCategory = stockCategory;
  }

  public String getSpecialStock() {
    return SpecialStock;
  }

  public void setSpecialStock(String specialStock) {
    SpecialStock = specialStock;
  }

  public String getSourceStorTyp() {
    return SourceStorTyp;
  }

  public void setSourceStorTyp(String sourceStorTyp) {
    SourceStorTyp = sourceStorTyp;
  }

  public String getSourceStorSec() {
    return SourceStorSec;
  }

  public void setSourceStorSec(String sourceStorSec) {
    SourceStorSec = sourceStorSec;
  }

  public String getSourceStorBin() {
    return SourceStorBin;
  }

  public void setSourceStorBin(String sourceStorBin) {
    SourceStorBin = sourceStorBin;
  }

  public String getUnitOfMeasure() {
    return UnitOfMeasure;
  }

  public void setUnitOfMeasure(String unitOfMeasure) {
    UnitOfMeasure = unitOfMeasure;
  }

  /**
   * The flags follow JavaBean boolean naming, so isScanned and setScanned form one property named
   * scanned.
   */
  public boolean isScanned() {
    return isScanned;
  }

  public void setScanned(boolean scanned) {
    isScanned = scanned;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(boolean checked) {
    isChecked = checked;
  }

  public String getStorUnitType() {
    return StorUnitType;
  }

  public void setStorUnitType(String storUnitType) {
    StorUnitType = storUnitType;
  }

  public BigDecimal getActualQty() {
    return ActualQty;
  }

  public void setActualQty(BigDecimal actualQty) {
    ActualQty = actualQty;
  }

  public BigDecimal getDifferenceQty() {
    return DifferenceQty;
  }

  public void setDifferenceQty(BigDecimal differenceQty) {
    DifferenceQty = differenceQty;
  }

  public String getDifferenceInd() {
    return DifferenceInd;
  }

  public void setDifferenceInd(String differenceInd) {
    DifferenceInd = differenceInd;
  }

  public String getPickConfirmation() {
    return PickConfirmation;
  }

  public void setPickConfirmation(String pickConfirmation) {
    PickConfirmation = pickConfirmation;
  }

  /**
   * Returns null until a value is set or unparceled, since this field has no default.
   */
  public BigDecimal getPickLocQty() {
    return pickLocQty;
  }

  public void setPickLocQty(BigDecimal pickLocQty) {
    this.pickLocQty = pickLocQty;
  }

  /**
   * Android reads this public static CREATOR to unparcel TOItems; createFromParcel delegates to
   * the protected Parcel constructor, and newArray returns an array of the requested size filled
   * with nulls.
   */
  public static final Creator<TOItems> CREATOR = new Creator<TOItems>() {
    @Override
    public TOItems createFromParcel(Parcel in) {
      return new TOItems(in);
    }

    @Override
    public TOItems[] newArray(int size) {
      return new TOItems[size];
    }
  };
}
