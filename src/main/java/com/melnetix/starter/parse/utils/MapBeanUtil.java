/*
 * Builds bean objects from configuration data and rewrites property keys between naming styles.
 * mapToBean fills a new bean from a map through Commons BeanUtils, after registering converters
 * for enums, comma-separated lists and charsets. toBean walks a bean's properties, reads simple
 * ones from Properties under a dotted prefix, and recurses into the other property types.
 * stringProcess hands each character and the one before it to a function, and camelToMiddleLine
 * and middleLineToCamel use it to switch between camelCase and hyphenated keys.
 */
package com.melnetix.starter.parse.utils;

import com.melnetix.starter.bean.IoMode;
import com.melnetix.starter.bean.Ssl;
import com.melnetix.starter.bean.MelneTixProperties;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;

public class MapBeanUtil {
    /**
     * The bean class needs a public no-arg constructor. Converters are registered first so that
     * populate can turn string values into enum, List and Charset properties. The registration is
     * global in ConvertUtils, so each call also replaces the converters for every later BeanUtils
     * use.
     */
    public static <T> T mapToBean(Map map, Class<T> beanClass) throws Exception {
        T object = beanClass.newInstance();
        registryConvert();
        BeanUtils.populate(object, map);
        return object;
    }

    /**
     * 注册转化器
     */
    private static void registryConvert() {
        //服务器配置转化器
        ConvertUtils.register(new Converter() {
            @Override
            public Object convert(Class type, Object value) {
                String val = getString(value);
                if (val == null) {
                    return null;
                }
                return Enum.valueOf(MelneTixProperties.ForwardHeadersStrategy.class, val);
            }
        }, MelneTixProperties.ForwardHeadersStrategy.class);

        ConvertUtils.register(new Converter() {
            @Override
            public Object convert(Class type, Object value) {
                String val = getString(value);
                if (val == null) {
                    return null;
                }
                return Enum.valueOf(Ssl.ClientAuth.class, val);
            }
        }, Ssl.ClientAuth.class);

        ConvertUtils.register(new Converter() {
            @Override
            public Object convert(Class type, Object value) {
                String val = getString(value);
                if (val == null) {
                    return null;
                }
                return Enum.valueOf(IoMode.class, val);
            }
        }, IoMode.class);

        // The split does not trim, so "a, b" becomes ["a", " b"], and the list that Arrays.asList
        // returns is fixed-size. A null value is split as the text "null".
        ConvertUtils.register(new Converter() {
            @Override
            public Object convert(Class type, Object value) {
                String valueString = String.valueOf(value);
                String[] strArr = valueString.split(",");
                return Arrays.asList(strArr);
            }
        }, List.class);
        // A name that is blank, unknown or unsupported makes Charset.forName throw. A null value
        // is looked up as "null".
        ConvertUtils.register(new Converter() {
            @Override
            public Object convert(Class type, Object value) {
                String s = String.valueOf(value);
                return Charset.forName(s);
            }
        }, Charset.class);

    }

    /**
     * An optional minus sign, then digits, then an optional fraction with at least one digit:
     * "-12.5" matches, but "1." and "+1" do not.
     */
    private final static Pattern NUMBER_PATTERN = Pattern.compile("-?\\d+(\\.\\d+)?");

    public static boolean isNumeric(String str) {
        return str != null && NUMBER_PATTERN.matcher(str).matches();
    }

    /**
     * The enum converters use this helper. Input that is not a String fails with
     * ConversionException, and null or blank input gives null.
     */
    private static String getString(Object value) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof String)) {
            throw new ConversionException("只能转化String类型");
        }
        String val = (String) value;
        if (val.trim().equals("")) {
            return null;
        }
        return val.trim().toUpperCase();
    }

    /**
     * Unlike getString, this lower-cases the value as given and does not trim it.
     */
    private static String getStringLower(Object value) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof String)) {
            throw new ConversionException("只能转化String类型");
        }
        String val = (String) value;
        if (val.trim().equals("")) {
            return null;
        }
        return val.toLowerCase();
    }


    /**
     * Wrapper classes have a public static TYPE field that holds their primitive class, so
     * Integer.TYPE is int.class. A class without that field lands in the catch and returns false.
     */
    private static boolean isPrimitive(Class clz) {
        if (clz.isPrimitive()) {
            return true;
        }
        //针对 包装类 get TYPE来获取
        try {
            Field type = clz.getField("TYPE");
            Class baseType = (Class) type.get(null);
            if (baseType.isPrimitive()) {
                return true;
            }
        } catch (Exception e) {
            //如果调用异常 说明没有这个字段,说明肯定不是 基础类型包装
            return false;
        }
        return false;
    }


    /**
     * The prefix is given a trailing dot, so "server" becomes "server." and property "port" is
     * read from key "server.port". A missing key gives null. Every other property type is built by
     * a recursive call with the prefix extended, for example "server.ssl.", so each such type
     * needs a no-arg constructor.
     */
    public static <T> T toBean(Properties properties, Class<T> type, String prefix) throws IntrospectionException, IllegalAccessException, InstantiationException, InvocationTargetException {
        if (prefix == null) {
            prefix = "";
        } else if (!prefix.isEmpty() && !prefix.endsWith(".")) {
            prefix = prefix + ".";
        }
        type.getDeclaredFields();
        T obj = type.newInstance();
        BeanInfo bean = Introspector.getBeanInfo(type);
        PropertyDescriptor[] propertyDescriptors = bean.getPropertyDescriptors();
        for (PropertyDescriptor descriptor : propertyDescriptors) {
            Class fieldType = descriptor.getPropertyType();
            // This skips the "class" property that every bean gets from getClass.
            if (fieldType == Class.class) {
                continue;
            }
            if (isPrimitive(fieldType) || fieldType == String.class) {
                //基本字段
                BeanUtils.setProperty(obj, descriptor.getName(), properties.getProperty(prefix + descriptor.getName()));
            } else {
                //非基本字段，含有内部类，需要构建
                BeanUtils.setProperty(obj, descriptor.getName(), toBean(properties, fieldType, prefix + descriptor.getName()));
            }
        }
        return obj;
    }


    /** camel风格转middleline风格
     * 驼峰转中划线
     */
    public static String camelToMiddleLine(String origin) {
        // A lowercase letter followed by an uppercase one gets a hyphen between them, so
        // "maxThreads" becomes "max-threads". An uppercase first character is kept as it is.
        return stringProcess(origin, (prev, c) -> {
            if (Character.isLowerCase(prev) && Character.isUpperCase(c)) {
                return "-" + Character.toLowerCase(c);
            }
            return "" + c;
        });
    }

    /** middleline风格转camel风格
     */
    public static String middleLineToCamel(String origin) {
        // A hyphen is dropped and the lowercase letter after it is upper-cased, so "max-threads"
        // becomes "maxThreads" and "a--b" becomes "aB".
        return stringProcess(origin, (prev, c) -> {
            if (prev == '-' && Character.isLowerCase(c)) {
                return "" + Character.toUpperCase(c);
            }
            if (c == '-') {
                return "";
            }

            return "" + c;
        });
    }

    /**
     * "server.port" becomes "port", while "myserver.port" stays unchanged.
     */
    public static String removeFirstPrefix(String origin) {
        // Only a leading "server." is removed.
        return origin.replaceFirst("^server\\.", "");
    }


    public static String stringProcess(String origin, BiFunction<Character, Character, String> convertFunc) {
        // Null or whitespace-only input returns "" without calling the function.
        if (origin == null || "".equals(origin.trim())) {
            return "";
        }
        // The '0' gives the first character a predecessor that is neither lowercase nor '-', so
        // neither converter changes it. The loop runs once for each character of origin.
        String newOrigin = "0" + origin;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < newOrigin.length() - 1; i++) {
            char prev = newOrigin.charAt(i);
            char c = newOrigin.charAt(i + 1);
            sb.append(convertFunc.apply(prev, c));
        }
        return sb.toString();
    }
}
