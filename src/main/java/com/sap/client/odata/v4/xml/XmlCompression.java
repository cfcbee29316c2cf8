/*
 * Shrinks an XML document in place by replacing element names, attribute names and attribute
 * values with short base-36 aliases. A fresh instance per compress call walks the tree twice.
 * First, visitCounting tallies names and attribute values, and drops comments or mixed text when
 * Options ask for it. Then run turns the tallies into nameMap and textMap and records them in an
 * "xmlc-define" processing instruction after an "xmlc" one. Finally, visitRenaming rewrites the
 * tree through those maps. The maps must be complete before renaming starts, so the three steps
 * only work in this order.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.StringMap;
import com.sap.client.odata.v4.StringSet;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.MutableInt;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;

import org.jetbrains.annotations.NotNull;

public class XmlCompression
{
  /**
   * Both switches default to false, so the one-argument compress keeps comments and mixed text;
   * they are read only during the counting pass.
   */
  public static class Options
  {
    private boolean dropComments_ = false;

    public boolean getDropComments() { return dropComments_; }

    private boolean dropMixed_ = false;

    public boolean getDropMixed() { return dropMixed_; }

    public void setDropComments(boolean dropComments)
    {
      dropComments_ = dropComments;
    }

    public void setDropMixed(boolean dropMixed)
    {
      dropMixed_ = dropMixed;
    }
  }

  /**
   * Uses default Options, so only renaming happens and no nodes are dropped.
   */
  public static void compress(@NonNull @NotNull XmlDocument document)
  {
    compress(document, new Options());
  }

  public static void compress(@NonNull @NotNull XmlDocument document, @NonNull @NotNull Options options)
  {

    // A new instance per call keeps counters and alias maps from carrying over between documents.
    createCompression(options, document).run(document);
  }

  @NonNull
  @NotNull
  private XmlDocument document_;

  @NonNull
  @NotNull
  private Options myOptions_;

  @NonNull
  @NotNull
  private XmlDocument getDocument() { return CheckProperty.isDefined(this, "document", document_); }

  @NonNull
  @NotNull
  private XmlException getException(@NonNull @NotNull XmlElement element, @NonNull @NotNull String text)
  {
    // Builds messages like "orders.xml:7 Duplicate attribute id.", using "xml" when the document
    // has no source file.
    String message = CharBuffer.join3(CharBuffer.join3(StringDefault.ifNull(getDocument().getSourceFile(), "xml"), ":", IntFunction.toString(element.getLineNumber())), " ", text);

    return XmlException.withMessage(message);
  }

  @NonNull
  @NotNull
  private Options getMyOptions() { return CheckProperty.isDefined(this, "myOptions", myOptions_); }

  /**
   * Maps each element or attribute name to its usage weight; filled by visitCounting and read once
   * in run.
   */
  @NonNull
  @NotNull
  private XmlMutableIntMap nameCounterMap = new XmlMutableIntMap();

  @NonNull
  @NotNull
  private MutableInt nameCounter(@NonNull @NotNull String text)
  {
    MutableInt value = nameCounterMap.get(text);

    if (value != null) {
      return value;
    }

    value = new MutableInt();

    nameCounterMap.set(text, value);

    return value;
  }

  private void run(@NonNull @NotNull XmlDocument document)
  {
    XmlProcessingInstruction processingInstruction;
    XmlElement element = document.getRootElement();

    visitCounting(element);

    // Documents start with the shared empty list, so a new list is installed before adding and the
    // shared one is left untouched.
    if (document.getProcessingInstructions() == XmlProcessingInstructionList.empty) {
      document.setProcessingInstructions(new XmlProcessingInstructionList());
    }

    // The "xmlc" instruction is added first, then the alias definitions.
    processingInstruction = createProcessingInstruction("base=\"36\"", "xmlc");

    document.getProcessingInstructions().add(processingInstruction);

    {
      CharBuffer buffer = new CharBuffer();
      // Sorting by descending count gives the most used names the shortest aliases, because the
      // alias number is the map size at the moment it is assigned.
      XmlMutableIntMap.EntryList list = List_sort_XmlMutableIntMap_EntryList.call(nameCounterMap.entries(), (left, right) -> right.getValue().getValue() - left.getValue().getValue());

      {
        StringMap map = nameMap;
        int length = list.length();

        for (int index = 0; index < length; index++) {
          XmlMutableIntMap.Entry entry = list.get(index);
          String key = entry.getKey();

          // A name is aliased when its weight exceeds 1, or when it begins with "_" or contains
          // ":" even if used once, so every "_"-prefixed name left in the output is an alias.
          // Aliases run _0 to _9, then _a and on; the eleventh entry gets "_a" because map.size()
          // is then 10.
          if (entry.getValue().getValue() > 1 || StringFunction.startsWith(key, "_") || StringFunction.includes(key, ":")) {
            String name = CharBuffer.join2("_", IntFunction.toString(map.size(), 36));

            map.set(key, name);
            // Each definition is appended with a leading space and the whole string is trimmed
            // later.
            buffer.append(CharBuffer.join5(" ", name, "=\"", key, "\""));
          }
        }
      }

      list = List_sort_XmlMutableIntMap_EntryList.call(textCounterMap.entries(), (left, right) -> right.getValue().getValue() - left.getValue().getValue());

      {
        StringMap map = textMap;
        int length = list.length();

        for (int index = 0; index < length; index++) {
          XmlMutableIntMap.Entry entry = list.get(index);
          String key = entry.getKey();

          // Values need a count above 1 or a leading "$". Values containing "?>" are never
          // aliased, since that sequence would end the processing instruction carrying the
          // definitions. Values are XML-escaped in the definition text but matched unescaped
          // during renaming.
          if ((entry.getValue().getValue() > 1 || StringFunction.startsWith(key, "$")) && !StringFunction.includes(key, "?>")) {
            String text = CharBuffer.join2("$", IntFunction.toString(map.size(), 36));

            map.set(key, text);
            buffer.append(CharBuffer.join5(" ", text, "=\"", StringFunction.xmlEscape(key), "\""));
          }
        }
      }

      // With nothing to alias, the content is an empty string and the instruction is still added.
      processingInstruction = createProcessingInstruction(StringFunction.trim(buffer.toString()), "xmlc-define");

      document.getProcessingInstructions().add(processingInstruction);
    }

    // Renaming runs last, once both maps are final.
    visitRenaming(element);
  }

  private void setDocument(@NonNull @NotNull XmlDocument value) { document_ = value; }

  private void setMyOptions(@NonNull @NotNull Options value) { myOptions_ = value; }

  /**
   * Original name to its "_" alias; names not present keep their spelling.
   */
  @NonNull
  @NotNull
  private StringMap nameMap = new StringMap();

  /**
   * Counts attribute values only; text nodes are never counted or renamed.
   */
  @NonNull
  @NotNull
  private XmlMutableIntMap textCounterMap = new XmlMutableIntMap();

  /**
   * Original attribute value to its "$" alias.
   */
  @NonNull
  @NotNull
  private StringMap textMap = new StringMap();

  @NonNull
  @NotNull
  private MutableInt textCounter(@NonNull @NotNull String text)
  {
    MutableInt value = textCounterMap.get(text);

    if (value != null) {
      return value;
    }

    value = new MutableInt();

    textCounterMap.set(text, value);

    return value;
  }

  /**
   * Counts and filters in one pass, rebuilding each element's child list without the dropped
   * nodes.
   */
  private void visitCounting(@NonNull @NotNull XmlElement element)
  {
    XmlNodeList childNodes;
    boolean mixed = false;

    // An element with any child node weighs 2, so a name used once on an element with content
    // already passes the count > 1 test. The weight uses the child list before filtering.
    nameCounter(element.getName()).add(element.getChildNodes().length() != 0 ? 2 : 1);

    {
      XmlAttributeList list = element.getAttributes();
      int length = list.length();

      for (int index = 0; index < length; index++) {
        XmlAttribute attribute = list.get(index);

        nameCounter(attribute.getName()).add(1);
        textCounter(attribute.getValue()).add(1);
      }
    }

    childNodes = new XmlNodeList();

    // mixed depends only on whether element children exist. With dropMixed set, every text node of
    // such an element is dropped, while text in elements without element children stays.
    if (element.getElements().length() > 0) {
      mixed = true;
    }

    {
      XmlNodeList list = element.getChildNodes();
      int length = list.length();

      for (int index = 0; index < length; index++) {
        XmlNode node = list.get(index);

        if ((node instanceof XmlComment) && getMyOptions().getDropComments()) {
          continue;
        }

        if ((node instanceof XmlText) && getMyOptions().getDropMixed() && mixed) {
          continue;
        }

        if (node instanceof XmlElement) {
          visitCounting((XmlElement)node);
        }

        childNodes.add(node);
      }
    }

    element.setChildNodes(childNodes);
  }

  /**
   * Applies nameMap and textMap to this element and, through getElements, to descendant elements
   * only; other node kinds are untouched.
   */
  private void visitRenaming(@NonNull @NotNull XmlElement element)
  {
    StringSet map;

    {
      String text = element.getName();
      String name = nameMap.get(text);

      if (name != null) {
        element.setName(name);
      }
    }

    map = new StringSet();

    {
      XmlAttributeList list = element.getAttributes();
      int length = list.length();

      for (int index = 0; index < length; index++) {
        XmlAttribute attribute = list.get(index);
        String text;
        String name;

        text = attribute.getName();

        // Duplicates are detected by original attribute name on this element, checked before any
        // renaming; a repeat throws an XmlException carrying the element's line.
        if (map.isEmpty()) {
          map = new StringSet();
        } else if (map.has(attribute.getName())) {
          throw getException(element, CharBuffer.join3("Duplicate attribute ", attribute.getName(), "."));
        }

        map.add(attribute.getName());
        name = nameMap.get(text);

        if (name != null) {
          attribute.setName(name);
        }

        text = attribute.getValue();

        name = textMap.get(text);

        if (name != null) {
          attribute.setValue(name);
        }
      }
    }

    {
      XmlElementList list = element.getElements();
      int length = list.length();

      for (int index = 0; index < length; index++) {
        visitRenaming(list.get(index));
      }
    }
  }

  @NonNull
  @NotNull
  private static XmlCompression createCompression(@NonNull @NotNull Options options, @NonNull @NotNull XmlDocument document)
  {
    XmlCompression instance = new XmlCompression();

    instance.setMyOptions(options);
    instance.setDocument(document);

    return instance;
  }

  @NonNull
  @NotNull
  private static XmlProcessingInstruction createProcessingInstruction(@NonNull @NotNull String content, @NonNull @NotNull String target)
  {
    XmlProcessingInstruction instance = new XmlProcessingInstruction();

    instance.setContent(content);
    instance.setTarget(target);

    return instance;
  }
}
