// Stand-in for org.ksoap2 (no registry serves it here): only what SoapRequester uses. Written from its callers.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** An element in a namespace with named properties (its child elements). */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    /** The value of the property at index; a parsed reply property is its text ("" when empty). */
    public Object getProperty(int index) {
        // For a parsed reply this is a String; ksoap2 gives a SoapPrimitive, whose toString is
        // that text.
        return properties.get(index).getValue();
    }

    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    public boolean hasProperty(String name) {
        for (PropertyInfo p : properties) {
            if (p.getName() != null && p.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
