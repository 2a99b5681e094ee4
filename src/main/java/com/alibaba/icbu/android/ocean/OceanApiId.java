package com.alibaba.icbu.android.ocean;

import java.io.Serializable;

/**
 * Identifies an API by namespace, name and version. Equality, hashing and ordering all use these
 * three fields and accept null strings as values.
 */
public class OceanApiId implements Serializable, Comparable<OceanApiId> {

    public final String namespace;
    public final String apiName;
    public final int version;

    OceanApiId(String namespace, String apiName, int version) {
        this.namespace = namespace;
        this.apiName = apiName;
        this.version = version;

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OceanApiId{");
        sb.append("namespace='").append(namespace).append('\'');
        sb.append(", apiName='").append(apiName).append('\'');
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {

        // Starts true and is cleared by any failing check, so the same-instance branch needs no
        // action.
        boolean b = true;

        if (this == o) {
            // same instance, equal
        } else if (o != null && o instanceof OceanApiId) {
            OceanApiId that = (OceanApiId) o;
            if (this.version != that.version) {
                // the ids have different version, so they are not equal.
                b = false;
            } else if ((this.namespace != null && this.namespace.equals(that.namespace)) || (this.namespace == null && that.namespace == null)) {
                // if the current namespace is null but the other has namespace,
                // the check will always return "not equal"
                if ((this.apiName != null && this.apiName.equals(that.apiName)) || (this.apiName == null && that.apiName == null)) {
                    // if the current apiName is null but the other has apiName,
                    // the check wil always return "not equal".
                } else {
                    // no further check need be done, the "b" should be updated with false.
                    b = false;
                }

            } else {
                // the namespace checking failed, there is no need to check further, the "b" should be set as false
                b = false;
            }
        } else {
            b = false;
        }
        return b;
    }

    @Override
    public int hashCode() {
        return _hashCode();
    }

    protected int _hashCode() {
        int hashCode = 629;

        // Null strings add nothing. For example, both strings null and version 1 give 629*37*37+1
        // = 861102, so equal ids with null parts hash alike.
        hashCode = (this.namespace == null ? hashCode : hashCode + namespace.hashCode());
        hashCode = (this.apiName == null ? hashCode * 37 : hashCode * 37 + apiName.hashCode());

        hashCode = hashCode * 37 + version;

        return hashCode;
    }

    @Override
    public int compareTo(OceanApiId o) {
        // A null argument sorts before any id. Order is namespace, then apiName, then version,
        // with null strings before non-null ones.
        if (o == null) {
            return 1;
        } else if (o == this) {
            return 0;
        }

        // The reference check is only a shortcut. Equal but distinct strings fall through to
        // compareTo, which returns 0.
        if (this.namespace != o.namespace) {
            if (this.namespace == null) {
                return -1;
            } else if (o.namespace == null) {
                return 1;
            }
            int nsc = this.namespace.compareTo(o.namespace);
            if (nsc != 0) {
                return nsc;
            }
        }

        if (this.apiName != o.apiName) {
            if (this.apiName == null) {
                return -1;
            } else if (o.apiName == null) {
                return 1;
            }
            int anc = this.apiName.compareTo(o.apiName);
            if (anc != 0) {
                return anc;
            }
        }

        if (this.version != o.version) {
            // Avoid confusion and integer overflow that could result from
            // returning this.version - o.version
            return this.version > o.version ? 1 : -1;
        }

        return 0;
    }
}
