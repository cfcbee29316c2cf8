/*
 * Holds an XML document: an optional declaration, a list of processing instructions, a root
 * element and the source file name used in error messages. Parsing goes through XmlParser.
 * appendTo writes the declaration, then each processing instruction on its own line, then the root
 * element, and toString collects that output into a string. The wasDecompressed flag is only
 * stored and returned here.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.CharStream;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;

import org.jetbrains.annotations.NotNull;

public class XmlDocument {
    /**
     * Starts with the shared empty instruction list; code that adds instructions, such as
     * XmlCompression.run, checks for this instance and installs a new list first.
     */
    public XmlDocument() {
        processingInstructions_ = XmlProcessingInstructionList.empty;
    }

    public void appendTo(@NonNull @NotNull CharBuffer buffer) {
        // The level -1 is passed on to XmlElement.addIndent and to every nested appendTo call, and
        // toString uses this same overload.
        appendTo(buffer, -1);
    }

    public void appendTo(@NonNull @NotNull CharBuffer buffer, int level) {
        XmlElement.addIndent(buffer, level);

        // A stored declaration is written verbatim; otherwise a version 1.0, UTF-8 declaration is
        // emitted.
        if (getDeclaration() != null) {
            buffer.append(getDeclaration());
            buffer.append("\n");
        } else {
            buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        }

        {
            XmlProcessingInstructionList list = getProcessingInstructions();
            int length = list.length();

            for (int index = 0; index < length; index++) {
                XmlProcessingInstruction processingInstruction = list.get(index);

                processingInstruction.appendTo(buffer, level);
                buffer.add('\n');
            }
        }

        getRootElement().appendTo(buffer, level);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getDeclaration() {
        return declaration_;
    }

    @NonNull
    @NotNull
    private XmlProcessingInstructionList processingInstructions_;

    @NonNull
    @NotNull
    public XmlProcessingInstructionList getProcessingInstructions() {
        return processingInstructions_;
    }

    @NonNull
    @NotNull
    public XmlElement getRootElement() {
        return CheckProperty.isDefined(this, "rootElement", rootElement_);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    String getSourceFile() {
        return sourceFile_;
    }

    private boolean wasDecompressed_;

    public boolean getWasDecompressed() {
        return wasDecompressed_;
    }

    @NonNull
    @NotNull
    public static XmlDocument parse(@NonNull @NotNull String source) {
        // This entry point does not allow mixed content.
        return parseMixed(source, false);
    }

    @NonNull
    @NotNull
    public static XmlDocument parseMixed(@NonNull @NotNull String source, boolean allowMixedContent) {
        return XmlParser.parseDocument(CharStream.fromString(source), allowMixedContent);
    }

    public void resolveNamespaces() {
        getRootElement().resolveNamespaces();
    }

    public void setDeclaration(@Nullable @org.jetbrains.annotations.Nullable String value) {
        declaration_ = value;
    }

    public void setProcessingInstructions(@NonNull @NotNull XmlProcessingInstructionList value) {
        processingInstructions_ = value;
    }

    public void setRootElement(@NonNull @NotNull XmlElement value) {
        rootElement_ = value;
    }

    void setSourceFile(@Nullable @org.jetbrains.annotations.Nullable String value) {
        sourceFile_ = value;
    }

    public void setWasDecompressed(boolean value) {
        wasDecompressed_ = value;
    }

    @Override
    @NonNull
    @NotNull
    public String toString() {
        CharBuffer buffer = new CharBuffer();

        appendTo(buffer);

        return buffer.toString();
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    private String declaration_;

    @NonNull
    @NotNull
    private XmlElement rootElement_;

    @Nullable
    @org.jetbrains.annotations.Nullable
    private String sourceFile_;
}
