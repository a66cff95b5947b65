/*
 * OkHttp callback that ignores the result of the pre-login request and always goes on to the GUP
 * login. The work is posted to the main thread because OkHttp runs callbacks on its own threads.
 */
package com.alravik.android.subscriptions

import android.content.Context
import com.alravik.android.core_networking.ContentRetriever
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Continues a login once the request to the pre-login URL has ended, whatever its outcome: on the
 * main thread, [listener] is completed and the GUP login is launched.
 */
internal class LoginFlowCallback(
    private val listener: SubscriptionManager.LoginStatusCheckListener?,
    private val gupListener: GupListener,
    private val context: Context,
    private val llSessionKey: String?,
    private val sessionKey: String?,
    private val anonymousId: String?,
    private val qsps: String?,
) : Callback {

    override fun onResponse(call: Call, response: Response) {
        // The body is never read; closing the response releases its connection, which OkHttp
        // expects of every response.
        response.close()
        launchLogin()
    }

    override fun onFailure(call: Call, e: IOException) {
        // A failed request still leads to the login, so sign-in never depends on this URL.
        launchLogin()
    }

    private fun launchLogin() {
        ContentRetriever.mainThreadHandler.post {
            // The listener, when one is given, is completed before the login screen launches.
            listener?.onComplete()
            Gup.launchLogin(context, llSessionKey, sessionKey, anonymousId, gupListener, qsps)
        }
    }
}
