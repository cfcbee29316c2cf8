/*
 * Mirrors rows of the ServiceConfigSet entity set, which link an entity set name to an app store
 * id, a class name, a display name and a defining-request service URL. Rows are read through
 * DataHelper and copied into instances by reflection: each OData property name is matched to a
 * field of the same name and its public "set" method. Active rows are cached in a static map keyed
 * by EntitySet. The static lookups fill that map with getTableDetails when it is empty.
 * addDefiningReq edits a cached row and writes its ServiceURL back through OfflineManager, while
 * getOnlineAppSettingsDefiningReq reads rows online and leaves the cache alone.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.BooleanValue;
import com.sap.client.odata.v4.DataValue;
import com.sap.client.odata.v4.DecimalValue;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;
import com.sap.client.odata.v4.IntValue;
import com.sap.client.odata.v4.LocalDateTime;
import com.sap.client.odata.v4.LocalTime;
import com.sap.client.odata.v4.LongValue;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.PropertyMap;
import com.sap.smp.client.odata.ODataDuration;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataPropMap;
import com.sap.smp.client.odata.ODataProperty;
import com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class TableConfigSet extends BaseEntity {
    /**
     * The fields from entityType to parentEntitySetName hold store bookkeeping such as ETag,
     * resource path and key names; they are not row properties.
     */
    private String entityType;
    private String entityETag;
    private String entityResourcePath;
    private String entitySetName;
    private boolean isLocal;
    private boolean isError;
    private ArrayList<String> keyFieldNames;
    private String parentForeignKeyFieldName;
    private String parentKeyFieldName;
    private String parentEntitySetName;

    /**
     * These capitalized fields must be spelled exactly like the OData property names, because both
     * create methods find a field by the property name and call "set" plus that name. A renamed
     * field is no longer filled, and the failure only shows as a logged warning.
     */
    private String ReqID;
    private String EntitySet;
    private String AppStoreId;
    private String ClassName;
    private String ServiceURL;
    private String Object;
    private String AppStore;
    private String DisplayName;
    private String RoleID;
    private String AppStoreName;
    private String Keys;
    private String AppStoreCode;
    private String EnteredBy;
    private String Active;
    private String EntityType;
    private AppSettings.EntityMode Mode;

    /**
     * Static cache of active rows keyed by EntitySet, shared by every lookup. Only getTableDetails
     * fills it, and nothing here clears it, so a later row with the same EntitySet replaces an
     * earlier one.
     */
    private static final HashMap<String, TableConfigSet> entityList = new HashMap<String, TableConfigSet>();

    /**
     * Used for rows read from the offline store. create copies the properties first, then
     * initializeProperties sets the set name and key fields, which saveToStore later needs to
     * choose the store.
     */
    private TableConfigSet(ODataEntity odataEntity) {
        create(odataEntity);
        initializeProperties();
    }

    /**
     * Used for rows read online. initializeProperties is not called, so entitySetName and
     * keyFieldNames stay unset on these instances.
     */
    public TableConfigSet(EntityValue entityValue) {
        create(entityValue);
    }

    /**
     * Checks whether the given service URL differs from the one stored for the entity set.
     */
    public static boolean isNewRequest(String EntitySet, String ServiceURL){
        boolean isNewRequest = false;

        // Keeps only active rows of the given entity set and selects just EntitySet and
        // ServiceURL, the two properties read below.
        String condition = "?$filter=(EntitySet eq '" + EntitySet + "' and Active eq 'X')&$select=EntitySet,ServiceURL";

        ResponseObject responseObject = DataHelper.getInstance().getEntities("ServiceConfigSet", "ServiceConfigSet" + condition);

        if(!responseObject.isError()){

            List<ODataEntity> odataList = setODataEntityList(responseObject.Content());

            // Only the first matching row is compared. A stored "A" against an argument "B" gives
            // true. "A" against "A", an error response, or no row at all gives false.
            if(odataList != null && !odataList.isEmpty()) {
                ODataEntity anEntity = odataList.get(0);
                if (anEntity != null) {
                    if (anEntity.getProperties() != null && anEntity.getProperties().size() > 0) {

                        if(anEntity.getProperties().containsKey("EntitySet")){
                            String oldURL = anEntity.getProperties().get("ServiceURL").getValue().toString();
                            if(!ServiceURL.equals(oldURL))
                                isNewRequest = true;
                        }
                    }
                }
            }
        }

        return isNewRequest;
    }

    public static void addDefiningReq(String EntitySet, String ServiceURL){

        // Loads the cache on first use. If the set name is not cached, get returns null and the
        // setter below throws, since nothing in this method catches it.
        if (entityList == null || entityList.isEmpty()){
            getTableDetails();
        }

        TableConfigSet tableEntity = entityList.get(EntitySet);
        tableEntity.setServiceURL(ServiceURL);
        // The write goes to the store that getStore picks for ServiceConfigSet.
        tableEntity.saveToStore();
    }

    public static ArrayList<String> getDefiningRequests(String appStoreId) {

        ArrayList<String> urlParams = new ArrayList<String>();

        try{
            // Same filter as isNewRequest, but it selects every active row of one app store
            // instead of one entity set.
            String condition = "?$filter=(AppStoreId eq '" + appStoreId + "' and Active eq 'X')&$select=EntitySet,ServiceURL";

            ResponseObject responseObject = DataHelper.getInstance().getEntities("ServiceConfigSet", "ServiceConfigSet" + condition);

            if(!responseObject.isError()){

                List<ODataEntity> odataList = setODataEntityList(responseObject.Content());

                for(ODataEntity anEntity : odataList){
                    if(anEntity != null){
                        if(anEntity.getProperties() != null && anEntity.getProperties().size() > 0){

                            if(anEntity.getProperties().containsKey("EntitySet")){
                                String EntitySet = anEntity.getProperties().get("EntitySet").getValue().toString();
                                String urlParam = anEntity.getProperties().get("ServiceURL").getValue().toString();
                                // Replaces the literal text " + strUser + " inside a stored URL
                                // with the upper-cased AppSettings.strUser. For example,
                                // UserSet('" + strUser + "') with user "abc" becomes
                                // UserSet('ABC'). The contains test only looks for strUser, so a
                                // URL holding it in any other form is kept unchanged.
                                if (urlParam.contains("strUser")){
                                    urlParam = urlParam.replace("\" + strUser + \"",(AppSettings.strUser).toUpperCase());
                                }
                                // Empty URLs are skipped, so the list holds only requests that can
                                // be sent.
                                if(!urlParam.isEmpty()) {
                                    urlParams.add(urlParam);
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any failure is logged, and the URLs collected up to that point are still returned.
            DliteLogger.WriteLog(AppStoreSet.class, AppSettings.LogLevel.Error, e.getMessage());
        }

        return urlParams;
    }

    public static AppStoreSet getStore(String Class){
        // Store "000" is the default. It is used for the two configuration sets themselves, for a
        // class that is not cached, and when the lookup throws.
        String StoreID = "000";
        try{
            if(Class.equalsIgnoreCase("ServiceConfigSet") || Class.equalsIgnoreCase("AppStoreSet")){
                StoreID = "000";
            } else {
                if (entityList == null || entityList.isEmpty()){
                    getTableDetails();
                }
                if (entityList.containsKey(Class)){
                    TableConfigSet tableEntity = entityList.get(Class);
                    // A cached null entry is the one case that returns null instead of a store.
                    if(tableEntity == null) return null;
                    StoreID = tableEntity.getAppStoreId();
                }
            }
        } catch (Exception e){
            DliteLogger.WriteLog(AppStoreSet.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return AppStoreSet.getAppStoreByID(StoreID);
    }

    public static void getTableDetails() {

        try{
            // Reads every row without a filter; inactive rows are dropped in the loop instead.
            ResponseObject odataResponse = DataHelper.getInstance().getEntities("ServiceConfigSet", "ServiceConfigSet");

            if(!odataResponse.isError()){
                // This local list shadows the static cache, which is why the put below names
                // TableConfigSet.entityList explicitly.
                List<ODataEntity> entityList = setODataEntityList(odataResponse.Content());

                for(ODataEntity anEntity : entityList){
                    if(anEntity != null){
                        TableConfigSet tableEntity = new TableConfigSet(anEntity);
                        // isActive treats a missing Active value as active, so only rows whose
                        // Active holds something other than X (in any case) are left out.
                        if(tableEntity.isActive()){
                            TableConfigSet.entityList.put(tableEntity.getEntitySet(), tableEntity);
                        }
                    }
                }
            }
        }
        catch (Exception e){
            DliteLogger.WriteLog(AppStoreSet.class, AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void initializeProperties() {
        // Every instance built from the offline store belongs to ServiceConfigSet, with ReqID and
        // EntitySet together as its key.
        entitySetName = ("ServiceConfigSet");
        addKeyFieldNames("ReqID");
        addKeyFieldNames("EntitySet");

    }

    /**
     * Method to add a field name as a key field and store with in the list
     * of key fields.
     */
    @Override
    protected void addKeyFieldNames(String keyFieldName) {
        // The list is created on the first add. Adding the same name again appends a duplicate.
        if (keyFieldNames == null) {
            keyFieldNames = new ArrayList<String>();
        }
        keyFieldNames.add(keyFieldName);
    }

    /**
     * Copies one offline-store entity into this instance. It first records the ETag, resource
     * path, type and the two offline annotations. Then, for each property, it finds the field and
     * setter of the same name and calls the setter with the value, a converted value, or a default
     * for null.
     */
    @Override
    protected void create(ODataEntity odataEntity) {
        String annotationValue;
        try{
            entityETag = odataEntity.getEtag();
            entityResourcePath = odataEntity.getEditResourcePath();
            entityType = odataEntity.getEntityType();
            annotationValue = odataEntity.getAnnotation("com.sap.vocabularies.Offline.v1", "islocal");
            // isLocal needs both an ETag and the islocal annotation equal to "yes" in any case.
            // isError needs only the inErrorState annotation.
            isLocal = (odataEntity.getEtag() != null)
                    && (annotationValue != null) && (annotationValue.equalsIgnoreCase("yes"));
            annotationValue = odataEntity.getAnnotation("com.sap.vocabularies.Offline.v1", "inErrorState");
            isError = (annotationValue != null) && (annotationValue.equalsIgnoreCase("yes"));
            ODataPropMap propertyMap = odataEntity.getProperties();
            Class<?> classMethods= this.getClass();
            for (ODataProperty currentProperty : propertyMap.values()) {
                try{
                    Field classVariable;
                    try
                    {
                        // The field is looked up on this class and then on its direct superclass
                        // only. A property with no field in either throws and is skipped by the
                        // inner catch. For example, property "DisplayName" finds the String field
                        // DisplayName and calls setDisplayName(String).
                        classVariable = classMethods.getDeclaredField(currentProperty.getName());   //get fields
                    }
                    catch (NoSuchFieldException e)
                    {
                        classVariable = classMethods.getSuperclass().getDeclaredField(currentProperty.getName());
                    }
                    Class<?> classVariable1 = classVariable.getType();
                    // getMethod finds only public setters whose parameter type is exactly the
                    // field's type.
                    Method classMethodName=classMethods.getMethod("set"+currentProperty.getName(),classVariable.getType());   //get methods
                    if(currentProperty.getValue() != null){
                        // Time fields get the ODataDuration converted. Any other non-null value is
                        // passed as it is, so its runtime type must match the setter or invoke
                        // throws and is logged.
                        if (classVariable1 == Time.class)
                        {
                            Time d = setTime((ODataDuration) currentProperty.getValue());
                            classMethodName.invoke(this,d);
                        }
                        else
                        {
                            classMethodName.invoke(this,currentProperty.getValue());
                        }
                    }
                    else
                    {
                        // Null values get a default chosen by field type: the configured default
                        // calendar, an empty string, that calendar's time, or zero. Fields of any
                        // other type keep their current value.
                        if (classVariable1 == GregorianCalendar.class)
                        {
                            GregorianCalendar c1 = ConfigManager.getDefaultCalendarVal();
                            classMethodName.invoke(this, c1);
                        }
                        else if (classVariable1 == String.class)
                        {
                           classMethodName.invoke(this, "");
                        }
                        else if (classVariable1 == Time.class)
                        {
                            Time d = setTime(ConfigManager.getDefaultCalendarVal().getTimeInMillis());
                           classMethodName.invoke(this, d);
                        }
                        else if (classVariable1 == BigDecimal.class ||classVariable1 == float.class)
                        {
                           classMethodName.invoke(this, new BigDecimal(0));
                        }
                    }
                }
                catch (Exception e)
                {
                    // A failure on one property is logged as a warning and the loop goes on, so
                    // the remaining properties are still copied.
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Warning, e.getMessage());
                }
            }

        }
        catch (Exception e)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Warning, e.getMessage());
        }
    }

    @Override
    protected Time setTime(long longTime) {
        Time time = null;
        try {
            time = new Time(longTime);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return time;
    }

    private Time setTime(ODataDuration odataDuration) {
        Time time = null;
        try {
            GregorianCalendar calendar = (GregorianCalendar)  Calendar.getInstance();
            // The duration's parts go directly into the calendar's year, month, day, hour and
            // minute slots, with seconds set to zero. Milliseconds keep the current time's value,
            // because this set call does not clear them.
            calendar.set(odataDuration.getYears(),odataDuration.getMonths(),odataDuration.getDays(),odataDuration.getHours(),odataDuration.getMinutes(),0);
            time = new Time(calendar.getTimeInMillis());
        } catch (Exception e) {
            // On any failure, such as a null duration, the default calendar's time is used
            // instead.
            time = new Time(ConfigManager.getDefaultCalendarVal().getTimeInMillis());
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return time;
    }

    /**
     * Reads the stored entity and writes the current service URL back to the offline store.
     */
    private ResponseObject saveToStore(){

        // Starts as an error response. It is replaced by the read result and, if the read
        // succeeds, by the update result.
        ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Error);

        // For cached rows entitySetName is ServiceConfigSet, so getStore returns store "000".
        AppStoreSet appStoreSet = getStore(entitySetName);

        String resPath = this.entityResourcePath;

        // Re-reads the stored entity at this row's edit resource path, so only ServiceURL changes
        // and every other property keeps its stored value.
        responseObject = DataHelper.getInstance().getEntities(resPath, appStoreSet);

        if(!responseObject.isError()){
            ODataEntity entity = (ODataEntity) responseObject.Content();
            ODataPropMap propertyMap = entity.getProperties();
            // Puts this instance's ServiceURL into the stored entity's property map, then writes
            // the entity back in Update mode.
            propertyMap.put("ServiceURL", new ODataPropertyDefaultImpl("ServiceURL", ServiceURL));
            responseObject = OfflineManager.getInstance().createUpdateEntity(entity, appStoreSet, AppSettings.EntityMode.Update);
        }
        return responseObject;
    }

    @Override
    public String getEntityType() {
        // Returns the EntityType row property, not the entityType bookkeeping field that create
        // sets from the OData entity.
        return EntityType;
    }

    @Override
    public void setEntityType(String entityType) {
        EntityType = entityType;
    }

    public String getObject() {
        return Object;
    }

    public void setObject(String object) {
        Object = object;
    }

    public String getActive() {
        return Active;
    }

    private boolean isActive(){
        // The comparison ignores case, so both "x" and "X" mark a row as active.
        return this.Active == null || this.Active.equalsIgnoreCase("X");
    }

    public void setActive(String active) {
        Active = active;
    }

    public static HashMap<String, TableConfigSet> getEntityList() {
        // Returns the live cache itself, so any change a caller makes affects every later lookup.
        return entityList;
    }

    public String getReqID() {
        return ReqID;
    }

    public void setReqID(String reqID) {
        ReqID = reqID;
    }

    public String getEntitySet() {
        return EntitySet;
    }

    public void setEntitySet(String entitySet) {
        EntitySet = entitySet;
    }

    public String getAppStoreId() {
        return AppStoreId;
    }

    public void setAppStoreId(String appStoreId) {
        AppStoreId = appStoreId;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getServiceURL() {
        return ServiceURL;
    }

    public void setServiceURL(String serviceURL) {
        ServiceURL = serviceURL;
    }

    public String getAppStore() {
        return AppStore;
    }

    public void setAppStore(String appStore) {
        AppStore = appStore;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getRoleID() {
        return RoleID;
    }

    public void setRoleID(String roleID) {
        RoleID = roleID;
    }

    public String getAppStoreName() {
        return AppStoreName;
    }

    public void setAppStoreName(String appStoreName) {
        AppStoreName = appStoreName;
    }

    public String getKeys() {
        return Keys;
    }

    public void setKeys(String keys) {
        Keys = keys;
    }

    public String getAppStoreCode() {
        return AppStoreCode;
    }

    public void setAppStoreCode(String appStoreCode) {
        AppStoreCode = appStoreCode;
    }

    public String getEnteredBy() {
        return EnteredBy;
    }

    public void setEnteredBy(String enteredBy) {
        EnteredBy = enteredBy;
    }

    public static String getDisplayName(String className) {
        String tableName = null;
        try{
            // Loads the cache on first use. An unknown class gives "Invalid Class", and an
            // exception during the lookup gives null.
            if (entityList == null || entityList.isEmpty()){
                getTableDetails();
            }
            if (entityList.containsKey(className)){
                TableConfigSet tableEntity = entityList.get(className);
                tableName = tableEntity.getDisplayName();
            } else {
                tableName = "Invalid Class";
            }
        } catch (Exception e){
            DliteLogger.WriteLog(AppStoreSet.class, AppSettings.LogLevel.Error, e.getMessage());
        }

        return tableName;
    }

    public static ArrayList<String> getOnlineAppSettingsDefiningReq(String appStoreId, String username){
        ArrayList<String> urlParams = new ArrayList<String>();

        try{
            String query = "?$filter=(AppStoreId eq '" + appStoreId + "' and Active eq 'X')";

            // Queries the service online instead of the offline store, for active rows of the
            // given app store. The results are EntityValue objects and go through the EntityValue
            // form of create.
            ResponseObject responseObject = DataHelper.getInstance().getEntitiesOnline("ServiceConfigSet" + query, "ServiceConfigSet", new AppStoreSet());

            if(!responseObject.isError()){

                EntityValueList odataList = (EntityValueList)responseObject.Content();

                for(EntityValue anEntity : odataList){
                    if(anEntity != null){
                        TableConfigSet tableEntity = new TableConfigSet(anEntity);
                        // Keeps only rows of store "000" whose service URL is non-empty and is not
                        // ChangePasswordSet. create turns a null ServiceURL into an empty string,
                        // so isEmpty also covers rows without one.
                        if(tableEntity.getAppStoreId().equals("000") && !tableEntity.ServiceURL.isEmpty() && !tableEntity.ServiceURL.equals("ChangePasswordSet")) {
                            String urlParam = tableEntity.getServiceURL();

                            if (urlParam.contains("strUser")){
                                // Same placeholder substitution as getDefiningRequests, but it
                                // uses the given username instead of AppSettings.strUser.
                                urlParam = urlParam.replace("\" + strUser + \"",username.toUpperCase());
                            }

                            urlParams.add(urlParam);
                        }
                    }
                }
            }
        }catch (Exception e){
            DliteLogger.WriteLog(AppStoreSet.class, AppSettings.LogLevel.Error, e.getMessage());
        }

        return urlParams;
    }

    public static String getDefiningReq(String className) {

        if (entityList == null || entityList.isEmpty()){
            // Loads the cache on first use. An unknown class name makes get return null, so the
            // call throws NullPointerException to the caller instead of logging.
            getTableDetails();
        }

        return entityList.get(className).getServiceURL();
    }

    public static String getClassName(String tableName) {
        String className = null;
        try{
            // Loads the cache on first use. An unknown table name gives "Invalid Class", and an
            // exception during the lookup gives null.
            if (entityList == null || entityList.isEmpty()){
                getTableDetails();
            }
            if (entityList.containsKey(tableName)){
                TableConfigSet tableEntity = entityList.get(tableName);
                className = tableEntity.getClassName();
            } else {
                className = "Invalid Class";
            }
        } catch (Exception e){
            DliteLogger.WriteLog(AppStoreSet.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return  className;
    }

    @Override
    public String getEntityResourcePath() {
        return entityResourcePath;
    }

    @Override
    public void setEntityResourcePath(String entityResourcePath) {
        this.entityResourcePath = entityResourcePath;
    }

    /**
     * Fills this instance from an online EntityValue. It walks every property declared by the
     * entity type, converts each typed DataValue to its field's Java type, and returns Success
     * with this instance, or Error with the message if the outer setup throws.
     */
    @Override
    protected ResponseObject create(EntityValue incoming)
    {
        ResponseObject responseObject;
        try
        {
            new EntityValue(false,incoming.getEntityType());
            // The entity ID serves as this row's resource path.
            setEntityResourcePath(incoming.getEntityID());

            // Walks the properties declared by the entity type, so a property is visited even when
            // its value on this entity is null.
            PropertyMap propertyMap = incoming.getEntityType().getPropertyMap();
            Class<?> classMethods= this.getClass();
            for(Property property : propertyMap.values())
            {
                try
                {
                    String propertyName = property.getName();
                    DataValue propertyVal=property.getValue(incoming) ;
                    Class<?> classVariable1;
                    Field classVariable;
                    try
                    {
                        classVariable = classMethods.getDeclaredField(propertyName); //get fields
                    }
                    catch (NoSuchFieldException e)
                    {
                        classVariable = classMethods.getSuperclass().getDeclaredField(propertyName);
                    }
                   classVariable1 = classVariable.getType();
                   Method classMethodName=classMethods.getMethod("set"+propertyName,classVariable.getType());   //get methods
                    if(propertyVal != null)
                    {
                        // Non-null values are unwrapped by field type: Time from LocalTime,
                        // calendar from LocalDateTime, String through String.valueOf, and
                        // BigDecimal, boolean, int and long from their matching value classes.
                        if (classVariable1 == Time.class)
                        {
                            Time d = setTime((LocalTime) propertyVal);
                            classMethodName.invoke(this,d);
                        }
                        else if (classVariable1 == GregorianCalendar.class)
                        {
                            GregorianCalendar c = setDateTime((LocalDateTime) propertyVal);
                            classMethodName.invoke(this, c);
                        }
                        else if (classVariable1 == String.class)
                        {
                            classMethodName.invoke(this, String.valueOf(propertyVal));
                        }
                        else if (classVariable1 == BigDecimal.class ||classVariable1 == float.class)
                        {
                            classMethodName.invoke(this, ((DecimalValue) propertyVal).getValue());
                        }
                        else if(classVariable1 == boolean.class || classVariable1 == Boolean.class)
                        {
                            classMethodName.invoke(this, ((BooleanValue) propertyVal).getValue());
                        }
                        else if(classVariable1 == int.class )
                        {
                           classMethodName.invoke(this,((IntValue) propertyVal).getValue() );
                        }
                        else if(classVariable1 == long.class )
                        {
                            classMethodName.invoke(this,((LongValue) propertyVal).getValue() );
                        }
                        else{
                            // Fields of any other type receive the raw DataValue.
                            classMethodName.invoke(this, propertyVal);
                        }

                    }
                    else
                    {
                        if (classVariable1 == GregorianCalendar.class)
                        {
                            GregorianCalendar c1 = ConfigManager.getDefaultCalendarVal();
                            classMethodName.invoke(this, c1);
                        }
                        else if (classVariable1 == String.class)
                        {
                           classMethodName.invoke(this, "");
                        }
                        else if (classVariable1 == Time.class)
                        {
                            Time d = setTime(ConfigManager.getDefaultCalendarVal().getTimeInMillis());
                           classMethodName.invoke(this, d);
                        }
                        else if (classVariable1 == BigDecimal.class ||classVariable1 == float.class)
                        {
                            classMethodName.invoke(this, new BigDecimal(0));
                        }
                    }
                }
                catch (Exception e)
                {
                    // As in the offline create, a failing property is logged and skipped without
                    // stopping the loop.
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Warning, e.getMessage());
                }
            }
            // Success carries this instance even when some properties failed and were only logged.
            responseObject = new ResponseObject(ConfigManager.Status.Success, "", this);
            return responseObject;
        }
        catch (Exception e)
        {
            responseObject = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), null);
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            return responseObject;
        }
    }

    @Override
    protected Time setTime(LocalTime dataValue1) {
        Time time = null;
        try {
            GregorianCalendar calendar = (GregorianCalendar)  Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,dataValue1.getHour());
            calendar.set(Calendar.MINUTE,dataValue1.getMinute());
            time = new Time(calendar.getTimeInMillis());
        } catch (Exception e) {
            time = new Time(ConfigManager.getDefaultCalendarVal().getTimeInMillis());
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return time;
    }

    @Override
    protected GregorianCalendar setDateTime(LocalDateTime localDateTime)
    {
        GregorianCalendar gCalendar = null;
        try
        {
            gCalendar = (GregorianCalendar) Calendar.getInstance();
            // Sets the calendar to the epoch milliseconds from LocalDateTime.toMillis. If that
            // fails, the configured default calendar is returned.
            gCalendar.setTimeInMillis(LocalDateTime.toMillis(localDateTime));
        }
        catch (Exception e)
        {
            gCalendar = ConfigManager.getDefaultCalendarVal();
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return gCalendar;
    }
}
