/*
 * Represents a material document header from MatHeaderSet, identified by the pair MatDoc and
 * DocYear and linked to its item rows through MaterialHeaderToItems. Instances come from an
 * ODataEntity, an EntityValue or a ZODataEntity through create, or start empty, and every
 * constructor registers the entity metadata through initializeEntityProperties. The header also
 * travels between Android components as a Parcelable. writeToParcel writes each field declared
 * here, then the entity mode, then the items list, and the Parcel constructor reads them back in
 * that same order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class MaterialHeader extends BaseEntity implements Parcelable {
    /**
     * Together with DocYear, this forms the composite key registered in
     * initializeEntityProperties.
     */
    private String MatDoc;
    private String DocYear;
    private String TrEvType;
    private String UserName;
    private String VerGrGiSlip;
    private String ExpimpNo;
    private String RefDocNo;
    private String HeaderTxt;
    private String WarehouseNum;

    private String DeliveryNote;
    private String RefDocNoLong;

    private GregorianCalendar DocDate;
    private GregorianCalendar PstngDate;
    private GregorianCalendar EntryDate;
    /**
     * java.sql.Time is Serializable, which lets it cross the parcel through writeSerializable.
     */
    private Time EntryTime;
    private String ItemCount;
    private String  PoNumber;
    private String ProcessId;
    private String ReservNo;
    private String DelivNumb;
    private String DocType;
    private String OrderNumber;
    /**
     * The three quantities have no default and stay null until they are set or filled by create.
     */
    private BigDecimal Quantity;
    private BigDecimal ReceivedQuantity;
    private BigDecimal IssuedQuantity;

    private String TONum;
    private String WMTO;

    /**
     * Each entity-based constructor calls create before initializeEntityProperties, so the
     * metadata is registered after the fields are filled.
     */
    public MaterialHeader(ODataEntity entity) {
        create(entity);
        initializeEntityProperties();
    }

    public MaterialHeader(EntityValue entityValue) {
        create(entityValue);
        initializeEntityProperties();
    }

    public MaterialHeader() {
        initializeEntityProperties();
    }

    public MaterialHeader(ZODataEntity zentity){
        create(zentity);
        initializeEntityProperties();
    }

    /**
     * MatDoc and DocYear are added as separate key fields that form a composite key, and the
     * navigation property name ties this header to its item rows.
     */
    private void initializeEntityProperties() {
        setEntitySetName("MatHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.MatHeader");
        addKeyFieldNames("MatDoc");
        addKeyFieldNames("DocYear");
        setNavigationPropertyName("MaterialHeaderToItems");
    }

    public String getMatDoc()
    {
        return MatDoc;
    }

    public void setMatDoc(String MatDoc)
    {
        this.MatDoc = MatDoc;
    }

    public String getDocYear()
    {
        return DocYear;
    }

    public void setDocYear(String DocYear)
    {
        this.DocYear = DocYear;
    }

    public String getTrEvType()
    {
        return TrEvType;
    }

    public void setTrEvType(String TrEvType)
    {
        this.TrEvType = TrEvType;
    }

    public String getUserName()
    {
        return UserName;
    }

    public void setUserName(String UserName)
    {
        this.UserName = UserName;
    }

    public String getVerGrGiSlip()
    {
        return VerGrGiSlip;
    }

    public void setVerGrGiSlip(String VerGrGiSlip)
    {
        this.VerGrGiSlip = VerGrGiSlip;
    }

    public String getExpimpNo()
    {
        return ExpimpNo;
    }

    public void setExpimpNo(String ExpimpNo)
    {
        this.ExpimpNo = ExpimpNo;
    }

    public String getRefDocNo()
    {
        return RefDocNo;
    }

    public void setRefDocNo(String RefDocNo)
    {
        this.RefDocNo = RefDocNo;
    }

    public String getHeaderTxt()
    {
        return HeaderTxt;
    }

    public void setHeaderTxt(String HeaderTxt)
    {
        this.HeaderTxt = HeaderTxt;
    }

    public String getTONum()
    {
        return TONum;
    }

    public void setTONum(String TONum)
    {
        this.TONum = TONum;
    }


    /**
     * No base Parcel constructor is called here, so the base state this class needs, the mode and
     * the items, is read explicitly at the end. Each read must mirror writeToParcel one for one,
     * because a Parcel carries no field names and a mismatch shifts every later value.
     */
    protected MaterialHeader(Parcel p)
    {
    MatDoc = p.readString();
    DocYear = p.readString();
    TrEvType = p.readString();
    UserName = p.readString();
    VerGrGiSlip = p.readString();
    ExpimpNo = p.readString();
    RefDocNo = p.readString();
    HeaderTxt = p.readString();
    DeliveryNote = p.readString();
    RefDocNoLong  = p.readString();
    // Serializable values need a cast back to their type, and a null that was written reads back
    // as null.
    DocDate = (GregorianCalendar)p.readSerializable();
    PstngDate = (GregorianCalendar) p.readSerializable();
    EntryDate = (GregorianCalendar) p.readSerializable();
    EntryTime = (Time) p.readSerializable();
    ItemCount = p.readString();
    PoNumber  = p.readString();
    ProcessId  = p.readString();
    ReservNo  = p.readString();
    DelivNumb  = p.readString();
    DocType  = p.readString();
    OrderNumber = p.readString();
    WarehouseNum = p.readString();
    TONum = p.readString();
    WMTO = p.readString();
    Quantity = (BigDecimal) p.readSerializable();
    ReceivedQuantity = (BigDecimal) p.readSerializable();
    IssuedQuantity = (BigDecimal) p.readSerializable();

        // -1 marks a null mode, and any other value is an ordinal into EntityMode.values(), so the
        // enum's constant order must match between writing and reading. Example: a mode with
        // ordinal 2 is written as 2 and restored as values()[2].
        final int tmpMode = p.readInt();
        this.setMode(tmpMode == -1 ? null : AppSettings.EntityMode.values()[tmpMode]);
        // items is replaced with a fresh list before readList fills it, and BaseEntity's class
        // loader is used to instantiate the parcelled elements.
        items = new ArrayList<>();
        p.readList(items, BaseEntity.class.getClassLoader());

    // Runs after all the reads, so a parcelled header ends with the same metadata as one built by
    // the other constructors.
    initializeEntityProperties();
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        WarehouseNum = warehouseNum;
    }

   public String getDeliveryNote()
   {
       return DeliveryNote;
   }

    public String getRefDocNoLong() {
        return RefDocNoLong;
    }

    public void setRefDocNoLong(String refDocNoLong) {
        RefDocNoLong = refDocNoLong;
    }

    public GregorianCalendar getDocDate() {
        return DocDate;
    }

    public void setDocDate(GregorianCalendar docDate) {
        DocDate = docDate;
    }

    public GregorianCalendar getPstngDate() {
        return PstngDate;
    }

    public void setPstngDate(GregorianCalendar pstngDate) {
        PstngDate = pstngDate;
    }

    public GregorianCalendar getEntryDate() {
        return EntryDate;
    }

    public void setEntryDate(GregorianCalendar entryDate) {
        EntryDate = entryDate;
    }

    public Time getEntryTime() {
        return EntryTime;
    }

    public void setEntryTime(Time entryTime) {
        EntryTime = entryTime;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String itemCount) {
        ItemCount = itemCount;
    }

    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String poNumber) {
        PoNumber = poNumber;
    }

    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String processId) {
        ProcessId = processId;
    }

    public String getReservNo() {
        return ReservNo;
    }

    public void setReservNo(String reservNo) {
        ReservNo = reservNo;
    }

    public String getDelivNumb() {
        return DelivNumb;
    }

    public void setDelivNumb(String delivNumb) {
        DelivNumb = delivNumb;
    }

    public String getDocType() {
        return DocType;
    }

    public void setDocType(String docType) {
        DocType = docType;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    public BigDecimal getReceivedQuantity() {
        return ReceivedQuantity;
    }

    public void setReceivedQuantity(BigDecimal receivedQuantity) {
        ReceivedQuantity = receivedQuantity;
    }

    public BigDecimal getIssuedQuantity() {
        return IssuedQuantity;
    }

    public void setDeliveryNote(String deliveryNote)
    {
        DeliveryNote = deliveryNote;
    }

    public String getWMTO(){
        return WMTO;
    }

    public void setWMTO(String WMTO){
        this.WMTO = WMTO;
    }


    public void setIssuedQuantity(BigDecimal issuedQuantity)
    { IssuedQuantity = issuedQuantity;}

    /**
     * Android uses this to rebuild a MaterialHeader from a Parcel through the protected
     * constructor and to allocate typed arrays.
     */
    public static final Creator<MaterialHeader> CREATOR = new Creator<MaterialHeader>() {
        @Override
        public MaterialHeader createFromParcel(Parcel in) {
            return new MaterialHeader(in);
        }

        @Override
        public MaterialHeader[] newArray(int size) {
            return new MaterialHeader[size];
        }
    };

    /**
     * The write order here defines the read order in the Parcel constructor: 27 fields, then the
     * mode as an int, then the items list.
     */
    @Override
    public void writeToParcel(Parcel p, int arg1)
    {
        p.writeString(MatDoc);
        p.writeString(DocYear);
        p.writeString(TrEvType);
        p.writeString(UserName);
        p.writeString(VerGrGiSlip);
        p.writeString(ExpimpNo);
        p.writeString(RefDocNo);
        p.writeString(HeaderTxt);
        p.writeString(DeliveryNote);
        p.writeString(RefDocNoLong);
        p.writeSerializable(DocDate);
        p.writeSerializable(PstngDate);
        p.writeSerializable(EntryDate);
        p.writeSerializable(EntryTime);
        p.writeString(ItemCount);
        p.writeString(PoNumber);
        p.writeString(ProcessId);
        p.writeString(ReservNo);
        p.writeString(DelivNumb);
        p.writeString(DocType);
        p.writeString(OrderNumber);
        p.writeString(WarehouseNum);
        p.writeString(TONum);
        p.writeString(WMTO);
        p.writeSerializable(Quantity);
        p.writeSerializable(ReceivedQuantity);
        p.writeSerializable(IssuedQuantity);

        // A null mode is written as -1 so the reader can tell it apart from ordinal 0.
        p.writeInt(this.getMode() == null ? -1 : this.getMode().ordinal());

        // The items list is written last, matching readList as the final read.
        p.writeList(items);
    }

    /**
     * Returning 0 declares no special contents in the parcelled data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
