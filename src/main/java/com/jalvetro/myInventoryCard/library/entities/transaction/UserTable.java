/*
 * Reads per-user setting rows from the UserInfoSet entity set and caches selected values in static
 * fields shared by the whole process. Each static getter checks isInitialized and, when it is
 * false, calls getUserDetails. That method fetches all rows, converts them to UserTable instances
 * through FromEntity and copies values by SettingName. The cache is cleared only by
 * resetUserDetails, after which the next getter fetches again. getUserStorageLocations runs a
 * filtered query on every call and does not use the cache.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class UserTable extends BaseEntity {

  /**
   * Instance fields hold one settings row; getUserDetails uses SettingName to choose which static
   * cache field receives SettingValue.
   */
  private int RecordId;
  private String SettingGrp;
  private String SettingName;
  private String SettingValue;
  private String EnteredBy;
  private String Description;

  /**
   * Set true only once last name, first name and personnel number are all non-null; until then
   * every getter call triggers another fetch.
   */
  private static boolean isInitialized;
  private static String UserLastName;
  private static String UserPersonnelNumber;
  private static String UserFirstName;
  private static String UserInRole;
  private static String UserCntrlArea;
  private static String UserPlant;
  private static String UserWorkCenter;
  private static String UserBusArea;
  private static String UserCostCenter;
  private static String UserWareHouse;

  public UserTable() {
    super();
    initializeEntityProperties();
  }

  /**
   * The metadata is set before the inherited create receives the entity; both entity constructors
   * are private and used only by this class's static methods.
   */
  private UserTable(ODataEntity entity) {
    super();
    initializeEntityProperties();
    create(entity);
  }

  private UserTable(EntityValue entity) {
    super();
    initializeEntityProperties();
    create(entity);
  }

  /**
   * Fills the static cache from one full fetch. Exceptions are logged, not thrown, so values
   * already copied stay in place, and while the three names are incomplete the next getter
   * retries.
   */
  private static void getUserDetails() {
    try {
      ResponseObject response = DataHelper.getInstance().getEntities("UserInfoSet", "UserInfoSet");

      List<ODataEntity> resContents = BaseEntity.setODataEntityList(response.Content());
      ArrayList<UserTable> resList = UserTable.FromEntity(resContents);

      if (!response.isError()) {
        // The role defaults to TECHNICIAN on every successful fetch and is raised only by a
        // SUPERVISOR row whose value is x, compared case-insensitively.
        UserInRole = "TECHNICIAN";
        for ( UserTable user : resList ) {
          // These are separate if checks, not else-if, so a repeated SettingName overwrites the
          // earlier value; with two LASTNAME rows, the second one wins.
          if (user.SettingName.equalsIgnoreCase("LASTNAME")) UserLastName = user.SettingValue;
          if (user.SettingName.equalsIgnoreCase("FIRSTNAME")) UserFirstName = user.SettingValue;
          if (user.SettingName.equalsIgnoreCase("PERNO")) UserPersonnelNumber = user.SettingValue;
          if (user.SettingName.equalsIgnoreCase("SUPERVISOR") && user.SettingValue.equalsIgnoreCase("x")) UserInRole = "SUPERVISOR";
          if (user.SettingName.equalsIgnoreCase("LGN")) UserWareHouse = user.SettingValue;
          if (user.SettingName.equalsIgnoreCase("CO_AREA")) UserCntrlArea = user.SettingValue;
          if (user.SettingName.equalsIgnoreCase("PLANT")) UserPlant = user.SettingValue;
          if (user.SettingName.equalsIgnoreCase("WORKCENTER")) UserWorkCenter = user.SettingValue;
          if (user.SettingName.equalsIgnoreCase("BUS_AREA")) UserBusArea = user.SettingValue;
          if (user.SettingName.equalsIgnoreCase("KOS")) UserCostCenter = user.SettingValue;
          // Checked after every row, so the flag turns true as soon as the last of the three name
          // fields arrives; rows after that are still copied.
          if (UserLastName != null && UserFirstName != null && UserPersonnelNumber != null) isInitialized = true;
        }
      }
    }
    catch (Exception ex) {
      DliteLogger.WriteLog(UserTable.class, AppSettings.LogLevel.Error, ex.getMessage());
    }
  }

  public static ArrayList<SpinnerItem> getUserStorageLocations() {

    ArrayList<SpinnerItem> Items = new ArrayList<>();

    try {

      StringBuilder sb = new StringBuilder();
      sb.append("UserInfoSet");
      // A server-side filter that returns only rows whose SettingName equals 'LAG'.
      sb.append("?$filter=(SettingName eq 'LAG')");

      ResponseObject response = DataHelper.getInstance().getEntities("UserInfoSet", sb.toString());
      // A null or error response gives an empty list rather than null, so callers can use the
      // result directly.
      if (response == null || response.isError()) return Items;

      List<ODataEntity> resContents = BaseEntity.setODataEntityList(response.Content());

      for ( ODataEntity oDataEntity : resContents) {
        UserTable userTable = new UserTable(oDataEntity);
        // Each returned row becomes one SpinnerItem built from its SettingValue and Description,
        // in server order.
        Items.add(new SpinnerItem(userTable.getSettingValue(), userTable.getDescription()));
      }
    }
    catch (Exception err) {
      // An exception keeps the items already added, so the returned list can be partial.
      DliteLogger.WriteLog(UserTable.class, AppSettings.LogLevel.Error, err.getMessage());
    }

    return Items;
  }

  /**
   * A null input yields an empty list; an exception partway through returns the rows converted so
   * far.
   */
  private static ArrayList<UserTable> FromEntity(List<ODataEntity> entities) {

    ArrayList<UserTable> EntityList = new ArrayList<>();

    try{
      if(entities != null){
        for(ODataEntity e: entities){
          UserTable entity = new UserTable(e);
          EntityList.add(entity);
        }
      }
    }catch (Exception err){
      DliteLogger.WriteLog(UserTable.class, AppSettings.LogLevel.Error, err.getMessage());
    }

    return EntityList;
  }

  /**
   * Clears every cached value and the flag, so the next static getter starts a new fetch.
   */
  public static void resetUserDetails() {

    try {
      UserLastName = null;
      UserPersonnelNumber = null;
      UserFirstName = null;
      UserInRole = null;
      UserCntrlArea = null;
      UserPlant = null;
      UserWorkCenter = null;
      UserBusArea = null;
      UserCostCenter = null;
      UserWareHouse = null;
      isInitialized = false;
    }
    catch (Exception ex) {
      DliteLogger.WriteLog(UserTable.class, AppSettings.LogLevel.Error, ex.getMessage());
    }
  }

  public static String getUserFirstName() {
    if (!isInitialized) {
      getUserDetails();
    }
    return UserFirstName;
  }

  public static String getUserLastName() {
    if (!isInitialized) {
      getUserDetails();
    }
    return UserLastName;
  }

  public static String getUserPersonnelNumber() {
    if (!isInitialized) {
      getUserDetails();
    }
    return UserPersonnelNumber;
  }

  private static String getUserInRole() {
    if (!isInitialized) {
      getUserDetails();
    }
    return UserInRole;
  }

  /**
   * A null role, for example after a failed fetch, makes this return false.
   */
  public static boolean isSupervisor() {
    return getUserInRole() != null && getUserInRole().equalsIgnoreCase("SUPERVISOR");
  }

  public static String getUserCntrlArea() {
    if (!isInitialized) {
      getUserDetails();
    }
    return UserCntrlArea;
  }

  public static String getUserPlant() {
    if (!isInitialized) {
      getUserDetails();
    }
    return UserPlant;
  }

  public static String getUserWorkCenter() {
    if (!isInitialized) {
      getUserDetails();
    }
    return UserWorkCenter;
  }

  public static String getUserBusArea() {
    if (!isInitialized) {
      getUserDetails();
    }
    return UserBusArea;
  }

  public static String getUserCostCenter() {
    if (!isInitialized) {
      getUserDetails();
    }
    return UserCostCenter;
  }

  public static String getUserWareHouse() {
    if (!isInitialized) {
      getUserDetails();
    }
    return UserWareHouse;
  }

  /**
   * Registers the entity set, the entity type and the single key RecordId; the constructors call
   * it before create.
   */
  private void initializeEntityProperties() {

    setEntitySetName("UserInfoSet");
    setEntityType("/ODS/SAP_WM_DLITE_SRV.UserTable");
    addKeyFieldNames("RecordId");
  }

  public int getRecordId() {
    return RecordId;
  }

  public void setRecordId(int recordId) {
    RecordId = recordId;
  }

  public String getSettingGrp() {
    return SettingGrp;
  }

  public void setSettingGrp(String settingGrp) {
    SettingGrp = settingGrp;
  }

  public String getSettingName() {
    return SettingName;
  }

  public void setSettingName(String settingName) {
    SettingName = settingName;
  }

  public String getSettingValue() {
    return SettingValue;
  }

  public void setSettingValue(String settingValue) {
    SettingValue = settingValue;
  }

  public String getEnteredBy() {
    return EnteredBy;
  }

  public void setEnteredBy(String enteredBy) {
    EnteredBy = enteredBy;
  }

  public String getDescription() {
    return Description;
  }

  public void setDescription(String description) {
    Description = description;
  }
}
