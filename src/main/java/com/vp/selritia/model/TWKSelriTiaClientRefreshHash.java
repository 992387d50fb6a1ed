/*
 * Empty subclass that behaves exactly as SelriTiaClientRefreshHash under a TWK type name.
 */
package com.vp.selritia.model;

import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;

public class TWKSelriTiaClientRefreshHash extends SelriTiaClientRefreshHash {
}
