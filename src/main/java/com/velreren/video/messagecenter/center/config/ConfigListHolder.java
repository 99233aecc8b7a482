/*
 * Stateless class whose constructor only builds a local list of runtime exceptions.
 */
package com.velreren.video.messagecenter.center.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置列表管控
 * 
 */
public final class ConfigListHolder {

    public ConfigListHolder() {
        List<RuntimeException> exceptions = new ArrayList<RuntimeException>();
    }

}
