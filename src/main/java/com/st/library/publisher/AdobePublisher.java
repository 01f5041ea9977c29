package com.st.library.publisher;

import com.st.library.utils.serverdata.Utilities;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Class in charge of publishing the information.
 *
 */


public class AdobePublisher implements IPublisher {
    private static final Logger logger = LogManager.getLogger("Publisher");
    /** Adobe string response indicating success*/
    private static final String SUCCESS_ADOBE_RESPONSE = "<status>SUCCESS</status>";

    /**
     * It is the URL to which the information will be send
     */
    private String trackingURL;


    /**
     * Constructor. Uses the DEFAULT URL location.
     */
    public AdobePublisher() {
        this(Utilities.getTestUrl());
    }

    /**
     * Constructor with specified URL location.
     * @param url tracking url location
     */
    @SuppressWarnings("WeakerAccess")
    AdobePublisher(String url) {
        trackingURL = url;
        logger.trace("trackingURL: " + trackingURL);
    }


    @Override
    public boolean publish(String content) {
        logger.trace(this.toString());

        logger.trace("*********************************************************");
        logger.trace(content);
        logger.trace("*********************************************************");
        // The send runs on a single background thread, so publish returns before the request
        // finishes.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        Runnable runnableTask = new Runnable() {

            @Override
            public void run() {
                try {
                    sendData(content);
                } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
                    logger.error("Exception in Publisher " + e);
                }
            }
        };
        executor.execute(runnableTask);
        // Shutdown lets the queued task finish while letting the pool's thread end afterwards.
        executor.shutdown();
        // Always true: the server's success check in sendData never reaches the caller, and errors
        // are only logged.
        return true;
    }

    @Override
    public String getTrackingURL() {
        return trackingURL;
    }

    /**
     * Sends a http Post, containing the given content, to the {@link #trackingURL}.
     *
     * @param content POST string
     * @return true if response is ok: <status>SUCCESS</status>
     * @throws NoSuchAlgorithmException if the SSL context is not available
     * @throws KeyManagementException if the SSL context cannot be initialized
     * @throws IOException if the connection fails
     */
    @SuppressWarnings("WeakerAccess")
    boolean sendData(String content) throws NoSuchAlgorithmException, KeyManagementException, IOException {
        URL url = new URL(trackingURL);
        URLConnection urlConn = url.openConnection();
        // The SSL context is set on this connection only; other HTTPS connections keep theirs.
        setSslContext(urlConn);
        urlConn.setDoInput(true);
        // Output must be enabled before getOutputStream, or the POST body cannot be written.
        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);
        urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // Closing the output completes the request body before the response is read.
        try (DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream())) {
            // writeBytes keeps only the low byte of each char, so content is expected to be ASCII or
            // already URL-encoded.
            printout.writeBytes(content);
        }

        // Get the response
        String inputLine;
        StringBuilder response = new StringBuilder();

        try (BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()))) {
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
        }

        logger.debug("Response from Adobe Server:");
        logger.debug(response.toString());

        // Success is a substring match on the joined response lines, not a parse of the body.
        return response.toString().contains(SUCCESS_ADOBE_RESPONSE);
    }


    /**
     * Gives an HTTPS connection a default SSL context (default certificate checks, the platform's enabled TLS
     * protocols)
     */
    private void setSslContext(URLConnection urlConn) throws KeyManagementException, NoSuchAlgorithmException {
        if (!(urlConn instanceof HttpsURLConnection)) {
            return;
        }
        SSLContext sslContext = SSLContext.getInstance("SSL");
        // Null key and trust managers select the platform defaults.
        sslContext.init(null, null, new SecureRandom());
        ((HttpsURLConnection) urlConn).setSSLSocketFactory(sslContext.getSocketFactory());
    }
}
