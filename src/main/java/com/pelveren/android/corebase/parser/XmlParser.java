package com.pelveren.android.corebase.parser;

import com.pelveren.android.base.logger.Logger;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

/**
 * 功能： 基于 XStream 的 XML 解析，按类上的 XStream 注解映射节点
 */
public class XmlParser {

    /**
     * Reads the XML text into an object of the given class, whose XStream annotations name the
     * root element and the fields.
     *
     * @return the object, or null when the text is not valid XML for the class
     */
    @SuppressWarnings("unchecked")
    public <T> T parse(String xml, Class<T> clazz) {
        // A new XStream per call keeps one class's annotations out of another parse.
        XStream xStream = new XStream();
        xStream.processAnnotations(clazz);
        // Only clazz is added to XStream's allowed types. A field of another custom class would be
        // rejected, and the parse returns null.
        xStream.allowTypes(new Class[]{clazz});
        try {
            return (T) xStream.fromXML(xml);
        } catch (XStreamException | ClassCastException e) {
            Logger.t("XmlParser").e(e, "parse %s failed", clazz.getSimpleName());
            return null;
        }
    }
}
