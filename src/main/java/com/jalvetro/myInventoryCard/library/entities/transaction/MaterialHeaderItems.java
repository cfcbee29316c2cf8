/*
 * Models one item of a material posting in MatPostItemsSet. It can be built from an online
 * ODataEntity, an EntityValue, a ZODataEntity, an Android Parcel, or from nothing. Each
 * entity-based constructor hands the entity to the inherited create first. For an ODataEntity, and
 * for a ZODataEntity that does not wrap an EntityValue, it then asks the store for a later posting
 * that references this item, and sets Reversed to "X" if one exists. Every constructor ends in
 * initializeEntityProperties, which fixes the entity set, type, resource path and the three key
 * fields. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

public class MaterialHeaderItems extends BaseHeaderEntity implements Parcelable {
    /**
     * UI selection flag only: it is neither written to nor read from the Parcel, so it comes back
     * false after a Parcel round trip.
     */
    private boolean isChecked;

    private String MatDoc;
    private String DocYear;
    private String Material;
    private String Plant;
    private String StgeLoc;
    private String MoveType;
    private String CostCenter;
    /**
     * BigDecimal quantities travel through the Parcel with writeSerializable/readSerializable, so
     * a null value survives as null.
     */
    private BigDecimal EntryQnt;
    private String MvtInd;
    private String PoNumber;
    private String PoItem;
    private String SalesOrd;
    private String SOrdItem;
    private String DelivNumb;
    private String DelivItem;
    private String ReservNo;
    private String ResItem;
    private String GlAccount;
    private String MovePlant;
    private String MoveStloc;
    private String OrderId;
    private String OrderItno;
    private String MatDocItm;
    private String RefDoc;
    private String EntryUom;
    private String Vendor;
    private BigDecimal IssuedQuantity;
    private BigDecimal ReceivedQuantity;
    private BigDecimal TotalQuantity;
    private String ItemText;
    private String Reversed;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    private boolean AutoSerialization;

    /**
     * Order matters: getMaterialItems reads MatDoc and MatDocItm, so it must run after create.
     * That means every ODataEntity construction issues one store query before the metadata is set.
     */
    public MaterialHeaderItems(ODataEntity entity) {
        create(entity);
        getMaterialItems(MatDoc,MatDocItm);
        initializeEntityProperties();
    }

    public MaterialHeaderItems(EntityValue ev){
        create(ev);
        initializeEntityProperties();
    }

    public MaterialHeaderItems() {
        super();
        initializeEntityProperties();
    }

    /**
     * The reversal lookup is skipped when the wrapper holds an EntityValue, which matches the
     * EntityValue constructor, where no lookup is done at all.
     */
    public MaterialHeaderItems(ZODataEntity entity) {
        create(entity);
        if (!entity.isEntityValue())
            getMaterialItems(MatDoc, MatDocItm);
        initializeEntityProperties();
    }

    /**
     * Every constructor calls this exactly once. The composite key is MatDoc + DocYear +
     * MatDocItm, added in that order.
     */
    private void initializeEntityProperties(){
        setEntitySetName("MatPostItemsSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.MatPostItems");
        setEntityResourcePath("MatPostItemsSet");
        addKeyFieldNames("MatDoc");
        addKeyFieldNames("DocYear");
        addKeyFieldNames("MatDocItm");
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after super(in) has consumed
     * the base part. Reversed is restored from the Parcel rather than looked up again. Inserting a
     * field in one method but not at the same position in the other shifts every later read.
     */
    protected MaterialHeaderItems(Parcel in) {
        super(in);
        MatDoc = in.readString();
        DocYear = in.readString();
        Material = in.readString();
        Plant = in.readString();
        StgeLoc = in.readString();
        MoveType = in.readString();
        CostCenter = in.readString();
        EntryQnt = (BigDecimal) in.readSerializable();
        MvtInd = in.readString();
        PoNumber = in.readString();
        PoItem = in.readString();
        SalesOrd = in.readString();
        SOrdItem = in.readString();
        DelivNumb = in.readString();
        DelivItem = in.readString();
        ReservNo = in.readString();
        ResItem = in.readString();
        GlAccount = in.readString();
        MovePlant = in.readString();
        MoveStloc = in.readString();
        OrderId = in.readString();
        OrderItno = in.readString();
        MatDocItm = in.readString();
        RefDoc = in.readString();
        EntryUom = in.readString();
        Vendor = in.readString();
        IssuedQuantity = (BigDecimal) in.readSerializable();
        ReceivedQuantity = (BigDecimal) in.readSerializable();
        TotalQuantity = (BigDecimal) in.readSerializable();
        ItemText = in.readString();
        Reversed = in.readString();
        AutoSerialization = in.readByte() != 0;
        initializeEntityProperties();
    }

    /**
     * Lets Android rebuild instances and arrays of this type from a Parcel through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<MaterialHeaderItems> CREATOR = new Parcelable.Creator<MaterialHeaderItems>() {
        @Override
        public MaterialHeaderItems createFromParcel(Parcel in) {
            return new MaterialHeaderItems(in);
        }

        @Override
        public MaterialHeaderItems[] newArray(int size) {
            return new MaterialHeaderItems[size];
        }
    };

    // Marks this item as reversed when a later posting references it
    public void getMaterialItems(String refdoc,String matdocitm){
        // The query filters on RefDoc equal to refdoc and MatDocItm equal to matdocitm, newest
        // MatDoc first, and returns at most one row. For example, refdoc "4900000123" and
        // matdocitm "0001" give $filter=(RefDoc eq '4900000123' and MatDocItm eq '0001').
        ResponseObject responseObject = DataHelper.getInstance().getEntities("MatPostItemsSet",
                "MatPostItemsSet?$filter=(RefDoc eq '" + refdoc + "' and MatDocItm eq '" + matdocitm + "')&$orderby=MatDoc desc &$top=1");
        // Reversed is set only when the call succeeded, returned content, and that content yields
        // at least one entity. In every other case Reversed keeps whatever create left in it,
        // because this method never clears it or sets any value other than "X".
        if (!responseObject.isError())
            if (responseObject.Content() != null)
                if (BaseEntity.setODataEntityList(responseObject.Content()).size()>0 )
                    setReversed("X");
    }

    public String getItemText() {
        return ItemText;
    }

    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String poNumber) {
        PoNumber = poNumber;
    }

    public String getMatDoc() {
        return MatDoc;
    }

    public void setMatDoc(String matDoc) {
        MatDoc = matDoc;
    }

    public String getDocYear() {
        return DocYear;
    }

    public void setDocYear(String docYear) {
        DocYear = docYear;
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

    public String getOrderItno() {
        return OrderItno;
    }

    public void setOrderItno(String orderItno) {
        OrderItno = orderItno;
    }

    public String getStgeLoc() {
        return StgeLoc;
    }

    public void setStgeLoc(String stgeLoc) {
        StgeLoc = stgeLoc;
    }

    public String getMoveType() {
        return MoveType;
    }

    public void setMoveType(String moveType) {
        MoveType = moveType;
    }

    public String getCostCenter() {
        return CostCenter;
    }

    public void setCostCenter(String costCenter) {
        CostCenter = costCenter;
    }

    public BigDecimal getEntryQnt() {
        return EntryQnt;
    }

    public void setEntryQnt(BigDecimal entryQnt) {
        EntryQnt = entryQnt;
    }

    public String getMvtInd() {
        return MvtInd;
    }

    public void setMvtInd(String mvtInd) {
        MvtInd = mvtInd;
    }

    public String getPoItem() {
        return PoItem;
    }

    public void setPoItem(String poItem) {
        PoItem = poItem;
    }

    public String getSalesOrd() {
        return SalesOrd;
    }

    public void setSalesOrd(String salesOrd) {
        SalesOrd = salesOrd;
    }

    public String getSOrdItem() {
        return SOrdItem;
    }

    public void setSOrdItem(String SOrdItem) {
        this.SOrdItem = SOrdItem;
    }

    public String getReservNo() {
        return ReservNo;
    }

    public String getMatDocItm() {
        return MatDocItm;
    }

    public void setMatDocItm(String matDocItm) {
        MatDocItm = matDocItm;
    }



    public void setReservNo(String reservNo) {
        ReservNo = reservNo;
    }

    public String getResItem() {
        return ResItem;
    }

    public void setResItem(String resItem) {
        ResItem = resItem;
    }

    public String getDelivNumb() {
        return DelivNumb;
    }

    public void setDelivNumb(String delivNumb) {
        DelivNumb = delivNumb;
    }

    public String getDelivItem() {
        return DelivItem;
    }

    public void setDelivItem(String delivItem) {
        DelivItem = delivItem;
    }

    public String getGlAccount() {
        return GlAccount;
    }

    public void setGlAccount(String glAccount) {
        GlAccount = glAccount;
    }

    public String getMovePlant() {
        return MovePlant;
    }

    public void setMovePlant(String movePlant) {
        MovePlant = movePlant;
    }

    public String getMoveStloc() {
        return MoveStloc;
    }

    public void setMoveStloc(String moveStloc) {
        MoveStloc = moveStloc;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getRefDoc() {
        return RefDoc;
    }

    public void setRefDoc(String refDoc) {
        RefDoc = refDoc;
    }

    public BigDecimal getIssuedQuantity() {
        return IssuedQuantity;
    }

    public void setIssuedQuantity(BigDecimal issuedQuantity) {
        IssuedQuantity = issuedQuantity;
    }

    public BigDecimal getReceivedQuantity() {
        return ReceivedQuantity;
    }

    public void setReceivedQuantity(BigDecimal receivedQuantity) {
        ReceivedQuantity = receivedQuantity;
    }

    public BigDecimal getTotalQuantity() {
        return TotalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        TotalQuantity = totalQuantity;
    }

    public String getEntryUom() {
        return EntryUom;
    }

    public void setEntryUom(String entryUom) {
        EntryUom = entryUom;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setItemText(String itemText) {
        this.ItemText = itemText;
    }

    public String getVendor() {
        return Vendor;
    }

    /**
     * Holds "X" after a successful reversal lookup. Otherwise it is whatever the source entity,
     * Parcel or setter supplied.
     */
    public String getReversed() {
        return Reversed;
    }

    public void setReversed(String reversed) {
        Reversed = reversed;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public boolean getAutoSerialization() {
        return AutoSerialization;
    }

    public void setAutoSerialization(boolean autoSerialization) {
        AutoSerialization = autoSerialization;
    }

    /**
     * super.writeToParcel goes first so the base fields lead the stream. The rest must mirror the
     * Parcel constructor field for field. isChecked is deliberately absent from this sequence.
     */
    @Override
    public void  writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(MatDoc);
        dest.writeString(DocYear);
        dest.writeString(Material);
        dest.writeString(Plant);
        dest.writeString(StgeLoc);
        dest.writeString(MoveType);
        dest.writeString(CostCenter);
        dest.writeSerializable(EntryQnt);
        dest.writeString(MvtInd);
        dest.writeString(PoNumber);
        dest.writeString(PoItem);
        dest.writeString(SalesOrd);
        dest.writeString(SOrdItem);
        dest.writeString(DelivNumb);
        dest.writeString(DelivItem);
        dest.writeString(ReservNo);
        dest.writeString(ResItem);
        dest.writeString(GlAccount);
        dest.writeString(MovePlant);
        dest.writeString(MoveStloc);
        dest.writeString(OrderId);
        dest.writeString(OrderItno);
        dest.writeString(MatDocItm);
        dest.writeString(RefDoc);
        dest.writeString(EntryUom);
        dest.writeString(Vendor);
        dest.writeSerializable(IssuedQuantity);
        dest.writeSerializable(ReceivedQuantity);
        dest.writeSerializable(TotalQuantity);
        dest.writeString(ItemText);
        dest.writeString(Reversed);
        dest.writeByte((byte) (AutoSerialization ? 1 : 0));
    }

    /**
     * Zero means the Parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
