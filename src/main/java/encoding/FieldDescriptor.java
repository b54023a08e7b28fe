/*
 * Names one encoded field and carries a map of its properties, with equality and hashing over
 * both, so descriptors can serve as map or set keys.
 */
package encoding;

import androidx.appcompat.widget.a0_2;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;

    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static a0_2 withName(String name) {
        return new a0_2(name, 29);
    }

    public static FieldDescriptor of(String name) {
        // Builds a descriptor with an empty property map; two of these with the same name are
        // equal.
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor other = (FieldDescriptor) o;
        // Names are compared first, and properties only when the names match.
        return !this.name.equals(other.name) ?false:properties.equals(other.properties);
    }

    @Override
    public final int hashCode()
    {
        int hashCode = name.hashCode();
        // Combines the same two fields that equals compares, so equal descriptors always hash
        // alike.
        return properties.hashCode() + (hashCode * 31);
    }

    @Override
    public final String toString()
    {
        // Only the property values are printed, not their keys.
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }
}
