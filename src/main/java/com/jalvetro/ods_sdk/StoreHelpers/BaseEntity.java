/*
 * Maps OData records onto the fields of entity subclasses and back again, using reflection. It
 * finds each field by its OData property name and calls the matching public "set"/"get" method.
 * The read path goes through create: the ZODataEntity overload dispatches either to the legacy
 * ODataEntity overload or to the v4 EntityValue overload, and both fill missing values with
 * defaults. toEntity and toEntityValue walk the fields the other way and copy getter results onto
 * a target entity. SaveToStore and SaveToOnlineStore first choose a resource path from the Mode,
 * the isLocal flag and the key fields, then hand the object to the DataHelper singleton.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ErrorObject;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.Common;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.BooleanValue;
import com.sap.client.odata.v4.DataValue;
import com.sap.client.odata.v4.DecimalValue;
import com.sap.client.odata.v4.EntityValue;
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
import com.sap.smp.client.odata.impl.ODataDurationDefaultImpl;
import com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses must name their fields exactly after the OData properties and expose public setters
 * and getters named "set"/"get" plus that exact name. Fields are looked up only in the runtime
 * class and its direct superclass; deeper ancestors are never searched.
 */
public class BaseEntity {
  
	private String entityType;
	private String entitySetName;
	private String entityETag;
	private String entityResourcePath;
	private String EditResourcePath;
	
    /**
     * Fetched lazily from DataHelper.getInstance() by the save methods, so a freshly created
     * entity can be saved without being wired up first.
     */
    private DataHelper helper;

    public  int NCopy;

    /**
     * Checked by the save methods: Create sends the bare entity set name as the path, and any
     * other mode leaves the path as read unless the record is local.
     */
    private AppSettings.EntityMode Mode;

    public AppSettings.EntityMode getMode() {
        return Mode;
    }

    public void setMode(AppSettings.EntityMode mode) {
        Mode = mode;
    }
    
    public String getEntityETag() {
        return entityETag;
    }

    public void setEntityETag(String entityETag) {
        this.entityETag = entityETag;
    }
    
    public String getEntityResourcePath() {
        return entityResourcePath;
    }

    public void setEntityResourcePath(String entityResourcePath) {
        this.entityResourcePath = entityResourcePath;
    }

	private String parentEntitySetName;
	private String parentForeignKeyFieldName;
	private String parentKeyFieldName;

	public String getEntitySetName() {
		return entitySetName;
	}

	public void setEntitySetName(String entitySetName) {
		this.entitySetName = entitySetName;
	}
	
	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEditResourcePath() {
		return EditResourcePath;
	}
	
	/**
	 * Set by create(ODataEntity) from the offline "islocal" annotation; it also switches
	 * getFormattedDate/Time to device-offset formatting.
	 */
	public boolean isLocal;
	private boolean isError;
	/**
	 * Null until addKeyFieldNames is first called; its order fixes the order of keys in
	 * getLocalEntityResourcePath.
	 */
	private ArrayList<String> keyFieldNames;

	private String navigationPropertyName;	
	public ArrayList<BaseEntity> items;
    ArrayList<ODataEntity> navigationItems;
    ArrayList<EntityValue> navigationItemsValues;
	
    /**
     * Per-instance formatters for getFormattedDate/Time; toEntity skips fields whose type is named
     * DateFormat, so these two are never written out as properties.
     */
    private final DateFormat readDateFormat = new SimpleDateFormat("dd-MM-yyyy");
	private final DateFormat readTimeFormat = new SimpleDateFormat("HH:mm");

	// Set list of ODataEntity
	public static ArrayList<ODataEntity> setODataEntityList(Object in) {

		// Filters instead of casting: a non-List input yields an empty list, and elements that are
		// not ODataEntity (including null) are dropped. For example, [entityA, "x", null] gives
		// [entityA].
		ArrayList<ODataEntity> out = new ArrayList<ODataEntity>();

		try {
			if (in instanceof List) {
				for (int i = 0; i < ((List<?>) in).size(); i++) {
					Object appObject = (Object) ((List<?>) in).get(i);

					if (appObject instanceof ODataEntity) {
						ODataEntity o = (ODataEntity) appObject;
						out.add(o);
					}
				}
			}
		} catch (Exception ex) {
			DliteLogger.WriteLog(BaseEntity.class, AppSettings.LogLevel.Error,ex.getMessage());
		}

		return out;
	}

    // Set list of ErrorObject
    public static ArrayList<ErrorObject> setErrorObjectList(Object in) {
        // Same filtering as setODataEntityList, keeping only ErrorObject elements; any other input
        // yields an empty list rather than null.
        ArrayList<ErrorObject> out = new ArrayList<ErrorObject>();

        try {
            if (in instanceof List) {
                for (int i = 0; i < ((List<?>) in).size(); i++) {
                    Object appObject = (Object) ((List<?>) in).get(i);

                    if (appObject instanceof ErrorObject) {
                        ErrorObject o = (ErrorObject) appObject;
                        out.add(o);
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(BaseEntity.class, AppSettings.LogLevel.Error,ex.getMessage());
        }

        return out;
    }

    // Initialize when read value from store
	protected void create(ZODataEntity entity) {
		// The ResponseObject returned by the EntityValue overload is discarded here, so failures
		// on that path show up only in the log.
		if(entity.isEntityValue()) {
			this.create(entity.getEntityValue());
		} else {
			this.create(entity.getEntity());
		}
	}

	/**
	 * Copies ETag, edit path and type first, then sets one field per property; a property that
	 * fails is logged as a warning and the rest continue.
	 */
	protected void create(ODataEntity entity) {
		try {
			this.entityETag = entity.getEtag();
			this.entityResourcePath = entity.getEditResourcePath();
			this.entityType = entity.getEntityType();
			
			String local = entity.getAnnotation("com.sap.vocabularies.Offline.v1", "islocal");
			// A record counts as local only if it has an ETag and the annotation reads "yes" in
			// any letter case; a null ETag makes it non-local even when the annotation is set.
			this.isLocal = (entity.getEtag() != null 
					&& local != null 
					&& local.equalsIgnoreCase("yes"));
			
			String isError = entity.getAnnotation("com.sap.vocabularies.Offline.v1", "inErrorState");
			this.isError =  (isError != null && isError.equalsIgnoreCase("yes"));

			
			ODataPropMap properties = entity.getProperties();
			Class<? extends BaseEntity> cls = this.getClass();
			
			for (ODataProperty item : properties.values()) {
				try {
					Field fld;
					
					// Fall back to the superclass for inherited fields
					try {
						// A property with no field in either class makes the second lookup throw,
						// which lands in the per-property catch and skips just that property.
						fld = cls.getDeclaredField(item.getName());
					}catch(NoSuchFieldException e) {
						fld = cls.getSuperclass().getDeclaredField(item.getName());
					}
					
					Class<?> fldDataType = fld.getType(); 	
					// getMethod needs a public setter whose parameter type is exactly the field
					// type; for example, a float field Price requires setPrice(float).
					Method method = cls.getMethod("set" + item.getName(), fld.getType());
					
					// Except for Time fields, which expect an ODataDuration, and float fields,
					// which take a decimal's float value, the value is passed as is. Its runtime
					// type must suit the setter, otherwise invoke throws and the property is skipped.
					if (item.getValue() != null) {
						if (fldDataType == Time.class){
							method.invoke(this, setTime((ODataDuration)item.getValue()));
						} else if (fldDataType == float.class && item.getValue() instanceof BigDecimal){
							// Decimal to float narrowing, for example BigDecimal 12.50 becomes
							// 12.5f.
							method.invoke(this, ((BigDecimal)item.getValue()).floatValue());
						} else {
							method.invoke(this, item.getValue());
						}
					} else {
						// Null values get defaults by field type: calendars get the configured
						// default calendar, strings get "", Time gets the default calendar's
						// instant, and BigDecimal/float get 0. Fields of other types (int, boolean
						// and so on) keep their current value.
						if (fldDataType == GregorianCalendar.class) {
							method.invoke(this, ConfigManager.getDefaultCalendarVal());
						} else if (fldDataType == String.class) {
							method.invoke(this, "");
						} else if (fldDataType == Time.class){
							method.invoke(this, setTime(ConfigManager.getDefaultCalendarVal().getTimeInMillis()));
						} else if (fldDataType == java.math.BigDecimal.class || fldDataType == float.class){
							method.invoke(this, new BigDecimal(0));
						}
					}
					
				} catch (Exception ex) {
					//Hmm the property doesn't exist in the class
				    DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Warning,ex.getMessage());
				}
			}
		} catch (Exception ex) {
			// Reached only by failures outside the per-property loop body, such as reading the
			// ETag, the annotations or the property map.
			DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Warning,ex.getMessage());
		}
	}
    
	/**
	 * Unlike the ODataEntity overload, this sets only the resource path (from the entity ID) and
	 * leaves ETag, type, isLocal and isError untouched. It reports success or failure through a
	 * ResponseObject that wraps this object.
	 */
	protected ResponseObject create(EntityValue entity) {
		ResponseObject out;
		try {
			
			new EntityValue(false, entity.getEntityType());
			
			this.setEntityResourcePath(entity.getEntityID());
			// Walks every property of the entity type, not only those with values, so properties
			// that are absent on this record take the null-default branch below.
			PropertyMap properties = entity.getEntityType().getPropertyMap();
			Class<? extends BaseEntity> cls = this.getClass();

			
			for (Property item : properties.values()) {
				try {
					String name = item.getName();
					DataValue itemValue = item.getValue(entity);
					Field fld;
					
					// Fall back to the superclass for inherited fields
					try {
						fld = cls.getDeclaredField(name);
					}catch(NoSuchFieldException e) {
						fld = cls.getSuperclass().getDeclaredField(name);
					}
					
					Class<?> fldDataType = fld.getType(); 	
					Method method = cls.getMethod("set" + name, fld.getType());
					
					if (itemValue != null) {
						// Each branch casts the DataValue to the v4 wrapper for the field's type;
						// a mismatch throws ClassCastException, which skips only that property.
						if (fldDataType == Time.class){
							method.invoke(this, setTime((LocalTime)itemValue));
						}  else if (fldDataType == GregorianCalendar.class) {
							method.invoke(this, setDateTime((LocalDateTime)itemValue));
						} else if (fldDataType == String.class) {
							// Relies on the DataValue's string form for the text.
							method.invoke(this, String.valueOf(itemValue));
						} else if (fldDataType == java.math.BigDecimal.class || fldDataType == float.class){
							// A float field receives the decimal's floatValue (for example 3.75
							// becomes 3.75f); a BigDecimal field gets the BigDecimal itself.
							method.invoke(this, fldDataType == float.class ? (Object) ((DecimalValue)itemValue).getValue().floatValue() : ((DecimalValue)itemValue).getValue());
						} else if (fldDataType == boolean.class || fldDataType == Boolean.class){
							method.invoke(this, ((BooleanValue)itemValue).getValue());
						} else if (fldDataType == int.class){
							method.invoke(this, ((IntValue)itemValue).getValue());
						} else if (fldDataType == long.class){
							method.invoke(this, ((LongValue)itemValue).getValue());
						} else {
							method.invoke(this, itemValue);
						}
					} else {
						if (fldDataType == GregorianCalendar.class) {
							method.invoke(this, ConfigManager.getDefaultCalendarVal());
						} else if (fldDataType == String.class) {
							method.invoke(this, "");
						} else if (fldDataType == Time.class){
							method.invoke(this, setTime(ConfigManager.getDefaultCalendarVal().getTimeInMillis()));
						} else if (fldDataType == java.math.BigDecimal.class || fldDataType == float.class){
							method.invoke(this, new BigDecimal(0));
						}
					}					
				} catch (Exception ex) {
					//Hmm the property doesn't exist in the class
				    DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Warning,ex.getMessage());
				}
			}
			
			//Set the EntityValue Field
			this.setEntityValue(entity);

			out = new ResponseObject(ConfigManager.Status.Success, "",this);
			
		} catch(Exception ex) {
			// Failure returns a null payload, with the exception message as the status text.
			out = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(),null);
			DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getMessage());
		}
		
		return out;
		
	}
	
	//Set from long
	protected Time setTime(long time) {
		// Wraps epoch milliseconds in java.sql.Time; used for the null-default of Time fields, fed
		// from the default calendar.
		Time out;
		try {
			out = new Time(time);
		} catch (Exception ex) {
			out = null;
		    DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getMessage());
		}
		return out;
	}
	
	//Set from ODataDuration
	private Time setTime(ODataDuration time) {
		Time out;
		try {
            // The calendar starts at the current instant, and set() with six arguments does not
            // reset MILLISECOND, so the result keeps the current milliseconds. For example, hours
            // 14 and minutes 30 give a time of day of 14:30:00 in the default zone.
            GregorianCalendar calendar = (GregorianCalendar)GregorianCalendar.getInstance();
            calendar.set(time.getYears(), time.getMonths(), time.getDays(), time.getHours(),  time.getMinutes(), 0);
	        out = new Time(calendar.getTimeInMillis());
		} catch (Exception ex) {
			// A null duration or any other failure falls back to the configured default calendar's
			// instant instead of returning null.
			out = new Time(ConfigManager.getDefaultCalendarVal().getTimeInMillis());
			DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getMessage());
		}
		return out;
	}
		
	//Set from LocalTime
	protected Time setTime(LocalTime time) {
		Time out;
		try {
            // Only hour and minute are replaced, so today's date and the current seconds and
            // milliseconds remain. For example, 09:05 read at 15:42:17 gives today at 09:05:17.
            GregorianCalendar calendar = (GregorianCalendar)GregorianCalendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, time.getHour());
	        calendar.set(Calendar.MINUTE, time.getMinute());   
	        out = new Time(calendar.getTimeInMillis());
		} catch (Exception ex) {
			out = new Time(ConfigManager.getDefaultCalendarVal().getTimeInMillis());
			DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getMessage());
		}
		return out;
	}

	protected GregorianCalendar setDateTime(LocalDateTime item) {

		GregorianCalendar out;
		try {
            out = (GregorianCalendar)GregorianCalendar.getInstance();
            // On any conversion failure the configured default calendar is returned, the same
            // value the read paths use for nulls.
            out.setTimeInMillis(LocalDateTime.toMillis(item));
		} catch (Exception ex) {
            out = ConfigManager.getDefaultCalendarVal();
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getMessage());
		}
		return out;
	}


	/**
	 * Writes each non-null getter result into the ODataEntity's property map under the field name,
	 * overwriting an existing entry with that key.
	 */
	public ResponseObject toEntity(ODataEntity entity) {
		
		ResponseObject out;
		
		ArrayList<Field>  sysFields = new ArrayList<Field>();
		
		try {
			//Create an array of the System Fields
			Class<? extends BaseEntity> cls = this.getClass();
			sysFields.addAll(Arrays.asList(cls.getDeclaredFields()));
			// When the subclass extends BaseEntity directly, this also pulls in BaseEntity's own
			// bookkeeping fields. Those without a public getter named exactly "get" plus the field
			// name (for example entityType) throw below and are logged and skipped.
			sysFields.addAll(Arrays.asList(cls.getSuperclass().getDeclaredFields()));
		
			for (Field field : sysFields) {
				// Fields are matched by the simple name of their type: Creator, the two DateFormat
				// formatters and the Mode field are never written as properties.
				if (field.getType().getSimpleName().equalsIgnoreCase("Creator") ||
						field.getType().getSimpleName().equalsIgnoreCase("DateFormat") ||
						field.getType().getSimpleName().equalsIgnoreCase("EntityMode")) {
					continue;
				}
				try {
					
					Method method = cls.getMethod("get" + field.getName());
					Object result = method.invoke(this);
					
					if (result == null) {
						// Null results are left out entirely instead of being sent as null.
						continue;
					}
					
					if (field.getType() == Time.class) {
						Time time = (Time)result;
						// The Time becomes a duration holding only the time of day in the default
						// zone; for example, 14:30:05 gives hours 14, minutes 30, seconds 5 and
						// days 0.
						GregorianCalendar calendar = (GregorianCalendar)GregorianCalendar.getInstance();
						calendar.setTimeInMillis(time.getTime());
						

						ODataDuration duration = new ODataDurationDefaultImpl();
						duration.setDays(0);
						duration.setHours(calendar.get(Calendar.HOUR_OF_DAY));
						duration.setMinutes(calendar.get(Calendar.MINUTE));
						duration.setSeconds(new BigDecimal(calendar.get(Calendar.SECOND)));
						

						entity.getProperties().put(field.getName(),
								new ODataPropertyDefaultImpl(field.getName(), duration));						
                    } else if (field.getType() == GregorianCalendar.class) {
					GregorianCalendar calendar = (GregorianCalendar)result;

					//Exclude the field if it houses the default value
					if (calendar.getTimeInMillis() == ConfigManager.getDefaultCalendarVal().getTimeInMillis()) {
						continue;
					}

					entity.getProperties().put(field.getName(),
							new ODataPropertyDefaultImpl(field.getName(), calendar));
				} else {
						entity.getProperties().put(field.getName(),
								new ODataPropertyDefaultImpl(field.getName(), result));
					}
				} catch (Exception ex) {
					// Per-field errors are printed and logged and the loop goes on, so the overall
					// status can be Success even if some fields were not copied.
					System.out.println(ex.getMessage());
                    DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getLocalizedMessage());
				}
			}
			out = new ResponseObject(ConfigManager.Status.Success,"", entity);
		} catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getLocalizedMessage());
			out = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
		}
		return out;
	}

    /**
     * Uses the v4 API to write getter results into the EntityValue through the typed setter of the
     * property that has the field's name. Field types not covered by the branches are silently
     * left unset.
     */
    public ResponseObject toEntityValue(EntityValue entity) {
        ResponseObject out;
        ArrayList<Field>  sysFields = new ArrayList<Field>();
        try {
            //Create an array of the System Fields
            Class<? extends BaseEntity> cls = this.getClass();
            sysFields.addAll(Arrays.asList(cls.getDeclaredFields()));
            sysFields.addAll(Arrays.asList(cls.getSuperclass().getDeclaredFields()));
            com.sap.client.odata.v4.EntityType entityType = entity.getEntityType();

            for (Field field : sysFields) {
                if (field.getType().getSimpleName().equalsIgnoreCase("Creator") ||
                        field.getType().getSimpleName().equalsIgnoreCase("DateFormat") ||
                        field.getType().getSimpleName().equalsIgnoreCase("AppSettings.EntityMode") ) {
                    continue;
                }
                try {

					String fldName = field.getName();
					Object result = cls.getMethod("get" + fldName).invoke(this);

					if (result == null) {
						continue;
					}

					com.sap.client.odata.v4.Property  prop = entityType.getProperty(fldName);

					if (field.getType() == Time.class) {
						Time time = (Time)result;
						// Only hour, minute and second of the Time survive; the date part is
						// dropped.
						LocalDateTime dtTime = LocalDateTime.ofMillis(time.getTime());
						prop.setValue(entity, LocalTime.of(dtTime.getHour(),dtTime.getMinute(),dtTime.getSecond()));

					} else if (field.getType() == GregorianCalendar.class) {

						GregorianCalendar calendar = (GregorianCalendar)result;
						//Exclude the field if it houses the default value
						if (calendar.getTimeInMillis() == ConfigManager.getDefaultCalendarVal().getTimeInMillis()) {
							continue;
						}
						prop.setValue(entity, LocalDateTime.ofMillis(calendar.getTimeInMillis()));

					} else if (field.getType() == String.class) {
						prop.setNullableString(entity, String.valueOf(result));

					} else if (field.getType() == BigDecimal.class || field.getType() == float.class){
						// A float is converted through its decimal string, so 0.1f becomes exactly
						// 0.1 and not the long binary expansion of the float.
						prop.setNullableDecimal(entity, result instanceof Float ? new BigDecimal(result.toString()) : (BigDecimal) result);

					} else if (field.getType() == boolean.class || field.getType() == Boolean.class){
						prop.setNullableBoolean(entity, (Boolean)result);

					} else if (field.getType() == int.class){
						prop.setNullableInt(entity, (Integer)result);

					} else if (field.getType() == long.class){
						prop.setNullableLong(entity, (Long)result);
					}

                } catch (Exception ex) {
                    //Hmm the property doesn't exist in the class
                    DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getLocalizedMessage());
                }
            }
            out = new ResponseObject(ConfigManager.Status.Success,"", entity);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getLocalizedMessage());
            out = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
        }

        return out;
    }

    // Common Store Interface Methods
  
	public ResponseObject SaveToStore(boolean publish) {
		// The resource path is chosen before saving. Create uses the set name (for example
		// "Orders"). A local record uses a key path such as Orders(OrderId='A1'). Any other record
		// keeps the path read from the store.
		try {
			
			if(this.helper == null) {
				this.helper = DataHelper.getInstance(); 
			}
			
			//Set the resource path for a new record
            if (getMode() == AppSettings.EntityMode.Create)
                setEntityResourcePath(getEntitySetName());
            else if(this.isLocal())          //if modify an offline Create, push the correct record identifier
                setEntityResourcePath(this.getLocalEntityResourcePath());

			// DataHelper receives the set name, the type and the path chosen above alongside the
			// object.
			return this.helper.saveEntity(this, entitySetName, entityType,getEntityResourcePath());
		} catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getMessage());
			return new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
		}
	}
	
	
	/**
	 * Applies the same resource-path rules as SaveToStore, but saveOnlineEntity reads the path
	 * back from this object instead of taking it as an argument.
	 */
	public ResponseObject SaveToOnlineStore() {
		try {
			
			if(this.helper == null) {
				this.helper = DataHelper.getInstance(); 
			}
			
			//Set the resource path for a new record
            if (getMode() == AppSettings.EntityMode.Create)
            	setEntityResourcePath(getEntitySetName());
            else if(this.isLocal())          //if modify an offline Create, push the correct record identifier
            	setEntityResourcePath(this.getLocalEntityResourcePath());

			return helper.saveOnlineEntity(this);
		} catch (Exception ex) {
			DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getLocalizedMessage());
			return new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
		}
	}
	
	public ArrayList<String> getKeyFieldNames() {
		return this.keyFieldNames;
	}
	
	/**
	 * Keys are kept in call order and duplicates are appended again, and both carry straight into
	 * the generated resource path.
	 */
	protected void addKeyFieldNames(String name) {
		if (this.keyFieldNames == null) {
			this.keyFieldNames = new ArrayList<String>();
		}
		
		this.keyFieldNames.add(name);
	}
	
	public boolean isLocal() {
		return isLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	/***
	 * Method to get a Formatted Date
	 */
	public String getFormattedDate(long value) {
		String out = "";
		try {
			if (!this.isLocal()) {
				out = readDateFormat.format(value);
			} else {
				//Get the local time on the device
				GregorianCalendar calendar = Common.getDeviceDateTime();
				if (calendar != null) {
					calendar.setTimeInMillis(value);
					// getOffset(value) takes daylight saving at that instant into account, so the
					// shift can differ between summer and winter dates.
					calendar.add(Calendar.MILLISECOND, -calendar.getTimeZone().getOffset(value));
					out = readDateFormat.format(calendar.getTimeInMillis());
				}
			}
		} catch (Exception ex) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error,ex.getMessage());
		}
		
		return out;
	}
	
	/***
	 * Method to get a Formatted Time
	 */
	public String getFormattedTime(long value) {
		String out = "";
		try {
			if (!this.isLocal()) {
				out = readTimeFormat.format(value);
			} else {
				//Get the local time on the device
				GregorianCalendar calendar = Common.getDeviceDateTime();
				if (calendar != null) {
					calendar.setTimeInMillis(value);
					calendar.add(Calendar.MILLISECOND, -calendar.getTimeZone().getOffset(value));
					out = readTimeFormat.format(calendar.getTimeInMillis());
				}
			}
		} catch (Exception ex) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error,ex.getMessage());
		}
		
		return out;
	}
	
	/**
	 * Builds a key-addressed path such as Orders(OrderId='A1',Item='10') from the key getters. It
	 * returns "" when the set name or the key list is empty, or when any getter lookup or call
	 * fails.
	 */
	private String getLocalEntityResourcePath() {
		String out = "";
		
		try {
			
		if(this.entitySetName == null || this.entitySetName.isEmpty() || 
				keyFieldNames == null || keyFieldNames.size() <= 0) {
			return "";
		}
		
		String resPth = entitySetName + "(";
		StringBuilder resPath = new StringBuilder(resPth);
		
		int i=0;
		for (String field: keyFieldNames) {
			// getDeclaredMethod searches only the runtime class itself, so a key getter inherited
			// from a superclass is not found and the whole path becomes "".
			Method method = this.getClass().getDeclaredMethod("get" + field);
			Object result = method.invoke(this);
			// String.valueOf turns a null key value into the text "null".
			String val = String.valueOf(result);
			
			if (val != null) {
				resPath.append(field);
				resPath.append("='");
				// Quotes inside an OData string literal are doubled
				resPath.append(val.replace("'", "''"));				
                resPath.append("'");
                
				// Counting the keys appended so far puts a comma only between entries, never after
				// the last one.
				i++;
                if (i < keyFieldNames.size())
                    resPath.append(",");
			}
		}
		
		resPath.append(")");
		out = resPath.toString();
		} catch (Exception e) {
			DliteLogger.WriteLog(BaseEntity.class, AppSettings.LogLevel.Error,e.getMessage());
			out = "";
		}
		return out;
	}
	
	public boolean isError() {
		return this.isError;
	}

	private String getParentEntitySetName() {
		return this.parentEntitySetName;
	}

	public void setParentEntitySetName(String parentEntitySetName) {
		this.parentEntitySetName = parentEntitySetName;
	}

	private String getParentForeignKeyFieldName() {
		return this.parentForeignKeyFieldName;
	}

	public void setParentForeignKeyFieldName(String parentForeignKeyFieldName) {
		this.parentForeignKeyFieldName = parentForeignKeyFieldName;
	}

	private String getParentKeyFieldName() {
		return this.parentKeyFieldName;
	}

	public void setParentKeyFieldName(String parentKeyFieldName) {
		this.parentKeyFieldName = parentKeyFieldName;
	}

	public String getNavigationPropertyName() {
		return this.navigationPropertyName;
	}

	public void setNavigationPropertyName(String navigationPropertyName) {
		this.navigationPropertyName = navigationPropertyName;
	}
	
	public int getNCopy() {
		return NCopy;
	}

	public void setNCopy(int copy) {
		NCopy = copy;
	}

	private static HashMap<String, String> ParentEntityErrors;

    /**
     * Set only by create(EntityValue); the package-private getter exposes the original v4 record
     * to other classes in this package.
     */
    private EntityValue entityValue;

    EntityValue getEntityValue() {
        return entityValue;
    }

    private void setEntityValue(EntityValue entityValue) {
        this.entityValue = entityValue;
    }
}
