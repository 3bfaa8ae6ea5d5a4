package org.jboss.aerogear.android.authentication;

import java.net.URI;
import java.net.URL;
import java.util.Map;

import org.jboss.aerogear.android.Callback;
import org.jboss.aerogear.android.http.HeaderAndBody;
import org.jboss.aerogear.android.http.HttpException;

/**
 * Contract for authentication modules
 */
public interface AuthenticationModule {

    /**
     * Return true if you are logged in. false otherwise
     * 
     * @return whether or not the Authentication Module is authenticated.
     */
    boolean isLoggedIn();


    /**
     * This might re-authenticate the session if the token has been invalidated.
     * 
     * @return true if the login attempt succeeded, false otherwise
     * @throws HttpException If the request fails
     */
    boolean retryLogin() throws HttpException;

    /**
     * Returns the proper authorization header information based on the Authentication Module It is expected that this methods returns the correct authentication type info
     * such as <i>Basic login:password</i> or <i>Bearer token</i>, etc.
     * 
     * @return an AuthorizationFields object containing the correct authorization information
     * @deprecated Not WS Signature friendly
     */
    @Deprecated
    AuthorizationFields getAuthorizationFields();

    /**
     * Returns the proper authorization header information based on the Authentication Module It is expected that this methods returns the correct authentication type info
     * such as <i>Basic login:password</i>, <i>Bearer token</i> or <i>WS signature</i>. If the URI, the HTTP method and the HTTP body are not necessary, you can
     * use <code>null</code>.
     * 
     * @param url requested URI
     * @param httpMethod HTTP method
     * @param httpBody HTTP body
     * @return an AuthorizationFields object containing the correct authorization information
     */
    AuthorizationFields getAuthorizationFields(URI url, String httpMethod, byte[] httpBody);

    /**
     * Returns the baseURL of the current authentication module.
     *
     * @return The base URL
     */
    URL getBaseURL();
    
    
    /**
     * Returns the current RESTful endpoint used to for REST authentication login operations.
     * 
     * @return Login endpoint
     */
    String getLoginEndpoint();
    
    /**
     * Returns the current RESTful endpoint used to for REST authentication enroll and registration operations.
     * 
     * @return Enroll endpoint
     */
    String getEnrollEndpoint();

    /**
     * Returns the current RESTful endpoint used to for REST authentication logout operations.
     * 
     * @return Logout endpoint
     */
    String getLogoutEndpoint();

    /**
     * Login against the current base url with the given parameters.
     * 
     * @param data the parameters to sent with the login request (the username and password)
     * @param callback the Callback to use for success and error operations
     */
    void login(Map<String, String> data, Callback<HeaderAndBody> callback);

    /**
     * Login against the current base url/login endpoint with given username and password parameters.
     * 
     * @param username the username to use for login operation
     * @param password the password to use for login operation
     * @param callback the Callback to use for success and error operations
     */
    void login(String username, String password, Callback<HeaderAndBody> callback);

    /**
     * Enrolls/registers against the current base url/register endpoint and the given parameters.
     * @param data the parameters to sent with the enroll request
     * @param callback the Callback to use for success and error operations
     */
    void enroll(Map<String, String> data, Callback<HeaderAndBody> callback);
    
    /**
     * Logout using the endpoint associated with the module.  
     * @param callback the Callback to use for success and error operations
     */
    void logout(Callback<Void> callback);

}
