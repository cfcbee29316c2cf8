package com.jalvetro.myInventoryCard.library.entities.master;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

@SuppressWarnings({"unused", "WeakerAccess"})
public class UserMenu extends BaseEntity implements Parcelable {
  private String UserId;
  private String GroupId;
  private String ProcessId;
  private String ProcessDescription;
  private String GroupDescription;
  private String Pos;
  private String ScreenId;
  private String ClassId;
  private String Category;

  private UserMenu(ODataEntity entity) {
    create(entity);
  }

  // Leaves every field null.
  public UserMenu() {}

  // Returns the entries whose Processid starts with ModuleId, ordered by Pos. For ModuleId MM the
  // filter is startswith(Processid, 'MM'). Quotes are doubled, and a null id becomes the text
  // null.
  public static ArrayList<UserMenu> getModuleProcesses(String ModuleId) {
    ArrayList<UserMenu> userMenus = new ArrayList<>();

    try {
      //Quotes in the literal are doubled as OData requires
      String query = "FrameWrkSet?$filter=(startswith(Processid, '" + String.valueOf(ModuleId).replace("'", "''") + "') eq true)&$orderby=Pos";

      ResponseObject menuResp = DataHelper.getInstance().getEntities("FrameWrkSet", query);
      // A null response throws here. The catch logs it, and the method returns an empty list.
      if (!menuResp.isError()) {
        for (ODataEntity m : BaseEntity.<ODataEntity>setODataEntityList(menuResp.Content())) {
          userMenus.add(new UserMenu(m));
        }
      }
    } catch (Exception e) {
      DliteLogger.WriteLog(UserMenu.class, AppSettings.LogLevel.Error, e.getMessage());
    }
    return userMenus;
  }

  // The category is upper-cased before filtering, so callers may pass any case. A null category
  // throws inside the try and yields an empty list.
  public static ArrayList<UserMenu> getCategoryProcesses(String category) {
    ArrayList<UserMenu> userMenus = new ArrayList<>();

    try {
      //Quotes in the literal are doubled as OData requires
      String query = "FrameWrkSet?$filter=(Category eq  '" + category.toUpperCase().replace("'", "''") + "')&$orderby=Pos";

      ResponseObject menuResp = DataHelper.getInstance().getEntities("FrameWrkSet", query);
      if (!menuResp.isError()) {
        for (ODataEntity m : BaseEntity.<ODataEntity>setODataEntityList(menuResp.Content())) {
          userMenus.add(new UserMenu(m));
        }
      }
    } catch (Exception e) {
      DliteLogger.WriteLog(UserMenu.class, AppSettings.LogLevel.Error, e.getMessage());
    }
    return userMenus;
  }

  public String getUserId() {
    return UserId;
  }

  public void setUserId(String userId) {
    UserId = userId;
  }

  public String getGroupId() {
    return GroupId;
  }

  public void setGroupId(String groupId) {
    GroupId = groupId;
  }

  public String getProcessId() {
    return ProcessId;
  }

  public void setProcessId(String processId) {
    ProcessId = processId;
  }

  public String getProcessDescription() {
    return ProcessDescription;
  }

  public void setProcessDescription(String processDescription) {
    ProcessDescription = processDescription;
  }

  public String getGroupDescription() {
    return GroupDescription;
  }

  public void setGroupDescription(String groupDescription) {
    GroupDescription = groupDescription;
  }

  public String getPos() {
    return Pos;
  }

  public void setPos(String pos) {
    Pos = pos;
  }

  public String getScreenId() {
    return ScreenId;
  }

  public void setScreenId(String screenId) {
    ScreenId = screenId;
  }

  public String getClassId() {
    return ClassId;
  }

  public void setClassId(String classId) {
    ClassId = classId;
  }

  public String getCategory() {
    return Category;
  }

  public void setCategory(String category) {
    Category = category;
  }

  //<editor-fold desc="Parcelable">
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.UserId);
    dest.writeString(this.GroupId);
    dest.writeString(this.ProcessId);
    dest.writeString(this.ProcessDescription);
    dest.writeString(this.GroupDescription);
    dest.writeString(this.Pos);
    dest.writeString(this.ScreenId);
    dest.writeString(this.ClassId);
    dest.writeString(this.Category);
  }

  protected UserMenu(Parcel in) {
    this.UserId = in.readString();
    this.GroupId = in.readString();
    this.ProcessId = in.readString();
    this.ProcessDescription = in.readString();
    this.GroupDescription = in.readString();
    this.Pos = in.readString();
    this.ScreenId = in.readString();
    this.ClassId = in.readString();
    this.Category = in.readString();
  }

  public static final Creator<UserMenu> CREATOR = new Creator<UserMenu>() {
    @Override
    public UserMenu createFromParcel(Parcel source) {
      return new UserMenu(source);
    }

    @Override
    public UserMenu[] newArray(int size) {
      return new UserMenu[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
  //</editor-fold>
}
