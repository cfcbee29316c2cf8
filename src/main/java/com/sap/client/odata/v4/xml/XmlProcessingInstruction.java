/*
 * Holds a processing instruction's target and content and writes it as "<?target content?>",
 * preceded by whatever indent XmlElement.addIndent emits for the level. toString uses the
 * one-argument form, which passes level -1.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;

public class XmlProcessingInstruction extends XmlNode {
    @NonNull
    private String target_ = "";
    @NonNull
    private String content_ = "";

    public void appendTo(@NonNull CharBuffer buffer) {
        appendTo(buffer, -1);
    }

    public void appendTo(@NonNull CharBuffer buffer, int level) {
        final String target = getTarget();
        final String content = getContent();

        XmlElement.addIndent(buffer, level);

        buffer.append("<?");
        buffer.append(target);
        // With empty content no space is written, so target "a" gives "<?a?>". Content is appended
        // as-is, without escaping.
        if (content.length() != 0) {
            buffer.add(' ');
            buffer.append(content);
        }
        buffer.append("?>");
    }

    @NonNull
    public String getContent() {
        return content_;
    }

    @NonNull
    public String getTarget() {
        return target_;
    }

    @Override
    public int getType() {
        // A fixed node-type code, distinct from the 3 that XmlText returns.
        return 4;
    }

    public void setContent(@NonNull String processingInstructionContent) {
        content_ = processingInstructionContent;
    }

    public void setTarget(@NonNull String processingInstructionTarget) {
        target_ = processingInstructionTarget;
    }

    @NonNull
    @Override
    public String toString() {
        final CharBuffer buffer = new CharBuffer();
        appendTo(buffer);
        return buffer.toString();
    }
}
