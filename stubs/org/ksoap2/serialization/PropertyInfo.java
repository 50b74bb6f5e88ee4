// Stand-in for org.ksoap2 (no registry serves it here): only what SoapRequester uses. Written from its callers.
package org.ksoap2.serialization;

/** One named property of a SoapObject: written as a child element whose text is the value. */
public class PropertyInfo {
    private String name;
    private Object value;
    private Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Value only; ksoap2's toString also shows the name before a colon.
        return value == null ? "" : value.toString();
    }
}
