/*
 * Empty base class shared by the Selritia request data types.
 */
package com.vp.selritia.model;

public class TWKSelritiaRequestData {
}
