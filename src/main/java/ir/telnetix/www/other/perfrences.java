/*
 * Stores and restores a user profile as string entries in the private shared preferences file
 * named "www". getUserDetailes reads every key back into a userProfile, setUserDetailes writes all
 * of them, and setUserDetailesIdToken writes only the identity fields and blanks the rest. The
 * reader and both writers must use the same key names, because a misspelt key silently reads as
 * missing.
 */
package ir.telnetix.www.other;

import android.content.Context;
import android.content.SharedPreferences;

import ir.telnetix.www.other.detailes.userProfile;

public class perfrences {


    public static userProfile getUserDetailes(Context context){

        SharedPreferences preferences=context.getSharedPreferences("www", Context.MODE_PRIVATE);

        // A key that was never written reads as null, so on a fresh install every field of the
        // returned userProfile is null.
        String id=preferences.getString("id",null);
        String token=preferences.getString("token",null);

        String companyName=preferences.getString("companyName",null);
        String fullName=preferences.getString("fullName",null);
        String job=preferences.getString("job",null);
        String address=preferences.getString("address",null);
        String phone=preferences.getString("phone",null);

        String mobile=preferences.getString("mobile",null);
        String password=preferences.getString("password",null);
        String webSite=preferences.getString("webSite",null);
        String pic1=preferences.getString("pic1",null);
        String role=preferences.getString("role",null);

        // All arguments are Strings passed by position, so this order must match the
        // constructor's; a swap would still compile and silently mix up fields.
        userProfile myUserProfile=new userProfile( id,  token,
         companyName,
         fullName,
         job,
         address,
         phone,
         mobile,
         password,
         webSite,
         pic1,role);

        return myUserProfile;


    }





   public static void setUserDetailes(Context context,userProfile userProfile){

        SharedPreferences preferences=context.getSharedPreferences("www", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("id",userProfile.getId());
        editor.putString("token",userProfile.getToken());

        editor.putString("companyName",userProfile.getCompanyName());
        editor.putString("fullName",userProfile.getFullName());
        editor.putString("job",userProfile.getJob());
        editor.putString("address",userProfile.getAddress());
        editor.putString("phone",userProfile.getPhone());

       editor.putString("mobile",userProfile.getMobile());
       editor.putString("password",userProfile.getPassword());
       editor.putString("webSite",userProfile.getWebSite());
       editor.putString("pic1",userProfile.getPic1());
       editor.putString("role",userProfile.getRole());

        // commit writes synchronously before returning, so a getUserDetailes call made right after
        // sees the new values; its boolean result is not checked.
        editor.commit();
    }

    public static void setUserDetailesIdToken(Context context,userProfile userProfile){

        SharedPreferences preferences=context.getSharedPreferences("www", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("id",userProfile.getId());
        editor.putString("token",userProfile.getToken());

        // These keys are set to empty strings rather than removed, so after this call
        // getUserDetailes returns "" for them instead of null.
        editor.putString("companyName","");
        editor.putString("fullName","");
        editor.putString("job","");
        editor.putString("address","");
        editor.putString("phone","");

        editor.putString("mobile",userProfile.getMobile());
        editor.putString("password",userProfile.getPassword());
        editor.putString("webSite","");
        editor.putString("pic1","");
        editor.putString("role",userProfile.getRole());

        editor.commit();
    }

}
