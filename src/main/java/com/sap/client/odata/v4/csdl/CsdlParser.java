package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.DataSchemaList;
import com.sap.client.odata.v4.core.NotImplementedException;
import com.sap.client.odata.v4.xml.XmlElement;
import com.sap.client.odata.v4.xml.XmlElementList;

public class CsdlParser {
  public void setIncludeElements(@NonNull XmlElementList v) {}
  public void setCsdlFetcher(@Nullable CsdlFetcher v) {}
  public void setIncludeSchemas(@NonNull DataSchemaList v) {}
  public void setTraceRequests(boolean v) {}
  public void setServiceName(@Nullable String v) {}
  public void setCsdlOptions(int v) {}
  public int getCsdlOptions() { return 0; }
  public void setLogWarnings(boolean v) {}
  @NonNull public CsdlDocument parse(@NonNull String text, @NonNull String url) { throw new NotImplementedException(); }
  @NonNull public CsdlDocument parseInProxy(@NonNull String text, @NonNull String ns) { throw new NotImplementedException(); }
  void warn(@NonNull String m) {}
  @NonNull CsdlException errorWithElement(@NonNull XmlElement e, @NonNull String m) { return CsdlException.withMessage(m); }
}
