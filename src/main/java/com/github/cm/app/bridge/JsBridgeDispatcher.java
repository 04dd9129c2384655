package com.github.cm.app.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

import com.github.cm.app.model.ApiResponse;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class JsBridgeDispatcher {

    /**
     * Invokes every method of the handler annotated with the given name and records that name in keys.
     *
     * @param paramsType 1 to pass param to the handler method, any other value to pass apiResponse
     */
    public static void dispatch(final List<String> keys, int paramsType, String jsHandName, BaseJsHandler jsHandler,
                                ApiResponse apiResponse, WVJBWebView.WVJBResponseCallback responseCallback, JSONObject param) {
        Method[] methods = jsHandler.getClass().getDeclaredMethods();
        for (Method method : methods) {

            if (!method.isAccessible()) {
                method.setAccessible(true);
            }

            if (method.isAnnotationPresent(JsBridgeMethod.class)) {
                JsBridgeMethod annotation = method.getAnnotation(JsBridgeMethod.class);
                String name = annotation.name();
                if (name.equals(jsHandName)) {
                    keys.add(name);
                    try {
                        if (paramsType != 1) {
                            method.invoke(jsHandler, apiResponse, responseCallback);
                        } else {
                            method.invoke(jsHandler, param, responseCallback);
                        }
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
