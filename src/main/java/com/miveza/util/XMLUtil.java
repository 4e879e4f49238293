package com.miveza.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * XML对象串工具类
 */
public final class XMLUtil {

    /**
     * 序列化XML格式时发生错误！
     */
    public static final String BEAN_TO_XML_ERROR = "序列化XML格式时发生错误！";

    /**
     * 解析XML格式时发生错误！
     */
    public static final String XML_TO_BEAN_ERROR = "解析XML格式时发生错误！";

    /**
     * 试图解析无效的XML格式！
     */
    public static final String XML_TO_BEAN_NULL = "试图解析无效的XML格式！";

    /**
     * 非法转义字符集
     */
    private static final String[] ESCAPE_OLD_SUB = { "&", "<", ">", "\"" };
    /**
     * 转换后转义字符集
     */
    private static final String[] ESCAPE_NEW_SUB = { "&#38;", "&#60;", "&#62;", "&#34;" };

    // 禁用默认构造器
    private XMLUtil() {
    }

    /**
     * 转义XML特殊字符
     * @param content 原始字符串
     * @return 转义 {"&" : "&#38;" , "<" : "&#60;" , ">" : "&#62;" , "\"" : "&#34;"}
     */
    public static String escape(String content) {
        // Null and empty input come back unchanged.
        if (content != null && content.length() > 0) {
            return StringUtil.replaceAll(content, ESCAPE_OLD_SUB, ESCAPE_NEW_SUB);
        }
        return content;
    }

    public static final class CalendarConverter implements Converter {
        /**
         * Milliseconds are written so a value parses back to the same instant. No zone is written,
         * so both sides read it in their JVM default time zone. Each converter has its own
         * formatter, which is not thread-safe; XMLUtil registers a new converter for every call.
         */
        private final SimpleDateFormat formatter =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

        @SuppressWarnings("rawtypes")
        public boolean canConvert(Class clazz) {
            return Calendar.class.isAssignableFrom(clazz);
        }

        public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
            Calendar calendar = (Calendar) value;
            Date date = calendar.getTime();
            writer.setValue(formatter.format(date)); // 产生形如2006-07-10
                                                     // 13:00:00.000的日期描述,可以正常的解析回来
        }

        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            // With a ParsePosition, text that does not parse gives null here, not an exception.
            Date date = formatter.parse(reader.getValue(), new ParsePosition(0));
            if (date != null) {
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTime(date);
                return calendar;
            } else {
                return null;
            }
        }
    }

    /**
     * Walks the superclass chain first, ending at Object, whose superclass is null, then this
     * type's own fields. Only array fields whose innermost component type's name starts with
     * pkgName get a simple-name alias. Every field type under pkgName is visited recursively, once,
     * so types that refer to each other end.
     */
    private static void alias(XStream xstream, String pkgName, Class<?> ownerType, Set<Class<?>> visited) {
        Field[] fields;
        int len, i;
        if (!visited.add(ownerType)) {
            return;
        }
        Class<?> type = ownerType.getSuperclass();
        if (type != null) {
            alias(xstream, pkgName, type, visited);
        }
        fields = ownerType.getDeclaredFields();
        len = fields.length;
        for (i = 0; i < len; i++) {
            // Transient fields are not serialized, so their types need no alias.
            if (Modifier.isTransient(fields[i].getModifiers())) {
                continue;
            }
            type = fields[i].getType();
            boolean isArray = type.isArray();
            // Strip every array level so int[][] or Foo[] is judged by its element type.
            while (type.isArray()) { // 考虑数组
                type = type.getComponentType();
            }
            // Primitives have no package name to match, and a field of the owner's own type is not
            // walked again.
            if (!type.isPrimitive() && type != ownerType) {
                String name = type.getName();
                if (name.startsWith(pkgName)) {
                    if (isArray) {
                        name = name.substring(name.lastIndexOf(".") + 1); // 数组转别名
                        xstream.alias(name, type);
                    }
                    alias(xstream, pkgName, type, visited);
                }
            }
        }
    }

    private static Object toBean(XStream xstream, Class<?> type, String xml, String pkgName) {
        // Whitelist: the default security first, then the requested type, then every class whose
        // name starts with pkgName.
        XStream.setupDefaultSecurity(xstream);
        Class<?> component = type;
        while (component.isArray()) { // 考虑数组
            component = component.getComponentType();
        }
        // Arrays are allowed through their innermost component type.
        xstream.allowTypes(new Class[] { component });
        if (pkgName != null && pkgName.length() > 0) {
            // Quoting keeps the dots in the prefix literal; the trailing .* admits any class or
            // subpackage under it.
            xstream.allowTypesByRegExp(new String[] { Pattern.quote(pkgName) + ".*" });
        }
        String name = component.getName();
        if (pkgName != null && name.startsWith(pkgName)) {
            name = name.substring(name.lastIndexOf(".") + 1); // 简单类名作为别名
            xstream.alias(name, component);
            alias(xstream, pkgName, component, new HashSet<Class<?>>());
        }
        // Each call builds a fresh XStream, so the converter and aliases are registered every
        // time.
        xstream.registerConverter(new CalendarConverter()); // 注册日期转换过滤器
        return xstream.fromXML(xml);
    }

    private static String toXML(XStream xstream, Object bean, String pkgName) {
        Class<?> type;
        type = bean.getClass();
        while (type.isArray()) { // 考虑数组
            type = type.getComponentType();
        }
        String name = type.getName();
        if (pkgName != null && name.startsWith(pkgName)) {
            name = name.substring(name.lastIndexOf(".") + 1); // 简单类名作为别名
            xstream.alias(name, type);
            alias(xstream, pkgName, type, new HashSet<Class<?>>());
        }
        xstream.registerConverter(new CalendarConverter()); // 注册日期转换过滤器
        return xstream.toXML(bean);
    }

    /**
     * XML转对象(指定JavaBean类包名前缀)
     * @param type 对象类类型
     * @param xml XML格式
     * @param pkgName JavaBean类包名前缀
     * @return 对象类实例
     * @throws UtilException 工具类异常
     */
    public static Object toBean(Class<?> type, String xml, String pkgName) {
        try {
            Object bean = null;
            if (xml != null) {
                // A new instance per call keeps aliases and permissions from one call out of the
                // next.
                XStream xstream = new XStream();
                bean = toBean(xstream, type, xml, pkgName);
            }
            // Null xml and a document that decodes to null both end here.
            if (bean == null) {
                throw new UtilException(XML_TO_BEAN_NULL);
            }
            return bean;
        } catch (XStreamException e) {
            throw new UtilException(XML_TO_BEAN_ERROR, e);
        }
    }

    /**
     * XML转对象(包名前缀根据JavaBean类自动获取)
     * @param type 对象类类型
     * @param xml XML格式
     * @return 对象类实例
     * @throws UtilException 工具类异常
     */
    public static Object toBean(Class<?> type, String xml) {
        Class<?> clazz = type;
        while (clazz.isArray()) { // 考虑数组
            clazz = clazz.getComponentType();
        }
        String pkgName;
        // A primitive has no package, so the null prefix turns off aliasing and the prefix
        // whitelist.
        if (clazz.isPrimitive()) { // 原始类型
            pkgName = null;
        } else {
            pkgName = clazz.getPackage().getName();
        }
        return toBean(type, xml, pkgName);
    }

    /**
     * 对象转XML(指定JavaBean类包名前缀)
     * @param bean 对象类实例
     * @param pkgName JavaBean类包名前缀
     * @return XML格式
     * @throws UtilException 工具类异常
     */
    public static String toXML(Object bean, String pkgName) {
        // Null input yields null, unlike toBean, which throws.
        if (bean != null) {
            try {
                XStream xstream = new XStream();
                return toXML(xstream, bean, pkgName);
            } catch (XStreamException e) {
                throw new UtilException(BEAN_TO_XML_ERROR, e);
            }
        } else {
            return null;
        }
    }

    /**
     * 对象转XML(包名前缀根据JavaBean类自动获取)
     * @param bean 对象类实例
     * @return XML格式
     * @throws UtilException 工具类异常
     */
    public static String toXML(Object bean) {
        if (bean != null) {
            Class<?> type;
            type = bean.getClass();
            while (type.isArray()) { // 考虑数组
                type = type.getComponentType();
            }
            String pkgName;
            if (type.isPrimitive()) { // 原始类型
                pkgName = null;
            } else {
                pkgName = type.getPackage().getName();
            }
            return toXML(bean, pkgName);
        } else {
            return null;
        }
    }
}
