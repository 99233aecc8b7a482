/*
 * Implements doRequest over HttpURLConnection with up to two attempts per request. Each attempt
 * installs process-wide HTTPS defaults built from the platform's X.509 trust manager and a
 * hostname verifier that delegates to the platform's default. It then opens the URL with fixed
 * timeouts and headers and reads a 200 body as UTF-8. The latest attempt's status is kept for
 * getStatusCode, and each attempt's duration is appended to the caller's timings list.
 */
package com.velreren.video.api.a;

import com.velreren.video.api.ClientInfo;
import com.velreren.video.api.b.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpRequestExecutor extends AbstractRequestExecutor
{
  /**
   * Holds "200", "204", another HTTP code, or "-50" when an attempt threw.
   */
  private volatile String lastStatus = "";
  // Verifier in place before this class installs its own default
  private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

  /**
   * Pool of 2 or 4 threads, depending on the CPU count.
   */
  public HttpRequestExecutor(String paramString)
  {
    super(paramString);
  }

  /**
   * Two-thread pool; the byte argument only selects this overload.
   */
  public HttpRequestExecutor(String paramString, byte paramByte)
  {
    super(paramString, 2);
  }

  /**
   * Throttled single-thread pool; the char argument only selects this overload.
   */
  public HttpRequestExecutor(String paramString, char paramChar)
  {
    super(paramString, 1, true);
  }

  public final String doRequest(String paramString, List<String> paramList, boolean paramBoolean, long paramLong, List<Integer> paramList1)
    throws Exception
  {
    String str1 = null;
    Exception lastException = null;
    int retryTimes = 0;
    // Two attempts in total: retryTimes goes 0 then 1 and the loop exits at 2, so if both attempts
    // fail, the last stored exception is thrown.
    int reconnectTimes = 2;
    do
    {
      long retryConsumeTime = System.currentTimeMillis();
      HttpURLConnection connection = null;
      InputStream localInputStream2 = null;
      try
      {
        long conStartTime = System.currentTimeMillis();
        // Wraps the per-instance trust manager so certificates are checked against the platform's
        // default trust store.
        TrustManager[] tm = { this.trustManager };
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, tm, new SecureRandom());
        SSLSocketFactory ssf = sslContext.getSocketFactory();
        // These setters change the defaults for every HttpsURLConnection opened afterwards in the
        // process, and they run again on each attempt.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssf);
        HttpsURLConnection.setDefaultHostnameVerifier(this.hostnameVerifier);

        long getConTime = System.currentTimeMillis();
        URL url = new URL(paramString);
        HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
        // Allows 10 s to connect and 15 s per read. Connection: close asks the server not to keep
        // the socket open.
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setReadTimeout(15000);
        httpURLConnection.setRequestProperty("Charset", "UTF-8");
        httpURLConnection.setRequestProperty("Connection", "close");
        String userAgent = ClientInfo.getInstance().getUserAgent();
        httpURLConnection.setRequestProperty("User-Agent", userAgent);

        long openCon = System.currentTimeMillis();
        Logger.log("id=" + paramLong, "open connection time: " + (openCon - getConTime));

        // The resolved address is used only in the log line. An unresolvable host throws here and
        // counts as a failed attempt.
        InetAddress inetAddress = InetAddress.getByName(url.getHost());
        String ipAddress = inetAddress.getHostAddress();
        long getIPTime = System.currentTimeMillis();
        Logger.log("id=" + paramLong, "Remote ip address: " + ipAddress + " time:" + (getIPTime - openCon));

        connection = httpURLConnection;
        long getHttpConTime = System.currentTimeMillis();
        Logger.log("id=" + paramLong, "getHttpConnection time:" + (getHttpConTime - conStartTime));

        // Sets GET or POST and adds the caller's headers before getResponseCode sends the request.
        connection = prepareConnection(connection, paramList, paramBoolean, paramLong);
        long getHttpMethodTime = System.currentTimeMillis();
        Logger.log("id=" + paramLong, "getHttpMethod time:" + (getHttpMethodTime - getHttpConTime));
        int responseCode = connection.getResponseCode();

        long getSnCodeTime = System.currentTimeMillis();
        Logger.log("id=" + paramLong, "getResponseCode time:" + (getSnCodeTime - getHttpMethodTime) + " user-agent=" + connection.getRequestProperty("User-Agent"));

        // Only 200 yields a body. Lines are joined without their line breaks, so "a\nb" comes back
        // as "ab"; a null stream leaves str1 null and triggers another attempt.
        if (responseCode == 200)
        {
          lastStatus = String.valueOf(200);
          localInputStream2 = connection.getInputStream();
          if (localInputStream2 != null)
          {
            BufferedReader reader = new BufferedReader(new InputStreamReader(localInputStream2, "UTF-8"));
            String line = null;
            String result = "";
            while ((line = reader.readLine()) != null)
              result = result + line;

            str1 = result;
            reader.close();

            long readTime = System.currentTimeMillis();
            Logger.log("id=" + paramLong, "read stream finished time:" + (readTime - getSnCodeTime));
          }
        }
        else if (responseCode==204)
        {
          // Returns at once with no retry. The finally block still runs, but this attempt's time
          // is not added to the timings.
          lastStatus = String.valueOf(204);
          return "";
        }
        else
        {
          // Any other code leaves str1 null, so the loop tries again.
          lastStatus = String.valueOf(responseCode);
          lastException = new Exception("http error" + lastStatus);
        }
      }
      catch (Exception e)
      {
        // Timeouts, DNS failures and SSL setup errors all end up here. The stored exception is the
        // one thrown, unless a later attempt replaces it.
        lastStatus = "-50";
        e.printStackTrace();
        Logger.logError("id=" + paramLong, "Error: " + paramString);
        Logger.logError("id=" + paramLong, "tried " + retryTimes + " times.");
        Logger.logError("id=" + paramLong, "Exception: " + e.getMessage());
        lastException = e;
      }
      finally
      {
        if (localInputStream2 != null)
        {
          try
          {
            localInputStream2.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
        if (connection!=null)connection.disconnect();
      }

      // Measured from this attempt's start, so two failed attempts add two entries, such as
      // [10012, 340].
      int consumingTime = (int)(System.currentTimeMillis() - retryConsumeTime);
      paramList1.add(Integer.valueOf(consumingTime));
      if (str1 != null)
        return str1;
    }
    while (++retryTimes < reconnectTimes);

    throw lastException;
  }

  /**
   * The status is kept per instance, so a concurrent request on the same instance can
   * overwrite it before the listener reads it.
   */
  public final String getStatusCode()
  {
    return lastStatus;
  }
  /**
   * Delegates to the verifier captured before this class sets its own, so the platform's host
   * checks still apply.
   */
  private HostnameVerifier hostnameVerifier = new HostnameVerifier(){

    public boolean verify(String hostname, SSLSession session)
    {
      return platformVerifier.verify(hostname, session);
    }
  };

  private X509TrustManager trustManager = findPlatformTrustManager();

  // Returns the system's default X.509 trust manager, or null if none is available
  private static X509TrustManager findPlatformTrustManager()
  {
    try
    {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory load the platform's default trust store.
      factory.init((KeyStore) null);
      // The first X509TrustManager found is used, and other kinds are skipped.
      for (TrustManager manager : factory.getTrustManagers())
      {
        if (manager instanceof X509TrustManager)
          return (X509TrustManager) manager;
      }
    }
    catch (GeneralSecurityException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns the connection it was given, and a null connection passes through untouched.
   */
  private static HttpURLConnection prepareConnection(HttpURLConnection paramHttpURLConnection, List<String> paramList, boolean paramBoolean, long paramLong)
    throws ProtocolException
  {
    if (paramHttpURLConnection != null)
    {
      // POST changes only the method; no request body is written here.
      if (paramBoolean)
      {
        paramHttpURLConnection.setRequestMethod("POST");
        Logger.log("id=" + paramLong, "Post Request");
      }
      else
      {
        paramHttpURLConnection.setRequestMethod("GET");
        Logger.log("id=" + paramLong, "Get Request");
      }
      if ((paramList != null) && (paramList.size() > 0))
      {
        // An entry without a colon, such as "Accept", splits into one part and is skipped.
        for (String str : paramList)
        {
          String[] arrayOfString;
          // The text after the first colon is kept whole as the value, so "Host:example.com:8080"
          // is sent with value "example.com:8080".
          if (((arrayOfString = str.split(":", 2)) != null) && (arrayOfString.length >= 2))
            paramHttpURLConnection.addRequestProperty(arrayOfString[0], arrayOfString[1]);
        }
      }
    }
    return paramHttpURLConnection;
  }
}
