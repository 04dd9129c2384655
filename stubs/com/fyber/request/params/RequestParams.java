// Stand-in for the Fyber SDK's request parameter holder interface (as implemented by the
// project's AdRequestParams).
package com.fyber.request.params;

public interface RequestParams {
    RequestParams putParam(String paramName, Object value);

    <T> T getParam(String paramName);

    <T> T getTypedParamOrDefault(String paramName, Class<T> type, T defaultValue);

    String getAdId();
}
