package com.obviro.core.security;

/**
 * Stand-in for the security API of the wider product, which signs users in and knows the user a
 * call is made for. This library only asks it for the current user's name; here that is the name
 * of the operating-system user this process runs as.
 */
public class OWSecurityAPI {

    /**
     * @return the name of the user this process runs as
     */
    public String getUserName() {
        return System.getProperty("user.name");
    }
}
