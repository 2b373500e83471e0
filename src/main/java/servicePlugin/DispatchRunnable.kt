/*
 * A single Runnable carries several unrelated callbacks: an integer tag fixed at construction
 * picks the branch, and the three untyped arguments are cast back to whatever that branch expects.
 * Tag 0 wraps a service, its options and a reply into a start task for a dispatcher. Tags 1 and 2
 * forward two strings and a value. Tags 3 to 6 relay WebViewClient events over a Flutter pigeon
 * channel, and the remaining tags forward camera capture events to a wrapped CaptureCallback. A
 * mismatch between tag and arguments fails only when run() executes, with a ClassCastException on
 * whatever thread runs it.
 */
package servicePlugin

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.net.http.SslError
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import app.vpn.ResultHandler

import com.mivario.clashx.service.models.VpnOptions

import io.flutter.plugin.common.MethodChannel

import m4.f0_2

// The tag selects which of the merged callbacks is forwarded.
internal class DispatchRunnable(
    private val host: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val tag: Int,
) : Runnable {
    /**
     * All casts happen here, not in the constructor, so a wrongly built instance is only caught on
     * the thread it is posted to, such as the main looper used by VpnStartJob.
     */
    override fun run() {
        when (tag) {
            0 -> {
                val dispatcher = host as TaskDispatcher
                // The service, options and reply are the same ones VpnStartJob posts, so the reply
                // to the original start request travels with this task.
                dispatcher.dispatch(StartVpnTask(arg1 as ServicePlugin, arg2 as VpnOptions, arg3 as MethodChannel.Result, 1))
            }
            // Tags 1 and 2 run identical code, and arg3 is passed on uncast.
            1 -> (host as E3.b_2).b.a(arg1 as String, arg2 as String, arg3)
            2 -> (host as E3.b_2).b.a(arg1 as String, arg2 as String, arg3)
            3 -> {
                val callback = ResultHandler(8)
                val client = host as f0_2
                client.a.let { api ->
                    val view = arg1 as WebView
                    val dontResend = arg2 as Message
                    val resend = arg3 as Message
                    val registrar = api.a
                    // If this check fails, the event is only logged as a missing-instance error
                    // and nothing is sent over the channel.
                    if (!(registrar.T as m4.c).d(client)) {
                        D.j_2.v("missing-instance-error", "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.", "")
                    } else {
                        // The list order (client, view, dontResend, resend) is the message layout,
                        // so reordering it changes what each position carries.
                        B0.w_2(registrar.S as d4.f_2, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission", registrar.e(), null).w(arrayListOf(
                                client,
                                view,
                                dontResend,
                                resend,
                            ), m4.E_2(callback, 26))
                    }
                }
            }
            4 -> {
                val callback = ResultHandler(8)
                val client = host as f0_2
                client.a.let { api ->
                    val view = arg1 as WebView
                    val handler = arg2 as SslErrorHandler
                    val error = arg3 as SslError
                    val registrar = api.a
                    // This branch follows the same registered-or-log pattern as tag 3, sending the
                    // handler and then the SslError after the view.
                    if (!(registrar.T as m4.c).d(client)) {
                        D.j_2.v("missing-instance-error", "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.", "")
                    } else {
                        B0.w_2(registrar.S as d4.f_2, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError", registrar.e(), null).w(arrayListOf(
                                client,
                                view,
                                handler,
                                error,
                            ), m4.E_2(callback, 27))
                    }
                }
            }
            5 -> {
                val callback = ResultHandler(8)
                val client = host as f0_2
                client.a.let { api ->
                    val view = arg1 as WebView
                    val request = arg2 as WebResourceRequest
                    val error = arg3 as WebResourceError
                    val registrar = api.a
                    // Both web error branches (tags 5 and 6) send the request first and then
                    // either the WebResourceError or the WebResourceResponse.
                    if (!(registrar.T as m4.c).d(client)) {
                        D.j_2.v("missing-instance-error", "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.", "")
                    } else {
                        B0.w_2(registrar.S as d4.f_2, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", registrar.e(), null).w(arrayListOf(
                                client,
                                view,
                                request,
                                error,
                            ), m4.E_2(callback, 23))
                    }
                }
            }
            6 -> {
                val callback = ResultHandler(8)
                val client = host as f0_2
                client.a.let { api ->
                    val view = arg1 as WebView
                    val request = arg2 as WebResourceRequest
                    val response = arg3 as WebResourceResponse
                    val registrar = api.a
                    if (!(registrar.T as m4.c).d(client)) {
                        D.j_2.v("missing-instance-error", "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.", "")
                    } else {
                        B0.w_2(registrar.S as d4.f_2, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError", registrar.e(), null).w(arrayListOf(
                                client,
                                view,
                                request,
                                response,
                            ), m4.E_2(callback, 16))
                    }
                }
            }
            // Tags 7 and 8 and the else branch all unwrap field b of r.k_2 as the callback. Any
            // tag outside 0 to 8, including a negative one, ends in onCaptureFailed.
            7 -> ((host as r.k_2).b as CameraCaptureSession.CaptureCallback).onCaptureCompleted(arg1 as CameraCaptureSession, arg2 as CaptureRequest, arg3 as TotalCaptureResult)
            8 -> ((host as r.k_2).b as CameraCaptureSession.CaptureCallback).onCaptureProgressed(arg1 as CameraCaptureSession, arg2 as CaptureRequest, arg3 as CaptureResult)
            else -> ((host as r.k_2).b as CameraCaptureSession.CaptureCallback).onCaptureFailed(arg1 as CameraCaptureSession, arg2 as CaptureRequest, arg3 as CaptureFailure)
        }
    }
}
