/*
 * Jackson serializer that writes a Boolean as the number 1 for true or 0 for false, so the JSON
 * holds 1/0 rather than true/false.
 */
package com.pelretor.ShangOA.data;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;

public class booleanSerialize extends JsonSerializer<Boolean> {

	@Override
	public void serialize(Boolean value, JsonGenerator jgen,
			SerializerProvider provider) throws IOException,
			JsonProcessingException {
		// A new ObjectMapper is built on each call and writes the int through the supplied
		// generator.
		ObjectMapper mapper = new ObjectMapper();
		mapper.writeValue(jgen, value ? 1 : 0);
	}

}
