/*
 * Holds a header record with warehouse, document, status, storage and planned count date fields,
 * keyed by Warehouse and PhyInvDoc. It can be built from any of three OData entity forms or from a
 * parcel. Its metadata also names a navigation property, and it keeps one WHPhyItems reference in
 * materialItem. Parceling writes the base state first and then its own fields in a fixed order,
 * which the Parcel constructor reads back in the same order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.util.GregorianCalendar;

public class WHPhyHeader extends BaseHeaderEntity {

  private String Warehouse;
  private String PhyInvDoc;
  private String Status;
  private String StorageType;
  private GregorianCalendar PlanCountDate;
  private String InvReference;
  private boolean Active;
  private String StorageBin;
  private String ItemCount;

  /**
   * Public and not parceled: writeToParcel skips it, so a header rebuilt from a parcel has it null
   * until setMaterialItem is called.
   */
  public WHPhyItems materialItem;

  /**
   * The inherited create receives the entity before initializeEntityProperties sets the set name,
   * type, keys and navigation property.
   */
  public WHPhyHeader(ODataEntity entity) {
    super();
    create(entity);
    initializeEntityProperties();
  }

  public WHPhyHeader(EntityValue entity) {
    super();
    create(entity);
    initializeEntityProperties();
  }

  public WHPhyHeader(ZODataEntity entity) {
    super();
    create(entity);
    initializeEntityProperties();
  }

  public WHPhyHeader() {
    super();
    initializeEntityProperties();
  }

  /**
   * The reads must mirror writeToParcel's order exactly; once the fields are read, the constructor
   * reapplies the entity metadata.
   */
  protected WHPhyHeader(Parcel in) {
    super(in);
    Warehouse = in.readString();
    PhyInvDoc = in.readString();
    Status = in.readString();
    StorageType = in.readString();
    // GregorianCalendar is Serializable; a null date is written as a null marker and reads back as
    // null.
    PlanCountDate = (GregorianCalendar) in.readSerializable();
    InvReference = in.readString();
    // Stored as a 1 or 0 byte and decoded with != 0.
    Active = in.readByte() != 0;
    StorageBin = in.readString();
    ItemCount = in.readString();
    initializeEntityProperties();
  }

  /**
   * Besides the set name, type and two-field key, this also registers a navigation property name
   * in the inherited metadata.
   */
  private void initializeEntityProperties() {

    setEntitySetName("WMPhyHeadSet");
    setEntityType("ODSMWH_PR_TRANSSTORE_SRV.WMPhyHead");
    addKeyFieldNames("Warehouse");
    addKeyFieldNames("PhyInvDoc");
    setNavigationPropertyName("WMPhyHeadToItems");
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Base state goes first so super(in) in the Parcel constructor can consume it before these
    // fields.
    super.writeToParcel(dest, flags);
    dest.writeString(Warehouse);
    dest.writeString(PhyInvDoc);
    dest.writeString(Status);
    dest.writeString(StorageType);
    dest.writeSerializable(PlanCountDate);
    dest.writeString(InvReference);
    dest.writeByte((byte) (Active ? 1 : 0));
    dest.writeString(StorageBin);
    dest.writeString(ItemCount);
  }

  /**
   * Android uses this static CREATOR to rebuild headers; createFromParcel delegates to the
   * protected Parcel constructor, and newArray returns an array of nulls.
   */
  public static final Parcelable.Creator<WHPhyHeader> CREATOR = new Parcelable.Creator<WHPhyHeader>() {
    @Override
    public WHPhyHeader createFromParcel(Parcel in) {
      return new WHPhyHeader(in);
    }

    @Override
    public WHPhyHeader[] newArray(int size) {
      return new WHPhyHeader[size];
    }
  };

  public String getWarehouse() {
    return Warehouse;
  }

  public void setWarehouse(String warehouse) {
    Warehouse = warehouse;
  }

  public String getPhyInvDoc() {
    return PhyInvDoc;
  }

  public void setPhyInvDoc(String phyInvDoc) {
    PhyInvDoc = phyInvDoc;
  }

  public String getStatus() {
    return Status;
  }

  public void setStatus(String status) {
    Status = status;
  }

  public String getStorageType() {
    return StorageType;
  }

  public void setStorageType(String storageType) {
    StorageType = storageType;
  }

  public GregorianCalendar getPlanCountDate() {
    return PlanCountDate;
  }

  public void setPlanCountDate(GregorianCalendar planCountDate) {
    PlanCountDate = planCountDate;
  }

  public String getInvReference() {
    return InvReference;
  }

  public void setInvReference(String invReference) {
    InvReference = invReference;
  }

  public boolean isActive() {
    return Active;
  }

  public void setActive(boolean active) {
    Active = active;
  }

  public String getStorageBin() {
    return StorageBin;
  }

  public void setStorageBin(String storageBin) {
    StorageBin = storageBin;
  }

  /**
   * ItemCount is kept and parceled as a String, not a number, so callers must parse it themselves.
   */
  public String getItemCount() {
    return ItemCount;
  }

  public void setItemCount(String itemCount) {
    ItemCount = itemCount;
  }

  public WHPhyItems getMaterialItem() {
    return materialItem;
  }

  public void setMaterialItem(WHPhyItems materialItem) {
    this.materialItem = materialItem;
  }
}
