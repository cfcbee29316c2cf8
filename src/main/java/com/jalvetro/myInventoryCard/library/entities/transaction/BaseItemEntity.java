/*
 * Base for line-item transaction entities. getMaterialItems fetches the newest matching
 * MatPostItemsSet record. updateQuantities then copies its total, received and issued quantities
 * into the subclass through setters found by reflection, using the name strings held in the
 * *_FIELD fields. isMaterialSerialized reads MaterialMasterSet and sets the serial and attachment
 * flags that callers then read. Parceling writes and reads a fixed sequence of values in matching
 * order.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaseItemEntity extends BaseEntity implements Parcelable {
    /**
     * These names start null. getMaterialItems splices DOC_NUM_FIELD and POST_ITEM_FIELD into the
     * OData filter, and updateQuantities resolves the three quantity names to fields and setX
     * methods. They therefore need values before those calls.
     */
    public String QUANTITY_FIELD;
    public String RECEIVED_QUANTITY_FIELD;
    public String ISSUED_QUANTITY_FIELD;
    public String POST_ITEM_FIELD;
    public String DOC_NUM_FIELD;
    public boolean isSerilizedMat;
    private ArrayList<String> serializedMatList = new ArrayList<>();
    /**
     * Holds the last MaterialMasterSet response from isMaterialSerialized; getMaterialItems uses
     * its own local variable and leaves this field unchanged.
     */
    protected ResponseObject response;
    private boolean AutoSerialization;
    String itemText;
    public boolean isAttachment;

    public BaseItemEntity() {
    }

    /**
     * Mirrors writeToParcel in this order: three field names, item text, the two flags as bytes,
     * resource path, set name, type, mode ordinal or -1, then copy count. POST_ITEM_FIELD,
     * DOC_NUM_FIELD, the serial list and isAttachment are not in the parcel, so they come back at
     * their declared defaults.
     */
    protected BaseItemEntity(Parcel in) {
        QUANTITY_FIELD = in.readString();
        RECEIVED_QUANTITY_FIELD = in.readString();
        ISSUED_QUANTITY_FIELD = in.readString();
        itemText = in.readString();
        isSerilizedMat = in.readByte() != 0;
        AutoSerialization = in.readByte() != 0;
        setEntityResourcePath(in.readString());
        setEntitySetName(in.readString());
        setEntityType(in.readString());
        int tmpMode = in.readInt();
        setMode(tmpMode == -1 ? null : AppSettings.EntityMode.values()[tmpMode]);
        setNCopy(in.readInt());
    }

    public String getItemText() {
        return itemText;
    }

    /**
     * Filters on the subclass's document and posting-item properties plus Material, newest MatDoc
     * first, top one, with each value quote-escaped. For example, with DOC_NUM_FIELD MatDoc and
     * POST_ITEM_FIELD Item, the arguments 10, M1, 2 give (MatDoc eq '10' and Material eq 'M1' and
     * Item eq '2').
     */
    public void getMaterialItems(String docNo, String material, String postItemNo) {
        String filter = "MatPostItemsSet?$filter=(" + DOC_NUM_FIELD + " eq '" + escapeLiteral(docNo) + "' and Material eq '" + escapeLiteral(material) + "' and " + POST_ITEM_FIELD + " eq '" + escapeLiteral(postItemNo) + "')&$orderby=MatDoc desc &$top=1";
        ResponseObject response = DataHelper.getInstance().getEntities("MatPostItemsSet", filter);
        if (!response.isError() && response.Content() != null) {
            for (ODataEntity oDataEntity : setODataEntityList(response.Content())) {
                MaterialHeaderItems mhi = new MaterialHeaderItems(oDataEntity);
                updateQuantities(mhi);
            }
        }
    }

    /**
     * Sets isSerilizedMat from a non-empty serial profile and isAttachment from AttachAvailable
     * equal to "X" in any case. With several records any one with a serial profile sets
     * isSerilizedMat, and the last one decides isAttachment. With none, both flags keep their
     * previous values. On an exception the error is logged and the flags keep what they held when
     * it was thrown.
     */
    public boolean isMaterialSerialized(String material) {
        // The material value is quote-escaped, so an apostrophe in it cannot end the OData literal
        // early.
        String filter = "MaterialMasterSet?$filter=(Material eq '" + escapeLiteral(material) + "')";
        ArrayList<MaterialMaster> materialMasters = new ArrayList<>();
        List<String> matList = new LinkedList<>();
        try {

            response = DataHelper.getInstance().getEntities("MaterialMasterSet", filter);
            if (response != null && !response.isError()) {

                for (ODataEntity oDataEntity : setODataEntityList(response.Content())) {
                    MaterialMaster i = new MaterialMaster(oDataEntity);
                    materialMasters.add(i);
                }

                // Trace with serial profiles "", "P1", "": record 0 sets false, record 1 sets
                // true, and record 2 leaves true because only index 0 may reset. That reset at
                // index 0 clears a true left over from an earlier call on this object.
                for (int i = 0; i < materialMasters.size(); i++) {
                    if (!materialMasters.get(i).getSerialProfile().isEmpty()) {
                        isSerilizedMat = true;
                    } else if (i == 0) {
                        isSerilizedMat = false;
                    }

                    if(materialMasters.get (i).getAttachAvailable().equalsIgnoreCase("X")){
                        isAttachment = true;
                    }else{
                        isAttachment = false;
                    }
                }

            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return isSerilizedMat;
    }

    /**
     * Doubles each single quote so the value stays one OData string literal; for example, a'b
     * becomes a''b. Null stays null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Maps the item's total quantity to QUANTITY_FIELD, and the received and issued quantities to
     * their own fields. Each name X must match a field declared on the runtime class or its direct
     * superclass, plus a public setX taking that field's type. Each quantity has its own try, so
     * one failure logs at debug level without blocking the others. Null quantities are skipped.
     */
    private void updateQuantities(MaterialHeaderItems mhi) {
        Method method = null;
        Field field = null;
        Class parentClass = getClass();
        Class superClass = parentClass.getSuperclass();

        try {
            if (mhi.getTotalQuantity() != null) {
                try {
                    field = parentClass.getDeclaredField(QUANTITY_FIELD);
                } catch (NoSuchFieldException ne) {
                    field = superClass.getDeclaredField(QUANTITY_FIELD);
                }
                method = parentClass.getMethod("set" + QUANTITY_FIELD, field.getType());
                method.invoke(this, mhi.getTotalQuantity());
            }
        } catch (Exception ex) {
            Log.d(parentClass.getSimpleName(), "updateQuantities: ", ex);
        }

        try {
            if (mhi.getReceivedQuantity() != null) {
                try {
                    field = parentClass.getDeclaredField(RECEIVED_QUANTITY_FIELD);
                } catch (NoSuchFieldException ne) {
                    field = superClass.getDeclaredField(RECEIVED_QUANTITY_FIELD);
                }
                method = parentClass.getMethod("set" + RECEIVED_QUANTITY_FIELD, field.getType());
                method.invoke(this, mhi.getReceivedQuantity());
            }
        } catch (Exception ex) {
            Log.d(parentClass.getSimpleName(), "updateQuantities: ", ex);
        }

        try {
            if (mhi.getIssuedQuantity() != null) {
                try {
                    field = parentClass.getDeclaredField(ISSUED_QUANTITY_FIELD);
                } catch (NoSuchFieldException ne) {
                    field = superClass.getDeclaredField(ISSUED_QUANTITY_FIELD);
                }
                method = parentClass.getMethod("set" + ISSUED_QUANTITY_FIELD, field.getType());
                method.invoke(this, mhi.getIssuedQuantity());
            }
        } catch (Exception ex) {
            Log.d(parentClass.getSimpleName(), "updateQuantities: ", ex);
        }
    }


    /**
     * Returns the held list itself, so a caller that adds to it changes this entity's state.
     */
    public ArrayList<String>  getSerializedMatList() {
        return serializedMatList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * here.
     */
    public void setSerializedMatList(ArrayList<String> serializedMatList) {
        this.serializedMatList = serializedMatList;
    }

    public boolean getAutoSerialization() {
        return AutoSerialization;
    }

    public void setAutoSerialization(boolean autoSerialization) {
        AutoSerialization = autoSerialization;
    }


    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that the Parcel constructor reads back, so
        // change both together.
        dest.writeString(QUANTITY_FIELD);
        dest.writeString(RECEIVED_QUANTITY_FIELD);
        dest.writeString(ISSUED_QUANTITY_FIELD);
        dest.writeString(getItemText());
        dest.writeByte((byte) (isSerilizedMat ? 1 : 0));
        dest.writeByte((byte) (AutoSerialization ? 1 : 0));
        dest.writeString(getEntityResourcePath());
        dest.writeString(getEntitySetName());
        dest.writeString(getEntityType());
        dest.writeInt(getMode() == null ? -1 : getMode().ordinal());
        dest.writeInt(getNCopy());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseItemEntity> CREATOR = new Creator<BaseItemEntity>() {
        @Override
        public BaseItemEntity createFromParcel(Parcel in) {
            return new BaseItemEntity(in);
        }

        @Override
        public BaseItemEntity[] newArray(int size) {
            return new BaseItemEntity[size];
        }
    };
}
