/*
 * Checks how CsdlParser handles OData V2 metadata. edmx() wraps a schema fragment in the V2 Edmx
 * and DataServices envelope under namespace NS, so each test writes only its types. The cases
 * cover an unknown type reported with the document name and line, a lone unmarked container
 * treated as the default, and an identifier that fails the strict check but parses once
 * RELAX_IDENTIFIERS is set.
 */
package com.sap.client.odata.v4.csdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Rules and error paths of metadata parsing. */
public class CsdlParserTest {

    private static String edmx(String schema) {
        return "<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\">\n"
                + "<edmx:DataServices m:DataServiceVersion=\"2.0\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n"
                + "<Schema Namespace=\"NS\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">\n"
                + schema + "</Schema>\n</edmx:DataServices>\n</edmx:Edmx>\n";
    }

    @Test
    public void unknownTypeIsReportedWithItsLine() {
        try {
            new CsdlParser().parse(edmx("<EntityType Name=\"T\"><Key><PropertyRef Name=\"Id\"/></Key>\n"
                    + "<Property Name=\"Id\" Type=\"Edm.Guid\"/>\n<Property Name=\"Amount\" Type=\"NS.Money\"/>\n"
                    + "</EntityType>\n"), "svc/$metadata");
            fail();
        } catch (CsdlException e) {
            assertEquals("svc/$metadata:6 Unknown type 'NS.Money'.", e.getMessage());
        }
    }

    /** A V2 document's only container, not marked as the default, addresses its sets by their plain names. */
    @Test
    public void theOnlyContainerIsTheDefault() {
        CsdlDocument document = new CsdlParser().parse(edmx("<EntityType Name=\"T\"><Key><PropertyRef Name=\"Id\"/></Key>"
                + "<Property Name=\"Id\" Type=\"Edm.String\"/></EntityType>\n"
                + "<EntityContainer Name=\"C\"><EntitySet Name=\"Items\" EntityType=\"NS.T\"/></EntityContainer>\n"), "svc/$metadata");
        assertEquals("Items", document.getEntitySet("Items").getResourcePath());
    }

    @Test
    public void invalidIdentifiersFailUnlessRelaxed() {
        // The type name starts with '/', which the strict identifier check rejects.
        String text = edmx("<EntityType Name=\"/BIC/T\"><Key><PropertyRef Name=\"Id\"/></Key>"
                + "<Property Name=\"Id\" Type=\"Edm.String\"/></EntityType>\n");
        try {
            new CsdlParser().parse(text, "svc/$metadata");
            fail();
        } catch (CsdlException e) {
            assertTrue(e.getMessage().contains("Invalid identifier leading character '/'"));
        }
        CsdlParser relaxed = new CsdlParser();
        // Warnings are switched off and identifiers relaxed; the type is then found under its
        // qualified name NS./BIC/T with one key property.
        relaxed.setLogWarnings(false);
        relaxed.setCsdlOptions(CsdlParser.RELAX_IDENTIFIERS);
        assertEquals(1, relaxed.parse(text, "svc/$metadata").getEntityType("NS./BIC/T").getKeyProperties().length());
    }
}
