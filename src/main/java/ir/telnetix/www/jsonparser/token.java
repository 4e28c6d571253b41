package ir.telnetix.www.jsonparser;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

public class token extends Activity {
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
}

public void insert(String tokenn)
{
	// Stored under key "token" in the private "store" file; commit writes synchronously.
	SharedPreferences settings=getSharedPreferences("store", MODE_PRIVATE);
	
	SharedPreferences.Editor editor=settings.edit();
	editor.putString("token",tokenn);
	editor.commit();	
	
}

public String get()
{
	SharedPreferences settings=getSharedPreferences("store",MODE_PRIVATE);
	// Null when insert has never run.
	String token = settings.getString("token",null);
	return token;
}
}
