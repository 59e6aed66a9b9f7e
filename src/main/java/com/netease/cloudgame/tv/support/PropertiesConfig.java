/*
 * Package-private BaseProperties that adds nothing to the given Properties.
 */
package com.netease.cloudgame.tv.support;

import java.util.Properties;

final class PropertiesConfig extends BaseProperties {
    public PropertiesConfig(Properties properties) {
        super(properties);
    }
}
