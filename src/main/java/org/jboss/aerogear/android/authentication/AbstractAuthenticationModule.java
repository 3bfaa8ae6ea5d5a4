/*
 * Base for authentication modules. The username/password login, enroll and logout defaults do no
 * work and instead pass an IllegalStateException to the callback's onFailure, so subclasses must
 * override whichever they support. A shared executor is offered to subclasses for running requests
 * in the background.
 */
package org.jboss.aerogear.android.authentication;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jboss.aerogear.android.Callback;
import org.jboss.aerogear.android.http.HeaderAndBody;

public abstract class AbstractAuthenticationModule implements AuthenticationModule {

    /**
     * Request parameter name for the username.
     */
    public static final String USERNAME_PARAMETER_NAME = "loginName";
    
    /**
     * Request parameter name for the password.
     */
    public static final String PASSWORD_PARAMETER_NAME = "password";

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 64;
    private static final int KEEP_ALIVE = 1;
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(10);

    /**
     * Shared by every subclass: it keeps 5 core threads, queues up to 10 tasks, then grows to 64
     * threads, and extra idle threads end after 1 second. A task arriving beyond that is rejected
     * by the executor's default policy with RejectedExecutionException.
     */
    protected static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, WORK_QUEUE);

    /**
     * {@inheritDoc}
     */
    @Override
    public void login(String username, String password, Callback<HeaderAndBody> callback) {
        callback.onFailure(new IllegalStateException("Not implemented"));
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void enroll(Map<String, String> userData, Callback<HeaderAndBody> callback) {
        callback.onFailure(new IllegalStateException("Not implemented"));
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void logout(Callback<Void> callback) {
        callback.onFailure(new IllegalStateException("Not implemented"));
    }

}
