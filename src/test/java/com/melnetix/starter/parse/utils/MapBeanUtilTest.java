/*
 * Checks the MapBeanUtil helpers: converting between dashed and camel-case names, removing a
 * leading server prefix, recognising numbers, and filling beans from maps or properties, including
 * enum, list and Charset conversion and nested beans reached through dotted keys. Converted is a
 * plain bean with setters whose types exercise those conversions.
 */
package com.melnetix.starter.parse.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnetix.starter.bean.Filter;
import com.melnetix.starter.bean.IoMode;
import com.melnetix.starter.bean.MelneTixProperties;
import com.melnetix.starter.bean.MelneTixProperties.ForwardHeadersStrategy;
import com.melnetix.starter.bean.Ssl;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class MapBeanUtilTest {

    @Test
    void convertsBetweenDashedAndCamelNames() {
        assertEquals("max-threads", MapBeanUtil.camelToMiddleLine("maxThreads"));
        // A run of capitals is not split: URLPath comes back unchanged.
        assertEquals("URLPath", MapBeanUtil.camelToMiddleLine("URLPath"));
        assertEquals("melnetix.maxThreads", MapBeanUtil.middleLineToCamel("melnetix.max-threads"));
        // The dash is dropped even before a digit, so a-1 becomes a1 with nothing to uppercase.
        assertEquals("a1", MapBeanUtil.middleLineToCamel("a-1"));
        // Blank input gives an empty string, and so does null for the reverse conversion.
        assertEquals("", MapBeanUtil.middleLineToCamel("  "));
        assertEquals("", MapBeanUtil.camelToMiddleLine(null));
    }

    @Test
    void removeFirstPrefixRemovesOnlyALeadingServerPrefix() {
        assertEquals("melnetix.io-mode", MapBeanUtil.removeFirstPrefix("server.melnetix.io-mode"));
        assertEquals("logging.level", MapBeanUtil.removeFirstPrefix("logging.level"));
        // Only a leading server. is removed; server inside a name, as in my.serverXport, stays.
        assertEquals("my.serverXport", MapBeanUtil.removeFirstPrefix("my.serverXport"));
    }

    @Test
    void isNumericAcceptsSignedIntegersAndDecimalsOnly() {
        // Accepted: an optional leading minus and digits, with an optional decimal part after at
        // least one digit; rejected: a plus sign, a leading dot, an exponent, empty and null.
        assertTrue(MapBeanUtil.isNumeric("-12"));
        assertTrue(MapBeanUtil.isNumeric("3.5"));
        assertFalse(MapBeanUtil.isNumeric("+1"));
        assertFalse(MapBeanUtil.isNumeric(".5"));
        assertFalse(MapBeanUtil.isNumeric("1e3"));
        assertFalse(MapBeanUtil.isNumeric(""));
        assertFalse(MapBeanUtil.isNumeric(null));
    }

    @Test
    void mapToBeanConvertsEnumsCaseInsensitivelyListsAndCharsets() throws Exception {
        // The same map fills two bean types; the test expects both calls to succeed although not
        // every key belongs to both.
        Map<String, Object> map = new HashMap<>();
        map.put("forwardHeadersStrategy", "native");
        // The dotted key reaches the nested bean returned by getMelnetix.
        map.put("melnetix.ioMode", "nio2");
        map.put("clientAuth", "want");
        map.put("names", "a, b");
        map.put("charset", "utf-8");
        MelneTixProperties properties = MapBeanUtil.mapToBean(map, MelneTixProperties.class);
        assertEquals(ForwardHeadersStrategy.NATIVE, properties.getForwardHeadersStrategy());
        assertEquals(IoMode.NIO2, properties.getMelnetix().getIoMode());

        Converted converted = MapBeanUtil.mapToBean(map, Converted.class);
        assertEquals(Ssl.ClientAuth.WANT, converted.getClientAuth());
        // The list is split at commas without trimming, so a, b gives a and a space-prefixed b.
        assertEquals(Arrays.asList("a", " b"), converted.getNames());
        assertEquals(StandardCharsets.UTF_8, converted.getCharset());

        map.put("forwardHeadersStrategy", " ");
        // A blank value leaves the enum property null, while an unknown name such as sideways
        // makes the conversion throw.
        assertNull(MapBeanUtil.mapToBean(map, MelneTixProperties.class).getForwardHeadersStrategy());
        map.put("forwardHeadersStrategy", "sideways");
        assertThrows(Exception.class, () -> MapBeanUtil.mapToBean(map, MelneTixProperties.class));
    }

    @Test
    void toBeanReadsPrefixedPropertyNamesAsWrittenIntoNestedBeans() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("filter.cors.enabled", "true");
        properties.setProperty("filter.cors.allowedOrigins", "*");
        properties.setProperty("filter.cors.allowed-methods", "GET");
        // The filter prefix is removed and names are taken as written: allowedOrigins matches its
        // property, while the dashed allowed-methods does not, so getAllowedMethods stays null.
        Filter filter = MapBeanUtil.toBean(properties, Filter.class, "filter");
        assertTrue(filter.getCors().isEnabled());
        assertEquals("*", filter.getCors().getAllowedOrigins());
        assertNull(filter.getCors().getAllowedMethods());
    }

    public static class Converted {
        private Ssl.ClientAuth clientAuth;
        private List<String> names;
        private Charset charset;

        public Ssl.ClientAuth getClientAuth() {
            return clientAuth;
        }

        public void setClientAuth(Ssl.ClientAuth clientAuth) {
            this.clientAuth = clientAuth;
        }

        public List<String> getNames() {
            return names;
        }

        public void setNames(List<String> names) {
            this.names = names;
        }

        public Charset getCharset() {
            return charset;
        }

        public void setCharset(Charset charset) {
            this.charset = charset;
        }
    }
}
