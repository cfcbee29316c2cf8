/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the
 * store's metadata, read from the service's OData V2 $metadata document. Every store also holds
 * the engine's own ErrorArchive entity set.
 */
package com.sap.smp.client.odata.offline.lodata;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses a CSDL document in a fixed order: associations and their referential constraints first,
 * then entity types, then navigation target types from the association ends, then the entity sets
 * and association sets of the default container, and finally the added ErrorArchive set. OData V2
 * CSDL also defines BaseType inheritance, ComplexType and FunctionImport. This stub reads none of
 * them, so a derived entity type gets only the properties and keys it declares itself.
 */
public class Edm {
    static final String ERROR_ARCHIVE = "ErrorArchive";
    static final String AFFECTED_ENTITY = "AffectedEntity";

    final String metadataDocument;
    private EntityContainer container;
    final Map<String, EntityType> entityTypes = new LinkedHashMap<>();
    /** Association name -> role -> {type, multiplicity}. */
    private final Map<String, Map<String, String[]>> associations = new HashMap<>();
    /** Association name -> {principal role, dependent role}, with the property pairs in constraintProperties. */
    final Map<String, String[]> constraints = new HashMap<>();
    final Map<String, List<String[]>> constraintProperties = new HashMap<>();

    private Edm(String metadataDocument) {
        this.metadataDocument = metadataDocument;
    }

    public EntityContainer getDefaultEntityContainer() {
        return container;
    }

    EntitySet entitySet(String name) {
        for (EntitySet s : container.entitySets) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        for (EntitySet s : container.entitySets) {
            if (s.getName().equalsIgnoreCase(name)) {
                return s;
            }
        }
        return null;
    }

    /** By qualified name, or by the name without namespace. */
    EntityType entityType(String name) {
        if (name == null) {
            return null;
        }
        EntityType t = entityTypes.get(name);
        if (t != null) {
            return t;
        }
        String simple = name.substring(name.lastIndexOf('.') + 1);
        for (EntityType e : entityTypes.values()) {
            if (e.getName().substring(e.getName().lastIndexOf('.') + 1).equalsIgnoreCase(simple)) {
                return e;
            }
        }
        return null;
    }

    EntitySet entitySetOf(EntityType type) {
        for (EntitySet s : container.entitySets) {
            if (s.getEntityType() == type) {
                return s;
            }
        }
        return null;
    }

    static Edm parse(String metadataDocument) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(metadataDocument.getBytes(StandardCharsets.UTF_8)));
        Edm edm = new Edm(metadataDocument);
        List<Element> schemas = elements(doc.getDocumentElement(), "Schema");
        for (Element schema : schemas) {
            String ns = schema.getAttribute("Namespace");
            for (Element a : children(schema, "Association")) {
                Map<String, String[]> ends = new HashMap<>();
                for (Element end : children(a, "End")) {
                    ends.put(end.getAttribute("Role"), new String[]{end.getAttribute("Type"), end.getAttribute("Multiplicity")});
                }
                String qname = ns + "." + a.getAttribute("Name");
                edm.associations.put(qname, ends);
                for (Element rc : children(a, "ReferentialConstraint")) {
                    Element principal = children(rc, "Principal").get(0);
                    Element dependent = children(rc, "Dependent").get(0);
                    edm.constraints.put(qname, new String[]{principal.getAttribute("Role"), dependent.getAttribute("Role")});
                    List<Element> pp = children(principal, "PropertyRef");
                    List<Element> dp = children(dependent, "PropertyRef");
                    List<String[]> pairs = new ArrayList<>();
                    for (int i = 0; i < Math.min(pp.size(), dp.size()); i++) {
                        pairs.add(new String[]{pp.get(i).getAttribute("Name"), dp.get(i).getAttribute("Name")});
                    }
                    edm.constraintProperties.put(qname, pairs);
                }
            }
            for (Element et : children(schema, "EntityType")) {
                EntityType type = new EntityType(ns + "." + et.getAttribute("Name"));
                for (Element p : children(et, "Property")) {
                    type.properties.add(new Property(p.getAttribute("Name"), EdmType.fromName(p.getAttribute("Type"))));
                }
                for (Element key : children(et, "Key")) {
                    for (Element ref : children(key, "PropertyRef")) {
                        Property kp = type.property(ref.getAttribute("Name"));
                        if (kp != null) {
                            type.keys.add(kp);
                        }
                    }
                }
                for (Element n : children(et, "NavigationProperty")) {
                    type.navigationProperties.add(new NavigationProperty(n.getAttribute("Name"),
                            n.getAttribute("Relationship"), n.getAttribute("FromRole"), n.getAttribute("ToRole")));
                }
                edm.entityTypes.put(type.getName(), type);
            }
        }
        for (EntityType type : edm.entityTypes.values()) {
            for (NavigationProperty n : type.navigationProperties) {
                String[] end = edm.end(n.relationship, n.toRole);
                if (end != null) {
                    n.targetType = end[0];
                    n.collection = "*".equals(end[1]);
                }
            }
        }
        for (Element schema : schemas) {
            for (Element c : children(schema, "EntityContainer")) {
                if (edm.container != null && !"true".equals(attribute(c, "IsDefaultEntityContainer"))) {
                    continue;
                }
                edm.container = new EntityContainer();
                for (Element s : children(c, "EntitySet")) {
                    EntityType type = edm.entityType(s.getAttribute("EntityType"));
                    if (type != null) {
                        edm.container.entitySets.add(new EntitySet(s.getAttribute("Name"), type));
                    }
                }
                for (Element as : children(c, "AssociationSet")) {
                    Map<String, String> roleSets = new HashMap<>();
                    for (Element end : children(as, "End")) {
                        roleSets.put(end.getAttribute("Role"), end.getAttribute("EntitySet"));
                    }
                    String association = as.getAttribute("Association");
                    for (EntitySet set : new ArrayList<>(edm.container.entitySets)) {
                        for (NavigationProperty n : set.getEntityType().navigationProperties) {
                            if (n.relationship.equals(association) && set.getName().equals(roleSets.get(n.fromRole))) {
                                EntitySet target = edm.entitySet(roleSets.get(n.toRole));
                                if (target != null) {
                                    set.navigationTargets.put(n.getName(), target);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (edm.container == null) {
            edm.container = new EntityContainer();
        }
        for (EntitySet set : edm.container.entitySets) {
            for (NavigationProperty n : set.getEntityType().navigationProperties) {
                if (!set.navigationTargets.containsKey(n.getName())) {
                    EntitySet target = edm.entitySetOf(edm.entityType(n.targetType));
                    if (target != null) {
                        set.navigationTargets.put(n.getName(), target);
                    }
                }
            }
        }
        edm.addErrorArchive();
        return edm;
    }

    String[] end(String association, String role) {
        Map<String, String[]> ends = associations.get(association);
        return ends == null ? null : ends.get(role);
    }

    private void addErrorArchive() {
        EntityType type = new EntityType("Offline.ErrorArchive");
        Property id = new Property("RequestID", EdmType.INT32);
        type.properties.add(id);
        type.keys.add(id);
        type.properties.add(new Property("RequestMethod", EdmType.STRING));
        type.properties.add(new Property("RequestURL", EdmType.STRING));
        type.properties.add(new Property("RequestBody", EdmType.STRING));
        type.properties.add(new Property("CustomTag", EdmType.STRING));
        type.properties.add(new Property("HTTPStatusCode", EdmType.INT32));
        type.properties.add(new Property("Code", EdmType.STRING));
        type.properties.add(new Property("Message", EdmType.STRING));
        type.properties.add(new Property("Domain", EdmType.STRING));
        type.properties.add(new Property("InnerError", EdmType.STRING));
        type.navigationProperties.add(new NavigationProperty(AFFECTED_ENTITY, null, null, null));
        entityTypes.put(type.getName(), type);
        container.entitySets.add(new EntitySet(ERROR_ARCHIVE, type));
    }

    private static String attribute(Element e, String localName) {
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            String n = a.getLocalName() != null ? a.getLocalName() : a.getNodeName();
            if (n.equals(localName)) {
                return a.getNodeValue();
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                out.add((Element) n);
            }
        }
        return out;
    }

    /** All descendants with the local name, in document order. */
    private static List<Element> elements(Element root, String localName) {
        List<Element> out = new ArrayList<>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                if (localName.equals(n.getLocalName())) {
                    out.add((Element) n);
                }
                out.addAll(elements((Element) n, localName));
            }
        }
        return out;
    }
}
