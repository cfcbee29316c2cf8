/*
 * Base for header-level transaction entities. It carries post error state, header text and a
 * delivery note, and can refresh its quantities from the latest matching material document.
 * getMaterialHeader queries MatHeaderSet, then either records an error message or hands the header
 * to updateQuantities. updateQuantities uses the three *_FIELD names to find and call matching
 * setters on the runtime subclass by reflection. The object is Parcelable; writeToParcel and the
 * Parcel constructor share one field order, including the inherited items list.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.sap.smp.client.odata.ODataEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class BaseHeaderEntity extends BaseEntity implements Parcelable{
    private boolean isPostError;
    private String errorMsg;
    String HeaderText;
    String DeliveryNote;
    /**
     * Public and non-final, so a subclass can change the property name updateQuantities looks for.
     * Each name X must match a field X on the runtime class or its direct superclass, plus a
     * public setX method.
     */
    public String QUANTITY_FIELD = "Quantity";
    public String RECEIVED_QUANTITY_FIELD = "ReceivedQty";
    public String ISSUED_QUANTITY_FIELD = "IssuedQty";

    public BaseHeaderEntity() {

    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Adding or moving a value in one
     * method without the other shifts every later read.
     */
    protected BaseHeaderEntity(Parcel in) {
        isPostError = in.readByte() != 0;
        errorMsg = in.readString();
        setEntityResourcePath(in.readString());
        setEntitySetName(in.readString());
        setEntityType(in.readString());
        setNavigationPropertyName(in.readString());
        setNCopy(in.readInt());
        setHeaderText(in.readString());
        setDeliveryNote(in.readString());
        // Mode travels as an enum ordinal, with -1 standing for null. Reordering
        // AppSettings.EntityMode constants would map a stored ordinal to a different mode.
        int tmpMode = in.readInt();
        setMode(tmpMode == -1 ? null : AppSettings.EntityMode.values()[tmpMode]);
        items = new ArrayList<BaseEntity> ();
        in.readList(items, BaseEntity.class.getClassLoader());
    }

    public boolean isPostError() {
        return isPostError;
    }

    public void setPostError(boolean postError) {
        isPostError = postError;
    }

    /**
     * @return The error Message
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * @param errorMsg The Error Message if any
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getHeaderText() {
        return HeaderText;
    }

    public void setHeaderText(String headerText) {
        HeaderText = headerText;
    }

    public String getDeliveryNote() {
        return DeliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        DeliveryNote = deliveryNote;
    }


    /**
     * Get Material Header data from server.
     * Call this function from an async thread
     *
     * @param matDocNo Material doc no to fetch data from server.
     */
    public void getMaterialHeader(final String matDocNo) {
        // Asks for at most one record whose RefDocNo matches, sorted by MatDoc descending, so the
        // newest material document wins. For example, matDocNo 5000 gives
        // MatHeaderSet?$filter=(RefDocNo eq '5000')&$orderby=MatDoc desc &$top=1.
        String filter = "MatHeaderSet?$filter=(RefDocNo eq '" + escapeLiteral(matDocNo) + "')&$orderby=MatDoc desc &$top=1";
        ResponseObject response = DataHelper.getInstance().getEntities("MatHeaderSet", filter);
        if (!response.isError() && response.Content() != null) {
            for (ODataEntity oDataEntity : setODataEntityList (response.Content())) {
                MaterialHeader mh = new MaterialHeader(oDataEntity);
                // An error header marks this entity as failed and takes its message from
                // DataHelper.getErrors for the document number. Quantities are left untouched in
                // that case.
                if (mh.isError()) {
                    setPostError(true);
                    String errorMsg = DataHelper.getInstance().getErrors(matDocNo);

                    setErrorMsg(errorMsg);
                } else{
                    updateQuantities (mh);
                }
            }
        }
    }

    /**
     * Doubles each single quote so the value stays one OData string literal; for example, a'b
     * becomes a''b. Null passes through as null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Each of the three quantities is copied in its own try block, so a missing field or setter
     * for one only logs at debug level and the others still apply. A null quantity on the header
     * skips that field. The field lookup checks the runtime class, then only its direct
     * superclass. The field's declared type selects the setX overload; a value of another type
     * makes invoke throw, which is caught and logged.
     */
    private void updateQuantities (MaterialHeader mh) {
        Method method = null;
        Field field = null;
        Class parentClass = getClass();
        Class superClass = parentClass.getSuperclass();

        try{
            if(mh.getQuantity () != null) {
                try{
                    field = parentClass.getDeclaredField (QUANTITY_FIELD);
                } catch(NoSuchFieldException ne) {
                    field = superClass.getDeclaredField (QUANTITY_FIELD);
                }
                method = parentClass.getMethod ("set"+ QUANTITY_FIELD,field.getType ());
                method.invoke(this, mh.getQuantity ());
            }
        }
        catch(Exception ex){
            Log.d (parentClass.getSimpleName (), "updateQuantities: ", ex);
        }

        try{
            if(mh.getIssuedQuantity () != null) {
                try {
                    field = parentClass.getDeclaredField(ISSUED_QUANTITY_FIELD);
                } catch(NoSuchFieldException ne) {
                    field = superClass.getDeclaredField (ISSUED_QUANTITY_FIELD);
                }
                method = parentClass.getMethod("set"+ ISSUED_QUANTITY_FIELD,field.getType());
                method.invoke(this, mh.getIssuedQuantity ());
            }
        }
        catch(Exception ex){
            Log.d (parentClass.getSimpleName (), "updateQuantities: ", ex);
        }

        try{
            if(mh.getReceivedQuantity () != null) {
                try {
                    field = parentClass.getDeclaredField(RECEIVED_QUANTITY_FIELD);
                } catch(NoSuchFieldException ne) {
                    field = superClass.getDeclaredField (RECEIVED_QUANTITY_FIELD);
                }
                method = parentClass.getMethod("set"+ RECEIVED_QUANTITY_FIELD,field.getType());
                method.invoke(this, mh.getReceivedQuantity ());
            }
        }
        catch(Exception ex){
            Log.d (parentClass.getSimpleName (), "updateQuantities: ", ex);
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as a single byte, 1 or 0, matching the readByte in the Parcel
        // constructor.
        dest.writeByte((byte) (isPostError ? 1 : 0));
        dest.writeString(errorMsg);
        dest.writeString(getEntityResourcePath ());
        dest.writeString(getEntitySetName ());
        dest.writeString(getEntityType ());
        dest.writeString(getNavigationPropertyName ());
        dest.writeInt(getNCopy ());
        dest.writeString(HeaderText);
        dest.writeString(DeliveryNote);
        dest.writeInt(getMode() == null ? -1 : getMode().ordinal());
        dest.writeList (items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseHeaderEntity> CREATOR = new Creator<BaseHeaderEntity>() {
        @Override
        public BaseHeaderEntity createFromParcel(Parcel in) {
            return new BaseHeaderEntity(in);
        }

        @Override
        public BaseHeaderEntity[] newArray(int size) {
            return new BaseHeaderEntity[size];
        }
    };
}
