/*
 * Declares a Jackson JsonDeserializer from the org.codehaus package for Boolean values, with its
 * target class recorded as Boolean.class in the final _valueClass field.
 */
package com.pelretor.ShangOA.data;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class booleanDeserializer extends JsonDeserializer<Boolean> {
	protected final Class<?> _valueClass = Boolean.class;

	@Override
	public Boolean deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		return null;
	}

}
