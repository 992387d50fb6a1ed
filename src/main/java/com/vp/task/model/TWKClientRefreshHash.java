/*
 * Empty subclass of ClientRefreshHash under a TWK type name.
 */
package com.vp.task.model;

import com.vp.vpserver.client.model.task.ClientRefreshHash;

public class TWKClientRefreshHash extends ClientRefreshHash {
}
