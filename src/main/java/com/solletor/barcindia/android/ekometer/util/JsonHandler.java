/*
 * Wraps a caller-supplied JSONObject so subclasses can add string, boolean and int fields through
 * protected put methods, and getObject returns the accumulated object as JSON text.
 */
package com.solletor.barcindia.android.ekometer.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {
    protected Context mContext;
    private JSONObject mObject;

    /**
     * Keeps the caller's object by reference, so every put also changes the object the caller
     * holds.
     */
    protected JsonHandler(Context mContext, JSONObject profileObject){
        this.mContext = mContext;
        this.mObject = profileObject;
    }

    protected void putString(String name,String value) throws JSONException{
        mObject.put(name, value);
    }
    protected void putBoolean(String name,boolean isValue) throws JSONException{
        mObject.put(name, isValue);
    }
    protected void putInt(String name,int value) throws JSONException{
        mObject.put(name, value);
    }

    public String getObject(){
        return mObject.toString();
    }
}
