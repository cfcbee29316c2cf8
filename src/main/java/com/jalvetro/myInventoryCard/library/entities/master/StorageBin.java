package com.jalvetro.myInventoryCard.library.entities.master;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.myInventoryCard.library.entities.transaction.BaseHeaderEntity;

public class StorageBin extends BaseHeaderEntity {
  public static final Parcelable.Creator<StorageBin> CREATOR = new Parcelable.Creator<StorageBin>() {
    @Override
    public StorageBin createFromParcel(Parcel source) {
      return new StorageBin(source);
    }

    @Override
    public StorageBin[] newArray(int size) {
      return new StorageBin[size];
    }
  };
  private String StorageBin;

  public StorageBin() {
    super();
  }

  public String getStorageBin() {
    return StorageBin;
  }

  public void setStorageBin(String storageBin) {
    StorageBin = storageBin;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.StorageBin);
    dest.writeInt(this.getNCopy());
  }

  protected StorageBin(Parcel in) {
    super(in);
    this.StorageBin = in.readString();
    this.setNCopy(in.readInt());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
