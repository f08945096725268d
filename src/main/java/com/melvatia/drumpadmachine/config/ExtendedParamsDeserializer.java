/*
 * Binds ExtendedParams to the config adapter and registers the extended_params node for it when
 * constructed.
 */
package com.melvatia.drumpadmachine.config;

import com.lorrafen.config.adapters.ConfigAdapter;

import params.ExtendedParams;

public class ExtendedParamsDeserializer extends ConfigAdapter<ExtendedParams> {
    public ExtendedParamsDeserializer(Class<ExtendedParams> type) {
        super(type);
        addNode("extended_params");
    }
}
