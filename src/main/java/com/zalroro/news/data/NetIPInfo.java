package com.zalroro.news.data;

/**
 * The public IP address and its network provider, from the IP lookup SplashActivity makes.
 */
public class NetIPInfo {

    private String ip;
    private String address;

    public String getIp() {
        return ip;
    }

    public String getAddress() {
        return address;
    }
}
