// Stand-in for the XUpdate library: base class of update-check parsers.
package com.xuexiang.xupdate.proxy.impl;

import com.xuexiang.xupdate.entity.UpdateEntity;

/**
 * Turns the update check's answer into an UpdateEntity (null when there is nothing to use).
 */
public abstract class AbstractUpdateParser {

    public abstract UpdateEntity parseJson(String json) throws Exception;
}
