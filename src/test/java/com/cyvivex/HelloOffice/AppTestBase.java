package com.cyvivex.HelloOffice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import soapstub.SoapStubServer;

/**
 * Job tests run the app's screens against the SOAP stand-in (stubs/soapserver), started in-process on a free
 * loopback port, with SOAPHandler's service address pointed at it. AsyncTasks run their background work at once,
 * on the calling thread, so that {@link #settle()} delivers every SOAP reply in order.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SoapStubServer.Running server;

    @Before
    public void startServer() throws Exception {
        server = SoapStubServer.start(0);
        SOAPHandler.serviceUrl = "http://127.0.0.1:" + server.port() + "/";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what the main looper holds, including the replies of SOAP calls made meanwhile. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
