package com.melnetix.starter.parse.utils;

import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;
import com.melnetix.starter.bean.MelneTixProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.yaml.snakeyaml.Yaml;

/**
 * Reads a .properties or YAML configuration into MelneTixProperties. Keys such as
 * "server.melnetix.max-threads" become bean paths such as "melnetix.maxThreads". The stream is
 * closed; null is returned, after logging, when the values do not fit the settings.
 */
public class IOUtils {

    private static final Log log = LogFactory.getLog(IOUtils.class);

    public static MelneTixProperties processPropertiesConfig(InputStream is) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = is) {
            properties.load(in);
        }
        Map<String, Object> flat = new HashMap<>();
        properties.stringPropertyNames().forEach(key -> flat.put(key, properties.getProperty(key)));
        return toProperties(flat);
    }

    public static MelneTixProperties processYamlConfig(InputStream is) throws IOException {
        Map<String, Object> yaml;
        try (InputStream in = is) {
            yaml = new Yaml().load(in);
        }
        Map<String, Object> flat = new HashMap<>();
        if (yaml != null) {
            flatten("", yaml, flat);
        }
        return toProperties(flat);
    }

    /**
     * Nested maps become dotted keys; every other value is kept as text.
     */
    private static void flatten(String prefix, Map<?, ?> map, Map<String, Object> flat) {
        map.forEach((key, value) -> {
            String name = prefix + key;
            if (value instanceof Map) {
                flatten(name + ".", (Map<?, ?>) value, flat);
            } else {
                flat.put(name, value == null ? null : String.valueOf(value));
            }
        });
    }

    private static MelneTixProperties toProperties(Map<String, Object> flat) {
        Map<String, Object> beanMap = new HashMap<>();
        flat.forEach((key, value) -> beanMap.put(MapBeanUtil.middleLineToCamel(MapBeanUtil.removeFirstPrefix(key)), value));
        try {
            return MapBeanUtil.mapToBean(beanMap, MelneTixProperties.class);
        } catch (Exception e) {
            log.error("Failed to bind the application configuration file.", e);
            return null;
        }
    }
}
