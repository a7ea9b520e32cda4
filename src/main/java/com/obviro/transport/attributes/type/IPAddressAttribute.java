package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.AbstractAttribute;
import com.obviro.transport.attributes.DataType;
import com.obviro.transport.attributes.IAttributeProperty;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * IP Address attribute.
 */
public class IPAddressAttribute extends AbstractAttribute<String> implements IIPAddressAttribute {
    private static final long serialVersionUID = -9012393734187935578L;

    /**
     * Each flag is a distinct power of two, so several can be combined in one long and tested one
     * by one.
     */
    public enum Props implements IAttributeProperty {
        IP_MASK(1L),
        SUBNET(2L),
        ALLOW_32BIT_MASK(4L),
        ALLOW_ANY_VALID_IP(8L),
        VALIDVALUES_EDITABLE(16L),
        IPV6_OR_V4_SUPPORTED(32L),
        IPV6_ONLY(64L);

        final long val;

        Props(long val) {
            this.val = val;
        }

        @Override
        public Long value() {
            return val;
        }
    }

    /**
     * Mask returned by getSubnetValue when the value is null, SUBNET is off, or the text after the
     * last "/" is not a number.
     */
    public static final int SUBNET_DEFAULT = 30;

    /**
     * Constructs instance of IP Address.
     *
     * @param name
     *            Name
     * @param aliasName
     *            Alias
     * @param ipAddress
     *            IP address value.
     */
    public IPAddressAttribute(String name, String aliasName, String ipAddress) {
        super(name, aliasName, DataType.IP);
        this.value = ipAddress;
    }

    @Override
    public Class<String> getValueClass() {
        return String.class;
    }

    @Override
    public String getIpAddressValue() {
        if (value != null && isSubnet()) {
            int idx = value.lastIndexOf(IIPAddressAttribute.SUBNET_DELIMITER);

            if (idx == -1) {
                return !value.equals("null") ? value : null;
            } else {

                String subStr = value.substring(0, idx);

                return !subStr.equals("null") ? subStr : null;
            }
        } else if (value != null && value.equals("null")) {
            return null;
        }

        return value;
    }

    @Override
    public void setIpAddressValue(String ipAddress) {
        if (isSubnet()) {
            setValue(ipAddress + IIPAddressAttribute.SUBNET_DELIMITER + getSubnetValue());
        } else {
            setValue(ipAddress);
        }
    }

    @Override
    public int getSubnetValue() {
        if (value != null && isSubnet()) {
            int idx = value.lastIndexOf(IIPAddressAttribute.SUBNET_DELIMITER);

            if (idx == -1) {
                return -1;
            } else {

                try {
                    return Integer.parseInt(value.substring(idx + 1));
                } catch (NumberFormatException nfe) {
                    return SUBNET_DEFAULT;
                }
            }
        }

        return SUBNET_DEFAULT;
    }

    @Override
    public void setSubnetValue(int subnetMask) {
        if (isSubnet()) {
            setValue(getIpAddressValue() + IIPAddressAttribute.SUBNET_DELIMITER + subnetMask);
        }
    }

    @Override
    public void setValue(String ipAddress, int subnetMask) {
        // Appends the mask whether or not SUBNET is set.
        setValue(ipAddress + IIPAddressAttribute.SUBNET_DELIMITER + subnetMask);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Serializable> T getValue() {
        // The full stored text, mask included, is returned only if the private check below finds
        // an address part; the field itself is left unchanged.
        return (T) (value != null && getIpAddressValue(value) != null ? value : null);
    }

    @Override
    public boolean isIpMask() {
        return isExtendedPropertySet(Props.IP_MASK);
    }

    @Override
    public boolean isSubnet() {
        return isExtendedPropertySet(Props.SUBNET);
    }

    @Override
    public boolean isAllowAnyValidIP() {
        return isExtendedPropertySet(Props.ALLOW_ANY_VALID_IP);
    }

    @Override
    public boolean is32BitMaskAllowed() {
        return isExtendedPropertySet(Props.ALLOW_32BIT_MASK);
    }

    private String getIpAddressValue(String ipAddress) {
        if (ipAddress != null && isSubnet()) {
            int idx = ipAddress.lastIndexOf(IIPAddressAttribute.SUBNET_DELIMITER);

            if (idx <= 0) {
                if (isV6V4() || isV6Only()) {
                    return ipAddress;
                } else {
                    return null;
                }
            } else {

                String subStr = ipAddress.substring(0, idx);

                return !subStr.equals("null") ? subStr : null;
            }
        } else if (ipAddress != null && ipAddress.equals("null")) {
            return null;
        }

        return ipAddress;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Serializable> T valueOf(Object value) {
        return (T) StringAttribute.convert(value);
    }

    @Override
    public boolean isV6V4() {
        return isExtendedPropertySet(Props.IPV6_OR_V4_SUPPORTED);
    }

    @Override
    public boolean isV6Only() {
        return isExtendedPropertySet(Props.IPV6_ONLY);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> void setValue(T value) {
        String ipV = (String) value;

        // The cast makes a non-String value fail here; StringUtils.isEmpty treats null and ""
        // alike, so both are stored as null, while blank text such as " " is kept.
        if (StringUtils.isEmpty(ipV)) {
            super.setValue(null);
        } else {
            super.setValue(value);
        }
    }
}
