package com.obvivia.goodcamera2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over the app-private "PREFS_PRIVATE" preferences file.
 */
public class Show_MySharePreferences {
    private SharedPreferences _prefs = null;
    private SharedPreferences.Editor _editor = null;

    public Show_MySharePreferences(Context context) {
    	// 어플리케이션의 데이터 프리퍼런스를 사용한다. 이때 MODE_WORLD_WRITEABLE/
    	// MODE_WORLD_WRITEABLE/ MODE_WORLD_READABLE을 설정할 수 있는데,
    	//각각 자신과 다른 어플리케이션에서의 쓰기와 읽기를 허용하도록 설정하는 것이다.
    	// 데이터 프리퍼런스를 이용하면 간단하지만 여러개의 데이터를 저장할 수 없으며,
    	//다른 어플리케이션에서 읽어들이지 못하도록 접근에 대한 설정을 할 수 있습니다.
    	//즉 내 어플리케이션의 데이터를 다른 어플리케이션이 접근하지 못하도록 막을 수 있습니다.
    	//그리고 이름을 이용해서 저장하고 값을 얻어올 때 사용합니다.
        _prefs = context.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
        // One editor is kept for the wrapper's lifetime; setValue only stages changes until save
        // is called.
        _editor = _prefs.edit();
    }

    public String getValue(String key, String defaultValue) {
        // The default is returned for a missing key; "Unknown" only if no preferences are loaded.
        return (_prefs == null) ? "Unknown" : _prefs.getString(key, defaultValue);
    }

    public void setValue(String key, String value) {
        if (_editor != null) {
            _editor.putString(key, value);
        }
    }

    public void save() {
        if (_editor != null) {
            // commit writes synchronously and blocks the calling thread until stored.
            _editor.commit();
        }
    }

}
