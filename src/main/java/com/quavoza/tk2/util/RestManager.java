/*
 * Wraps one Spring RestTemplate that is set up once in the constructor with a connect timeout and
 * form, plain-text and Jackson JSON message converters. Its typed POST and GET methods pass the
 * URL, body and response class straight to that template and return whatever it converts.
 */
package com.quavoza.tk2.util;

import com.quavoza.constant.URLs;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RestManager implements URLs {

	/**
	 * Given in milliseconds. Only connecting is bounded; reads keep the request factory's default
	 * timeout.
	 */
	public static final int LIMIT_CONNECT_TIME = 9000;

	private RestTemplate rest;

	public RestManager() {
		SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
		factory.setConnectTimeout(LIMIT_CONNECT_TIME);

		this.rest = new RestTemplate();

		rest.setRequestFactory(factory);
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		messageConverters.add(new FormHttpMessageConverter());
		messageConverters.add(new StringHttpMessageConverter());
		// Replaces the template's default converter list. Jackson is then appended last, so String
		// bodies and responses go through the string converter before JSON is tried.
		rest.setMessageConverters(messageConverters);
		rest.getMessageConverters().add(new MappingJacksonHttpMessageConverter());

	}

	public <T> T postForObject(String url, Object req, Class<T> resType) {
		return this.rest.postForObject(url, req, resType);
	}

	public <T> T getForObject(String url, Class<T> resType) {
		return this.rest.getForObject(url, resType);
	}
}
