/*
 * Holds request parameters in two lazily created maps: one of strings and one of objects. Object
 * parameters are written through putParam or putValidParam, which drop names that
 * StringUtils.isNotEmpty rejects. They are read back raw, type-checked or with a default.
 * getSafeParams exposes a StringValueMap view that is created together with the object map. Each
 * map stays null until its first write, and the getters account for that.
 */
package com.fyber.mediation.params;

import android.support.annotation.NonNull;

import com.fyber.request.params.RequestParams;
import com.fyber.utils.CollectionUtils;
import com.fyber.utils.StringUtils;
import com.fyber.utils.StringValueMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Holder for ad parameters
 *
 */
public final class AdRequestParams implements RequestParams {
	public static String ADID_KEY = "AD_ID";

	/**
	 * Stays null until putStringParam, so getStringParams can return null.
	 */
	private Map<String,String> stringParams;

	private Map<String,Object> objectParams;
	/**
	 * Created only alongside objectParams, so it is non-null whenever objectParams is.
	 */
	private Map<String,String> objectParamsView;

	/**
	 * Put named parameter to the holder
	 * 
	 * @param paramName - name of the parameter
	 * @param value - value of the parameter
	 * @return this object for chaining
	 */
	@Override
	public final RequestParams putParam(String paramName, Object value) {
		return putValidParam(paramName, value);
	}


	public final Map<String, Object> getObjectParams() {
		// Calling this getter alone creates an empty map and its view.
		if (objectParams == null) {
			objectParams =  new HashMap<String, Object>();
			objectParamsView = new StringValueMap(objectParams);
		}
		return objectParams;
	}

	/**
	 * Get named parameter from this holder
	 * 
	 * @param paramName - name of the parameter to be found
	 * @return the value of the parameter 
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final <T> T getParam(@NonNull String paramName) {
		T ret = null;
		if (objectParams != null) {
			// The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
			// assignment, not here.
			ret = (T)objectParams.get(paramName);
		}
		return ret;
	}

	public final <T> T getTypedParam(String paramName, Class<T> type) {
		T param = null;

		if (CollectionUtils.isNotEmpty(objectParams)) {
			Object obj = objectParams.get(paramName);
			// Subclass instances match. For example, a stored Integer is returned when Number is
			// asked for, while asking for String gives null instead of throwing.
			if (obj != null && type.isAssignableFrom(obj.getClass())) {
				param = type.cast(obj);
			}
		}

		return param;
	}

	@Override
	public final <T> T getTypedParamOrDefault(String paramName, Class<T> type, T defaultValue) {
		T param = getTypedParam(paramName, type);
		// A stored null and a type mismatch both fall back to the default.
		if (param != null) {
			return param;
		}
		return defaultValue;
	}

	public final AdRequestParams putStringParam(String name, String val) {
		if (stringParams == null) {
			stringParams = new HashMap<String, String>();
		}
		stringParams.put(name, val);
		return this;
	}

	public final Map<String, String> getStringParams() {
		return stringParams;
	}

	public final AdRequestParams putValidParam(String name, Object val) {
		if (StringUtils.isNotEmpty(name)) {
			getObjectParams().put(name, val);
		}
		return this;
	}
	
	public final Map<String, String> getSafeParams() {
		// An empty or absent object map yields an immutable empty map rather than the view.
		if (CollectionUtils.isNotEmpty(objectParams)) {
			return objectParamsView;
		}
		return Collections.emptyMap();
	}

	@Override
	public final String getAdId() {
		return "";
	}
}
