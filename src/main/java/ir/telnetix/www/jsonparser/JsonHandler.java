package ir.telnetix.www.jsonparser;

import android.annotation.SuppressLint;
import android.content.Context;

import ir.telnetix.www.other.perfrences;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the app's HTTP calls and turns every result into a JSONObject. Empty bodies and 401s
 * become synthetic {"status": ...} objects, and failures return null (the login call may return an
 * empty access_token instead).
 */
public class JsonHandler {
	Context context;
	private String token;
	private String status;
	/**
	 * Starts true; the report methods set it to false only after a full parse. It is volatile so
	 * another thread polling it sees the change.
	 */
	public  volatile boolean  parsingComplete = true;
	JSONObject lastResponse;
	/**
	 * Allows the single timeout retry in fetchJSONWithTimeOutReply; it is set again whenever a
	 * response code arrives.
	 */
	boolean timeoutRetryAllowed = true;
	public JsonHandler(Context context){
		this.context=context;	
	}
	/**
	 * Returns "" for an empty stream, and callers read "" as "no body".
	 */
	public static String convertStreamToString(InputStream is) {
	    // "\\A" matches only the start of input, so the whole stream is read as a single token
	    Scanner s = new Scanner(is).useDelimiter("\\A");
	    return s.hasNext() ? s.next() : "";
	}

	/**
	 * Joins URL-encoded pairs with '&', e.g. {a=1} gives "a=1"; an empty map gives "". HashMap
	 * order is unspecified, so pair order can vary.
	 */
	private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for(Map.Entry<String, String> entry : params.entrySet()){
			if (first)
				first = false;
			else
				result.append("&");
			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));

		}
		return result.toString();
	}

	/**
	 * Keeps list order: [(a,1),(b,"x y")] gives "a=1&b=x+y". UTF-8 is always supported, so the
	 * wrap into RuntimeException is not expected to fire.
	 */
	private String getQuery(List<NameValuePair> params) {
		try {
			StringBuilder result = new StringBuilder();
			boolean first = true;

			for (NameValuePair pair : params)
			{
				if (first)
					first = false;
				else
					result.append("&");

				result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				result.append("=");
				result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}

			return result.toString();
		}
		catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
	}

	private String getQuerylogin(List<NameValuePair> params) {
		try {
			StringBuilder result = new StringBuilder();
			boolean first = true;

			for (NameValuePair pair : params)
			{
				if (first)
					first = false;
				else
					result.append("&");

				result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				result.append("=");
				result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}

			return result.toString();
		}
		catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public JSONObject fetchJSON(String urll) {
		try {
			URL url = new URL(urll);
			HttpURLConnection httpsConn = (HttpURLConnection) url.openConnection();
			httpsConn.setReadTimeout(10000); // milliseconds
			httpsConn.setConnectTimeout(5000); // milliseconds
			httpsConn.setRequestProperty("Content-Type","application/json; charset=UTF-8");

			httpsConn.setRequestProperty("Accept","application/json; charset=UTF-8");
			try {
				// Any exception while reading the stored token is swallowed, and the request then
				// goes out without an Authorization header.
				if(perfrences.getUserDetailes(context).getToken()!=null && !perfrences.getUserDetailes(context).getToken().equals("") )
				{
					httpsConn.setRequestProperty("Authorization", "Bearer " + perfrences.getUserDetailes(context).getToken());
				}
			} catch (Exception e) {
				e.toString();
			}
			httpsConn.setRequestMethod("GET");
			
			httpsConn.setDoInput(true);
			
			httpsConn.connect();
			int response = httpsConn.getResponseCode();
			String responseMessage = httpsConn.getResponseMessage();
			// Checked before getInputStream, which throws for codes of 400 and above, so a 401
			// would otherwise end up in the catch block.
			if (response == HttpURLConnection.HTTP_UNAUTHORIZED) {
				try {
					return new JSONObject("{\"status\":" + "\"" + "authentication" + "\"" + "}");

				} catch (JSONException aE) {
					aE.printStackTrace();
				}
			}

			InputStream in = httpsConn.getInputStream();
			String jsonString = convertStreamToString(in);
			// Only codes below 400 get here. An empty 200 becomes "success"; an empty 201 or 204
			// becomes "unsuccess".
			if(jsonString.equals("")) {
				if (response == HttpURLConnection.HTTP_OK) {
					return new JSONObject("{\"status\":" + "\"" + "success" + "\"" + "}");
				} else {
					return new JSONObject("{\"status\":" + "\"" + "unsuccess" + "\"" + "}");
				}
			}
			else {
				lastResponse = new JSONObject(jsonString);
				in.close();
			}
			return lastResponse;
		} catch (Exception e) {
			// Some HttpURLConnection stacks report a 401 without a challenge header through this
			// exception message, so it is mapped the same as a 401.
			if(e.getMessage().equals("No authentication challenges found")) {
				try {
					return new JSONObject("{\"status\":" + "\"" + "authentication" + "\"" + "}");

				} catch (JSONException aE) {
					aE.printStackTrace();
				}
			}
			e.printStackTrace();
		}
		// Failures other than authentication return null.
		return null;
	}
	
	public  JSONObject fetchJSONWithBody(JSONObject jsonObj , String urll) {
		try {
			URL url = new URL(urll);
			HttpURLConnection httpsConn = (HttpURLConnection) url.openConnection();
			httpsConn.setReadTimeout(15000); // milliseconds
			httpsConn.setConnectTimeout(15000); // milliseconds
			httpsConn.setRequestProperty("Content-Type","application/json; charset=UTF-8");
			httpsConn.setRequestProperty("Accept","application/json; charset=UTF-8");
			try {
				if(perfrences.getUserDetailes(context).getToken()!=null && !perfrences.getUserDetailes(context).getToken().equals("") )
				{
					httpsConn.setRequestProperty("Authorization", "Bearer " + perfrences.getUserDetailes(context).getToken());
				}
			} catch (Exception e) {
			}
			httpsConn.setRequestMethod("POST");
			
			httpsConn.setDoInput(true);
			httpsConn.setDoOutput(true);
			
			OutputStream os = httpsConn.getOutputStream(); 
			
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					os, "UTF-8")); 
			// Escaped slashes are sent plain. For example {"u":"a/b"}, which serializes as
			// {"u":"a\/b"}, is sent as {"u":"a/b"}; other escapes are kept.
			writer.write(jsonObj.toString().replace("\\/","/")); 
			writer.flush(); 
			// The body must be fully written and closed before getResponseCode, which sends the
			// request.
			writer.close(); 
			os.close(); 
			
			
			int response = httpsConn.getResponseCode();
			String responseMessage = httpsConn.getResponseMessage();
			if (response == HttpURLConnection.HTTP_UNAUTHORIZED) {
				try {
					return new JSONObject("{\"status\":" + "\"" + "authentication" + "\"" + "}");

				} catch (JSONException aE) {
					aE.printStackTrace();
				}
			}
			InputStream in = httpsConn.getInputStream();
			String jsonString = convertStreamToString(in);
			if(jsonString.equals("")) {
				if (response == HttpURLConnection.HTTP_OK) {
					return new JSONObject("{\"status\":" + "\"" + "success" + "\"" + "}");
				} else {
					return new JSONObject("{\"status\":" + "\"" + "unsuccess" + "\"" + "}");
				}
			}
			else {
				lastResponse = new JSONObject(jsonString);
				in.close();
			}
			return lastResponse;
		} catch (Exception e) {
			e.printStackTrace();
			if(e.getMessage().equals("No authentication challenges found")) {
				try {
					return new JSONObject("{\"status\":" + "\"" + "authentication" + "\"" + "}");

				} catch (JSONException aE) {
					aE.printStackTrace();
				}
			}
			e.toString();

		}
		// Failures other than authentication return null.
		return null;
	}
	
	
	public  JSONObject fetchJSONWithBodyPutMethod(JSONObject jsonObj , String urll) {
		try {
			URL url = new URL(urll);
			HttpURLConnection httpsConn = (HttpURLConnection) url.openConnection();
			httpsConn.setReadTimeout(15000); // milliseconds
			httpsConn.setConnectTimeout(15000); // milliseconds
			httpsConn.setRequestMethod("PUT");
			httpsConn.setRequestProperty("Content-Type","application/json; charset=UTF-8");

			httpsConn.setRequestProperty("Accept","application/json; charset=UTF-8");
			try {
				if(perfrences.getUserDetailes(context).getToken()!=null && !perfrences.getUserDetailes(context).getToken().equals("") )
				{
					httpsConn.setRequestProperty("Authorization", "Bearer " + perfrences.getUserDetailes(context).getToken());
				}
			} catch (Exception e) {
			}
			httpsConn.setDoInput(true);
			httpsConn.setDoOutput(true);
			// No charset is given, so the platform default charset encodes the body, while the
			// POST methods name UTF-8.
			OutputStreamWriter out = new OutputStreamWriter(
					httpsConn.getOutputStream());
			out.write(jsonObj.toString());
			out.flush();
			out.close();
			int response = httpsConn.getResponseCode();
			String responseMessage = httpsConn.getResponseMessage();

			// There is no 401 branch, so error codes make getInputStream throw and the method
			// returns null.
			InputStream in = httpsConn.getInputStream();
			String jsonString = convertStreamToString(in);
			if (jsonString.equals("")) {
				if (response == HttpURLConnection.HTTP_OK) {
					return new JSONObject("{\"status\":" + "\"" + "success" + "\"" + "}");
				} else {
					return new JSONObject("{\"status\":" + "\"" + "unsuccess" + "\"" + "}");
				}
			} else {
				lastResponse = new JSONObject(jsonString);

				in.close();
			}
			return lastResponse;
		} catch (Exception e) {
			e.printStackTrace();
			e.toString();

		}
		return null;
	}
	
	/**
	 * Sends a JSON array body. There is no 401 handling, and failures return null.
	 */
	public JSONObject fetchJSONWithBodyRetJsonResponce(JSONArray jsonObj , String urll) {
		try {
			URL url = new URL(urll);
			HttpURLConnection httpsConn = (HttpURLConnection) url.openConnection();
			httpsConn.setReadTimeout(15000); // milliseconds
			httpsConn.setConnectTimeout(15000); // milliseconds
			httpsConn.setRequestProperty("Content-Type","application/json; charset=UTF-8");
			httpsConn.setRequestProperty("Accept","application/json; charset=UTF-8");
			try {
				if(perfrences.getUserDetailes(context).getToken()!=null && !perfrences.getUserDetailes(context).getToken().equals("") )
				{
					httpsConn.setRequestProperty("Authorization", "Bearer " + perfrences.getUserDetailes(context).getToken());
				}
			} catch (Exception e) {
			}
			httpsConn.setRequestMethod("POST");
			
			httpsConn.setDoInput(true);
			httpsConn.setDoOutput(true);
			
			OutputStream os = httpsConn.getOutputStream(); 
			
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					os, "UTF-8")); 
			writer.write(jsonObj.toString()); 
			writer.flush(); 
			writer.close(); 
			os.close(); 
			
			
			int response = httpsConn.getResponseCode();
			String responseMessage = httpsConn.getResponseMessage();
			InputStream in = httpsConn.getInputStream();
			String jsonString = convertStreamToString(in);
			if(jsonString.equals("")) {
				if (response == HttpURLConnection.HTTP_OK) {
					return new JSONObject("{\"status\":" + "\"" + "success" + "\"" + "}");
				} else {
					return new JSONObject("{\"status\":" + "\"" + "unsuccess" + "\"" + "}");
				}
			}
			else {
			lastResponse = new JSONObject(jsonString);

			in.close();
			}
			return lastResponse;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public JSONObject fetchJSONWithBodyRetJsonResponce(JSONObject jsonObj , String urll) {
		try {
			URL url = new URL(urll);
			HttpURLConnection httpsConn = (HttpURLConnection) url.openConnection();
			httpsConn.setReadTimeout(15000); // milliseconds
			httpsConn.setConnectTimeout(15000); // milliseconds
			httpsConn.setRequestProperty("Content-Type","application/json; charset=UTF-8");
			httpsConn.setRequestProperty("Accept","application/json; charset=UTF-8");
			try {
				if(perfrences.getUserDetailes(context).getToken()!=null && !perfrences.getUserDetailes(context).getToken().equals("") )
				{
					httpsConn.setRequestProperty("Authorization", "Bearer " + perfrences.getUserDetailes(context).getToken());
				}
			} catch (Exception e) {
			}
			httpsConn.setRequestMethod("POST");
			
			httpsConn.setDoInput(true);
			httpsConn.setDoOutput(true);
			
			OutputStream os = httpsConn.getOutputStream(); 
			
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					os, "UTF-8")); 
			writer.write(jsonObj.toString()); 
			writer.flush(); 
			writer.close(); 
			os.close(); 
			
			
			int response = httpsConn.getResponseCode();
			String responseMessage = httpsConn.getResponseMessage();
			InputStream in = httpsConn.getInputStream();
			String jsonString = convertStreamToString(in);
			if(jsonString.equals("")) {
				if (response == HttpURLConnection.HTTP_OK) {
					return new JSONObject("{\"status\":" + "\"" + "success" + "\"" + "}");
				} else {
					return new JSONObject("{\"status\":" + "\"" + "unsuccess" + "\"" + "}");
				}
			}
			else {
			lastResponse = new JSONObject(jsonString);

			in.close();
			}
			return lastResponse;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends form-encoded fields, not JSON, and never attaches the stored token. The jsonObj must
	 * contain username, password and sent_role, or getString throws and the caller gets an empty
	 * access_token.
	 */
	public JSONObject fetchJSONWithBodyRetJsonResponceForLogin(JSONObject jsonObj , String urll) {
		try {
			URL url = new URL(urll);
			HttpURLConnection httpsConn = (HttpURLConnection) url.openConnection();
			httpsConn.setReadTimeout(10000); // milliseconds
			httpsConn.setConnectTimeout(10000); // milliseconds
			httpsConn.setRequestMethod("POST");
			httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			httpsConn.setDoInput(true);
			httpsConn.setDoOutput(true);

			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("username", jsonObj.getString("username")));
			params.add(new BasicNameValuePair("password", jsonObj.getString("password")));
			params.add(new BasicNameValuePair("sent_role", jsonObj.getString("sent_role")));
			// Always sent as the fixed value "password".
			params.add(new BasicNameValuePair("grant_type", "password"));

			OutputStream os1 = httpsConn.getOutputStream();
			BufferedWriter writer1 = new BufferedWriter(new OutputStreamWriter(
					os1, "UTF-8"));
			writer1.write(getQuerylogin(params));
			writer1.flush();
			writer1.close();
			os1.close();

			// The connection is already open from getOutputStream, so this call has no further
			// effect.
			httpsConn.connect();
			int response = httpsConn.getResponseCode();
			String responseMessage = httpsConn.getResponseMessage();
			InputStream in = httpsConn.getInputStream();
			String jsonString = convertStreamToString(in);
			if(jsonString.equals("")) {
				if (response == HttpURLConnection.HTTP_OK) {
					return new JSONObject("{\"status\":" + "\"" + "success" + "\"" + "}");
				} else {
					// A non-200 empty reply is reported as an empty access_token, the same shape
					// as other login failures.
					return new JSONObject("{\"access_token\":" + "\"" + "" + "\"" + "}");
				}
			}
			else {
			lastResponse = new JSONObject(jsonString);

			in.close();
			}
			return lastResponse;
		} catch (Exception e) {
			// network failures yield null; any other failure yields an empty access token
			if(e.getMessage().contains("Unable to resolve host") || e instanceof SocketTimeoutException) {
				return null;
			}
			else {
				try {
					return new JSONObject("{\"access_token\":" + "\"" + "" + "\"" + "}");
				} catch (JSONException e1) {
					e1.printStackTrace();
					return lastResponse;
				}
			}
		}
	}
	public JSONObject fetchJSONWithTimeOutReply(String urll) {
		try {
			URL url = new URL(urll);
			HttpURLConnection httpsConn = (HttpURLConnection) url.openConnection();
			httpsConn.setReadTimeout(10000); // milliseconds
			httpsConn.setConnectTimeout(5000); // milliseconds
			httpsConn.setRequestProperty("Content-Type","application/json; charset=UTF-8");

			httpsConn.setRequestProperty("Accept","application/json; charset=UTF-8");
			try {
				if(perfrences.getUserDetailes(context).getToken()!=null && !perfrences.getUserDetailes(context).getToken().equals("") )
				{
					httpsConn.setRequestProperty("Authorization", "Bearer " + perfrences.getUserDetailes(context).getToken());
				}
			} catch (Exception e) {
				e.toString();
			}
			httpsConn.setRequestMethod("GET");
			
			httpsConn.setDoInput(true);
			
			httpsConn.connect();
			int response = httpsConn.getResponseCode();
			String responseMessage = httpsConn.getResponseMessage();
				// Any response re-enables the retry. After a timeout has used the retry, later
				// timeouts on this instance do not retry again until some call gets a response.
				timeoutRetryAllowed = true;
			if (response == HttpURLConnection.HTTP_UNAUTHORIZED) {
				try {
					return new JSONObject("{\"status\":" + "\"" + "authentication" + "\"" + "}");

				} catch (JSONException aE) {
					aE.printStackTrace();
				}
			}

			InputStream in = httpsConn.getInputStream();
			String jsonString = convertStreamToString(in);
			if(jsonString.equals("")) {
				if (response == HttpURLConnection.HTTP_OK) {
					return new JSONObject("{\"status\":" + "\"" + "success" + "\"" + "}");
				} else {
					return new JSONObject("{\"status\":" + "\"" + "unsuccess" + "\"" + "}");
				}
			}
			else {
				lastResponse = new JSONObject(jsonString);
				in.close();
			}
			return lastResponse;
		} catch (Exception e) {
			if(e.getMessage().equals("No authentication challenges found")) {
				try {
					return new JSONObject("{\"status\":" + "\"" + "authentication" + "\"" + "}");

				} catch (JSONException aE) {
					aE.printStackTrace();
				}
			}
			
			// retry once after a timeout; the caller receives the retry's result
			if(e.getMessage().contains("timeout") && timeoutRetryAllowed){
				timeoutRetryAllowed=false;
				return this.fetchJSON(urll);
			}
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the raw body text without parsing. It sends no Authorization header, and any
	 * failure, including an error code, gives "".
	 */
	public String fetchXML(String urll) {
		try {
			URL url = new URL(urll);
			HttpURLConnection httpsConn = (HttpURLConnection) url.openConnection();
			httpsConn.setReadTimeout(10000); // milliseconds
			httpsConn.setConnectTimeout(5000); // milliseconds
			httpsConn.setRequestProperty("Content-Type","application/json; charset=UTF-8");

			httpsConn.setRequestProperty("Accept","application/json; charset=UTF-8");

			httpsConn.setRequestMethod("GET");
			
			httpsConn.setDoInput(true);
			
			httpsConn.connect();
			int response = httpsConn.getResponseCode();
			String responseMessage = httpsConn.getResponseMessage();

			InputStream in = httpsConn.getInputStream();
			String xmlString = convertStreamToString(in);
			in.close();
			return xmlString;
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Null until statusreport or jsonsigninreport parses a status.
	 */
	public String getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	@SuppressLint("NewApi")
	public void jsonsigninreport(String jsonin){
		try {
			JSONObject all = new JSONObject(jsonin);
			JSONObject statuses = all.getJSONObject("statuses");
			JSONObject tkn = all.getJSONObject("token");
			token = tkn.getString("token");
			status = statuses.getString("status");
			parsingComplete = false;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void statusreport(String jsonin){
		try {
			JSONObject all = new JSONObject(jsonin);
			JSONObject statuses = all.getJSONObject("statuses");
			status = statuses.getString("status");
			parsingComplete = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
