package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.IAttribute;

public interface IIPAddressAttribute extends IAttribute {
    /**
     * Separator between address and subnet; lookups use its last occurrence, so an IPv6 address
     * with colons still splits correctly.
     */
    static final String SUBNET_DELIMITER = "/";

    /**
     * get the IP address value from the attribute, without the subnet mask if any.
     * 
     * @return IP Address
     */
    String getIpAddressValue();

    /**
     * set the IP address value in the attribute; if attribute is a subnet
     * mask, append subnet value.
     * 
     * @param ipAddress
     *            String representing IP address
     */
    void setIpAddressValue(String ipAddress);

    /**
     * getSubnet network number
     * @return Subnet mask (notation)
     */
    int getSubnetValue();

    /**
     * sets subnet value,
     * remarks:  on write, this info is written to the attribute if the
     *           subnet extended property is set.
     *
     * @param subnetMask    Subnet mask decimal value
     */
    void setSubnetValue(int subnetMask);

    /**
     * sets the IP address and subnet mask value via setValue.
     *
     * @param ipAddress     Ip address (String literal)
     * @param subnetMask    Subnet mask decimal value
     */
    void setValue(String ipAddress, int subnetMask);

    /**
     * returns TRUE if the IP Mask extended property is set.
     *
     * @return TRUE if IP Mask is set
     */
    boolean isIpMask();

    /**
     * Returns TRUE if the subnet extended property is set
     *
     * @return TRUE if subnet set
     */
    boolean isSubnet();

    /**
     * Returns TRUE if the 32 bit mask is allowed, FALSE otherwise.
     *
     * @return TRUE if 32 bit mask is allowed, FALSE otherwise
     */
    boolean is32BitMaskAllowed();

    /**
     * Returns true if any IP address is allowed.
     *
     * @return if any IP address is allowed
     */
    boolean isAllowAnyValidIP();

    /**
     * Returns true if IPv6 or IPv4 are supported, FALSE otherwise.
     *
     * @return TRUE if IPv6 or IPv4 is supported, FALSE otherwise
     */
    boolean isV6V4();

    /**
     * Returns true if only IPv6 is supported, FALSE otherwise.
     *
     * @return TRUE if only IPv6 is supported, FALSE otherwise
     */
    boolean isV6Only();
}
