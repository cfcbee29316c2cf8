/*
 * Fills a stored printer template with values read from entities and sends one text per entity to
 * a printer. setTemplateFieldList loads the field mappings for a template into static LiveData.
 * Every instance shares that LiveData, and it must be set before printCollection runs.
 * printCollection loads the printer template, decodes its Base64 content and has replaceValues
 * build one chain of replacing streams per entity. It then reads each chain into a string and
 * prints it.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.bluetooth_printer.utilities.Printing;
import com.jalvetro.ods_sdk.bluetooth_printer.utilities.ReplacingInputStream;
import com.jalvetro.ods_sdk.entities.PrinterTemplate;
import com.jalvetro.ods_sdk.entities.TemplateField;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PrintViewModel extends BaseViewModel {
    private boolean online = false;
    private int lastByte;
    private static final String TAG = PrintViewModel.class.getSimpleName();
    private static final MutableLiveData<ArrayList<TemplateField>> templateFieldList = new MutableLiveData<>();
    private static final MutableLiveData<ArrayList<PrinterTemplate>> printerTemplateList= new MutableLiveData<>();
    private Printing printing = new Printing();
    private ArrayList<BaseEntity> itemsValueList = new ArrayList<>();
    public PrintViewModel(@NonNull Application application)
    {
        super(application);
    }
    public boolean isOnline()
    {
        return this.online;
    }
    public void setOnline(boolean online)
    {
        this.online = online;
    }

    public static LiveData<ArrayList<TemplateField>> getTemplateFields() {

        return templateFieldList;
    }
    public void setTemplateFieldList(String printTemplate) {
        templateFieldList.setValue( TemplateField.getTemplateFields(printTemplate));
    }
    public void printCollection(ArrayList<BaseEntity> itemsList, String templateId){
        itemsValueList.addAll(itemsList);
        printerTemplateList.setValue(PrinterTemplate.getPrinterTemplate(templateId));
        // Only the first template returned for the id is used; an empty result makes get(0) throw
        // to the caller.
        byte[] templateContent = Base64.decode(printerTemplateList.getValue().get(0).getTemplateContent(), Base64.DEFAULT);
        ArrayList<InputStream> replaceInputStreams = new ArrayList<>();
        replaceInputStreams = replaceValues(templateContent,itemsList,templateFieldList.getValue());
        // Clearing must come after replaceValues, which iterates this same list.
        itemsList.clear();
        for (InputStream replaceContent : replaceInputStreams) {
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Read until end of stream or a zero byte
                while ((lastByte = replaceContent.read()) > 0) {
                    outputStream.write(lastByte);
                }
                // Bytes are decoded with the platform default charset. A failure reading or
                // printing one entity's text is logged, and the loop moves on to the next.
                String output = new String(outputStream.toByteArray());
                System.out.println("Result==>  "+ output);
                printing.print(output);
            }
            catch (Exception ex)
            {
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
        }
    }
    private ArrayList<InputStream> replaceValues(byte[] templateContent, ArrayList<BaseEntity> itemsList, ArrayList<TemplateField> templateFieldList) {
        ArrayList<InputStream> replaceInputStreams = new ArrayList<>();
        try {
            for (BaseEntity entityItem : itemsList) {
                try{
                    ByteArrayInputStream baseStream = new ByteArrayInputStream(templateContent);
                    InputStream replaceContent = null;
                    int counter = 0;
                    Class<? extends BaseEntity> aClass = entityItem.getClass();
                    // Chain one replacing stream per template field, reading the value through its getter
                    for( TemplateField field:templateFieldList) {
                        // The getter name is "get" plus the object field, so field Qty calls
                        // getQty(). getMethod finds only public methods, and a missing one throws,
                        // which skips this entity without adding a stream.
                        Method method = aClass.getMethod("get" + field.getObjectField());
                        Object fieldValue = method.invoke(entityItem);
                        if (fieldValue == null) {
                            // Null values print as empty text rather than the word null.
                            fieldValue = "";
                        }
                        InputStream tempIS = null;
                        // The first field wraps the raw template bytes and each later field wraps
                        // the previous stream. For fields A then B, the result is B's stream over
                        // A's stream over the template, so replacements run in field order.
                        tempIS = counter == 0 ? baseStream : replaceContent;
                        ReplacingInputStream replaceStream = new ReplacingInputStream(tempIS, field.getTemplatField(), String.valueOf(fieldValue));
                        replaceContent = replaceStream;
                        counter++;
                        System.out.println("ReplaceContent==>"+replaceStream);
                    }
                    // Only the outermost stream is kept; reading it pulls data through every
                    // wrapper in the chain.
                    replaceInputStreams.add(replaceContent);
                }
                catch (Exception ex)
                {
                    DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
                }
            }
        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return replaceInputStreams;
    }
}
