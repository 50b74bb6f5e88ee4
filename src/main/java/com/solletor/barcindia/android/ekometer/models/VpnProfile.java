/*
 * A mutable holder for one profile's id, name, gateway, username and password, each set through
 * its own setter; nothing checks or combines the values.
 */
package com.solletor.barcindia.android.ekometer.models;

/**
 * The VPN profile that BaseFragment.myProfile builds from the registration reply.
 */
public class VpnProfile {
    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private String name;
    private String gateway;
    private String username;
    private String password;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
