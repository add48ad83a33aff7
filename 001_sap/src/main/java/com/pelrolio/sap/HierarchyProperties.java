/*
 * Loads layered properties from classpath files named base, base_A, base_A_B and so on. Each layer
 * uses the previous one as its defaults, so a key absent from base_A_B is looked up in base_A and
 * then in base. Every layer is cached under its override string, with "" for base. A layer whose
 * file cannot be loaded reuses its parent's object. Keys missing from every layer are then asked
 * of an optional parent HierarchyProperties with the same override.
 */
package com.pelrolio.sap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class HierarchyProperties {
    
    // Cached Properties objects stored with the override value as the key
    ConcurrentMap<String, Properties> _propertiesMap = new ConcurrentHashMap<>();
    /**
     * Asked by getProperty only when this hierarchy's layers have no value for the key.
     */
    HierarchyProperties _parent = null;
    String _propertyFileBaseName = null;
    
    /**
     * Throws IOException, as FileNotFoundException, if the base file is not on the classpath, so
     * no instance exists without a base layer.
     */
    public HierarchyProperties(String propertyFileBaseName) throws IOException {
        _propertyFileBaseName = propertyFileBaseName;
        // Loading the base property file
        Properties properties = loadOverrideProperties(_propertyFileBaseName, null);
        // Caching the base properties
        _propertiesMap.put("", properties);
    }
    
    /**
     * An override such as "EU_DE" splits into ["EU","DE"] and starts at depth 1, the index of its
     * last element.
     */
    protected Properties fillProperties(String override) {
        // If there is no override return the base properties
        if ((override == null) || override.isEmpty()) {
            return _propertiesMap.get("");   
        }        
        // Splitting the override into the elements
        String [] overrideArray = override.split("\\_");
        // Load and cache any properties for this override
        Properties properties = fillProperties(override, overrideArray, overrideArray.length - 1);    
        return properties;
    }
    
    /**
     * Recurses from the full override down to its first element and fills the cache from the
     * shortest prefix upward. For "EU_DE", "EU" is built on base before "EU_DE" is built on "EU".
     * A missing file, or a NullPointerException during loading, caches the parent object itself
     * under this key, so later lookups skip the failed load.
     */
    protected Properties fillProperties(String override, String [] overrideArray, int depth) {
        Properties properties = _propertiesMap.get(override);
        if (properties == null) {
            Properties parentProperties;
            if (depth == 0) {
                parentProperties = _propertiesMap.get("");
            } else {
                // Drops the last element and its underscore, for example "EU_DE" gives 5 - 2 - 1 =
                // 2 characters, which is "EU".
                String suboverride = override.substring(0, override.length() - overrideArray[depth].length() - 1);
                parentProperties = fillProperties(suboverride, overrideArray, depth - 1);    
            }
            try {
                properties = loadOverrideProperties(_propertyFileBaseName + "_" + override, parentProperties);
                _propertiesMap.put(override, properties);
            } catch (IOException e) {
                _propertiesMap.put(override, parentProperties);
                properties = parentProperties;
            } catch (NullPointerException e) {
                _propertiesMap.put(override, parentProperties);
                properties = parentProperties;                
            }
        }
        return properties;        
    }

    /**
     * Reads propertyfileNameWithoutExtension plus ".properties" through the class loader. An
     * absent resource becomes a FileNotFoundException, which fillProperties treats as "use the
     * parent".
     */
    protected Properties loadOverrideProperties(String propertyfileNameWithoutExtension, Properties parentProperties) throws IOException {
        String filename = propertyfileNameWithoutExtension + ".properties";
        Properties properties;
        
        try (InputStream is = HierarchyProperties.class.getClassLoader().getResourceAsStream(filename) ) {
            if (is == null) {
                throw new FileNotFoundException(filename + "not found");
            }
            // Instantiate the properties.
            // If a parent is given to the properties constructor, then the new object appears as a compilation
            // of all of the parents properties followed by the properties defined in the input stream.
            if (parentProperties != null) {
                // A Properties object with defaults answers getProperty from its own entries first
                // and then from the parent chain. The parent entries are not copied in.
                properties = new Properties(parentProperties);
            } else {
                properties = new Properties();
            }
            properties.load(is);                
        }
        return properties;
    }
    
    /**
     * A cache hit returns at once, so the split and recursion run only the first time an override
     * is seen.
     */
    protected Properties getOverrideProperties(String override) {
        Properties properties = _propertiesMap.get(override);
        if (properties == null) {
            properties = fillProperties(override);
        }
        return properties;
    }
    
    /**
     * Returns null when neither the layered files nor any parent HierarchyProperties defines the
     * key.
     */
    public String getProperty(String key, String override) {
        Properties properties = getOverrideProperties(override);
        String value = properties.getProperty(key);
        if ((value == null) && (_parent != null)) {
            value = _parent.getProperty(key, override);
        }
        return value;
    }
    
    public void setParent(HierarchyProperties parent) {
        _parent = parent;
    }

    public HierarchyProperties getParent() {
        return _parent;
    }
    
}
