package com.jalvetro.myInventoryCard.library.entities.master;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.transaction.BaseHeaderEntity;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
public class StorageLocation extends BaseHeaderEntity {
  /**
   * Holds the rows from the most recent getStorageLocs call. It is null until the first call and
   * is replaced, not appended to, on each call.
   */
  private static ArrayList<StorageLocation> storageLocations;
  public static final Parcelable.Creator<StorageLocation> CREATOR = new Parcelable.Creator<StorageLocation>() {
    @Override
    public StorageLocation createFromParcel(Parcel source) {
      return new StorageLocation(source);
    }

    @Override
    public StorageLocation[] newArray(int size) {
      return new StorageLocation[size];
    }
  };
  private String Plant;
  private String StorLocation;
  private String Description;

  private StorageLocation(ODataEntity entity) {
    create(entity);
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

  public String getDescription() {
    return Description;
  }

  public void setDescription(String description) {
    Description = description;
  }

  /**
   * Loads every storage location. On an error response the list is empty. On an exception it holds
   * only the rows read before the failure, and storageLocations holds the same rows.
   */
  public static ArrayList<SpinnerItem> getStorageLocs() {
    //New location objects
    ArrayList<SpinnerItem> locations = new ArrayList<>();
    //location list
    storageLocations = new ArrayList<>();

    try {
      ResponseObject storLocResp = DataHelper.getInstance().getEntities("StorageLocationSet", "StorageLocationSet");
      if (storLocResp != null && !storLocResp.isError()) {
        for (ODataEntity s : BaseEntity.<ODataEntity>setODataEntityList(storLocResp.Content())) {
          StorageLocation loc = new StorageLocation(s);
          storageLocations.add(loc);

          //Add to spinnerItem list
          locations.add(new SpinnerItem(loc.getStorLocation(), loc.getDescription(), loc.getPlant()));
        }
      }
    } catch (Exception e) {
      DliteLogger.WriteLog(StorageLocation.class, AppSettings.LogLevel.Error, e.getMessage());
    }
    return locations;
  }

  public static ArrayList<SpinnerItem> getStorageLocs(String plant) {
    //New location objects
    ArrayList<SpinnerItem> locations = new ArrayList<>();
    //location list
    storageLocations = new ArrayList<>();

    try {
      //Build query, quotes in the literal are doubled as OData requires
      String query = "StorageLocationSet?$filter=(Plant eq '" + String.valueOf(plant).replace("'", "''") + "')";

      ResponseObject storLocResp = DataHelper.getInstance().getEntities("StorageLocationSet", query);
      if (storLocResp != null && !storLocResp.isError()) {
        for (ODataEntity s : BaseEntity.<ODataEntity>setODataEntityList(storLocResp.Content())) {
          StorageLocation loc = new StorageLocation(s);
          storageLocations.add(loc);

          //Add to spinnerItem list
          locations.add(new SpinnerItem(loc.getStorLocation(), loc.getDescription(), loc.getPlant()));
        }
      }
    } catch (Exception e) {
      DliteLogger.WriteLog(StorageLocation.class, AppSettings.LogLevel.Error, e.getMessage());
    }
    return locations;
  }

  /**
   * Returns the shared list itself, not a copy, so callers see the rows of whichever load ran
   * last.
   */
  public static ArrayList<StorageLocation> getStorageLocations() {
    return storageLocations;
  }

  //<editor-fold desc="Parcelable">
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.Plant);
    dest.writeString(this.StorLocation);
    dest.writeString(this.Description);
    dest.writeInt(this.getNCopy());
  }

  protected StorageLocation(Parcel in) {
    super(in);
    this.Plant = in.readString();
    this.StorLocation = in.readString();
    this.Description = in.readString();
    this.setNCopy(in.readInt());
  }

  @Override
  public int describeContents() {
    return 0;
  }
  //</editor-fold>
}
