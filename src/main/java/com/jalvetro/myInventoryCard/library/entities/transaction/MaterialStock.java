/*
 * Represents a stock line for a material at a plant and location: a total quantity and a second
 * quantity, each with its own unit, plus a description and an entry user. Instances come from an
 * online or offline entity through the inherited create, from a four-value constructor, or from a
 * Parcel. No constructor sets an entity set name, type or key fields. writeToParcel and the Parcel
 * constructor share one fixed field order after the base class's part.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

public class MaterialStock extends BaseHeaderEntity {
    private String Material;
    private String Plant;
    private String Location;
    private String Type;
    private BigDecimal TotalQuantity;
    private String TotalQuantityUom;
    private BigDecimal SoQuantity;
    private String SoQuantityUom;
    private String Description;
    private String EnteredBy;

    /**
     * The three entity constructors only call create. They register no entity metadata.
     */
    public MaterialStock(ODataEntity ode){
        create(ode);
    }

    public MaterialStock(EntityValue ev){
        create(ev);
    }

    /**
     * Builds a stock line from local values without going through create. For example, ("0001",
     * "Unrestricted", 12, 0) leaves Material, Plant, both units, Description and EnteredBy null.
     */
    public MaterialStock(String location, String type, BigDecimal TotalQuantity, BigDecimal SoQuantity) {
        this.Location = location;
        this.Type = type;
        this.TotalQuantity = TotalQuantity;
        this.SoQuantity = SoQuantity;
    }

    public MaterialStock(ZODataEntity ode){
        create(ode);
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

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public BigDecimal getTotalQuantity() {
        return TotalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        TotalQuantity = totalQuantity;
    }

    public String getTotalQuantityUom() {
        return TotalQuantityUom;
    }

    public void setTotalQuantityUom(String totalQuantityUom) {
        TotalQuantityUom = totalQuantityUom;
    }

    public BigDecimal getSoQuantity() {
        return SoQuantity;
    }

    public void setSoQuantity(BigDecimal soQuantity) {
        SoQuantity = soQuantity;
    }

    public String getSoQuantityUom() {
        return SoQuantityUom;
    }

    public void setSoQuantityUom(String soQuantityUom) {
        SoQuantityUom = soQuantityUom;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getEnteredBy() {
        return EnteredBy;
    }

    public void setEnteredBy(String enteredBy) {
        EnteredBy = enteredBy;
    }

    /**
     * super(in) must come first because writeToParcel writes the base part first. The fields then
     * follow in the same sequence that writeToParcel uses.
     */
    protected MaterialStock(Parcel in) {
        super(in);
        Material = in.readString();
        Plant = in.readString();
        Location = in.readString();
        Type = in.readString();
        // The casts assume the Parcel holds a BigDecimal, or null, at these positions, which
        // writeToParcel ensures.
        TotalQuantity = (BigDecimal) in.readSerializable();
        TotalQuantityUom = in.readString();
        SoQuantity = (BigDecimal) in.readSerializable();
        SoQuantityUom = in.readString();
        Description = in.readString();
        EnteredBy = in.readString();

    }

    /**
     * Required for Android to unmarshal this type. It delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MaterialStock> CREATOR = new Parcelable.Creator<MaterialStock>() {
        @Override
        public MaterialStock createFromParcel(Parcel in) {
            return new MaterialStock(in);
        }

        @Override
        public MaterialStock[] newArray(int size) {
            return new MaterialStock[size];
        }
    };

    /**
     * Any field added here must be read back at the same position in the Parcel constructor, or
     * every later field will be misread.
     */
    @Override
    public void  writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(Material);
        dest.writeString(Plant);
        dest.writeString(Location);
        dest.writeString(Type);
        dest.writeSerializable(TotalQuantity);
        dest.writeString(TotalQuantityUom);
        dest.writeSerializable(SoQuantity);
        dest.writeString(SoQuantityUom);
        dest.writeString(Description);
        dest.writeString(EnteredBy);
    }

    /**
     * No file descriptors or other special objects are written, so the flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
