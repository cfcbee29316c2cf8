/*
 * Holds one constant: an OData CSDL schema as text, with its lines joined by
 * carriage-return/line-feed pairs. The schema's namespace is xscript.sql.system, and it declares
 * four entity types: DeltaLink, ChangeRow, ChangeSet and EntityLink. Its entity container, named
 * SystemTables, exposes sets for the first three types only. The string starts with an
 * "@trimLines" line, which comes before the root element, so any reader must deal with that first
 * line before it can parse the XML.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

/**
 * System table definitions.
 */
abstract class SystemTables {
    /**
     * Keys in the schema are as follows: DeltaLink uses name; ChangeRow uses the pair changeSet
     * (Int64) and itemIndex (Int32); ChangeSet uses only its created timestamp; EntityLink uses
     * the pair sourceKey and targetKey. ChangeRow.changeType allows at most one character. In
     * ChangeRow, sourceLink, targetSet and targetKey may be null, and the other properties may
     * not. The ChangeRow property lines are indented with a tab, while all other lines use spaces.
     */
    @NonNull
    @NotNull
    public static final String CSDL = "@trimLines\r\n<edmx:Edmx xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\" Version=\"4.0\">\r\n" +
            "  <edmx:DataServices DataServiceVersion=\"4.0\" >\r\n" +
            "    <Schema xmlns=\"http://docs.oasis-open.org/odata/ns/edm\" Namespace=\"xscript.sql.system\">\r\n" +
            "      <EntityType Name=\"DeltaLink\">\r\n" +
            "        <Key>\r\n" +
            "          <PropertyRef Name=\"name\"/>\r\n" +
            "        </Key>\r\n" +
            "        <Property Name=\"name\" Type=\"Edm.String\" Nullable=\"false\" />\r\n" +
            "        <Property Name=\"link\" Type=\"Edm.String\" Nullable=\"false\" />\r\n" +
            "      </EntityType>\r\n" +
            "      <EntityType Name=\"ChangeRow\">\r\n" +
            "        <Key>\r\n" +
            "          <PropertyRef Name=\"changeSet\"/>\r\n" +
            "          <PropertyRef Name=\"itemIndex\"/>\r\n" +
            "        </Key>\r\n" +
            "    \t<Property Name=\"changeSet\" Type=\"Edm.Int64\" Nullable=\"false\" />\r\n" +
            "    \t<Property Name=\"itemIndex\" Type=\"Edm.Int32\" Nullable=\"false\" />\r\n" +
            "    \t<Property Name=\"changeType\" Type=\"Edm.String\" MaxLength=\"1\" Nullable=\"false\" />\r\n" +
            "    \t<Property Name=\"sourceSet\" Type=\"Edm.String\" Nullable=\"false\" />\r\n" +
            "    \t<Property Name=\"sourceKey\" Type=\"Edm.Int64\" Nullable=\"false\" />\r\n" +
            "    \t<Property Name=\"sourceLink\" Type=\"Edm.String\" Nullable=\"true\" />\r\n" +
            "    \t<Property Name=\"targetSet\" Type=\"Edm.String\" Nullable=\"true\" />\r\n" +
            "    \t<Property Name=\"targetKey\" Type=\"Edm.Int64\" Nullable=\"true\" />\r\n" +
            "      </EntityType>\r\n" +
            "      <EntityType Name=\"ChangeSet\">\r\n" +
            "        <Key>\r\n" +
            "          <PropertyRef Name=\"created\"/>\r\n" +
            "          <!-- TODO: better key for certain uniqueness -->\r\n" +
            "        </Key>\r\n" +
            "        <Property Name=\"created\" Type=\"Edm.DateTimeOffset\" Nullable=\"false\" />\r\n" +
            "        <Property Name=\"group\" Type=\"Edm.String\" Nullable=\"false\" />\r\n" +
            "        <Property Name=\"label\" Type=\"Edm.String\" Nullable=\"false\" />\r\n" +
            "        <Property Name=\"submitted\" Type=\"Edm.DateTimeOffset\" Nullable=\"true\" />\r\n" +
            "        <Property Name=\"status\" Type=\"Edm.Int32\" Nullable=\"true\" />\r\n" +
            "        <Property Name=\"error\" Type=\"Edm.String\" Nullable=\"true\" />\r\n" +
            "      </EntityType>\r\n" +
            "      <EntityType Name=\"EntityLink\">\r\n" +
            "        <Key>\r\n" +
            "          <PropertyRef Name=\"sourceKey\"/>\r\n" +
            "          <PropertyRef Name=\"targetKey\"/>\r\n" +
            "        </Key>\r\n" +
            "        <Property Name=\"sourceKey\" Type=\"Edm.Int64\" Nullable=\"false\" />\r\n" +
            "        <Property Name=\"targetKey\" Type=\"Edm.Int64\" Nullable=\"false\" />\r\n" +
            "      </EntityType>\r\n" +
            "      <EntityContainer Name=\"SystemTables\">\r\n" +
            "        <EntitySet Name=\"DeltaLinks\" EntityType=\"xscript.sql.system.DeltaLink\" />\r\n" +
            "        <EntitySet Name=\"ChangeRows\" EntityType=\"xscript.sql.system.ChangeRow\" />\r\n" +
            "        <EntitySet Name=\"ChangeSets\" EntityType=\"xscript.sql.system.ChangeSet\" />\r\n" +
            "        <!-- OfflineLinks -->\r\n" +
            "      </EntityContainer>\r\n" +
            "    </Schema>\r\n" +
            "  </edmx:DataServices>\r\n" +
            "</edmx:Edmx>\r\n";
}
