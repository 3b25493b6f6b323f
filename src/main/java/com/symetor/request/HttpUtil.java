/*
 * Sends name/value parameters to one URL with an Apache HttpClient, either by GET with a query
 * string or by POST with a UTF-8 form body. getHttpClient lazily builds a DefaultHttpClient with a
 * 15-second connect timeout, an 8192-byte socket buffer, redirects enabled and a fixed browser
 * user agent. doGet and doPost use the httpClient field directly, so getHttpClient or
 * setHttpClient has to run first. On HTTP 200 both return the response body; otherwise they return
 * an error text instead of throwing.
 */
package com.symetor.request;

import Log.BTCLogManager;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

public class HttpUtil
{
  private HttpClient httpClient;
  private HttpParams httpParams;
  private String url;

  public HttpClient getHttpClient()
  {
    // A client given to setHttpClient is kept; a new one is built only when the field is null.
    if (this.httpClient == null)
      httpClient = getHttpClient1();
    return this.httpClient;
  }

  public void setHttpClient(HttpClient httpClient)
  {
    this.httpClient = httpClient;
  }

  public HttpParams getParams()
  {
    return this.httpParams;
  }

  /**
   * getHttpClient1 replaces this field with fresh params, so values set here do not reach a client
   * it builds.
   */
  public void setParams(HttpParams params)
  {
    this.httpParams = params;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  /**
   * Each call builds a new client and replaces both the httpClient and httpParams fields.
   */
  public HttpClient getHttpClient1() {
    this.httpParams = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(this.httpParams, 15000);
    HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
    // 是否自动重定向
    HttpClientParams.setRedirecting(httpParams, true);
    // 设置UA,模拟PC浏览器的UA
    HttpProtocolParams
        .setUserAgent(
            this.httpParams,
            "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
    httpClient = new DefaultHttpClient(this.httpParams);
    return this.httpClient;
  }
  //get 形式的请求数据
  public String doGet(List<NameValuePair> params)
  {
    String strCallBack = "";

    String strParams = "";
    for (NameValuePair param : params) {
      // Values are appended as given, with no URL encoding; a=1 and b=x give "&a=1&b=x", which
      // becomes "?a=1&b=x" below.
      strParams = strParams + "&" + param.getName() + "=" + param.getValue();
    }

    String requestUrl = this.url;
    // With no parameters the URL is used unchanged.
    if (!strParams.equals("")) {
      strParams = strParams.replaceFirst("&", "?");
      requestUrl += strParams;
    }

    HttpGet get = new HttpGet(requestUrl);

    try
    {
      HttpResponse response = this.httpClient.execute(get);
      if (response.getStatusLine().getStatusCode() == 200)
        strCallBack = EntityUtils.toString(response.getEntity());
      else {
        strCallBack = "Error Response: " + response.getStatusLine().toString();
        // On a non-200 status the body is consumed so the connection can be released; the caller
        // gets the status line text instead.
        if (response.getEntity() != null)
          response.getEntity().consumeContent();
      }
    }
    catch (ClientProtocolException e) {
      // ClientProtocolException is a subclass of IOException, so it must be caught first; both
      // return the exception message.
      strCallBack = e.getMessage();
      e.printStackTrace();
    }
    catch (IOException e) {
      strCallBack = e.getMessage();
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
      // Any other exception yields the fixed marker "doGetError".
      strCallBack = "doGetError";
    }
    BTCLogManager.logI(requestUrl);
    // The parsed list is not used here, and parse errors, such as on a non-XML error text, are
    // only printed without changing the returned string.
    XmlUtil xmlUtil = new XmlUtil();
    try {
		xmlUtil.parseXml(strCallBack);
	} catch (ParserConfigurationException e) {
		e.printStackTrace();
	} catch (SAXException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (Exception e) {
		e.printStackTrace();
	}
    return strCallBack;
  }

  @SuppressWarnings("deprecation")
public String doPost(List<NameValuePair> params)
  {
    String strCallBack = "";
    try {
      HttpPost post = new HttpPost(this.url);
      BTCLogManager.logI(this.url);

      // Unlike doGet, the parameters are form-encoded as UTF-8 in the request body.
      post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

      HttpResponse response = this.httpClient.execute(post);
      if (response.getStatusLine().getStatusCode() == 200)
        strCallBack = EntityUtils.toString(response.getEntity());
      else {
        strCallBack = "Error Response: " + response.getStatusLine().toString();
        if (response.getEntity() != null)
          response.getEntity().consumeContent();
      }
    }
    catch (Exception e)
    {
      // On any exception strCallBack stays empty, so the empty string is returned.
      e.printStackTrace();
    }
    return strCallBack;
  }
}
