/*
 * STAND-IN for the ad SDK's "ad shown" bean (see AdPlayUtil); the app reads nothing from it.
 */
package com.lz.lzadutis.bean;

public class AdShowBean {
}
