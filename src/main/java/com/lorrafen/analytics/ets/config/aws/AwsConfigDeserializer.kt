/*
 * Reads AWS event-tracking settings from the analytics.ets section of a JSON object into
 * AwsConfig.Builder. Each value is set only when its key is found.
 */
package com.lorrafen.analytics.ets.config.aws

import com.lorrafen.analytics.tracking.aws.AwsConfig
import com.lorrafen.analytics.tracking.aws.AwsConfigBase
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import lib.common.utils.json.getArray
import lib.common.utils.json.getLong
import lib.common.utils.json.getNumber
import lib.common.utils.json.getObject
import lib.common.utils.json.getString
import java.lang.reflect.Type

internal class AwsConfigDeserializer : JsonDeserializer<AwsConfigBase> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AwsConfigBase {
        // If json is not an object, or lacks analytics or ets, the builder is built with no
        // setters called.
        val result = AwsConfig.Builder()
        (json as? JsonObject)?.getObject("analytics")?.getObject("ets")?.let { ets ->
            ets.getNumber("aws_enable")?.let { result.awsEnabled(it.toInt() == 1) }
            ets.getString("aws_region")?.let { result.region(it) }
            ets.getString("aws_cognito_pool_id")?.let { result.cognitoPoolId(it) }
            ets.getNumber("event_lt")?.let { result.eventLimit(it.toInt()) }
            // batch_tth is read through getLong, unlike the getNumber reads of event_lt and
            // batch_th.
            ets.getLong("batch_tth")?.let { result.batchTimeout(it.toLong()) }
            ets.getNumber("batch_th")?.let { result.batchThreshold(it.toInt()) }
            // Each array element is read with asString.
            ets.getArray("exceptions")?.let { result.exceptions(it.map { it.asString }) }
        }

        return result.build()
    }
}
