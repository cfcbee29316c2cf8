/*
 * Parcelable material master record, built from an ODataEntity, a ZODataEntity or an EntityValue
 * through the inherited create, or left empty. writeToParcel writes the BaseHeaderEntity state and
 * then nine strings. CREATOR rebuilds an instance through the Parcel constructor, which reads them
 * back in the same order.
 */
package com.jalvetro.myInventoryCard.library.entities.master;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.myInventoryCard.library.entities.transaction.BaseHeaderEntity;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

public class MaterialMaster extends BaseHeaderEntity {

	private String Material;
	private String Plant;
	private String StorageLocation;
	private String MaterialType;
	private String OldMaterialNumber;
	private String BaseUnit;
	private String Description;
	private String SerialProfile;
	private String AttachAvailable;

	public String getMaterial() {
		return Material;
	}

	public void setMaterial(String material) {
		Material = material;
	}

	public MaterialMaster(ODataEntity oDataEntity){
		create(oDataEntity);
	}

	public MaterialMaster(ZODataEntity m) {
		create(m);
	}

	public MaterialMaster(EntityValue oDataEntity) {
		create(oDataEntity);
	}

	/**
	 * Every field stays null until set.
	 */
	public MaterialMaster(){}

	/**
	 * Must mirror writeToParcel exactly: superclass state first, then the nine strings in the same
	 * order, because a Parcel is read by position. A field added to one side but not the other
	 * shifts every later value.
	 */
	protected MaterialMaster(Parcel in){
		super(in);
		Material = in.readString();
		Plant = in.readString();
		StorageLocation = in.readString();
		MaterialType = in.readString();
		OldMaterialNumber = in.readString();
		BaseUnit = in.readString();
		Description = in.readString();
		SerialProfile = in.readString();
		AttachAvailable = in.readString();
	}

	public String getPlant() {
		return Plant;
	}

	public void setPlant(String plant) {
		Plant = plant;
	}

	public String getStorageLocation() {
		return StorageLocation;
	}

	public void setStorageLocation(String storageLocation) {
		StorageLocation = storageLocation;
	}

	public String getMaterialType() {
		return MaterialType;
	}

	public void setMaterialType(String materialType) {
		MaterialType = materialType;
	}

	public String getOldMaterialNumber() {
		return OldMaterialNumber;
	}

	public void setOldMaterialNumber(String oldMaterialNumber) {
		OldMaterialNumber = oldMaterialNumber;
	}

	public String getBaseUnit() {
		return BaseUnit;
	}

	public void setBaseUnit(String baseUnit) {
		BaseUnit = baseUnit;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getSerialProfile() {
		return SerialProfile;
	}

	public void setSerialProfile(String serialProfile) {
		SerialProfile = serialProfile;
	}

	public String getAttachAvailable() {
		return AttachAvailable;
	}

	public void setAttachAvailable(String attachAvailable) {
		AttachAvailable = attachAvailable;
	}

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass state goes first to match super(in) in the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(Material);
		dest.writeString(Plant);
		dest.writeString(StorageLocation);
		dest.writeString(MaterialType);
		dest.writeString(OldMaterialNumber);
		dest.writeString(BaseUnit);
		dest.writeString(Description);
		dest.writeString(SerialProfile);
		dest.writeString(AttachAvailable);
	}


	/**
	 * Android looks up this public static field to unparcel. createFromParcel delegates to the
	 * protected constructor, and newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<MaterialMaster> CREATOR = new   Parcelable.Creator<MaterialMaster>(){

		@Override
		public MaterialMaster createFromParcel(Parcel source) {
			return new MaterialMaster(source);
		}

		@Override
		public MaterialMaster[] newArray(int size) {
			return new MaterialMaster[size];
		}

	};
}
